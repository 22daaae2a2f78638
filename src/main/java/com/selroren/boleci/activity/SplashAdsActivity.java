/*
 * Shows a full-screen ad image from the advurl extra and closes itself on a tap, on a load error,
 * or ten seconds after the image loads. It also records when the next ad may appear: now plus the
 * delay from NotificationStorage, or plus 300 seconds when that delay is zero, stored as epoch
 * milliseconds. Each creation inserts a splashAds row into the local usage log.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.UserStorage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SplashAdsActivity extends Activity {
    private BoleciLogSqlHelper logSqlHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ads_splash);
        // A missing intent or extra leaves advurl null, and that null is passed on to Picasso's
        // load call.
        String advurl = getIntent() != null ? getIntent().getStringExtra("advurl") : null;

        ImageView imageView = (ImageView) findViewById(R.id.iv_ads);

        Picasso.with(this)
                .load(advurl)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        /**
                         * handler ini digunakan untuk menutup activity ini setelah 10 detik sejak gambar berhasil diload.
                         */
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 10000); // 10 detik
                    }

                    @Override
                    public void onError() {
                        finish();
                    }
                });


        // Both the image and its container close the screen on tap, so a tap anywhere on the ad
        // ends it early.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Menutup activity jika mengklik ads container
        findViewById(R.id.container_ads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * lakukan settingan jadwal untuk memunculkan ads berikutnya sesuai
         * dengan delay yang tersimpan
         */

        // custom = 5 menit
        int interval = 300;

        int adsDelayInSeconds = NotificationStorage.getStorage(SplashAdsActivity.this).getAdsDelayInSeconds();
        // Zero is treated as unset; for example a stored 0 becomes 300 seconds, so an ad shown at
        // 14:00 sets the next time to 14:05.
        if (adsDelayInSeconds == 0) {
            adsDelayInSeconds = interval; //default to 5 minute
        }
        // buat patokan waktu iklan selanjutnya
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, adsDelayInSeconds);

        // The HH:mm text is only for the log line; the value stored just below is the full
        // millisecond timestamp.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Log.i("ADS", "Next Time: " + simpleDateFormat.format(calendar.getTime()));
        NotificationStorage.getStorage(SplashAdsActivity.this). setAdsNextDisplayTime(calendar.getTimeInMillis());

        saveLog();
    }

    /**
     * Stores the date as whole epoch seconds, for example 125,999 ms becomes "125". The helper is
     * created here, so logSqlHelper stays null until saveLog runs.
     */
    public void saveLog(){
        BoleciLog logIklan = new BoleciLog();
        String currentDateandTime=String.valueOf(System.currentTimeMillis()/1000l);
        logIklan.setDate(currentDateandTime);
        logIklan.setActivityName("splashAds");
        logIklan.setUserId(UserStorage.getStorage(this).getUserID());
        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(logIklan);
        Log.d("logzz","splashAds Inserted");
    }
}
