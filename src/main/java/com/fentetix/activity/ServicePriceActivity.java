package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** The products of a service. */
public class ServicePriceActivity extends BaseTaskActivity {

	public static String UMengFunnel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_price_activity);
	}
}
