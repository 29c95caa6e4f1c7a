/*
 * Lets a screen pick a phone contact and turns the picked row into a ContactDetails with name, raw
 * number, country code and a digits-only national number. A caller starts the picker with
 * launchPhoneBookIntent and passes the returned Uri to getContactDetails, which reads the row and
 * hands it to extractCountryCode for splitting.
 */
package com.alremex.mytaman.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.fragment.BaseFragment;

import java.util.Locale;

public class PhonebookUtil {
	/**
	 * Both launchers use this request code, so a result handler must match it before reading the
	 * contact data.
	 */
	public static final int PHONEBOOK_REQ_CODE = 8003;

	/**
	 * The Fragment overload delivers the result to the fragment's own onActivityResult rather than
	 * the host activity's.
	 */
	public static void launchPhoneBookIntent(final BaseFragment fragment) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		fragment.startActivityForResult(intent, PHONEBOOK_REQ_CODE);
	}

	public static void launchPhoneBookIntent(final BaseActivity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		activity.startActivityForResult(intent, PHONEBOOK_REQ_CODE);
	}


	/**
	 * Queries only the display name and number of the picked row. The object is created before the
	 * query, so an empty cursor or a caught exception still returns a ContactDetails, with name
	 * and number null and the default country code.
	 */
	public static ContactDetails getContactDetails(Context context, Uri data){
		Cursor c = null;
		ContactDetails contactDetails = null;
		try {
			contactDetails = new ContactDetails();
			String[] projection = {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER
			};
			c = context.getContentResolver().query(data, projection, null, null, null);
			if (c != null && c.moveToFirst()) {
				int nameIdx = c.getColumnIndex(
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				int numberIdx = c.getColumnIndex(
						ContactsContract.CommonDataKinds.Phone.NUMBER);
				contactDetails.name = c.getString(nameIdx);
				contactDetails.number = c.getString(numberIdx);
				contactDetails = extractCountryCode(contactDetails);
			}

		} catch (Exception e) {
			Log.d("PhonebookUtil", "Error from picking phone number: " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return contactDetails;
	}

	/**
	 * Numbers of five characters or fewer are copied unchanged. A leading 0 is dropped, so
	 * "0123456789" gives "123456789" and keeps the default country code. A number with no 0 or +
	 * gets a + prefix and is parsed for country and national parts. If parsing fails,
	 * nationalNumber stays null. Any national number is then reduced to digits, so "12-345"
	 * becomes "12345".
	 */
	public static ContactDetails extractCountryCode(ContactDetails contactDetails) {
		if (contactDetails == null || contactDetails.number.equals("") || contactDetails.number.length() <= 5) {
			contactDetails.nationalNumber = contactDetails.number;
		} else {
			// the number doesn't contain the "+"
			if (!contactDetails.number.startsWith("0") && !contactDetails.number.startsWith("+")) {
				contactDetails.number = "+" + contactDetails.number;
			} else if (contactDetails.number.startsWith("0")) {
				contactDetails.nationalNumber = contactDetails.number.substring(1, contactDetails.number.length());
			}

			if (contactDetails.number.startsWith("+")) {
				PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();
				try {
					// The empty region works because the number now starts with +, so the country
					// code is read from the number itself.
					Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil.parse(contactDetails.number, "");
					contactDetails.countryCode = Integer.toString(phoneNumber.getCountryCode());
					contactDetails.nationalNumber = String.format(Locale.getDefault(), "%s", phoneNumber.getNationalNumber());
				} catch (NumberParseException e) {
					Log.e("PhonebookUtil", "NumberParseException was thrown: " + e.toString());
				}
			}
		}

		if (contactDetails.nationalNumber != null && !contactDetails.nationalNumber.equals("")) {
			contactDetails.nationalNumber = contactDetails.nationalNumber.replaceAll("[^0-9]", "");
		}
		return contactDetails;
	}

	public static class ContactDetails {
		public String name;
		public String number;
		public String countryCode;
		public String nationalNumber;

		public ContactDetails() {
			// This country code stays unless extractCountryCode parses the number.
			this.countryCode = "60";
		}
	}

}
