// Stand-in for the ad library's params client (not rebuilt; no params server): reads the JSON
// object of the app name from adparams.json in the app's files folder, on a background thread,
// then is ready and tells its listeners. An app name already loaded in this process is ready at once.
package com.cyreno.advertising;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdParams2
{
	private static final Map<String, JSONObject> loaded = new HashMap<>();

	public volatile boolean ready;
	private volatile JSONObject params;
	private final List<ParamListener> listeners = new ArrayList<>();

	public AdParams2(Context context, final String appName)
	{
		synchronized (loaded)
		{
			params = loaded.get(appName);
		}
		ready = params != null;
		if (ready)
			return;

		final File file = new File(context.getFilesDir(), "adparams.json");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
					JSONObject appParams = all.getJSONObject(appName);
					synchronized (loaded)
					{
						loaded.put(appName, appParams);
					}
					List<ParamListener> toTell;
					synchronized (listeners)
					{
						params = appParams;
						ready = true;
						toTell = new ArrayList<>(listeners);
					}
					for (ParamListener listener : toTell)
						listener.paramsChanged();
				}
				catch (Exception e)
				{
					Log.w("AdParams2", "No ad params for " + appName, e);
				}
			}
		}).start();
	}

	/** A listener added after the params loaded is told at once. */
	public void addListener(ParamListener listener)
	{
		synchronized (listeners)
		{
			if (!ready)
			{
				listeners.add(listener);
				return;
			}
		}
		listener.paramsChanged();
	}

	public boolean getBool(String key, boolean defaultValue)
	{
		return params == null ? defaultValue : params.optBoolean(key, defaultValue);
	}

	public String getString(String key, String defaultValue)
	{
		return params == null ? defaultValue : params.optString(key, defaultValue);
	}

	public int getInt(String key, int defaultValue)
	{
		return params == null ? defaultValue : params.optInt(key, defaultValue);
	}

	public ArrayList<Object> getArray(String key)
	{
		JSONArray array = params == null ? null : params.optJSONArray(key);
		if (array == null)
			return null;
		ArrayList<Object> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.opt(i));
		return list;
	}
}
