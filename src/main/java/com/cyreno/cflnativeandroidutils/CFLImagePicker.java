/*
 * Lets a Unity game pick an image from the device gallery and saves a size-limited PNG copy in the
 * app's private files. Show adds this fragment, with no view, to the current activity; onCreate
 * opens the chooser, and onActivityResult decodes the picked image on a background thread,
 * downsampling it when either side exceeds maxSize, writes it with openFileOutput and sends
 * success or failure to the Unity object AppManager. The fragment removes itself right after the
 * result arrives, while the background work may still be running.
 */
package com.cyreno.cflnativeandroidutils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CFLImagePicker extends Fragment 
{	
	/**
	 * Matched in onActivityResult to recognise the picker's result.
	 */
	private static final int REQUEST_CODE = 1;
	/**
	 * Used as the fragment tag in the transaction.
	 */
	private static final String TAG = "customimagepicker";

	private String title;
	private int maxSize;
	private String outputFileName;

	public static void Show(String argTitle, int argMaxSize, String argOutputPath) 
	{
        if(CFLUtils.GetCurrActivity() == null)
        {
        	// Without an activity, no fragment is added and Unity gets only the failure message.
        	SendImagePickedFailedMessage("Failed to open the picker");
        	return;
        }
           
	    DisplayMetrics metrics = new DisplayMetrics();
	    CFLUtils.GetCurrActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
		CFLImagePicker imagePicker = new CFLImagePicker();
		imagePicker.title = argTitle;
		// Derived from the display, not from argMaxSize: for a 1080×2340 screen, 2340 goes to
		// CFLUtils.RoundUpToNextPowerOf2.
		imagePicker.maxSize = CFLUtils.RoundUpToNextPowerOf2(Math.max(metrics.widthPixels, metrics.heightPixels));
		imagePicker.outputFileName = argOutputPath;
        
        Bundle bundle = new Bundle();
        bundle.putInt("maxSize", imagePicker.maxSize);
        bundle.putString("outputFileName", imagePicker.outputFileName);
        imagePicker.setArguments(bundle);
        
	    FragmentManager fragmentManager = CFLUtils.GetCurrActivity().getFragmentManager();
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    // Added without a container, so the fragment has no UI; commit is asynchronous, so
	    // onCreate runs later on the main thread.
	    fragmentTransaction.add(imagePicker, TAG);
	    fragmentTransaction.commit(); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// After recreation, maxSize and outputFileName come from the saved state; title is not
		// saved.
		if (savedInstanceState != null) 
		{
			maxSize = savedInstanceState.getInt("maxSize", maxSize);
			outputFileName = savedInstanceState.getString("outputFileName", outputFileName);
		}		

		// Every onCreate launches the picker, including one after the fragment is recreated.
		DoShowImagePicker();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		outState.putInt("maxSize", maxSize);
		outState.putString("outputFileName", outputFileName);
    
		super.onSaveInstanceState(outState);
	}

	private void DoShowImagePicker() 
	{
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");	    	
		startActivityForResult(Intent.createChooser(intent, title), REQUEST_CODE);
	}

	private void SendImagePickedSuccessMessage(String argSourcePath, String argPreviewPath) 
	{
		// Unity receives both paths in one string joined by ",-,", which the receiver must split.
		UnityPlayer.UnitySendMessage("AppManager", "OnImagePickerSucceeded", argSourcePath + ",-," + argPreviewPath);
	}

	private static void SendImagePickedFailedMessage(String argMessage)
	{
		UnityPlayer.UnitySendMessage("AppManager", "OnImagePickerFailed", argMessage);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);		

		if (requestCode == REQUEST_CODE) 
		{
			// Cancelling or returning no data ends the flow with a failure message and removes the
			// fragment.
			if (resultCode != Activity.RESULT_OK || data == null) 
			{
				SendImagePickedFailedMessage("Failed to pick the image");
				DismissImagePicker();
				return;
			}

			final Uri uri = data.getData();
		    // The application context is captured because the fragment is removed before the
		    // Runnable runs, so getActivity may be unavailable by then.
		    final Context context = getActivity().getApplicationContext();
				    
			Runnable resizeRunnable = new Runnable() 
			{
				public void run() 
				{
			    	try 
			    	{
					    // decode image bounds
					    InputStream uriStream = context.getContentResolver().openInputStream(uri);
					    // A bounds-only decode fills outWidth and outHeight without allocating
					    // pixels; it consumes the stream, so a second stream is opened for the
					    // real decode.
					    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					    bmOptions.inJustDecodeBounds = true;
					    BitmapFactory.decodeStream(uriStream, null, bmOptions);
					    uriStream.close();
					    
					    // decode actual image					    
					    InputStream bitmapStream = context.getContentResolver().openInputStream(uri);
					    Bitmap scaledBitmap = null;

					    // The stream is closed even when decoding fails.
					    try
					    {
					        // Downsampling runs only when a side exceeds maxSize; for a 4000×3000
					        // image and a maxSize of 2048, GetResampleFactor(4000, 2048) becomes
					        // inSampleSize, which BitmapFactory treats as a power of two.
					        if (bmOptions.outWidth > maxSize || bmOptions.outHeight > maxSize) 
					        {						
								int resampleFactor = CFLUtils.GetResampleFactor(Math.max(bmOptions.outWidth, bmOptions.outHeight), maxSize);
					            bmOptions.inSampleSize = resampleFactor;
					            bmOptions.inJustDecodeBounds = false;
					            scaledBitmap = BitmapFactory.decodeStream(bitmapStream, null, bmOptions);
					        }
					        else
					        {
					            // Images within the limit are decoded at full size with default
					            // options.
					            scaledBitmap = BitmapFactory.decodeStream(bitmapStream);
					        }
					    }
					    finally
					    {
					        bitmapStream.close();
					    }
					    
					    // BitmapFactory returns null when the content cannot be decoded as an
					    // image.
					    if(scaledBitmap == null)
					    {
							SendImagePickedFailedMessage("Failed to find the image");
							return;
					    }
					    
					    // MODE_PRIVATE replaces any existing file with this name in the app's
					    // files directory.
					    FileOutputStream outputWriter = context.openFileOutput(outputFileName, Context.MODE_PRIVATE);
					    // PNG is lossless, so the quality value of 100 has no effect.
					    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputWriter);
					    outputWriter.close();
					            
					    File outputFile = context.getFileStreamPath(outputFileName);
					    // The source path is the URI path, not a file-system path; the preview
					    // path is the absolute path of the saved file.
					    SendImagePickedSuccessMessage(uri.getPath(), outputFile.getPath());
					}
			    	catch (FileNotFoundException e) 
			    	{
						Log.e("CFLImagePicker", "FileNotFoundException: ", e);
						SendImagePickedFailedMessage("Failed to find the image");
			    	}
			    	catch (IOException e)
			    	{
						Log.e("CFLImagePicker", "IOException: ", e);
						SendImagePickedFailedMessage("Failed to copy the image");
			    	}
			    	catch (OutOfMemoryError e)
			    	{
			            // Large images can exhaust memory while decoding, so that Error is
			            // reported to Unity instead of ending the background task.
			            Log.e("CFLImagePicker", "OutOfMemoryError: ", e);
			    		SendImagePickedFailedMessage("Image was too large!");
			    	}
				}
			};    
			// AsyncTask.execute runs the Runnable on a background thread, so the Unity messages
			// above are sent from that thread.
			AsyncTask.execute(resizeRunnable);
			DismissImagePicker();
		}
		else
		{
			// A result with any other request code still removes the fragment.
			DismissImagePicker();
		}
	}

	private void DismissImagePicker()
	{
		// Needs the fragment to still be attached, since it reaches the fragment manager through
		// getActivity.
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.commit();
	}
}
