/*
 * Base for background tasks: subclasses compute a result in doInBackground, and onPostExecute
 * hands it on the main thread to the listener, if one was given.
 */
package com.zaltafen.pmx_client.task;

import android.os.AsyncTask;

import com.zaltafen.pmx_client.listener.AutomatikInvokerTaskListener;

public abstract class AutomaticInvokerTask<T>
	extends AsyncTask<Void, Void, T>
{
	private final AutomatikInvokerTaskListener<T> mListener;

	public AutomaticInvokerTask(final AutomatikInvokerTaskListener<T> listener)
	{
		mListener = listener;
	}

	@Override
	protected void onPostExecute(final T result)
	{
		if(mListener != null)
			mListener.onTaskFinished(result);
	}
}
