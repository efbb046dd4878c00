package com.fentetix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentetix.jiawo.R;

/** The search by account id tab. */
public class SearchSettingTagAccountFragment extends BaseTaskFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_setting_account_fragment, container, false);
	}
}
