/*
 * Shows whether the viewed member verified a mobile, building the sentence from the pronoun
 * StringTool.getThirdPerson gives for EXTRA_OBJ_GENDER. A missing EXTRA_OBJ_IS_VERIFY counts as
 * not verified.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fentetix.jiawo.R;
import com.fentetix.utility.StringTool;

/** Whether the viewed member verified a mobile. */
public class VerifyMobileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_mobile_activity);
		visibleTitleBar();
		setLeftBackButton();
		setTitleText(R.string.txt_verify_mobile);
		// The gender defaults to 0 when the extra is absent.
		String person = StringTool.getThirdPerson(getIntent().getIntExtra("EXTRA_OBJ_GENDER", 0));
		((TextView) findViewById(R.id.txtIsVerifyMobile)).setText(getIntent().getBooleanExtra("EXTRA_OBJ_IS_VERIFY", false)
				? getString(R.string.txt_verify_mobile_banner_obj_verify_unit, person)
				: getString(R.string.txt_verify_mobile_banner_un_verify, person));
	}
}
