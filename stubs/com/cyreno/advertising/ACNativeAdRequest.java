// Stand-in for the ad library's native ad request (not rebuilt): empty.
package com.cyreno.advertising;

public class ACNativeAdRequest
{
}
