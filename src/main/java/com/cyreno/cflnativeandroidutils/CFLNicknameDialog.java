package com.cyreno.cflnativeandroidutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

/**
 * Full-screen host for a single native nickname prompt. Its settings sit in static fields, so only
 * one prompt can be open at a time.
 */
public class CFLNicknameDialog extends Activity {

	private static final String TAG = "CFLNicknameDialog";

	private static String title;
	private static String message;
	private static String hintText;
	private static String cancelText;
	private static String confirmText;
	private static String prevNickname;

	private static boolean showing = false;

	private EditText editText = null;
	private AlertDialog alert = null;

	public static void Show(String argTitle, String argMessage, String argHintText, String argCancelText, String argConfirmText, String argPrevNickname){

		// Calls made while a prompt is up are ignored. onPause clears the flag, and onResume sets
		// it again.
		if( showing ){
			return;
		}

		showing = true;

		title = argTitle;
		message = argMessage;
		hintText = argHintText;
		cancelText = argCancelText;
		confirmText = argConfirmText;

		// A null previous nickname, or one that decodes to empty (including a failed decode), is
		// stored as null, so the hint text is shown instead.
		if( argPrevNickname != null ) {
			prevNickname = CFLUtils.DecodeStringFromUnity(argPrevNickname);
			if( prevNickname.length() == 0 ) {
				prevNickname = null;
			}
		}else{
			prevNickname = null;
		}

		Intent nicknameIntent = new Intent(CFLUtils.GetContext(), CFLNicknameDialog.class);
		CFLUtils.GetContext().startActivity(nicknameIntent);

	}

	public static void SendNicknameConfirmedMessage(String argConfirmedNickname){
		UnityPlayer.UnitySendMessage( "AppManager", "OnNicknameDialogConfirmed", CFLUtils.EncodeStringForUnity(argConfirmedNickname) );
	}

	public static void SendNicknameCancelledMessage(){
		UnityPlayer.UnitySendMessage( "AppManager", "OnNicknameDialogCancelled", "" );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cfl_nickname_dialog_layout);

		// A null editText means the dialog has not been built yet. A recreated activity starts
		// with null here, so onResume builds a new dialog, pre-filled with the text typed before.
		editText = null;
		if( savedInstanceState != null ) {
			prevNickname = savedInstanceState.getString("typedNickname");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set again on every resume, and a dialog is built only when there is none, so
		// no second dialog is created.
		if( editText == null ) {
			ShowDialog();
		}
		showing = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Empty text is not saved, so the recreated dialog shows the hint.
		if( editText != null && editText.length() > 0 ) {
			outState.putString("typedNickname", editText.getText().toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		showing = false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog's window belongs to this activity, so it goes with it.
		if( alert != null ) {
			alert.dismiss();
		}
	}

	private void ShowDialog(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(title);
		builder.setMessage(message);

		editText = new EditText(builder.getContext());
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		// Input is capped at 30 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });

		if( prevNickname != null ){
			editText.setText(prevNickname);
			editText.setSelection(prevNickname.length());
		}else{
			editText.setHint(hintText);
		}

		builder.setView(editText);

		builder.setPositiveButton(confirmText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Whitespace at either end is trimmed before the name is Base64-encoded
						// for Unity.
						SendNicknameConfirmedMessage(editText.getText().toString().trim());
						showing = false;
						finish();
					}
				});

		builder.setNegativeButton(cancelText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						SendNicknameCancelledMessage();
						showing = false;
						finish();
					}
				});

		alert = builder.show();
		// Tapping outside the dialog does nothing, so every close path sends exactly one message
		// to Unity.
		alert.setCanceledOnTouchOutside(false);
		alert.setOnKeyListener( new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts on key release only, and skips cancelled presses, so one Back press sends
				// one cancel message.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
					dialog.cancel();
					SendNicknameCancelledMessage();
					showing = false;
					finish();
					return true;
				}
				return false;
			}
		});

	}

}
