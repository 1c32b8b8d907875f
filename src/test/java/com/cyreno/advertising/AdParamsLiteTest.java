/*
 * Writes one adparams.json into the files directory, holding the same JSON under both the "utils"
 * key and the "adparams" key. Each test then builds one CFLAdParamsLite class off the UI thread
 * and waits for its callback. The tests check that getters return the defaults until the UI thread
 * has loaded the file, that every callback arrives on the main looper, that arrays come back
 * wrapped as {"arraydata":[...]}, that missing keys give the default, and that an instance made
 * after loading also reports ready.
 */
package com.cyreno.advertising;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyreno.HostTest;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** Both CFLAdParamsLite classes, as the host makes them; each test loads an app name of its own. */
public class AdParamsLiteTest extends HostTest {

	/**
	 * The parameters cover one case for each getter: a bool, an int, a string and an array whose
	 * elements have mixed types.
	 */
	private static final String PARAMS = "{\"showAds\":true,\"interval\":45,\"network\":\"x\",\"tiers\":[\"a\",1]}";

	/** Whether each OnAdParamsReady call came on the UI thread. */
	private final List<Boolean> readyCalls = new ArrayList<>();

	@Before
	public void writeParams() throws Exception {
		// The app name passed to the constructor selects the top-level key, so "utils" and
		// "adparams" read identical data.
		String json = "{\"utils\":" + PARAMS + ",\"adparams\":" + PARAMS + "}";
		Files.write(new File(game.getFilesDir(), "adparams.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	private void ready() {
		readyCalls.add(Looper.myLooper() == getMainLooper());
	}

	/** Makes the object off the UI thread, as Unity's scripting thread does. */
	private static <T> T makeOffTheUiThread(Supplier<T> maker) throws InterruptedException {
		AtomicReference<T> made = new AtomicReference<>();
		// join makes the constructor finish before the test goes on. Whatever it posts to the UI
		// thread stays queued on Robolectric's paused main looper, which is why the first reads
		// return defaults.
		Thread thread = new Thread(() -> made.set(maker.get()));
		thread.start();
		thread.join();
		return made.get();
	}

	@Test
	public void utilsParamsAreReadOnceLoaded() throws Exception {
		com.cyreno.cflnativeandroidutils.CFLAdParamsLite params =
				makeOffTheUiThread(() -> new com.cyreno.cflnativeandroidutils.CFLAdParamsLite("utils", this::ready));
		// Before the UI thread has made the params, every getter gives the default.
		assertEquals(7, params.GetAdParamLiteInt("interval", 7));
		assertEquals("none", params.GetAdParamLiteArray("tiers", "none"));

		// waitFor idles the main looper, which lets the queued load run and fire the callback.
		waitFor(() -> !readyCalls.isEmpty());
		assertTrue(params.GetAdParamLiteBool("showAds", false));
		assertEquals(45, params.GetAdParamLiteInt("interval", 7));
		assertEquals("x", params.GetAdParamLiteString("network", "none"));
		assertEquals("{\"arraydata\":[\"a\",1]}", params.GetAdParamLiteArray("tiers", "none"));
		assertEquals("none", params.GetAdParamLiteString("missing", "none"));
		assertEquals("none", params.GetAdParamLiteArray("missing", "none"));

		// Made after the params loaded: ready at once.
		new com.cyreno.cflnativeandroidutils.CFLAdParamsLite("utils", this::ready);
		// The second callback has already run during the constructor, before the looper is idled.
		// The test thread is Robolectric's main looper thread, so both entries are true.
		assertEquals(2, readyCalls.size());
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of(true, true), readyCalls);
	}

	@Test
	public void adParamsModuleParamsAreReadOnceLoaded() throws Exception {
		com.cyreno.cfladparams.CFLAdParamsLite params =
				makeOffTheUiThread(() -> new com.cyreno.cfladparams.CFLAdParamsLite("adparams", this::ready));
		// This class also returns the default before the load has run on the UI thread.
		assertFalse(params.GetAdParamLiteBool("showAds", false));

		waitFor(() -> !readyCalls.isEmpty());
		assertTrue(params.GetAdParamLiteBool("showAds", false));
		assertEquals(45, params.GetAdParamLiteInt("interval", 7));
		assertEquals("x", params.GetAdParamLiteString("network", "none"));
		assertEquals("{\"arraydata\":[\"a\",1]}", params.GetAdParamLiteArray("tiers", "none"));
		assertEquals(7, params.GetAdParamLiteInt("missing", 7));

		new com.cyreno.cfladparams.CFLAdParamsLite("adparams", this::ready);
		// Idling before the check allows this class to call back either at once or through a post
		// to the UI thread.
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of(true, true), readyCalls);
	}
}
