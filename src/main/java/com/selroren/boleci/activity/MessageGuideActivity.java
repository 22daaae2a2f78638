/*
 * Shows a guide screen whose back button acts like the system Back key, and writes one visit row
 * to the local log table each time it is created.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.UserStorage;

public class MessageGuideActivity extends Activity {

	private BoleciLogSqlHelper logSqlHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide_message);

		ImageButton backButton = (ImageButton) findViewById(R.id.btn_chat_guide_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		saveLog();
	}

	/**
	 * Builds the same kind of row as the other screens' visit logs: whole seconds since the epoch,
	 * the fixed name "messageGuide" and the stored user id.
	 */
	public void saveLog(){
		BoleciLog boleciLog = new BoleciLog();
		boleciLog.setDate(String.valueOf(System.currentTimeMillis() / 1000L));
		boleciLog.setActivityName("messageGuide");
		boleciLog.setUserId(UserStorage.getStorage(this).getUserID());
		logSqlHelper = new BoleciLogSqlHelper(this);
		logSqlHelper.insertRecord(boleciLog);
		Log.d("logzz", "messageGuide Inserted");
	}


}
