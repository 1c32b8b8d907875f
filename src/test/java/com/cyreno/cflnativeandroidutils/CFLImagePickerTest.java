/*
 * Drives CFLImagePicker as Unity would. Show adds a fragment tagged customimagepicker, which
 * starts a chooser that wraps an ACTION_PICK intent for images. The test answers that chooser with
 * a content URI backed by the given bytes, waits for the message sent to Unity, and checks that
 * the fragment has removed itself. Native graphics mode makes Bitmap encode and decode real PNG
 * data, so both the resampled output file and the failure for undecodable bytes can be checked.
 */
package com.cyreno.cflnativeandroidutils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cyreno.HostTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CFLImagePickerTest extends HostTest {

	/** Shows the picker as Unity does, answers the chooser with the image, and returns what Unity got. */
	private String pick(int resultCode, byte[] image) throws Exception {
		// Each call reads only the message it caused, and the count also makes each URI distinct.
		int before = unityMessages().size();
		CFLImagePicker.Show("Choose a picture", 0, "avatar.png");
		// Idling commits the fragment transaction, so the tag lookup and the started chooser are
		// visible.
		shadowOf(getMainLooper()).idle();
		assertNotNull(game.getFragmentManager().findFragmentByTag("customimagepicker"));

		Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
		// The chooser carries the gallery intent in EXTRA_INTENT.
		Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());

		Uri uri = Uri.parse("content://gallery/images/" + before);
		shadowOf(game.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(image));
		shadowOf(game).receiveResult(chooser, resultCode, new Intent().setData(uri));
		waitFor(() -> unityMessages().size() > before);
		assertNull(game.getFragmentManager().findFragmentByTag("customimagepicker"));
		return unityMessages().get(before);
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void pickedImageIsResampledToTheScreenAndSaved() throws Exception {
		File avatar = new File(game.getFilesDir(), "avatar.png");
		// The 320x470 screen gives a maximum of 512, so 1536 is halved twice.
		assertEquals("AppManager.OnImagePickerSucceeded(/images/0,-," + avatar.getPath() + ")", pick(Activity.RESULT_OK, png(1536, 20)));
		assertEquals(384, BitmapFactory.decodeFile(avatar.getPath()).getWidth());

		// A 100-pixel width is already under the maximum, so the image is saved unscaled over the
		// same file.
		pick(Activity.RESULT_OK, png(100, 50));
		assertEquals(100, BitmapFactory.decodeFile(avatar.getPath()).getWidth());
	}

	@Test
	public void failuresAreSentToUnity() throws Exception {
		// A cancelled result and bytes that do not decode as an image produce different failure
		// texts.
		assertEquals("AppManager.OnImagePickerFailed(Failed to pick the image)", pick(Activity.RESULT_CANCELED, new byte[0]));
		assertEquals("AppManager.OnImagePickerFailed(Failed to find the image)",
				pick(Activity.RESULT_OK, "not an image".getBytes(StandardCharsets.UTF_8)));

		// With no current activity, Show reports failure at once, without idling the looper; it is
		// this test's third message, so index 2.
		UnityPlayer.currentActivity = null;
		CFLImagePicker.Show("Choose a picture", 0, "avatar.png");
		assertEquals("AppManager.OnImagePickerFailed(Failed to open the picker)", unityMessages().get(2));
	}
}
