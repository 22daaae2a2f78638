/*
 * Shows the splash screen, downloads master data, runs a validation engine and then sends the user
 * to the guide or to one of three start screens. onCreate starts fetchMasterData. A success
 * result, or an error while MasterStorage already holds data, leads to handleCompletion; otherwise
 * a dialog retries the fetch. handleCompletion hands control to SMValidationEngine, whose onFinish
 * callback saves a pending invitation from the launch URI and collects contacts. It then either
 * opens GuideActivity or uploads stored usage logs and calls goToMain, and finishes in both cases.
 * goToMain is public and static, so it can be called with any Activity.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.misc.MessageUtil;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.BoleciSqlHelper;
import com.selroren.boleci.storage.GuideStorage;
import com.selroren.boleci.storage.MasterStorage;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.StatusStorage;
import com.selroren.boleci.transport.HTTPMasterData;
import com.selroren.transport.LogHandler;
import com.selroren.transport.UiHandler;
import com.selroren.validation.SMValidationEngine;
import com.selroren.validation.SampleValidationModel;

import java.util.List;

public class SplashActivity extends Activity {
    BoleciSqlHelper mydb;
    /**
     * Holds the rows read by sendLog; only sendLog assigns and reads it.
     */
    List<BoleciLog> boleciLogs;
    /**
     * Created in onCreate before fetchMasterData starts, so the later sendLog call and its upload
     * callback find it set.
     */
    BoleciLogSqlHelper logSqlHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initializes the Facebook SDK before the layout is set and before onResume calls
        // AppEventsLogger.activateApp.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_splash);
        logSqlHelper = new BoleciLogSqlHelper(this);

        // Starts the fetch, validate and route chain; onCreate returns at once and every later
        // step runs from a callback.
        fetchMasterData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Installs MultiDex as soon as the base context is attached, which happens before
        // onCreate.
        MultiDex.install(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause, so the SDK is told each time the activity enters
        // and leaves the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Reads every stored log row, turns each into a JSON object with date, activityname, user_id
     * and totalvisit, and posts the array through LogHandler. The table is truncated only when the
     * post returns a non-null result, so rows stay stored after a failed upload and go out with
     * the next call. An exception while reading or building the array ends the method without
     * posting.
     */
    private void sendLog() {
        try {
            boleciLogs = logSqlHelper.getAllData();
            JsonArray logArray = new JsonArray();
            for (BoleciLog boleciLog : boleciLogs) {
                JsonObject dataObject = new JsonObject();
                dataObject.addProperty("date", boleciLog.getDate());
                dataObject.addProperty("activityname", boleciLog.getActivityName());
                dataObject.addProperty("user_id", boleciLog.getUserId());
                dataObject.addProperty("totalvisit", boleciLog.getTotalVisit());
                logArray.add(dataObject);
            }
            Log.d("http","logArray: "+logArray);
            LogHandler.postLog(getApplicationContext(), logArray, new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    // result is checked first, so a non-null result counts as success even if e is
                    // also set; a null result with a null e logs nothing.
                    if (result != null) {
                        logSqlHelper.truncateData();
                        Log.d("logzz", "berhasil kirim");
                    } else if (e != null) {
                        Log.d("logzz", "gagal kirim");
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Runs HTTPMasterData and acts only on the success and error types of its UiHandler; other
     * types are ignored. Each retry builds and executes a new HTTPMasterData task, so the dialog
     * keeps coming back while fetches fail and MasterStorage stays empty.
     */
    private void fetchMasterData() {
        HTTPMasterData masterData = new HTTPMasterData(this, new UiHandler() {
            @Override
            public void onChange(Type type, Object object) {
                if (type == Type.success) {
                    handleCompletion();
                } else if (type == Type.error) {
                    // jika terjadi error dan storage kosong, maka tidak bisa melanjutkan, tampilkan error dan minta masuk kembali
                    if (!MasterStorage.getStorage(getApplicationContext()).isEmpty()) {
                        // Falls back to master data stored by an earlier fetch, so the app
                        // continues even though this fetch failed.
                        handleCompletion();
                    } else {
                        new AlertDialog.Builder(SplashActivity.this)
                                .setTitle("Perhatian!")
                                .setMessage("Gagal mengambil data dari server, silahkan cek koneksi internet Anda dan coba kembali.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Both OK and cancelling the dialog start another fetch,
                                        // so the dialog has no way out without data.
                                        fetchMasterData();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        fetchMasterData();
                                    }
                                }).show();
                    }
                }
            }
        });
        masterData.execute();
    }


    /**
     * Validates with a SampleValidationModel built on this activity. doneValidating shows the
     * engine's notification and queues a background fetch with a new model built on the
     * application context; onFinish does the navigation.
     */
    private void handleCompletion() {
        SampleValidationModel model = new SampleValidationModel(this);
        SMValidationEngine engine = new SMValidationEngine(this);

        engine.validate(model, new SMValidationEngine.ValidationListener() {
            @Override
            public void doneValidating(SMValidationEngine engine) {
                engine.showNotification();

                SampleValidationModel model = new SampleValidationModel(getApplicationContext());
                SMValidationEngine.requestFetchInBackground(getApplicationContext(), model);
            }

            /**
             * Pindah ke activity utama.
             */
            @Override
            public void onFinish(SMValidationEngine engine) {
                // When the launch URI's path has a third segment, it is saved as a pending
                // invitation; for a path /a/b/c the stored value is c, and a two-segment path
                // stores nothing.
                Uri uri = getIntent().getData();
                if (uri != null) {
                    List<String> params = uri.getPathSegments();
                    if (params.size() > 2) {
                        NotificationStorage.getStorage(SplashActivity.this).setPendingInvitation(params.get(2));
                    }
                }

                new MessageUtil().getAllContactList(SplashActivity.this);

                // On first run the guide opens and no logs are sent or goToMain called; later runs
                // upload the stored logs and route by status.
                if (!GuideStorage.getStorage(SplashActivity.this).isShown()) {
                    Utils.showLog(this, "Guide never been shown");
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    Utils.showLog(SplashActivity.this, "Guide has ever been shown");
                    sendLog();
                    goToMain(SplashActivity.this);
                }
                // Finishing in both branches removes the splash from the back stack.
                finish();
            }
        });
    }

    /**
     * Status 1 opens DrawerActivity, 2 opens VerifyCodeActivity, and any other value opens
     * VerifyPhoneActivity; for example a status of 0 lands on phone entry. StatusStorage is read
     * once for each comparison.
     */
    public static void goToMain(Activity activity) {
        Intent intent;

        if (StatusStorage.getStorage(activity).getStatus() == 1) {
            Utils.showLog(activity, "User Logged");
            intent = new Intent(activity, DrawerActivity.class);
        } else if (StatusStorage.getStorage(activity).getStatus() == 2) {
            intent = new Intent(activity, VerifyCodeActivity.class);
        } else {
            intent = new Intent(activity, VerifyPhoneActivity.class);
        }
        // If the target activity is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Back does nothing, so the user cannot leave during fetching or validation.
     */
    @Override
    public void onBackPressed() {}
}
