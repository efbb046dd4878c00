package com.fentetix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentetix.jiawo.R;

/** The base search conditions tab. */
public class SearchSettingTagBaseFragment extends BaseTaskFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_setting_base_fragment, container, false);
	}
}
