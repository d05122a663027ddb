/*
 * Looks up a device contact's id through the Android contacts provider, querying with whichever of
 * name, phone number and email are given. It returns the contact id of the first matching row. The
 * constructor keeps the activity's content resolver for getContactId to use.
 */
package com.teldavo.phoneutils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.teldavo.apicall.utils.IApiConstants;
import com.renmetra.lib.config.exception.LOGHB;
import com.renmetra.lib.utils.common.CommonUtils;
import com.renmetra.lib.utils.common.StringUtils;

public class ContactUtility
{
	public static final String TAG = ContactUtility.class.getName();
	
	public ContentResolver contentResolver;
	
	public Activity activity;
	public ContactUtility(Activity activity, IApiConstants.ProgressBarType progressBarType, String msg)
	{
		contentResolver = activity.getContentResolver();
		this.activity = activity;
		
		CommonUtils utils = new CommonUtils();
		utils.getDeviceWidthInPixels(this.activity);
		utils.getDeviceHeightInPixels(this.activity);
	}
	
	public String getContactId(String firstName, String phoneNumber, String email)
	{
		String contactId = "";
		Cursor cursor = null;
		
		try
		{
			Uri myDataUri = Phone.CONTENT_URI;
			StringBuilder where = new StringBuilder();
			// Each value is appended after this separator, and the string is later split on it, so
			// the query arguments come out in the order their ?s were appended.
			String sOperator = "/#$&/&*";
			String selection = "";
			if (!TextUtils.isEmpty(firstName))
			{
				where.append(Phone.DISPLAY_NAME + " =? ");
				
				selection = selection + sOperator + firstName;
			}

			if (!TextUtils.isEmpty(phoneNumber))
			{
				where.append("OR " + Phone.NUMBER + " =? ");
				selection = selection + sOperator + phoneNumber;
			}

			if (!TextUtils.isEmpty(email))
			{
				if (TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(firstName))
				{
					// With only an email, the Email table is queried instead, while the clause
					// still names Phone.DATA.
					myDataUri = Email.CONTENT_URI;
				}
				where.append("OR " + Phone.DATA + " =? ");
				selection = selection + sOperator + email;
			}

			StringBuilder whereClause = new StringBuilder();
			// Without a name, the clause starts with "OR ". For a phone number alone, "OR
			// Phone.NUMBER =? " is cut from index 3 to its trimmed length, leaving "Phone.NUMBER
			// =?".
			if (!TextUtils.isEmpty(where.toString()) && where.toString().startsWith("OR"))
			{
				whereClause = new StringBuilder(where.substring(3, where.toString().trim().length()));
			}
			else
			{
				whereClause = where;
			}

			String[] params = StringUtils.split(sOperator, selection, false);

			cursor = this.contentResolver.query(myDataUri, null, whereClause.toString(), params, null);

			if (cursor != null && cursor.moveToFirst())
			{
				// The projection is null, so every column comes back and CONTACT_ID is found by
				// name; a missing column leaves the empty result.
				int idIndex = cursor.getColumnIndex(Phone.CONTACT_ID);

				if (idIndex != -1)
				{
					contactId = cursor.getString(idIndex);
				}
			}
		}
		catch (Exception e)
		{
			LOGHB.e(TAG, e.getMessage());
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		// The result is empty when nothing matches or the query throws; the cursor has already
		// been closed on every path.
		return contactId;
	}


}
