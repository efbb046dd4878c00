package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** Whether the viewed member verified a mobile. */
public class VerifyMobileActivity extends BaseTaskActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_mobile_activity);
	}
}
