/*
 * Callback pair for server requests: the body on success, no arguments on failure.
 */
package com.zaltafen.server.communication;

public interface ServerRequestListener
{
	void onRequestSucceeded(String response);

	void onRequestFailed();
}
