/*
 * Lets the user enter the code sent to their phone and compares it with the code held in
 * UserStorage; on a match the code is confirmed with HTTPTransportVerifyCode. An SMS broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, fills the field when SMSReceiver
 * reports a code. Resending reuses HTTPTransportVerifyPhone and rereads the expected code from
 * UserStorage on success. After confirmation the user goes to DrawerActivity when a name is
 * stored, otherwise to RegisterProfileActivity.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.misc.AppConstant;
import com.selroren.boleci.misc.SMSReceiver;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportVerifyCode;
import com.selroren.boleci.transport.HTTPTransportVerifyPhone;
import com.selroren.transport.Constants;
import com.selroren.transport.UiHandler;

public class VerifyCodeActivity extends Activity {
    /**
     * Expected code, read from UserStorage in onCreate and read again after a successful resend;
     * onVerifyClick compares the input against it.
     */
    private String verifyCode;
    /**
     * The last network task started, by resend or verify; back is blocked while it is RUNNING.
     */
    private AsyncTask<?, ?, ?> verifyCodeTask;

    private EditText etVerifyCode;
    private TextView tvMessage;
    private View loadingView;

    private BoleciLogSqlHelper logSqlHelper;
    private String phoneNumber;
    /**
     * Latest code from an SMS; still null when onCreate runs, so the first setText leaves the
     * field empty.
     */
    private String code;
    private SMSReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);

        ((TextView) findViewById(R.id.tv_header_registration)).setText(getString(R.string.verify_code_title));

        etVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        loadingView = findViewById(R.id.view_loading);

        TextView tvHint = (TextView) findViewById(R.id.tv_verify_code_hint);
        phoneNumber = UserStorage.getStorage(this).getPhone();
        tvHint.setText(AppConstant.MESSAGE_CODE_CHECK(phoneNumber));
        this.verifyCode = UserStorage.getStorage(this).getVerifyCode();

        loadingView.setVisibility(View.GONE);
        etVerifyCode.setText(code);
        smsReceiver = new SMSReceiver();
        smsReceiver.setSmsListener(new SMSReceiver.SmsListener() {
            @Override
            public void smsComing(String iCode) {
                code = iCode;
                etVerifyCode.setText(code);
            }
        });
        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        // pre-filled code
        if (Constants.TYPE == Constants.Type.DEVELOPMENT || Constants.TYPE == Constants.Type.STAGING) {
            etVerifyCode.setText(this.verifyCode);
        }

        saveLog();
    }

    /**
     * Writes one verifyCode row per onCreate, using the same fields and epoch-second date as the
     * other screens.
     */
    public void saveLog(){
        BoleciLog logIklan = new BoleciLog();
        String currentDateandTime=String.valueOf(System.currentTimeMillis()/1000l);
        logIklan.setDate(currentDateandTime);
        logIklan.setActivityName("verifyCode");
        logIklan.setUserId(UserStorage.getStorage(this).getUserID());
        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(logIklan);
        Log.d("logzz","verifyCode Inserted");
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back works only when no task was started or the last one is no longer running, so
        // leaving during a request is not possible.
        if (verifyCodeTask == null || verifyCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
            super.onBackPressed();
        }
    }

    /**
     * Opens phone entry without finishing this screen, so it stays beneath in the back stack.
     */
    public void onChangeNumberClick(View view) {
        startActivity(new Intent(VerifyCodeActivity.this, VerifyPhoneActivity.class));
    }

    public void onResendCodeClick(View view) {
        loadingView.setVisibility(View.VISIBLE);

        // Resends to phoneNumber as read from UserStorage in onCreate, not to any number entered
        // since.
        verifyCodeTask = new HTTPTransportVerifyPhone(VerifyCodeActivity.this, phoneNumber, new UiHandler() {
            @Override
            public void onChange(Type type, Object object) {
                // The overlay hides for cancel, success or error; any other type leaves it
                // showing.
                if (type == Type.cancel || type == Type.success || type == Type.error) {
                    loadingView.setVisibility(View.GONE);
                }

                if (type == Type.success) {
                    // update kode verifikasi
                    verifyCode = UserStorage.getStorage(getApplicationContext()).getVerifyCode();
                    // update pesan
                    tvMessage.setText(null);
                    Toast.makeText(getApplicationContext(), "Kode verifikasi telah dikirim, silahkan masukkan kode terbaru untuk melanjutkan", Toast.LENGTH_LONG).show();
                } else if (type == Type.error) {
                    Utils.showErrorDialog(VerifyCodeActivity.this, object);
                    tvMessage.setText(Utils.getErrorMessage(object));
                }
            }
        }).execute();
    }

    public void onVerifyClick(View view) {
        // pengecekan kode verifikasi, pastikan sesuai format
        String verify = etVerifyCode.getText().toString();
        // The referral was saved to UserStorage by VerifyPhoneActivity when the number was
        // submitted.
        String referal = UserStorage.getStorage(getBaseContext()).getUserReferal();
        String error = null;

        // Empty input and a wrong code are caught locally, before any request; for example input
        // 1234 against a stored 1243 shows the wrong-code dialog and starts no task.
        if (verify.isEmpty()) {
            error = "Harap masukkan kode verifikasi yang telah dikirim ke nomor anda";
        } else if (!verify.equals(verifyCode)) {
            error = "Kode verifikasi yang anda masukkan salah, mohon periksa lagi atau kirim ulang kode baru";
        }

        if (error != null) {
            Utils.showConfirmationDialog(VerifyCodeActivity.this, error);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            Log.d("azzz","referal: "+referal);
            verifyCodeTask = new HTTPTransportVerifyCode(VerifyCodeActivity.this, phoneNumber, verify, referal, new UiHandler() {
                @Override
                public void onChange(Type type, Object object) {
                    if (type == Type.cancel || type == Type.success || type == Type.error) {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    if (type == Type.success) {
                        Intent intent;

                        // A non-empty stored name leads to DrawerActivity with CLEAR_TOP, an empty
                        // one to RegisterProfileActivity; getName must not return null here, since
                        // isEmpty is called on it.
                        if (!UserStorage.getStorage(VerifyCodeActivity.this).getName().isEmpty()) {
                            intent = new Intent(VerifyCodeActivity.this, DrawerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            intent = new Intent(VerifyCodeActivity.this, RegisterProfileActivity.class);
                        }

                        startActivity(intent);
                        // Finishing in both cases means back does not return to code entry.
                        finish();
                    } else if (type == Type.error) {
                        Utils.showErrorDialog(VerifyCodeActivity.this, object);
                        if (tvMessage != null) {
                            tvMessage.setText(Utils.getErrorMessage(object));
                        }
                    }
                }
            }).execute();
        }
    }
}
