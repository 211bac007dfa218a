package com.eltera.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eltera.wetti.R;

import java.util.regex.Pattern;

/**
 * Toasts, alert dialogs and the input checks of the sign-in, sign-up and naming screens. Every
 * method but showToast(Context, int) must be called on the main thread.
 */
public class UIUtils {

	/**
	 * Letters, digits and . _ % + - before the '@', and a domain of at least two labels whose last
	 * one has two letters or more, such as "a.b_c@mail.example.com".
	 */
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** A user name starts with a letter and goes on with letters, digits, '.', '-' or '_'. */
	private static final Pattern USER_NAME_PATTERN = Pattern.compile("^[A-Za-z][A-Za-z0-9._-]*$");
	/** A password is printable ASCII without spaces. */
	private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]+$");
	/**
	 * The characters the name input filters let through: letters, digits, spaces, '.', '-' and
	 * '_'.
	 */
	private static final Pattern DEVICE_NAME_PATTERN = Pattern.compile("^[A-Za-z0-9 ._-]+$");

	private static final int USER_NAME_MIN_LENGTH = 4;
	private static final int USER_NAME_MAX_LENGTH = 20;
	private static final int PASSWORD_MIN_LENGTH = 6;
	private static final int PASSWORD_MAX_LENGTH = 20;
	/** Zone and sprinkler names are 2 to 20 characters long. */
	private static final int DEVICE_NAME_MIN_LENGTH = 2;
	private static final int DEVICE_NAME_MAX_LENGTH = 20;

	/**
	 * May be called from the device library's callback threads (MainActivity.CommandCallback): the
	 * toast is then shown from the main thread.
	 */
	public static void showToast(final Context context, final int resId) {
		// Toast.makeText throws on a thread without a looper, so the call is posted to the main
		// looper instead.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Re-enters on the main thread, where the check passes.
					showToast(context, resId);
				}
			});
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * A message with a single OK button that only closes the dialog.
	 */
	public static void showAlertDialog(Context context, int msgId) {
		new AlertDialog.Builder(context)
				.setMessage(msgId)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/**
	 * OK and Cancel; the listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	public static void showAlertDialog(Context context, int msgId,
			DialogInterface.OnClickListener listener) {
		// Resolved to text here so every overload ends in the String version.
		showAlertDialog(context, context.getString(msgId), R.string.ok, R.string.cancel, listener);
	}

	public static void showAlertDialog(Context context, String msg,
			DialogInterface.OnClickListener listener) {
		showAlertDialog(context, msg, R.string.ok, R.string.cancel, listener);
	}

	public static void showAlertDialog(Context context, int msgId, int positiveId,
			int negativeId, DialogInterface.OnClickListener listener) {
		showAlertDialog(context, context.getString(msgId), positiveId, negativeId, listener);
	}

	/**
	 * The two buttons take the given string resources as their texts and share the listener,
	 * which tells them apart by BUTTON_POSITIVE and BUTTON_NEGATIVE.
	 */
	public static void showAlertDialog(Context context, String msg, int positiveId,
			int negativeId, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(positiveId, listener)
				.setNegativeButton(negativeId, listener)
				.show();
	}

	public static boolean isEmailValid(String email) {
		return EMAIL_PATTERN.matcher(email).matches();
	}

	/**
	 * Checks the characters only; the length has its own check so that each gets its own alert.
	 */
	public static boolean isUserNameValid(String userName) {
		// A leading digit or dot fails, e.g. "1abc". "ab.c_d" passes.
		return USER_NAME_PATTERN.matcher(userName).matches();
	}

	public static boolean isUserNameLengthValid(String userName) {
		// Both bounds are inclusive: 4 and 20 characters pass, 3 and 21 fail.
		return userName.length() >= USER_NAME_MIN_LENGTH
				&& userName.length() <= USER_NAME_MAX_LENGTH;
	}

	public static boolean isPasswordValid(String password) {
		// A space or non-ASCII character fails, e.g. "pass word".
		return PASSWORD_PATTERN.matcher(password).matches();
	}

	public static boolean isPasswordLengthValid(String password) {
		// Both bounds are inclusive: 6 and 20 characters pass.
		return password.length() >= PASSWORD_MIN_LENGTH
				&& password.length() <= PASSWORD_MAX_LENGTH;
	}

	/**
	 * The length check of zone and sprinkler names (2 to 20 characters).
	 */
	public static boolean isDeviceNameValid(String name) {
		// Both bounds are inclusive, and spaces count toward the length: "ab" passes, "a" fails.
		return name.length() >= DEVICE_NAME_MIN_LENGTH
				&& name.length() <= DEVICE_NAME_MAX_LENGTH;
	}

	/**
	 * The character check of zone and sprinkler names: a-z, A-Z, 0-9, '.', '-', '_' and space.
	 */
	public static boolean isDeviceNameFormatValid(String name) {
		// A name of spaces or dots alone matches here. Only the length check bounds it.
		return DEVICE_NAME_PATTERN.matcher(name).matches();
	}
}
