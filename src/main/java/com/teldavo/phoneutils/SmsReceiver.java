/*
 * Handles SMS broadcasts by turning each raw PDU byte array in the "pdus" extra into an
 * SmsMessage; a missing bundle or array ends the handler without work.
 */
package com.teldavo.phoneutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			Object[] pdus = (Object[]) bundle.get("pdus");
			if (pdus != null)
			{

				for (Object pdu : pdus)
				{
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
					sms.getMessageBody();
				}
			}
		}
	}

	public static void unRegister(Context context)
	{

	}
}
