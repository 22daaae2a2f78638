/*
 * Collects a username and password to register an account, or lets the user log in instead through
 * LoginActivity, which is started for a result. The boolean extra EXTRA_FOR_PROFILE_SETTINGS picks
 * one of two modes. Opened from profile settings, the screen shows the general header with a back
 * button and finishes with RESULT_OK. In the other mode it shows the registration header with a
 * skip button and goes on to DrawerActivity. Registration success and a successful login both end
 * in onDoneLogin, and each creation writes one visit row to the local log table.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportRegisterProfile;
import com.selroren.transport.UiHandler;

public class RegisterProfileActivity extends Activity {

    /**
     * Intent extra key; it is also forwarded to LoginActivity so the login screen knows which mode
     * it is in.
     */
    public static final String EXTRA_FOR_PROFILE_SETTINGS = "profile_settings";
    /**
     * Request code that onActivityResult matches against the login result.
     */
    public static final int REQUEST_CODE_LOGIN = 1;
    private EditText etUsername;
    private EditText etPassword;
    private EditText etRetypePassword;

    private BoleciLogSqlHelper logSqlHelper;

    /**
     * Set once in onCreate; it decides both the visible header and where onDoneLogin goes.
     */
    boolean forProfileSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_profile);

        etUsername = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        etRetypePassword = (EditText) findViewById(R.id.et_password_retype);

        // A null intent or a missing extra both give false, which is the registration mode.
        forProfileSettings = (getIntent() != null && getIntent().getBooleanExtra(EXTRA_FOR_PROFILE_SETTINGS, false));
        if (forProfileSettings) {
            findViewById(R.id.header_registration).setVisibility(View.GONE);
            findViewById(R.id.btn_skip).setVisibility(View.GONE);
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Routes through onBackPressed, which finishes without a result being set, so
                    // the caller receives RESULT_CANCELED.
                    onBackPressed();
                }
            });
            ((TextView) findViewById(R.id.tv_header)).setText(getString(R.string.register_title));
        } else {
            findViewById(R.id.header_general).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_header_registration)).setText(getString(R.string.register_title));
        }

        saveLog();

    }

    //save Log
    public void saveLog(){
        BoleciLog model = new BoleciLog();
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);
        model.setDate(timestamp);
        model.setActivityName("registerProfile");
        model.setUserId(UserStorage.getStorage(this).getUserID());

        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(model);

        Log.d("logzz", "registerProfile Inserted");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login continues. A cancelled login leaves this form open unchanged.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            // login successfully
            onDoneLogin();
        }
    }

    /**
     * The view must be the CheckBox. Both password fields are switched together so they always
     * show the same way.
     */
    public void togglePassword(View view) {
        if (((CheckBox) view).isChecked()) {
            // This uses TYPE_CLASS_TEXT, like the hidden setting below.
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etRetypePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etRetypePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Changing the input type can move the cursor, so it is put back after the existing text
        // in both fields.
        etPassword.setSelection(etPassword.getText().length());
        etRetypePassword.setSelection(etRetypePassword.getText().length());
    }

    /**
     * Both registration success and login success end here, so the two modes exit the same way
     * whichever path was taken.
     */
    private void onDoneLogin() {
        if (forProfileSettings) {
            setResult(RESULT_OK);
            finish();
        } else {
            proceedToHome();
        }
    }

    private void proceedToHome() {
        Intent intent = new Intent(RegisterProfileActivity.this, DrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The skip button is hidden in profile settings mode, so this path only goes home from
     * registration.
     */
    public void onSkipClick(View view) {
        proceedToHome();
    }

    /**
     * Forwards the mode flag so the login screen can behave to match.
     */
    public void onLoginClick(View view) {
        Intent intent = new Intent(RegisterProfileActivity.this, LoginActivity.class);
        intent.putExtra(EXTRA_FOR_PROFILE_SETTINGS, forProfileSettings);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Checks run in order and only the first failure is reported: empty username, then empty
     * password, then a mismatch. For example, username "a", password "x" and retype "y" give the
     * mismatch message. Nothing is trimmed.
     */
    public void onSubmitClick(View view) {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        String retype = etRetypePassword.getText().toString();

        String message = null;
        if (username.isEmpty()) {
            message = "Tentukan username Anda";
        } else if (password.isEmpty()) {
            message = "Tentukan password Anda";
        } else if (!password.equals(retype)) {
            message = "Password tidak sesuai, mohon diketik ulang kembali";
        }

        if (message != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Perhatian!").setMessage(message).setPositiveButton("OK", null).show();
        } else {
            // The request starts only after every check passes. In the callback, success ends
            // through onDoneLogin, error shows a dialog built from obj, and any other event type
            // is ignored.
            new HTTPTransportRegisterProfile(this, username, password, new UiHandler() {
                @Override
                public void onChange(Type type, Object obj) {
                    if (type == Type.success) {
                        onDoneLogin();
                    } else if (type == Type.error) {
                        Utils.showErrorDialog(RegisterProfileActivity.this, obj);
                    }
                }
            }).executeTask(false);
        }
    }
}
