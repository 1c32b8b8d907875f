// Stand-in for the ad library's base activity (not rebuilt): the game's activity extends it.
package com.cyreno.advertising;

import android.app.Activity;

public class MWActivity extends Activity
{
}
