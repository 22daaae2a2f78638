/*
 * Drives two flows that cross components: an incoming SMS broadcast that fills the
 * verification-code field, and the usage log that a later app start uploads to the server Store
 * and then clears locally. Both tests begin with a fresh number from Account.newPhone, so their
 * server records stay apart. smsPdu builds by hand the raw PDU bytes that the broadcast carries.
 */
package com.selroren.boleci.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.RegisterProfileActivity;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** Parts joined where the code shows: the SMS reader on the code screen, the usage log sent at the start. */
@RunWith(RobolectricTestRunner.class)
public class JoinedPartsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void smsFillsTheCode() {
        String phone = Account.newPhone();
        Activity verifyCode = Account.registerPhone(Account.start(), phone);
        String code = Account.user(phone).kode_verifikasi;
        // The PDU goes in the pdus extra as a one-element Object array, the shape the platform's
        // SMS_RECEIVED broadcast uses. The message text embeds the code the server issued for this
        // phone.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {smsPdu("620000000001", "Kode verifikasi akun Anda: " + code)}));
        // Lets the receiver run before the field is read.
        AppHost.settle();
        assertEquals(code, ((TextView) verifyCode.findViewById(R.id.et_verify_code)).getText().toString());
        Account.click(verifyCode, "Verifikasi");
        assertTrue(AppHost.next(verifyCode, 5000) instanceof RegisterProfileActivity);
    }

    @Test
    public void startSendsTheLog() {
        String phone = Account.newPhone();
        // The log row checked below is the one tagged registerProfile, from the screen this
        // verification leads to.
        Account.verify(Account.registerPhone(Account.start(), phone), phone);
        String userId = UserStorage.getStorage(app).getUserID();
        // The second start is the point at which the logged row is expected to reach the server.
        Account.start();
        assertTrue(AppHost.waitFor(() -> AppHost.server().store.logs.stream().anyMatch(row ->
                userId.equals(((JsonObject) row).get("user_id").getAsString())
                        && "registerProfile".equals(((JsonObject) row).get("activityname").getAsString())), 5000));
        // Once the row is uploaded, it must also be gone from the local SQLite log, so this second
        // wait checks that no such row remains.
        assertTrue(AppHost.waitFor(() -> new BoleciLogSqlHelper(app).getAllData().stream()
                .noneMatch(row -> "registerProfile".equals(row.getActivityName())), 5000));
    }

    /** An SMS as the phone receives it (SMS-DELIVER) from an international number, in the GSM 7-bit alphabet. */
    private static byte[] smsPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        // The address length counts digits, not octets, and is taken before any padding.
        pdu.write(sender.length());
        pdu.write(0x91);
        // An odd digit count gets an F filler so the digits pair up. Each pair is then written
        // nibble-swapped: "62" becomes the byte 0x26.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2)
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        pdu.write(0);
        pdu.write(0);
        for (int i = 0; i < 7; i++) pdu.write(0x11);
        // The user-data length counts characters (septets), not the packed octets.
        pdu.write(text.length());
        int bits = 0, septets = 0;
        for (char c : text.toCharArray()) {
            // Packs the low 7 bits of each character, lowest bits first. For "Ko", 'K' (0x4B)
            // waits alone at 7 bits. Then 'o' (0x6F) shifted by 7 gives 0x37CB, so 0xCB is written
            // and 0x37 stays with 6 bits pending.
            septets |= (c & 0x7f) << bits;
            bits += 7;
            for (; bits >= 8; bits -= 8, septets >>= 8) pdu.write(septets & 0xff);
        }
        // Writes the last partial octet, which holds the leftover bits.
        if (bits > 0) pdu.write(septets);
        return pdu.toByteArray();
    }
}
