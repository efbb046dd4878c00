/*
 * Shows a two-button dialog layout, and both buttons close it. The positive button, when the
 * intent carries a download file path, first starts a view intent for that file with the
 * package-archive type as a new task, so the system installer takes over. When the path is
 * missing, yes acts like no.
 */
package com.fentetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fentetix.jiawo.R;
import com.fentetix.receiver.NotificationReceiver;

import java.io.File;

/** Asks to install the downloaded update; yes hands the file to the installer. */
public class DialogActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		findViewById(R.id.positiveButton).setOnClickListener(this);
		findViewById(R.id.negativeButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String path = getIntent().getStringExtra(NotificationReceiver.EXTRA_DOWNLOAD_FILEPATH);
		if (v.getId() == R.id.positiveButton && path != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
		finish();
	}
}
