/*
 * Exercises the profile-settings tabs of a user who signed up through Account. The personal tab is
 * edited with a photo picked from a content URI, and the password tab is tried first with a wrong
 * and then with the right old password. Re-registration sends the user back through phone
 * verification. Each test checks both the on-screen reaction (drawable, message, toast or next
 * activity) and the resulting record in the server Store or the local storages.
 */
package com.selroren.boleci.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.activity.VerifyPhoneActivity;
import com.selroren.boleci.fcm.fcmIntentService;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/** The profile settings of a registered user: edit the profile, change the password, re-register. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void editProfileWithPhoto() throws Exception {
        String phone = Account.newPhone();
        Activity profile = Account.openRow(Account.signUp(phone, "e" + phone, "rahasia"), app.getString(R.string.profile_settings));
        View page = Account.tab(profile, app.getString(R.string.tab_personal));
        // Camera and storage permissions are granted and the DCIM directory created up front, so
        // the photo flow finds both in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        byte[] photo;
        // The picked image's bytes come from a test resource and are kept to compare with what the
        // server later serves.
        try (InputStream in = getClass().getResourceAsStream("/boleci-images/adv-boleci.png")) {
            photo = in.readAllBytes();
        }
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves those bytes for the gallery URI that the activity result
        // hands back.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        ImageView photoView = page.findViewById(R.id.iv_profile_image);
        // The current drawable is kept so the later wait can detect, by reference, when a new
        // image has been set.
        Drawable shown = photoView.getDrawable();
        photoView.performClick();
        // Picks the second entry of the photo-source dialog. The test then takes the intent
        // started for a result and answers it with RESULT_OK and the registered URI.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(AppHost.waitFor(() -> photoView.getDrawable() != shown, 10000));
        Account.type(page, R.id.et_user_name, "Budi Santoso");
        Account.type(page, R.id.et_user_address, "Jl. Melati 5, Bandung");
        Account.click(page, "Simpan");
        Store.User user = Account.user(phone);
        // Saving uploads the photo. The wait ends once the server's pict URL is set and matches
        // the one stored locally.
        assertTrue(AppHost.waitFor(() -> user.pict != null && user.pict.equals(UserStorage.getStorage(app).getProfilePict()), 5000));
        assertEquals("Budi Santoso", user.nama);
        assertEquals("Jl. Melati 5, Bandung", user.alamat);
        // The image at the server URL must equal the original bytes exactly.
        try (InputStream in = new URL(user.pict).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void changePasswordWithTheOldOne() {
        String phone = Account.newPhone();
        Activity profile = Account.openRow(Account.signUp(phone, "c" + phone, "lama123"), app.getString(R.string.profile_settings));
        View page = Account.tab(profile, app.getString(R.string.tab_password));
        // A wrong old password comes first: the screen must show the mismatch message and the
        // server password must stay lama123.
        Account.type(page, R.id.et_password_old, "keliru");
        Account.type(page, R.id.et_password_new, "baru456");
        Account.type(page, R.id.et_password_retype, "baru456");
        Account.click(page, "Simpan");
        assertTrue(AppHost.waitFor(() -> AppHost.screenText(profile).contains("Password lama Anda tidak sesuai"), 5000));
        assertEquals("lama123", Account.user(phone).password);
        // All three fields are typed again before the retry with the correct old password.
        Account.type(page, R.id.et_password_old, "lama123");
        Account.type(page, R.id.et_password_new, "baru456");
        Account.type(page, R.id.et_password_retype, "baru456");
        Account.click(page, "Simpan");
        assertTrue(AppHost.waitFor(() -> "Password Anda telah berhasil diubah.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("baru456", Account.user(phone).password);
    }

    @Test
    public void reregisterThenVerifyAgain() {
        // A push token is created before sign-up so the server has one to drop on re-registration.
        Robolectric.setupService(fcmIntentService.class).onTokenRefresh();
        String phone = Account.newPhone();
        Activity profile = Account.openRow(Account.signUp(phone, "r" + phone, "rahasia"), app.getString(R.string.profile_settings));
        Store.User user = Account.user(phone);
        // Waits until the token is on the server, or the later emptiness check would pass without
        // proving anything.
        assertTrue(AppHost.waitFor(() -> !user.fcmTokens.isEmpty(), 5000));
        Account.click(Account.tab(profile, app.getString(R.string.tab_personal)), "Daftar Ulang");
        // Confirms the re-register dialog. The profile screen then starts a DrawerActivity that is
        // already finishing, and that one starts VerifyPhoneActivity.
        Account.answer(AlertDialog.BUTTON_POSITIVE);
        Activity drawer = AppHost.next(profile, 5000);
        assertTrue(drawer instanceof DrawerActivity && drawer.isFinishing());
        Activity verifyPhone = AppHost.next(drawer, 5000);
        assertTrue(verifyPhone instanceof VerifyPhoneActivity);
        // Re-registering clears the user's server tokens and sets the local status to 0.
        assertTrue(AppHost.waitFor(user.fcmTokens::isEmpty, 5000));
        assertEquals(0, StatusStorage.getStorage(app).getStatus());
        // Verifying the same number again, with an account behind it, goes straight to the drawer
        // rather than to profile registration, and the name comes back.
        assertTrue(Account.verify(Account.registerPhone(verifyPhone, phone), phone) instanceof DrawerActivity);
        assertEquals("r" + phone, UserStorage.getStorage(app).getName());
    }
}
