/*
 * Shows dialogs through MultipleDialog and UpdateDialog, and can supply a default callback that
 * closes the dialog.
 */
package cn.quaneren.owner.helper;

import android.app.Dialog;
import android.content.Context;

import cn.quaneren.owner.IntrepidApplication;
import cn.quaneren.owner.callback.DialogCallback;
import cn.quaneren.owner.widget.MultipleDialog;
import cn.quaneren.owner.widget.UpdateDialog;

public class TipsHelper {

	private TipsHelper() {

	}

	public static void showDialog(Context context, String title, String message, String top, String bottom) {
		showDialog(context, title, message, top, bottom, new DialogCallback() {
			@Override
			public void onClick(int button, Object... args) {
				// Dismisses every Dialog found among the callback arguments, whichever button was
				// pressed.
				for (Object object : args) {
					if (object instanceof Dialog) {
						Dialog dialog = (Dialog) object;
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			}
		});
	}

	public static void showDialog(Context context, CharSequence title, CharSequence message, CharSequence top, CharSequence bottom, DialogCallback callback) {
		new MultipleDialog(context).showDialog(title, message, top, bottom, callback);
	}

	public static void showDialog(String versionName, String content, boolean forcible, DialogCallback callback) {
		// The update dialog is built on the activity returned by
		// IntrepidApplication.getTopActivity(), not on a context passed in by the caller.
		new UpdateDialog(IntrepidApplication.getTopActivity()).showDialog(versionName, content, forcible, callback);
	}
}
