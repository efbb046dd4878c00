/*
 * Shows the product name and price from the intent; the buy button asks the server for an order
 * with the product id, service type and pay sale. A successful answer's order string goes to the
 * Alipay SDK's PayTask on a worker thread. The outcome comes back to the main thread, which sets
 * the status text and, on success, sends a service-change broadcast.
 */
package com.fentetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fentetix.jiawo.R;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.BaseBean;

import java.text.DecimalFormat;

/** Pays for one product: the server makes the order, the payment service pays it. */
public class ServicePayActivity extends BaseTaskActivity implements View.OnClickListener {

	/** The order the server made for the payment service. */
	public static class OrderBean extends BaseBean {
		/**
		 * Read directly by the outer class as the order string handed to PayTask.
		 */
		private String data;
	}

	/**
	 * Packs the extras that onCreate and onClick read back under the same keys.
	 */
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

	private TextView mTxtStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isAccountLogin()) {
			return;
		}
		setContentView(R.layout.service_pay_activity);
		visibleTitleBar();
		setLeftBackButton(true);
		setTitleText(R.string.txt_service_pay);
		((TextView) findViewById(R.id.txtProductName)).setText(getIntent().getStringExtra("extra_product_name"));
		((TextView) findViewById(R.id.txtMoney)).setText(getString(R.string.txt_money_unit,
				new DecimalFormat("0.##").format(getIntent().getDoubleExtra("extra_money", 0))));
		mTxtStatus = (TextView) findViewById(R.id.txtServicePayStatus);
		findViewById(R.id.btnBuy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// showDialog is true, so the base shows and dismisses the progress dialog and toasts a
		// failure or refusal.
		requestAsync(TaskKey.PAYMENT_ALIPAY_GENERATE_ORDER, "payment/alipay-generate-order.do", OrderBean.class, true, "productId",
				getIntent().getStringExtra("extra_product_id"), "serviceType",
				String.valueOf(getIntent().getIntExtra("extra_service_type", 0)), "paySale",
				getIntent().getStringExtra("extra_pay_sale"));
	}

	@Override
	public void onTaskResult(int taskType, BaseBean result) {
		super.onTaskResult(taskType, result);
		// A failed request shows the fixed order-failed text, and a refusal shows the server's own
		// message.
		if (!result.isStatusSuccess()) {
			mTxtStatus.setText(result.isFailed() ? getString(R.string.alert_payment_order_gen_failed) : result.getMsg());
			return;
		}
		final String order = ((OrderBean) result).data;
		// PayTask.pay blocks until the payment ends, so it runs off the main thread, and the view
		// update is posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only a result string that starts with the exact resultStatus={9000} prefix
				// counts as paid; any other result is a failure.
				final boolean paid = new PayTask(ServicePayActivity.this).pay(order).startsWith("resultStatus={9000}");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onPaid(paid);
					}
				});
			}
		}).start();
	}

	private void onPaid(boolean paid) {
		if (paid) {
			mTxtStatus.setText(R.string.alert_open_service_success);
			// Sent only after a paid result.
			sendBroadcast(new Intent("action_service_change"));
		} else {
			mTxtStatus.setText(R.string.alert_open_service_failed);
		}
	}
}
