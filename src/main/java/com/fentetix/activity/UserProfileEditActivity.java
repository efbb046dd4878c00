package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** The member's own avatar and questions. */
public class UserProfileEditActivity extends BaseTaskActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_edit_activity);
	}
}
