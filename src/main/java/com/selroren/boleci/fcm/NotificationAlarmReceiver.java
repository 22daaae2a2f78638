package com.selroren.boleci.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.selroren.boleci.R;
import com.selroren.boleci.activity.DrawerActivity;
import com.selroren.boleci.model.NotifToko;
import com.selroren.boleci.sql.BoleciListNotifToko;

import java.util.List;

/**
 * Fires when the batching alarm goes off: posts a notification per queued shop, then clears the
 * queue.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        List<NotifToko> lRecord = getNotifRecord(context);

        for (NotifToko record : lRecord) {
            loopNotif(context, record);
        }

        // The table is cleared after posting so the next product starts a new batch and sets a new
        // alarm.
        truncateRecord(context);
    }

    private void loopNotif(Context context, NotifToko record) {
        // Body reads like "Toko A telah menambah 3 produk", with count taken from the queued
        // record.
        String text = record.shop_name + " telah menambah " + record.count + " produk";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "produk")
                .setAutoCancel(true)
                .setContentTitle(record.title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text);
        Intent intent = new Intent(context, DrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon;
        if (Build.VERSION.SDK_INT >= 21) icon = R.drawable.boleci_transparant;
        else icon = R.drawable.ic_launcher;

        mBuilder.setSmallIcon(icon);
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel("produk", "Produk", NotificationManager.IMPORTANCE_LOW));
        }
        // The tag names the shop, so each shop's notification stays beside the others.
        mNotificationManager.notify("produk" + record.shop_name, 0, mBuilder.build());

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        // Sound and vibration run once per record, so N queued shops play N times in a row.
        r.play();

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(1000);
    }

    private List<NotifToko> getNotifRecord(Context context) {
        BoleciListNotifToko webDbAdapter = new BoleciListNotifToko(context);

        return webDbAdapter.getAllRecord();
    }

    private void truncateRecord(Context context) {
        BoleciListNotifToko webDbAdapter = new BoleciListNotifToko(context);
        webDbAdapter.truncateTable();
    }
}
