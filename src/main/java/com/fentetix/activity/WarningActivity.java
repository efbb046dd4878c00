package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** The fraud warning. */
public class WarningActivity extends BaseTaskActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_layout);
	}
}
