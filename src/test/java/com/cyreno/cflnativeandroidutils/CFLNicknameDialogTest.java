/*
 * Show starts the CFLNicknameDialog activity from the game. The test builds that activity from the
 * started intent and reaches its AlertDialog and the EditText inside it. The previous nickname
 * arrives encoded by EncodeStringForUnity. Unity then receives either OnNicknameDialogConfirmed
 * with the trimmed, encoded name or OnNicknameDialogCancelled, and each outcome finishes the
 * activity.
 */
package com.cyreno.cflnativeandroidutils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.cyreno.HostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class CFLNicknameDialogTest extends HostTest {

	private ActivityController<CFLNicknameDialog> screen;
	private AlertDialog dialog;
	private EditText field;

	private void show(String previousNickname) {
		CFLNicknameDialog.Show("Nickname", "Choose a nickname", "Player", "Cancel", "OK", previousNickname);
		// Robolectric does not launch started activities, so the intent that Show sent is built
		// into the activity here.
		screen = Robolectric.buildActivity(CFLNicknameDialog.class, shadowOf(game).getNextStartedActivity()).setup();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's custom view is the text field.
		field = (EditText) shadowOf(dialog).getView();
	}

	private void press(int button) {
		dialog.getButton(button).performClick();
		// Idling delivers anything the click posted to the main looper, such as the message to
		// Unity.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void confirmSendsTheTrimmedNickname() {
		show(CFLUtils.EncodeStringForUnity("Ana"));
		assertEquals("Nickname", shadowOf(dialog).getTitle());
		assertEquals("Choose a nickname", shadowOf(dialog).getMessage());
		assertEquals("Ana", field.getText().toString());
		// The cursor is placed after the 3 letters of the previous name.
		assertEquals(3, field.getSelectionStart());

		// A second Show while the dialog is up is ignored.
		CFLNicknameDialog.Show("Other", "", "", "", "", null);
		// No second activity is started while the first dialog is up.
		assertNull(shadowOf(game).getNextStartedActivity());

		field.setText("  Bob  ");
		press(DialogInterface.BUTTON_POSITIVE);
		// "  Bob  " is trimmed to Bob before it is encoded.
		assertEquals("AppManager.OnNicknameDialogConfirmed(" + CFLUtils.EncodeStringForUnity("Bob") + ")", unityMessages().get(0));
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void emptyNicknameShowsTheHintAndInputIsCapped() {
		// An empty previous name leaves the field empty, so the hint shows instead.
		show(CFLUtils.EncodeStringForUnity(""));
		assertEquals("", field.getText().toString());
		assertEquals("Player", field.getHint().toString());
		field.setText("0123456789012345678901234567890123456789");
		// 40 characters are typed but only 30 are kept.
		assertEquals(30, field.length());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("AppManager.OnNicknameDialogCancelled()", unityMessages().get(0));
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void oneBackPressSendsOneCancel() {
		show(null);
		// A full back press is a key-down followed by a key-up, and together they must yield
		// exactly one cancel message.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		assertEquals(1, unityMessages().size());
		assertEquals("AppManager.OnNicknameDialogCancelled()", unityMessages().get(0));
		assertTrue(screen.get().isFinishing());
	}
}
