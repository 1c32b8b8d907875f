package com.cyreno.cflnativeandroidutils;

/**
 * Implemented by the host; CFLAdParamsLite calls it on the UI thread once the ad params are ready.
 */
public interface CFLAdParamsLiteCallback
{
	void OnAdParamsReady();
}
