/*
 * Loads remote ad parameters through AdParams2 and reports readiness to a callback, getting its
 * activity and context from CFLUtils. The constructor creates AdParams2 on the UI thread of the
 * current activity and then either calls the callback at once or registers as a listener so that
 * paramsChanged calls it later. Each getter returns the caller's default until adParams is set,
 * and arrays come back wrapped in JSON.
 */
package com.cyreno.cflnativeandroidutils;

import com.cyreno.advertising.AdParams2;
import com.cyreno.advertising.ParamListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CFLAdParamsLite implements ParamListener
{
	private AdParams2 adParams;

	private CFLAdParamsLiteCallback cb;

	/**
	 * Most recently constructed object; the constructor's Runnable works through this field.
	 */
	protected static CFLAdParamsLite instance;


	public CFLAdParamsLite(final String argAppName, CFLAdParamsLiteCallback argCB)
	{
		instance = this;
		cb = argCB;

		CFLUtils.GetCurrActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() 
			{
				// Created on the UI thread, so adParams is still null, and getters return
				// defaults, until this Runnable runs.
				instance.adParams = new AdParams2(CFLUtils.GetContext(), argAppName);
				
				// Ready parameters trigger the callback now; otherwise the listener path through
				// paramsChanged delivers it later.
				if(instance.adParams.ready)
					instance.OnAdParamsReady();
				else
					instance.adParams.addListener(instance);
			}
		});
	}

	public void paramsChanged()
	{
		// Moves the callback onto the UI thread regardless of which thread AdParams2 uses to
		// notify listeners.
		CFLUtils.GetCurrActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				OnAdParamsReady();
			}
		});
	}

	private void OnAdParamsReady()
	{
		if(cb != null)
			cb.OnAdParamsReady();
	}

	public boolean GetAdParamLiteBool(String keyParam, boolean returnValue)
	{
		if(adParams != null)
			return adParams.getBool(keyParam, returnValue);
		else return returnValue;
	}

	public String GetAdParamLiteString(String keyParam, String returnValue)
	{
		if(adParams != null)
			return adParams.getString(keyParam, returnValue);
		else return returnValue;
	}

	public int GetAdParamLiteInt(String keyParam, int returnValue)
	{
		if(adParams != null)
			return adParams.getInt(keyParam, returnValue);
		else return returnValue;
	}

	/**
	 * Example: a stored list [1, "x"] becomes {"arraydata":[1,"x"]}; a missing key or unset
	 * adParams gives returnValue.
	 */
	@SuppressWarnings("rawtypes")
	public String GetAdParamLiteArray(String keyParam, String returnValue)
	{
		if(adParams != null)
		{
			ArrayList arrayList = adParams.getArray(keyParam);
			if(arrayList == null)
				return returnValue;
			return ConvertArrayToJSON(arrayList);
		}
		else
			return returnValue;
	}

	@SuppressWarnings("rawtypes")
	private String ConvertArrayToJSON(ArrayList arrayList) 
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			JSONArray jsonArray = new JSONArray();
			for(Object obj : arrayList) jsonArray.put(obj);
    		// A JSONException is printed, and whatever object was built, possibly "{}", is still
    		// returned.
    		jsonObject.put("arraydata", jsonArray);
        } 
        catch (JSONException e)
        { 
        	e.printStackTrace();
        }

		return jsonObject.toString();
	}
}
