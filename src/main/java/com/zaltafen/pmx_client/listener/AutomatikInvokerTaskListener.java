/*
 * Callback that receives the result of a background database task.
 */
package com.zaltafen.pmx_client.listener;

public interface AutomatikInvokerTaskListener<T>
{
	void onTaskFinished(T result);
}
