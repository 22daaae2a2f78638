/*
 * Shows a login form whose header layout depends on the "profile_settings" intent extra, and
 * writes a visit row to the local log table when created. A login click checks both fields, then
 * sends the typed credentials with the stored phone to the login transport. On success, the user
 * id from the response is kept in old_user_id and a migrate yes/no dialog opens. The chosen flag
 * goes to the login-confirm transport with the stored user id and old_user_id. On success, a
 * profile refresh starts and the drawer screen replaces this one.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportLoginConfirm;
import com.selroren.boleci.transport.HTTPTransportLoginHandler;
import com.selroren.boleci.transport.HTTPTransportRefreshProfile;
import com.selroren.transport.UiHandler;

import org.json.JSONObject;

public class LoginActivity extends Activity{

	private TextView tvMessage;
	private TextView iUserName, iPassword;
	private Button iExecuteLogin;
	/**
	 * True only when the launching intent carries "profile_settings" as true; a missing intent or
	 * extra gives false, so the registration header is the default.
	 */
	boolean forProfileSettings;
	private ProgressDialog iProgressDialog;
	private BoleciLogSqlHelper logSqlHelper;
	/**
	 * Set only in the login success callback and read by confirmlogin and refreshprofile, so those
	 * steps depend on an earlier successful login.
	 */
	private String old_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		iUserName = (TextView) findViewById(R.id.etLoginUserName);
		iPassword = (TextView) findViewById(R.id.etLoginPassword);
		iExecuteLogin = (Button) findViewById(R.id.btn_login);
		tvMessage = (TextView) findViewById(R.id.tv_message);

		forProfileSettings = getIntent() != null && getIntent().getBooleanExtra("profile_settings", false);

		if(forProfileSettings){
			findViewById(R.id.header_registration).setVisibility(View.GONE);

			findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});

			((TextView)(findViewById(R.id.tv_header))).setText(getString(R.string.login_title));

		}else{
			findViewById(R.id.header_general).setVisibility(View.GONE);

			((TextView)(findViewById(R.id.tv_header_registration))).setText(getString(R.string.login_title));
		}

		saveLog();
	}

	/**
	 * Stores the current time in whole seconds, so 12345678 ms is saved as "12345"; the row runs
	 * on every onCreate, so a recreated activity logs again.
	 */
	public void saveLog(){
		BoleciLog boleciLog = new BoleciLog();
		boleciLog.setDate(String.valueOf(System.currentTimeMillis() / 1000L));
		boleciLog.setActivityName("login");
		boleciLog.setUserId(UserStorage.getStorage(this).getUserID());
		logSqlHelper = new BoleciLogSqlHelper(this);
		logSqlHelper.insertRecord(boleciLog);
		Log.d("logzz", "login Inserted");
	}



	/**
	 * Username is checked before password, so only the first empty field is reported and no
	 * request is sent while either is empty.
	 */
	public void onLoginClick( View iView ) {


		String errMessage = null;

		String mUserName = iUserName.getText().toString();
		String mPassword = iPassword.getText().toString();

		//validating
		if (mUserName.isEmpty()) errMessage = "Tentukan username Anda";
		else if (mPassword.isEmpty()) errMessage = "Tentukan password Anda";
		if (errMessage != null) {
			Utils.showConfirmationDialog(this, errMessage);
			return;
		}

		// The phone comes from local storage, not from the form.
		String myphone = UserStorage.getStorage(this).getPhone();

		HTTPTransportLoginHandler iLoginTransport = new HTTPTransportLoginHandler(
												this, mUserName ,mPassword,myphone, new UiHandler() {
			@Override
			public void onChange(Type iType, Object iObject) {
				if (iType == Type.success) {
					JSONObject jData = ((JSONObject)iObject).optJSONObject("data");
					JSONObject userdetail  = jData.optJSONObject("userdetail");
					old_user_id = userdetail.optString("user_id");
					Log.d("migrate",""+old_user_id);
					// The dialog opens only after old_user_id has been set, which confirmlogin
					// relies on.
					confirmlogindialog();


				} else if (iType == Type.error) {
					Utils.showErrorDialog(LoginActivity.this, iObject);
					tvMessage.setText( Utils.getErrorMessage( iObject ) );
				}
			}
		});

		iLoginTransport.executeTask(true);
	}


	public void refreshprofile(){

		// The handler ignores every result, so nothing on screen reacts to this refresh.
		new HTTPTransportRefreshProfile(
				this, old_user_id, new UiHandler() {
			@Override
			public void onChange(Type iType, Object iObject) {

			}
		}).execute();

	}
	/**
	 * Both buttons dismiss the dialog and call confirmlogin, "1" for yes and "0" for no.
	 */
	public void confirmlogindialog(){

		final AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
		alertDialog.setTitle("Migrate Akun");
		alertDialog.setMessage("Apakah Anda mau Migrate?");

		alertDialog.setButton("Ya", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				confirmlogin("1");
			}
		});

		alertDialog.setButton2("Tidak", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				confirmlogin("0");
			}
		});

		alertDialog.show();
	}

	/**
	 * Sends stored values, not the typed ones, plus old_user_id from the login response.
	 */
	public void confirmlogin(String migrate_flag){

		String iPhoneNumber = UserStorage.getStorage(this).getPhone();
		String user_id = UserStorage.getStorage(this).getUserID();

		new HTTPTransportLoginConfirm(
				this, user_id,  migrate_flag, iPhoneNumber,old_user_id, new UiHandler() {
			@Override
			public void onChange(Type iType, Object iObject) {
				if (iType == Type.success) {
					refreshprofile();

					Intent iIntent = new Intent(
							LoginActivity.this, DrawerActivity.class);
					startActivity(iIntent);
					// finish() drops the login screen, so Back from the drawer does not return
					// here.
					finish();

				} else if (iType == Type.error) {
					// A fixed message is used for both the dialog and the text, whatever iObject
					// holds.
					Utils.showErrorDialog(LoginActivity.this, "Migrasi Gagal");
					tvMessage.setText( Utils.getErrorMessage( "Migrasi Gagal" ) );
				}
			}
		}).execute();


	}



}
