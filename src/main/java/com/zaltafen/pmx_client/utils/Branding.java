/*
 * Reads a boolean resource of this package by its name at run time; an unknown name gives
 * identifier 0, which getBoolean rejects with NotFoundException.
 */
package com.zaltafen.pmx_client.utils;

import android.content.Context;

import com.zaltafen.pmx_client.PmxApplication;

public class Branding
{
	public static boolean getBoolean(final String name)
	{
		final Context context = PmxApplication.getContext();
		return context.getResources().getBoolean(context.getResources().getIdentifier(name, "bool", context.getPackageName()));
	}
}
