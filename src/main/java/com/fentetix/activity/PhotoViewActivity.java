package com.fentetix.activity;

import android.os.Bundle;

import com.fentetix.jiawo.R;

/** A member's photos one at a time. */
public class PhotoViewActivity extends BaseTaskActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_view_activity);
	}
}
