/*
 * Wraps AlertDialog.Builder in a fluent Builder: each setter forwards to it and returns itself,
 * and create returns the platform dialog. Single-choice taps are wrapped so the dialog closes
 * before the caller's listener runs, while plain items keep AlertDialog's own handling.
 */
package com.fentetix.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** The app's list dialogs: a title with plain or single-choice items. */
public class CustomDialog {

	public static class Builder {
		private final AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setTitle(int titleRes) {
			builder.setTitle(titleRes);
			return this;
		}

		/** Items with checkedIndex marked (-1 none); a tap reports and closes. */
		public Builder setSingleChoiceItems(String[] items, int checkedIndex, final DialogInterface.OnClickListener listener) {
			builder.setSingleChoiceItems(items, checkedIndex, closing(listener));
			return this;
		}

		public Builder setItems(String[] items, int checkedIndex, DialogInterface.OnClickListener listener) {
			builder.setItems(items, listener);
			return this;
		}

		private static DialogInterface.OnClickListener closing(final DialogInterface.OnClickListener listener) {
			return new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is dismissed first, so the listener can open another dialog
					// without the old one still showing. The listener must not be null, because it
					// is called without a check.
					dialog.dismiss();
					listener.onClick(dialog, which);
				}
			};
		}

		public Dialog create() {
			return builder.create();
		}
	}
}
