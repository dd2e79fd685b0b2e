/*
 * Keeps one shared indeterminate progress dialog without title or message; show stores the newest
 * dialog, and dismiss closes it if visible and then clears the reference.
 */
package com.zaltafen.pmx_client.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper
{
	private static ProgressDialog sProgressDialog;

	public static void show(final Context context, final boolean cancelable)
	{
		sProgressDialog = ProgressDialog.show(context, null, null, true, cancelable);
	}

	public static void dismiss()
	{
		if(sProgressDialog != null && sProgressDialog.isShowing())
			sProgressDialog.dismiss();
		sProgressDialog = null;
	}
}
