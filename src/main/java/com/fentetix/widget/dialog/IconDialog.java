/*
 * A fluent wrapper over AlertDialog.Builder that sets the app's default dialog icon up front, so
 * every dialog built here shows it beside the title. Each setter forwards to the builder and
 * returns itself for chaining.
 */
package com.fentetix.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fentetix.jiawo.R;

/** A message dialog with the app's icon beside its title. */
public class IconDialog {

	public static class Builder {
		private final AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context).setIcon(R.drawable.ic_icon_dialog_default);
		}

		public Builder setTitle(int titleRes) {
			builder.setTitle(titleRes);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(textRes, listener);
			return this;
		}

		public Dialog create() {
			return builder.create();
		}
	}
}
