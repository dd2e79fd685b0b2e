/*
 * Small shared helpers for running background tasks, comparing objects that may be null, and
 * opening a URL in a browser.
 */
package com.zaltafen.pmx_client.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zaltafen.pmx_client.activities.BrowserActivity;

public class Utils
{
	public static <Result> void executeBackgroundTask(final AsyncTask<Void, ?, Result> task)
	{
		// The thread pool lets tasks run in parallel instead of one after another on AsyncTask's
		// default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static boolean equals(final Object first, final Object second)
	{
		// Two nulls are equal; a null first argument against a non-null second is not.
		return first == null ? second == null : first.equals(second);
	}

	public static void openExternalBrowser(final Context context, final String url)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void openInternalBrowser(final Context context, final String url)
	{
		// Opens the app's own BrowserActivity with the URL as intent data, unlike the implicit
		// view intent above.
		context.startActivity(new Intent(context, BrowserActivity.class).setData(Uri.parse(url)));
	}
}
