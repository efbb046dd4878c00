/*
 * Shows one of two bundled HTML pages in a WebView, chosen by the EXTRA_AGREE_LAWS_TYPE intent
 * extra, and sets the matching title.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;

/**
 * 隐私策略，协议
 */
public class AgreeLawsActivity extends BaseActivity {
	public static final String EXTRA_AGREE_LAWS_TYPE = "extra_agree_laws_type";
	public static final String TYPE_PRIVACY = "type_privacy";
	public static final String TYPE_CLAUSE = "type_clause";

	private WebView webView;

	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agree_laws_activity);
		webView = (WebView) findViewById(R.id.webView);

		visibleTitleBar();
		setLeftBackButton();
		String url = null;
		String agreeLaws = getIntent().getStringExtra(EXTRA_AGREE_LAWS_TYPE);
		if (TYPE_CLAUSE.equals(agreeLaws)) {
			setTitleText(R.string.txt_clause);
			url = "file:///android_asset/using_item.html";
		} else if (TYPE_PRIVACY.equals(agreeLaws)) {
			setTitleText(R.string.txt_privacy);
			url = "file:///android_asset/private_strategy.html";
		}
		// A missing or unrecognized type leaves url null, so the activity finishes without loading
		// anything.
		if (url == null) {
			finish();
		} else {
			webView.loadUrl(url);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
