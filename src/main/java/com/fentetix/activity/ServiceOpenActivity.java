package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** Tells that replying needs the reply service. */
public class ServiceOpenActivity extends BaseTaskActivity {

	public static String UMengFunnel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_open_activity);
	}
}
