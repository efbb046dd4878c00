package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** All of a member's photos in a grid. */
public class PhotoGallaryActivity extends BaseTaskActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallary_activity);
	}
}
