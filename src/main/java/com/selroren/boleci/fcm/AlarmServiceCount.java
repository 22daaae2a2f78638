package com.selroren.boleci.fcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.selroren.boleci.model.NotifToko;
import com.selroren.boleci.sql.BoleciListNotifToko;

import java.util.Calendar;

/**
 * Schedules one delayed broadcast that shows the batched new-product notifications.
 */
public class AlarmServiceCount extends Service {

    /**
     * The summary fires 50 minutes after the first queued product.
     */
    private final int DELAY_TIMER_MINUTES = 50;
    public static final String service_name = "alarm_service";
    AlarmManager am;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent is dereferenced without a check, so the service must always be started with
        // an explicit intent.
        String shopname = intent.getStringExtra("shop_name");
        BoleciListNotifToko webDbAdapter = new BoleciListNotifToko(getApplicationContext());
        long dbcount = webDbAdapter.getDbCount();

        if (shopname != null) {
            NotifToko ntoko = webDbAdapter.getRecord(shopname);

            // The alarm is set only for the first record of the first shop, so later products join
            // the same batch and do not push the alarm back.
            if (ntoko.count <= 1 && dbcount <= 1) {
                createOrUpdateAlarm();
            }
        }

        // A killed service is not restarted; the alarm already set still fires.
        return Service.START_NOT_STICKY;
    }

    private void createOrUpdateAlarm() {
        Intent myIntent = new Intent(getApplicationContext(), NotificationAlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so setting it again
        // replaces the pending alarm rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, DELAY_TIMER_MINUTES);

        if (am == null) {
            am = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
