package com.selroren.boleci.misc;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers shared by the screens: price and date text, dialogs, and device checks.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Groups the digits with periods, for example 1500000 gives "1.500.000".
     */
    public static String priceForLongwithoutIDR(long value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        return new DecimalFormat("#,##0", symbols).format(value);
    }

    /**
     * Price text with the currency prefix, for example 1500 gives "IDR 1.500". Parsers strip the
     * characters "[IDR $,.]" to get the digits back.
     */
    public static String priceForLong(long value) {
        return "IDR " + priceForLongwithoutIDR(value);
    }

    public static String priceForInt(int value) {
        return priceForLong(value);
    }

    /**
     * The text of an error sent to a UiHandler: the message of an exception, or the string itself.
     */
    public static String getErrorMessage(Object error) {
        if (error instanceof Throwable) {
            return ((Throwable) error).getMessage();
        }
        return String.valueOf(error);
    }

    public static void showErrorDialog(Context context, Object error) {
        new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(getErrorMessage(error))
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showConfirmationDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showConfirmationDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static void showHeaderLoading(View loading, View refresh) {
        loading.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
    }

    public static void hideHeaderLoading(View loading, View refresh) {
        loading.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
    }

    /**
     * Logs under the caller's class name, for example "SplashActivity$1" for an anonymous class.
     */
    public static void showLog(Object caller, String message) {
        Log.d(caller.getClass().getName().replaceAll(".*\\.", ""), message);
    }

    public static boolean isPowerSaverModeEnabled(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isPowerSaveMode();
    }

    /**
     * Callers pass a service's service_name constant, so each running service of this app is
     * matched by the value of its class's static service_name field.
     */
    public static boolean checkisServiceRunning(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (!context.getPackageName().equals(info.service.getPackageName())) {
                continue;
            }
            try {
                Object name = Class.forName(info.service.getClassName()).getField("service_name").get(null);
                if (serviceName.equals(name)) {
                    return true;
                }
            } catch (Exception e) {
                // A service without a service_name constant is not the one asked for.
            }
        }
        return false;
    }

    /**
     * Server date-time "yyyy-MM-dd HH:mm:ss" as "dd-MM-yyyy HH:mm"; text that does not parse is
     * returned as it is.
     */
    public static String stringToTimestamp(String date) {
        return reformat(date, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm");
    }

    /**
     * Server date "yyyy-MM-dd" as "dd-MM-yyyy".
     */
    public static String stringToTimestampWithoutTime(String date) {
        return reformat(date, "yyyy-MM-dd", "dd-MM-yyyy");
    }

    private static String reformat(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Shows the cached image first and goes to the network only when the cache has none.
     */
    public static void loadImageCacheThenNetwork(final Context context, final String url, final ImageView view) {
        Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).into(view, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                Picasso.with(context).load(url).into(view);
            }
        });
    }

    public static boolean isBluetoothAvailable(Context context) {
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm != null ? bm.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }

    /**
     * True while this app's process is in the foreground.
     */
    public static boolean isMyAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
