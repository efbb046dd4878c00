package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** The profile fields the member still lacks. */
public class UserProfileComplateActivtiy extends BaseTaskActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_complate_activity);
	}
}
