/*
 * Covers logging into an account that already exists on the server from a device that has just
 * verified a new number, both with and without migrating it. It also covers the upload of the push
 * token and GCM id at sign-up. logIn seeds the Store directly with an old user, a shop, one like
 * and one follow. It then drives the login screen and checks that the shop, likes, follows and
 * name reach the local storages. Because store.users holds the very object the test keeps in old,
 * assertions can read its fields to see server-side changes.
 */
package com.selroren.boleci.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.fcm.fcmIntentService;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.TokenStorage;
import com.selroren.boleci.storage.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Log in to an existing account and migrate it; send the push token and the GCM id. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndPushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * JUnit builds a new instance for each test method, so each test gets its own old user and
     * shop objects.
     */
    private final Store store = AppHost.server().store;
    private final Store.User old = new Store.User();
    private final Store.Shop shop = new Store.Shop();

    /** An account with a shop, likes and follows; a new device user logs into it and answers the migrate question. */
    private Activity logIn(String phone, int migrate) {
        old.user_id = store.newId();
        // Built from a second call to newPhone, with the first character replaced by 62, separate
        // from the phone the device registers.
        old.no_telp = "62" + Account.newPhone().substring(1);
        old.username = "lama" + old.user_id;
        old.password = "kunci";
        store.users.put(old.user_id, old);
        shop.shop_id = store.newId();
        shop.user_id = old.user_id;
        shop.nama_toko = "Toko Lama";
        store.shops.put(shop.shop_id, shop);
        store.likes(old.user_id).add("item-1");
        store.follows(old.user_id).add("shop-9");

        // The device first registers and verifies its own number, reaching the screen whose link
        // leads to login.
        Activity register = Account.verify(Account.registerPhone(Account.start(), phone), phone);
        Account.click(register, "Sudah punya akun? Masuk");
        Activity login = AppHost.next(register, 5000);
        Account.type(login, R.id.etLoginUserName, old.username);
        Account.type(login, R.id.etLoginPassword, "kunci");
        Account.click(login, "Masuk");
        // migrate is the dialog button to press: BUTTON_POSITIVE migrates the old account and
        // BUTTON_NEGATIVE does not.
        Account.answer(migrate);
        Activity drawer = AppHost.next(login, 5000);
        assertTrue(drawer instanceof DrawerActivity);
        // The shop id is polled for up to five seconds; the likes, follows and name are then read
        // once without waiting.
        assertTrue(AppHost.waitFor(() -> shop.shop_id.equals(ShopStorage.getStorage(app).getShopID()), 5000));
        assertEquals(Arrays.asList("item-1"), UserStorage.getStorage(app).getProductLikedIDs());
        assertEquals(Arrays.asList("shop-9"), UserStorage.getStorage(app).getShopFollowedIDs());
        assertEquals(old.username, UserStorage.getStorage(app).getName());
        return drawer;
    }

    @Test
    public void loginAndMigrate() {
        String phone = Account.newPhone();
        logIn(phone, AlertDialog.BUTTON_POSITIVE);
        // After migrating, the server record behind the device's new phone carries the old
        // username.
        assertEquals(old.username, Account.user(phone).username);
    }

    /** Without migrating, the device's user id stands for the account: its password is the account's. */
    @Test
    public void loginWithoutMigrating() {
        String phone = Account.newPhone();
        Activity profile = Account.openRow(logIn(phone, AlertDialog.BUTTON_NEGATIVE), app.getString(R.string.profile_settings));
        View page = Account.tab(profile, app.getString(R.string.tab_password));
        Account.type(page, R.id.et_password_old, "kunci");
        Account.type(page, R.id.et_password_new, "baru456");
        Account.type(page, R.id.et_password_retype, "baru456");
        Account.click(page, "Simpan");
        assertTrue(AppHost.waitFor(() -> "Password Anda telah berhasil diubah.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The old password "kunci" was accepted as the current one, and the change lands on the
        // seeded account.
        assertEquals("baru456", old.password);
    }

    @Test
    public void sendPushToken() {
        // A token is produced before sign-up so there is one to send when the account is created.
        Robolectric.setupService(fcmIntentService.class).onTokenRefresh();
        String phone = Account.newPhone();
        Account.signUp(phone, "t" + phone, "rahasia");
        Store.User user = Account.user(phone);
        // Hasregister turning "1" marks the token as sent, and the stored RegisId must then be
        // among the user's server tokens.
        assertTrue(AppHost.waitFor(() -> "1".equals(TokenStorage.getStorage(app).getHasregister()), 5000));
        assertTrue(user.fcmTokens.contains(TokenStorage.getStorage(app).getRegisId()));
        // The GCM id is read from the preferences file named after DrawerActivity's simple name,
        // under registration_id. It must match the first id the server holds for the user.
        SharedPreferences gcm = app.getSharedPreferences(DrawerActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        assertTrue(AppHost.waitFor(() -> !gcm.getString("registration_id", "").isEmpty(), 5000));
        assertEquals(gcm.getString("registration_id", ""), user.gcmIds.iterator().next());
    }
}
