/*
 * Builds alert dialogs from plain texts and listeners. The two buildAlertDialog forms differ only
 * in a message text versus a custom view, and both return the dialog without showing it.
 */
package com.fentetix.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogTool {

	public static Dialog buildAlertDialog(Context context, int icon, String title, String message,
			String positive, DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		return builder(context, icon, title, positive, positiveListener, negative, negativeListener)
				.setMessage(message).create();
	}

	public static Dialog buildAlertDialog(Context context, int icon, String title, View content,
			String positive, DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		return builder(context, icon, title, positive, positiveListener, negative, negativeListener)
				.setView(content).create();
	}

	private static AlertDialog.Builder builder(Context context, int icon, String title, String positive,
			DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
		// An icon of 0 or less means no icon.
		if (icon > 0) {
			builder.setIcon(icon);
		}
		// A null label leaves that button out. A null listener keeps the button, which then only
		// closes the dialog.
		if (positive != null) {
			builder.setPositiveButton(positive, positiveListener);
		}
		if (negative != null) {
			builder.setNegativeButton(negative, negativeListener);
		}
		return builder;
	}
}
