/*
 * Walks the account screens through the Account helpers against the shared backend and checks that
 * wrong input is refused: no screen moves on, the server keeps its data and the app stores no
 * user. Each test takes a fresh phone number from Account.newPhone, so tests on the same server do
 * not collide.
 */
package com.selroren.boleci.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the account jobs rest on: the code comparison, the field checks, the server's password check at login. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Every storage check reads through the Application of the current test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void codeMustMatchTheOneSent() {
        String phone = Account.newPhone();
        Activity verifyCode = Account.registerPhone(Account.start(), phone);
        // Tapping Verifikasi with the field empty shows the prompt instead of a result.
        Account.click(verifyCode, "Verifikasi");
        assertTrue(AppHost.screenText(verifyCode).contains("Harap masukkan kode verifikasi yang telah dikirim ke nomor anda"));
        String code = Account.user(phone).kode_verifikasi;
        // Only the first character changes: a code starting with 9 gets 0 and any other code gets
        // 9, so the typed code always differs from the one sent. For example, "1234" becomes
        // "9234".
        Account.type(verifyCode, R.id.et_verify_code, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        Account.click(verifyCode, "Verifikasi");
        assertTrue(AppHost.screenText(verifyCode).contains("Kode verifikasi yang anda masukkan salah"));
        assertNull(shadowOf(verifyCode).getNextStartedActivity());
        // After the wrong try the server keeps the same code, and the stored status stays at 2.
        assertEquals(code, Account.user(phone).kode_verifikasi);
        assertEquals(2, StatusStorage.getStorage(app).getStatus());
    }

    @Test
    public void fieldChecks() {
        Activity verifyPhone = Account.start();
        // Daftar with no number shows a toast and opens nothing, so the test can go on registering
        // from the same screen.
        Account.click(verifyPhone, "Daftar");
        assertEquals("Mohon isi nomor telepon Anda", ShadowToast.getTextOfLatestToast());
        String phone = Account.newPhone();
        Activity register = Account.verify(Account.registerPhone(verifyPhone, phone), phone);
        Account.click(register, "Simpan");
        assertTrue(AppHost.screenText(register).contains("Tentukan username Anda"));
        // The username is "f" plus the number, which keeps it as unique as the number.
        Account.type(register, R.id.et_username, "f" + phone);
        Account.click(register, "Simpan");
        assertTrue(AppHost.screenText(register).contains("Tentukan password Anda"));
        Account.type(register, R.id.et_password, "satu");
        Account.type(register, R.id.et_password_retype, "dua");
        Account.click(register, "Simpan");
        assertTrue(AppHost.screenText(register).contains("Password tidak sesuai, mohon diketik ulang kembali"));
        // After all three refusals the server's user has no username and the app stores no name,
        // so none of them created the account.
        assertNull(Account.user(phone).username);
        assertEquals("", UserStorage.getStorage(app).getName());
    }

    @Test
    public void loginWithWrongPasswordIsRefused() {
        Store store = AppHost.server().store;
        // A second user with a known password goes straight into the server's store, and the fresh
        // id from newId makes its username unique.
        Store.User other = new Store.User();
        other.user_id = store.newId();
        other.username = "lain" + other.user_id;
        other.password = "benar";
        store.users.put(other.user_id, other);
        String phone = Account.newPhone();
        Activity register = Account.verify(Account.registerPhone(Account.start(), phone), phone);
        Account.click(register, "Sudah punya akun? Masuk");
        Activity login = AppHost.next(register, 5000);
        Account.type(login, R.id.etLoginUserName, other.username);
        Account.type(login, R.id.etLoginPassword, "salah");
        Account.click(login, "Masuk");
        // The login answer comes from the server after a delay, so the test waits up to five
        // seconds for the refusal text in tv_message.
        assertTrue(AppHost.waitFor(() -> "Username atau password salah".contentEquals(((TextView) login.findViewById(R.id.tv_message)).getText()), 5000));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", UserStorage.getStorage(app).getName());
    }
}
