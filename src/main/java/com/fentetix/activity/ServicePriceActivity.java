/*
 * Shows the products of one paid service and opens the payment screen for the product tapped.
 * onCreate picks the diamond or VIP endpoint from extra_service_type, and the answer arrives in
 * onTaskResult, which fills layoutPriceList with one inflated row per product. Each row's click
 * listener carries that product's fields into ServicePayActivity's intent.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.ActivityDetailBean;
import com.fentetix.task.bean.BaseBean;

import java.util.ArrayList;

/** The products of a service (extra_service_type 1 diamond, 2 VIP); a product opens its payment. */
public class ServicePriceActivity extends BaseTaskActivity {

	/** The funnel the analytics of the opening screen reports. */
	public static String UMengFunnel;

	/** The server's product list. */
	public static class ProductListBean extends BaseBean {
		/**
		 * Read directly by onTaskResult through the cast; when it is null the list is left as it
		 * is.
		 */
		private ArrayList<ActivityDetailBean.Data> data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a signed-in account the layout is never set, so no later step may run.
		if (!isAccountLogin()) {
			return;
		}
		setContentView(R.layout.service_price_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		// Any value other than 1 selects VIP, and so does a missing extra, which defaults to 2.
		boolean diamond = getIntent().getIntExtra("extra_service_type", 2) == 1;
		setTitleText(diamond ? R.string.txt_glod_diamond : R.string.txt_banner_vip);
		requestAsync(diamond ? TaskKey.SERVICE_DIAMOND_LIST : TaskKey.SERVICE_VIP_LIST, diamond ? "payment/product-dimaond.do" : "payment/product-vip.do",
				ProductListBean.class, true, new String[0]);
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		// A failed or empty answer keeps whatever rows were shown before.
		if (!result.isStatusSuccess() || ((ProductListBean) result).data == null) {
			return;
		}
		LinearLayout list = (LinearLayout) findViewById(R.id.layoutPriceList);
		// Clears the old rows so that a second answer does not add duplicates.
		list.removeAllViews();
		for (final ActivityDetailBean.Data product : ((ProductListBean) result).data) {
			View row = getLayoutInflater().inflate(R.layout.service_product_item, list, false);
			((TextView) row.findViewById(R.id.txtProductName)).setText(product.getProductName());
			((TextView) row.findViewById(R.id.txtMoney)).setText(getString(R.string.txt_money_unit, product.getMoneyTxt()));
			// product is final, so each listener keeps the product of its own row.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoActivity(ServicePayActivity.getServicePayIntent(ServicePriceActivity.this, product.getProductId(),
							product.getProductName(), product.getMoney(), product.getYuandianCount(),
							product.getServiceType(), product.getPaySale()), ActivityAnim.ENTER_LEFT);
				}
			});
			list.addView(row);
		}
	}
}
