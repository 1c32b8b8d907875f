// Stand-in for the ad library's Unity bridge (not rebuilt): the activity it was started from.
package com.cyreno.advertising;

import android.app.Activity;

public class UnityAdControl
{
	public static Activity activity;
}
