package com.selroren.boleci.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.selroren.backend.Store;
import com.selroren.boleci.AppHost;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.SplashActivity;
import com.selroren.boleci.storage.GuideStorage;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** The account steps as a user takes them from the app's start, shared by the account tests. */
final class Account {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private Account() {
    }

    /** A phone number (as typed, with its leading 0) that no other test uses. */
    static String newPhone() {
        return String.format("0812%07d", NEXT.incrementAndGet());
    }

    /** The server's user of the number, which the app sends with the calling code 62 for the leading 0. */
    static Store.User user(String phone) {
        return AppHost.server().store.userByPhone("62" + phone.substring(1));
    }

    /** The start of an installed app whose guide was shown: SplashActivity leads to the next screen. */
    static Activity start() {
        GuideStorage.getStorage(RuntimeEnvironment.getApplication()).setShown(true);
        return AppHost.next(AppHost.launch(SplashActivity.class, new Intent()), 5000);
    }

    /** Registers the number on VerifyPhoneActivity; gives the screen it opens. */
    static Activity registerPhone(Activity verifyPhone, String phone) {
        type(verifyPhone, R.id.et_verify_phone, phone);
        click(verifyPhone, "Daftar");
        return AppHost.next(verifyPhone, 5000);
    }

    /** Types the code the server made for the number on VerifyCodeActivity; gives the screen it opens. */
    static Activity verify(Activity verifyCode, String phone) {
        type(verifyCode, R.id.et_verify_code, user(phone).kode_verifikasi);
        click(verifyCode, "Verifikasi");
        return AppHost.next(verifyCode, 5000);
    }

    /** From the start: registers and verifies the number and creates the account; gives DrawerActivity. */
    static Activity signUp(String phone, String username, String password) {
        Activity register = verify(registerPhone(start(), phone), phone);
        type(register, R.id.et_username, username);
        type(register, R.id.et_password, password);
        type(register, R.id.et_password_retype, password);
        click(register, "Simpan");
        return AppHost.next(register, 5000);
    }

    /** Taps the drawer row with the title; gives the screen it opens. */
    static Activity openRow(Activity drawer, String title) {
        ListView list = drawer.findViewById(R.id.drawer_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, title, false) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return AppHost.next(drawer, 5000);
            }
        }
        throw new AssertionError("No drawer row " + title);
    }

    /** Shows the tab of ProfileActivity with the title; gives the view of its page. */
    static View tab(Activity profile, String title) {
        TabLayout tabs = profile.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++)
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                AppHost.settle();
                return ((FragmentActivity) profile).getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
            }
        throw new AssertionError("No tab " + title + " on " + AppHost.screenText(profile));
    }

    /** Taps the button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.settle();
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Taps the visible clickable view that shows the text. */
    static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View view = find(root, text, true);
        if (view == null) throw new AssertionError("No \"" + text + "\" to click");
        view.performClick();
        AppHost.settle();
    }

    private static View find(View view, String text, boolean clickable) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && (!clickable || view.isClickable()) && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) return found;
            }
        return null;
    }
}
