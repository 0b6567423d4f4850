/*
 * Builds a dialog with no title from the alert_dialog_rejected layout, whose positiveButton gets
 * the text and listener stored on the Builder. create makes a new dialog on each call from the
 * Builder's current values.
 */
package com.android.wyy.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sylerix.wyy.R;

/**
 * 支付页的提示对话框，内容见 alert_dialog_rejected 布局
 */
public class AlertDialogRejected extends Dialog {

	public AlertDialogRejected(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public AlertDialogRejected create() {
			final AlertDialogRejected dialog = new AlertDialogRejected(context);
			// requestWindowFeature must come before setContentView, or Android throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.alert_dialog_rejected);
			Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
			positiveButton.setText(positiveButtonText);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a listener the dialog stays open unless the listener dismisses it;
					// without one, the click simply dismisses it.
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					} else {
						dialog.dismiss();
					}
				}
			});
			return dialog;
		}
	}
}
