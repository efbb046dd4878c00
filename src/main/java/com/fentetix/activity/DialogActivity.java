package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** Asks to install the downloaded update. */
public class DialogActivity extends BaseTaskActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
	}
}
