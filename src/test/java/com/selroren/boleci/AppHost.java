package com.selroren.boleci;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selroren.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend replacement of stubs/: starts the server
 * once per JVM and points the app at it (the "boleci.server" setting), launches activities,
 * lets the main looper and the app's background requests run, and follows the activities that
 * the app starts. The launcher and the tests share it.
 */
public final class AppHost {

    private static BackendServer server;
    private static Application openedIn;
    private static final List<Activity> opened = new ArrayList<>();

    private AppHost() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            server = new BackendServer();
            try {
                System.setProperty("boleci.server", server.start());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        server();
        closeLeftovers();
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        opened.add(activity);
        settle();
        return activity;
    }

    /**
     * Finishes the activities that an earlier test opened (each test has its own Application), so
     * that answers still on their way to them are dropped, as Ion drops those of a finishing
     * activity, and don't run in this test.
     */
    private static void closeLeftovers() {
        if (RuntimeEnvironment.getApplication() != openedIn) {
            opened.forEach(Activity::finish);
            opened.clear();
            openedIn = RuntimeEnvironment.getApplication();
        }
    }

    /** Runs what is due on the main looper until it has been quiet for a while. */
    public static void settle() {
        waitFor(() -> false, 600);
    }

    /** Runs the main looper until the condition holds; false when it didn't within millis. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        closeLeftovers();
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The activity that `from` starts within millis, created and (unless it finished at once) resumed; null when none. */
    public static Activity next(Activity from, long millis) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        if (started[0] == null || started[0].getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started[0]).create();
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            opened.add(controller.get());
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a request (form fields, with its keyword) to the server's "/ws", as the app's requests go; gives the answer. */
    public static String post(String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server().store.baseUrl + "/ws").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The texts shown on the activity's screen, and on a dialog shown over it. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("[dialog]");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0 && ((TextView) view).getHint() != null) {
                shown = ((TextView) view).getHint();
            }
            if (shown.length() > 0) {
                text.append(' ').append(shown.toString().replace('\n', ' ')).append(" |");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
