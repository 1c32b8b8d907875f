// Stand-in for Unity's engine class com.unity3d.player.UnityPlayer (not rebuilt): only what the
// plug-in uses. UnitySendMessage writes one log line, tag "Unity", as gameObject.method(message).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
