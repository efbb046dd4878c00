package com.fentetix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentetix.jiawo.R;

/** The member's questions and answers. */
public class UserProfileEditQuestionFragment extends BaseTaskFragment {

	/** An answer changed: the list reloads when shown again. */
	public static boolean hasChanged = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.userprofile_edit_question_fragment, container, false);
	}
}
