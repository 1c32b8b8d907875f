// Stand-in for the ad library's params listener (not rebuilt): told when AdParams2 has loaded.
package com.cyreno.advertising;

public interface ParamListener
{
	void paramsChanged();
}
