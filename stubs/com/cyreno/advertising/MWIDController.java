// Stand-in for the ad library's install ID (not rebuilt): a random UUID kept in the shared
// preferences of MWXSettings.context.
package com.cyreno.advertising;

import android.content.SharedPreferences;

import com.cyreno.mwx2.MWXSettings;

import java.util.UUID;

public class MWIDController
{
	public static String getProdMWXID()
	{
		SharedPreferences prefs = MWXSettings.context.getSharedPreferences("mwx", 0);
		String id = prefs.getString("prodMWXID", null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			prefs.edit().putString("prodMWXID", id).commit();
		}
		return id;
	}
}
