/*
 * Follows a new user through phone registration, code verification and account creation. Each step
 * checks the screen it leads to, the server's record and the local storages. StatusStorage tracks
 * the stage: 2 after the phone is registered and 1 after the code is verified. Accounts are
 * created either through Account.signUp or, after skipping, from the account tab of the profile
 * settings.
 */
package com.selroren.boleci.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.ProfileActivity;
import com.selroren.boleci.activity.RegisterProfileActivity;
import com.selroren.boleci.activity.VerifyCodeActivity;
import com.selroren.boleci.activity.VerifyPhoneActivity;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register the phone, verify the code, create the account (onboarding and profile tab). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void registerPhone() {
        String phone = Account.newPhone();
        Activity verifyPhone = Account.start();
        assertTrue(verifyPhone instanceof VerifyPhoneActivity);
        assertTrue(Account.registerPhone(verifyPhone, phone) instanceof VerifyCodeActivity);
        // The code the server issued is also kept locally.
        assertEquals(Account.user(phone).kode_verifikasi, UserStorage.getStorage(app).getVerifyCode());
        assertEquals(2, StatusStorage.getStorage(app).getStatus());
    }

    @Test
    public void verifyCodeAfterResend() {
        String phone = Account.newPhone();
        Activity verifyCode = Account.registerPhone(Account.start(), phone);
        Account.click(verifyCode, "Ganti Nomor");
        // Ganti Nomor starts VerifyPhoneActivity. Only the started intent is checked, and the test
        // stays on the code screen.
        assertEquals(VerifyPhoneActivity.class.getName(), shadowOf(verifyCode).getNextStartedActivity().getComponent().getClassName());
        String first = Account.user(phone).kode_verifikasi;
        Account.click(verifyCode, "Kirim Ulang Kode");
        // Resending replaces the code. The wait's result is not asserted; the next line compares
        // the local and server codes directly.
        AppHost.waitFor(() -> !first.equals(UserStorage.getStorage(app).getVerifyCode()), 5000);
        assertEquals(Account.user(phone).kode_verifikasi, UserStorage.getStorage(app).getVerifyCode());
        // Verifying a number that has no account leads to RegisterProfileActivity and stores the
        // server's user id locally.
        assertTrue(Account.verify(verifyCode, phone) instanceof RegisterProfileActivity);
        assertEquals(1, StatusStorage.getStorage(app).getStatus());
        assertEquals(Account.user(phone).user_id, UserStorage.getStorage(app).getUserID());
    }

    @Test
    public void createAccount() {
        String phone = Account.newPhone();
        // signUp ends on the drawer, with the username and password on the server and the username
        // as the local name.
        assertTrue(Account.signUp(phone, "u" + phone, "rahasia") instanceof DrawerActivity);
        Store.User user = Account.user(phone);
        assertEquals("u" + phone, user.username);
        assertEquals("rahasia", user.password);
        assertEquals("u" + phone, UserStorage.getStorage(app).getName());
    }

    @Test
    public void createAccountFromProfileAfterSkip() {
        String phone = Account.newPhone();
        Activity register = Account.verify(Account.registerPhone(Account.start(), phone), phone);
        // Skipping leads to the screen whose settings row opens the profile.
        Account.click(register, "Lewati");
        Activity profile = Account.openRow(AppHost.next(register, 5000), app.getString(R.string.profile_settings));
        View account = Account.tab(profile, app.getString(R.string.tab_account));
        Account.type(account, R.id.et_username, "p" + phone);
        Account.type(account, R.id.et_password, "sandi1");
        Account.type(account, R.id.et_password_retype, "sandi1");
        Account.click(account, "Buat Akun");
        // The success toast is read right after the click, without waiting.
        assertEquals("Akun Anda telah berhasil dibuat", ShadowToast.getTextOfLatestToast());
        assertEquals("sandi1", Account.user(phone).password);
        assertEquals("p" + phone, UserStorage.getStorage(app).getName());
        // Creating the account then starts a ProfileActivity from the settings screen.
        assertTrue(AppHost.next(profile, 5000) instanceof ProfileActivity);
    }
}
