package com.fentetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fentetix.jiawo.R;

/** Pays for one product. */
public class ServicePayActivity extends BaseTaskActivity {

	public static Intent getServicePayIntent(Context context, String productId, String productName, double money,
			int yuandianCount, int serviceType, String paySale) {
		Intent intent = new Intent(context, ServicePayActivity.class);
		intent.putExtra("extra_product_id", productId);
		intent.putExtra("extra_product_name", productName);
		intent.putExtra("extra_money", money);
		intent.putExtra("extra_yuandian_count", yuandianCount);
		intent.putExtra("extra_service_type", serviceType);
		intent.putExtra("extra_pay_sale", paySale);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_pay_activity);
	}
}
