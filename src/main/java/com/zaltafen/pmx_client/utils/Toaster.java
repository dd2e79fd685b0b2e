/*
 * Shows a long toast from a string resource through the application context, so no activity is
 * needed.
 */
package com.zaltafen.pmx_client.utils;

import android.widget.Toast;

import com.zaltafen.pmx_client.PmxApplication;

public class Toaster
{
	public static void toastLong(final int messageResId)
	{
		Toast.makeText(PmxApplication.getContext(), messageResId, Toast.LENGTH_LONG).show();
	}
}
