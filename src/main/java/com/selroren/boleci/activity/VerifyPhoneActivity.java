/*
 * Collects a phone number and an optional referral code, adds the selected country's calling code
 * when needed, and requests a verification code through HTTPTransportVerifyPhone. A successful
 * request moves to VerifyCodeActivity. The country spinner is filled from CountryStorage, and
 * picking an entry shows its first calling code in tvCallCode, which onSubmitClick later puts in
 * front of the number. On creation the screen logs a verifyPhone visit. When the bolecisatuan
 * table is empty it also downloads master data through IONMasterData, and a connection failure
 * brings up a retry dialog.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.Country;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.storage.CountryStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportVerifyPhone;
import com.selroren.boleci.transportion.IONMasterData;
import com.selroren.transport.UiHandler;

import java.util.ArrayList;
import java.util.List;

public class VerifyPhoneActivity extends Activity {
    private TextView tvCallCode, tvMessage;
    private EditText etPhone, etReferal;
    private View loadingView;
    /**
     * Task from the last submit; back is blocked while it is running.
     */
    private AsyncTask<?, ?, ?> registerPhoneTask;
    private BoleciLogSqlHelper logSqlHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);

        ((TextView) findViewById(R.id.tv_header_registration)).setText(getString(R.string.verify_phone_title));

        final Spinner spinner = (Spinner) findViewById(R.id.spinner_country);
        tvCallCode = (TextView) findViewById(R.id.tv_call_code);
        etPhone = (EditText) findViewById(R.id.et_verify_phone);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        loadingView = findViewById(R.id.view_loading);
        etReferal = (EditText) findViewById(R.id.et_referal_code);

        // set spinner list
        final List<Country> listCountry = new CountryStorage(this).getCountryList();
        // Names are added in the same order as listCountry, so a spinner position maps straight
        // back to its Country.
        List<String> listCountryName = new ArrayList();
        for (int i = 0; i < listCountry.size(); i++) {
            listCountryName.add(listCountry.get(i).getName());
        }
        ArrayAdapter adapter = new ArrayAdapter(VerifyPhoneActivity.this, R.layout.spinner_item, listCountryName);
        spinner.setAdapter(adapter);

        // show the calling code of the selected country
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Country country = listCountry.get(position);
                // Needs every country to have at least one calling code, since element 0 is read.
                tvCallCode.setText((CharSequence) country.getCallingCode().get(0));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        loadingView.setVisibility(View.GONE);
        saveLog();
        // Any rows in bolecisatuan skip the download; only an empty table triggers it.
        List getmaster = new BoleciUtilSqlHelper(this).getAllData("bolecisatuan");
        Log.d("verifyphone", getmaster.isEmpty() + " getmaster " + getmaster);
        if (getmaster.isEmpty()) {// cek di db kosong atau tidak
            fetchMasterData();
        }
    }

    public void saveLog(){
        BoleciLog log = new BoleciLog();
        String currentDateandTime=String.valueOf(System.currentTimeMillis()/1000l);
        log.setDate(currentDateandTime);
        log.setActivityName("verifyPhone");
        log.setUserId(UserStorage.getStorage(this).getUserID());
        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(log);
        Log.d("logzz","verifyPhone Inserted");
    }
    @Override
    public void onBackPressed() {
        if (registerPhoneTask == null || registerPhoneTask.getStatus() != AsyncTask.Status.RUNNING) {
            super.onBackPressed();
        }
    }

    public void onSubmitClick(View view) {
        String phone = etPhone.getText().toString();
        String referal = etReferal.getText().toString();
        // An empty number stops here with a toast, before the loading overlay is shown.
        if (phone.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Mohon isi nomor telepon Anda", Toast.LENGTH_LONG).show();
            return;
        }
        if (referal.isEmpty()) {
            referal = "";
        }

        loadingView.setVisibility(View.VISIBLE);
        // Only one zero is removed, for example 00123 becomes 0123, and the field is updated to
        // show the stripped number.
        if (phone.substring(0,1).equalsIgnoreCase("0")) { // strip leading 0
            phone = phone.substring(1);
            etPhone.setText(phone);
        }
        // Takes the first two characters, or the whole string when shorter. For example 6281 gives
        // 62 and is sent as typed, while 812 gives 81 and becomes the tvCallCode text followed by
        // 812.
        String validPhone = phone.length() >= 2 ? phone.substring(0,2) : phone;
        Log.d("azzz",""+validPhone);
        if (!validPhone.equalsIgnoreCase("62")) { // prepend calling code when the number does not start with 62
            phone = tvCallCode.getText().toString() + phone;
        }
        Log.d("azzz",phone+ " && " +referal);
        // Saved before the request, so VerifyCodeActivity can read it in onVerifyClick; it stays
        // saved even if this request fails.
        UserStorage.getStorage(getBaseContext()).setUserReferal(referal);
        registerPhoneTask = new HTTPTransportVerifyPhone(VerifyPhoneActivity.this, phone, new UiHandler() {
            @Override
            public void onChange(Type type, Object object) {
                if (type == Type.cancel || type == Type.success || type == Type.error) {
                    loadingView.setVisibility(View.GONE);
                }

                if (type == Type.success) {
                    // If VerifyCodeActivity is already below, opened by its change-number button,
                    // CLEAR_TOP removes the screens above it and starts a new instance in its
                    // place. That new instance reads the new phone in onCreate.
                    Intent intent = new Intent(VerifyPhoneActivity.this, VerifyCodeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (type == Type.error) {
                    Utils.showErrorDialog(VerifyPhoneActivity.this, object);
                    tvMessage.setText(Utils.getErrorMessage(object));
                }
            }
        }).execute();
    }
    /**
     * Success only logs. failConnection shows a dialog whose OK and cancel both call
     * fetchMasterData again, and empty does nothing.
     */
    private void fetchMasterData(){
        IONMasterData.masterData(VerifyPhoneActivity.this, new IONMasterData.masterDataInterface() {
            @Override
            public void masterDataCallback() {
                Log.d("verifyphone", "getmaster success");
            }

            @Override
            public void failConnection() {
                Log.d("verifyphone", "getmaster failed");
                new AlertDialog.Builder(VerifyPhoneActivity.this)
                        .setTitle("Perhatian!")
                        .setMessage("Gagal mengambil data dari server, silahkan cek koneksi internet Anda dan coba kembali.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                fetchMasterData();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                fetchMasterData();
                            }
                        })
                        .show();
            }

            @Override
            public void empty() {

            }
        });
    }
}
