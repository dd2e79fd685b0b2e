package com.zaltafen.server.communication;

/**
 * Is told on the main thread how a request to the server ended.
 */
public interface ServerRequestListener
{
	void onRequestSucceeded(String response);

	void onRequestFailed();
}
