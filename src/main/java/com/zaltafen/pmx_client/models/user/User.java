/*
 * Holds an email and password and turns them into a JSON object string; org.json leaves out a key
 * whose value is null.
 */
package com.zaltafen.pmx_client.models.user;

import org.json.JSONException;
import org.json.JSONObject;

public class User
{
	private final String mEmail;
	private final String mPassword;

	public User(final String email, final String password)
	{
		mEmail = email;
		mPassword = password;
	}

	public String toJsonString()
		throws JSONException
	{
		return new JSONObject().put("email", mEmail).put("password", mPassword).toString();
	}
}
