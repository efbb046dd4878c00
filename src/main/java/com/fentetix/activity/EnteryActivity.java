/*
 * Routes the three taps: the login button opens the sign-in screen, and any other listened-to view
 * opens the laws page, with the clause type for the clause text and the privacy type otherwise.
 */
package com.fentetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fentetix.jiawo.R;

/** The signed-out entry: sign in, and the clause and privacy pages. */
public class EnteryActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This is the screen isAccountLogin sends signed-out members to, so checking login here would
	 * send it back to itself.
	 */
	@Override
	protected boolean isActivityCheckLogin() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_activity);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.txtClause).setOnClickListener(this);
		findViewById(R.id.txtPrivacy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLogin) {
			gotoActivity(new Intent(this, LoginActivity.class), ActivityAnim.ENTER_LEFT);
		} else {
			Intent intent = new Intent(this, AgreeLawsActivity.class);
			intent.putExtra(AgreeLawsActivity.EXTRA_AGREE_LAWS_TYPE,
					v.getId() == R.id.txtClause ? AgreeLawsActivity.TYPE_CLAUSE : AgreeLawsActivity.TYPE_PRIVACY);
			gotoActivity(intent, ActivityAnim.ENTER_LEFT);
		}
	}
}
