/*
 * Once the login check passes, records the current date under the SPTool key built from
 * key_pay_mail_service_date. The charge button then opens the price screen with service type 1.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentetix.jiawo.R;
import com.fentetix.utility.CommonTool;
import com.fentetix.utility.SPTool;

/** Tells that replying needs the reply service, and opens its products. */
public class ServiceOpenActivity extends BaseActivity implements View.OnClickListener {

	/** The funnel the analytics of the opening screen reports. */
	public static String UMengFunnel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isAccountLogin()) {
			return;
		}
		setContentView(R.layout.service_open_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_service_open);
		// Written on every open, so the stored date is the last time this screen was shown.
		SPTool.put(SPTool.getUserIdAppKey("key_pay_mail_service_date"), CommonTool.getCurrentDate());
		findViewById(R.id.btnCharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ServicePriceActivity.class);
		intent.putExtra("extra_service_type", 1);
		gotoActivity(intent, ActivityAnim.ENTER_LEFT);
	}
}
