package com.cyreno;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.cyreno.advertising.MWActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Does Unity's part for each test: the game activity is built and set as the current one. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

	protected MWActivity game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(MWActivity.class).setup().get();
		UnityPlayer.currentActivity = game;
	}

	/** What was sent to Unity so far, each as gameObject.method(message). */
	protected static List<String> unityMessages() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper until work on it or on other threads makes the condition hold. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
