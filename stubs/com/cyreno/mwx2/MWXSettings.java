// Stand-in for the ad library's settings holder (not rebuilt): the context its ID lookup uses.
package com.cyreno.mwx2;

import android.content.Context;

public class MWXSettings
{
	public static Context context;
}
