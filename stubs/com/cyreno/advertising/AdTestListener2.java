// Stand-in for the ad library's test listener (not rebuilt): empty.
package com.cyreno.advertising;

public interface AdTestListener2
{
}
