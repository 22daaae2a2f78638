/*
 * Asks for an optional referral code and then always moves on to VerifyPhoneActivity. The "state"
 * extra is 1 with the code when the user submits, and 0 when the user skips or the timer fires. A
 * delayed Handler task started in onCreate acts as an automatic skip, so every exit path removes
 * it first; otherwise the verify screen could be launched again after this one has closed.
 */
package com.selroren.boleci.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selroren.boleci.R;

public class ReferalActivity extends AppCompatActivity {
    /**
     * Back is refused only while this task is running; when it is null, back always proceeds.
     */
    private AsyncTask<?, ?, ?> referalTask;

    /**
     * 15000 ms, so 15 seconds without a choice counts as a skip.
     */
    private static int REFERAL_TIME_OUT = 15000;
    private Handler handlerReferal;
    private Runnable runReferal;

    private EditText etReferal;
    private TextView tvMessage;
    private View loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referal);
        ((TextView) findViewById(R.id.tv_header_registration)).setText(getString(R.string.referal_code_title));

        etReferal = (EditText) findViewById(R.id.et_referal_code);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        loadingView = (View) findViewById(R.id.view_loading);

        loadingView.setVisibility(View.GONE);

        handlerReferal = new Handler();
        // Does the same thing as OnSkipClick: it sends state 0 with no code.
        runReferal = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ReferalActivity.this, VerifyPhoneActivity.class);
                intent.putExtra("state", 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        };

        // The Handler is created on the UI thread in onCreate, so the runnable later runs on that
        // thread.
        handlerReferal.postDelayed(runReferal, REFERAL_TIME_OUT);
    }


    /**
     * The pending timeout is removed before leaving, so it cannot open the verify screen after the
     * user has backed out.
     */
    public void onBackPressed() {
        if (referalTask == null || referalTask.getStatus() != AsyncTask.Status.RUNNING) {
            handlerReferal.removeCallbacks(runReferal);
            super.onBackPressed();
        }
    }


    public void OnSubmitClick(View v) {
        String referalCode = etReferal.getText().toString();
        // Only a completely empty field is refused; a code made only of spaces passes and is sent
        // as typed.
        if (referalCode.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Mohon isi kode referal Anda", Toast.LENGTH_LONG).show();
            return;
        }

        handlerReferal.removeCallbacks(runReferal);
        Intent intent = new Intent(ReferalActivity.this, VerifyPhoneActivity.class);
        intent.putExtra("state", 1);
        intent.putExtra("referal", referalCode);
        // If VerifyPhoneActivity is already in the task, the activities above it are cleared
        // rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Cancels the timer first so that only this launch happens.
     */
    public void OnSkipClick(View v) {
        handlerReferal.removeCallbacks(runReferal);
        Intent intent = new Intent(ReferalActivity.this, VerifyPhoneActivity.class);
        intent.putExtra("state", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
