/*
 * Shows the fixed fraud warning layout under a title bar with a back button; it loads nothing and
 * keeps no state.
 */
package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** The fraud warning. */
public class WarningActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_layout);
		visibleTitleBar();
		setLeftBackButton();
		setTitleText(R.string.txt_mail_warning_message);
	}
}
