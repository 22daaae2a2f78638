/*
 * Receives incoming SMS broadcasts, takes a five-character code from messages sent by the listed
 * senders, and hands it to the registered SmsListener. The code found in the latest broadcast is
 * kept and can also be read through getiCode.
 */
package com.selroren.boleci.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSReceiver extends BroadcastReceiver {

    final SmsManager smsManager = SmsManager.getDefault();
    /**
     * Reset at the start of each broadcast, so it holds only the latest broadcast's code, or null
     * if none matched.
     */
    private String iCode;
    private SmsListener smsListener;

    public void setSmsListener(SmsListener smsListener) {
        this.smsListener = smsListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String senderNum = null;
        iCode = null;

        Bundle extras = intent.getExtras();

        if (extras != null) {

            try {
                // Each PDU is one part of the message, and a later matching part overwrites the
                // code taken from an earlier one.
                Object[] pdus = (Object[]) extras.get("pdus");

                for (int i = 0; i < pdus.length; i++) {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    senderNum = sms.getDisplayOriginatingAddress();
                    String message = sms.getDisplayMessageBody();

                    // Only messages from these senders are parsed; substring(27, 32) throws on a
                    // body shorter than 32 characters, and the catch below logs it while keeping
                    // any code already found.
                    if(senderNum.equals("+620000000001") || senderNum.equals("+620000000002")|| senderNum.equals("BOLECI")){
                        // the verification code sits at a fixed position in the message
                        iCode = message.substring(27,32);
                    }

                    Log.d("SmsReceiver", "senderNum: "+ senderNum);

                }

            } catch (Exception e) {
                Log.e("SmsReceiver", "Exception smsReceiver" +e);
            }

        }
        // Called once per broadcast, after all parts are read; setSmsListener must have been
        // called before a matching message arrives.
        if(iCode != null)smsListener.smsComing(iCode);
    }

    public String getiCode() {
        return iCode;
    }

    public interface SmsListener{
        void smsComing(String iCode);
    }
}
