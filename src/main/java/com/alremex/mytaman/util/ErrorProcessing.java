/*
 * Recognizes known server errors in a list of messages by testing them against regular expressions
 * built from string resources. It reports whether an error is present or its index, and it can
 * replace a matching message in place or join the list for display. Each entry point calls
 * checkInitialization, which builds the static patterns through init.
 */
package com.alremex.mytaman.util;

import android.content.Context;
import android.text.TextUtils;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ErrorProcessing {
	private static ErrorProcessing singleton = null;

	private static boolean initialized = false;

	private static Pattern errorUserDoesNotExistPattern;
	private static Pattern errorDeviceChangePattern;
	private static Pattern userAlreadyHasTamanPattern;
	private static Pattern nameAlreadyTakenPattern;
	private static Pattern errorPasswordTooShortPattern;

	private void init() {
		Context context = MyApplication.getContext();

		errorUserDoesNotExistPattern = Pattern.compile(context.getString(R.string.err_user_does_not_exist));
		errorDeviceChangePattern = Pattern.compile(context.getString(R.string.err_device_changed));
		errorPasswordTooShortPattern = Pattern.compile(context.getString(R.string.err_password_too_short));
		userAlreadyHasTamanPattern = Pattern.compile(context.getString(R.string.err_already_has_taman));
		nameAlreadyTakenPattern = Pattern.compile(context.getString(R.string.err_name_already_taken));

		initialized = false;
	}

	/**
	 * True if any message matches; an empty list gives false.
	 */
	public static boolean errorUserDoesNotExist(ArrayList<String> errorList) {
		checkInitialization();
		boolean errorFound = false;
		for (String message : errorList) {
			errorFound |= matchError(message, errorUserDoesNotExistPattern);
		}
		return errorFound;
	}

	public static boolean errorDeviceChange(ArrayList<String> errorList) {
		checkInitialization();
		boolean errorFound = false;
		for (String message : errorList) {
			errorFound |= matchError(message, errorDeviceChangePattern);
		}
		return errorFound;
	}

	public static boolean errorUserAlreadyHasTaman(ArrayList<String> errorList) {
		checkInitialization();
		return errorIndex(errorList, userAlreadyHasTamanPattern) > -1;
	}

	public static int errorNameAlreadyTakenIndex(ArrayList<String> errorList) {
		checkInitialization();
		return errorIndex(errorList, nameAlreadyTakenPattern);
	}

	public static boolean errorNameAlreadyTaken(ArrayList<String> errorList) {
		checkInitialization();
		return errorNameAlreadyTakenIndex(errorList) > -1;
	}

	public static int errorPasswordTooShortIndex(ArrayList<String> errorList) {
		checkInitialization();
		return errorIndex(errorList, errorPasswordTooShortPattern);
	}

	private static void checkInitialization() {
		if (!initialized) {
			singleton = new ErrorProcessing();
			singleton.init();
		}
	}

	/**
	 * Returns the index of the last matching message, because the loop keeps going after a hit.
	 * For example, ["a","x","x"] with pattern x gives 2; no match gives -1.
	 */
	private static int errorIndex(ArrayList<String> errorList, Pattern pattern) {
		checkInitialization();
		int errorIndex = -1;
		for (int i = 0; i < errorList.size(); i++) {
			String message = errorList.get(i);
			if (matchError(message, pattern)) {
				errorIndex = i;
			}
		}
		return errorIndex;
	}


	/**
	 * matches() needs the whole message to fit the pattern, not just a part of it.
	 */
	private static boolean matchError(String string, Pattern pattern) {
		checkInitialization();
		return pattern.matcher(string).matches();
	}

	/**
	 * Replaces only the last matching entry, keeping the list size and the order of the other
	 * entries.
	 */
	public static void replaceErrorMessage(ArrayList<String> errorList, Pattern pattern, String replacementMessage) {
		checkInitialization();
		int errorIndex = errorIndex(errorList, pattern);
		if (errorIndex > -1) {
			replaceErrorMessage(errorList, errorIndex, replacementMessage);
		}
	}

	private static void replaceErrorMessage(ArrayList<String> errorList, int index, String replacementMessage) {
		checkInitialization();
		// Removing and re-adding at the same index leaves every other message at its position.
		errorList.remove(index);
		errorList.add(index, replacementMessage);

	}

	public static String errorMessagesString(ArrayList<String> errorList) {
		checkInitialization();
		// For example, ["a","b"] becomes "a, b", and an empty list gives "".
		return TextUtils.join(", ", errorList);
	}
}
