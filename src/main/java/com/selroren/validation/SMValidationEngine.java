/*
 * Decides whether the app may run, based on a validation server's verdict. validate reads the last
 * server JSON cached in SharedPreferences, sets the status, message and download link fields, and
 * reports through doneValidating. showNotification later acts on that status, either calling
 * onFinish or showing a blocking dialog. fetch POSTs appname and ver to the model's URL on an
 * AsyncTask, and onFinishValidating caches the reply and updates the same fields. validate must
 * run first, because it stores the model and listener that fetch and the dialogs use.
 */
package com.selroren.validation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Validation Engine<br>
 * <b>Example of presignation of ENGINE</b><br><br>
 * 
 * <pre>
 * public class MainActivity extends Activity {
 * 	private MyValidationModel myValidation;
 * 	private SMValidationEngine mainEngine;
 * 
 * 	&#064;Override
 * 	protected void onCreate(Bundle savedInstanceState) {
 * 		super.onCreate(savedInstanceState);
 * 		myValidation = new MyValidationModel(this);
 * 		mainEngine = new SMValidationEngine(this);
 * 	}
 * 
 * 	&#064;Override
 * 	protected void onStart() {
 * 		super.onStart();
 * 		mainEngine.validate(myValidation, new ValidationListener() {
 * 			public void onFinish(SMValidationEngine engine) {
 * 				// DOWHATEVER
 * 			}
 * 
 * 			public void doneValidating(SMValidationEngine engine) {
 * 			}
 * 		});
 * 	}
 * 
 * 	&#064;Override
 * 	protected void onStop() {
 * 		super.onStop();
 * 		mainEngine.showNotification();
 * 		SMValidationEngine.stopEngine(this);
 * 	}
 * 
 * }
 * </pre>
 * 
 * <br>
 * <br>
 * Listener :<br>
 * - onFinish : will call from showNotification when the application is active, or after the user
 * answers the optional update dialog
 * - doneValidating : will call when ever engine done validate
 */
public class SMValidationEngine {

	/**
	 * doneValidating fires when validate finishes with the cached data, or when a fetched reply
	 * has been parsed or fails to parse; it does not fire on the network-failure dialog path.
	 * onFinish fires from showNotification for an active app, and from either button of the
	 * optional-update dialog.
	 */
	public interface ValidationListener {
		public void onFinish(SMValidationEngine engine);

		public void doneValidating(SMValidationEngine engine);
	}

	// DONT CHANGE
	public static final int APP_ACTIVE = 1;
	/**
	 * These values must match the integer "status" the server returns. Any other number falls
	 * through showNotification's switch and nothing happens.
	 */
	public static final int APP_INACTIVE = 2;
	public static final int APP_FORCE_UPDATE = 3;
	public static final int APP_OPTIONAL_UPDATE = 4;

	/**
	 * Sends the same appname and ver pair that fetch posts, but through SMValidationService. The
	 * intent is stored in the static field, replacing any earlier one, so stopEngine can only stop
	 * the most recent request.
	 */
	public static void requestFetchInBackground(Context context, SMValidationModel model) {
		Bundle b = new Bundle();
		b.putString("appname", model.getApplicationName());
		b.putString("ver", model.getVersion());
		intentService = new Intent(context, SMValidationService.class);
		intentService.putExtra("url", model.getUrl());
		intentService.putExtra("useragent", model.getUserAgent());
		intentService.putExtra("params", b);
		context.startService(intentService);
	}

	/**
	 * Does nothing if no background request has been started in this process.
	 */
	public static void stopEngine(Context context) {
		if (intentService != null) {
			context.stopService(intentService);
		}
	}

	private Context context;
	private SMValidationModel _model;
	private String _validationDownloadUrl = null;
	/**
	 * Starts as active, so with no cached data showNotification goes straight to onFinish.
	 */
	private int _validationStatus = APP_ACTIVE;
	private ProgressDialog progressDialog;
	private ValidationListener _listener;
	private String validationMessage = null;
	/**
	 * Static, so it is shared by every engine instance rather than belonging to one.
	 */
	private static Intent intentService;

	public SMValidationEngine(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public SMValidationModel getModel() {
		return _model;
	}

	public int getValidationStatus() {
		return _validationStatus;
	}

	/**
	 * Must run after validate or a fetch has set the status; until then the default active status
	 * only calls onFinish.
	 */
	public void showNotification() {
		switch (_validationStatus) {
		case APP_ACTIVE:
			if (_listener != null) {
				_listener.onFinish(SMValidationEngine.this);
			}
			break;
		case APP_FORCE_UPDATE:
			onHandleForceUpdate(validationMessage, _validationDownloadUrl);
			break;
		case APP_INACTIVE:
			onHandleNotAllowedToRun(validationMessage);
			break;
		case APP_OPTIONAL_UPDATE:
			onHandleOptionalUpdate(validationMessage, _validationDownloadUrl);
			break;
		}
	}

	public void validate(final SMValidationModel model, final ValidationListener listener) {
		this._model = model;
		this._listener = listener;

		// The preferences file is keyed by application name, so each model keeps its own cache;
		// onFinishValidating writes to the same file and "data" key.
		SharedPreferences pref = getContext().getSharedPreferences(
				new StringBuffer("sm_validation:").append(model.getApplicationName()).toString(), Context.MODE_PRIVATE);
		String data = pref.getString("data", null);
		if (data != null) {
			System.out.println("BALIKAN JSON : " + data);
			try {
				JSONObject obj = new JSONObject(data);
				String local_version = model.getVersion();
				String current_version = null;
				// message, link and "curr ver" are only overwritten when present and non-null, so
				// earlier values on this engine survive otherwise.
				if (!obj.isNull("message")) {
					validationMessage = obj.getString("message");
				}
				if (!obj.isNull("link")) {
					_validationDownloadUrl = obj.getString("link");
				}
				if (!obj.isNull("curr ver")) {
					current_version = obj.getString("curr ver");
				}
				if (!obj.isNull("status")) {
					_validationStatus = obj.getInt("status");

					System.out.println("LOCAL : " + local_version);
					System.out.println("CURRENT : " + current_version);
					if (current_version != null) {
						System.out.println("LOCAL COMPARE CURRENT : " + local_version.compareTo(current_version));
						System.out.println("CURRENT COMPARE LOCAL : " + current_version.compareTo(local_version));
					}

					// An inactive verdict is not trusted from cache; it is rechecked online.
					// doneValidating then comes from onFinishValidating, or the failure dialog
					// appears instead.
					if (_validationStatus == APP_INACTIVE) {
						System.out.println("APPLICATION INACTIVE");
						fetch();
						return;
					}
					// the installed version is already at least the server's current version
					if (_validationStatus != APP_ACTIVE && current_version != null
							&& (compareVersions(local_version, current_version) > -1)) {
						// Any non-active cached code is reset to active once the installed version
						// catches up. Example: local "1.10" against current "1.9" compares 10 with
						// 9, gives 1, and the update dialog is skipped.
						_validationStatus = APP_ACTIVE;
						if (_listener != null)
							_listener.doneValidating(SMValidationEngine.this);
						return;
					}
					// The cached force-update verdict is still reported now, while a background
					// request refreshes the server data.
					if (_validationStatus == APP_FORCE_UPDATE) {
						System.out.println("APPLICATION FORCE UPDATE");
						requestFetchInBackground(getContext(), _model);
						if (_listener != null)
							_listener.doneValidating(SMValidationEngine.this);
					} else {
						if (_listener != null)
							_listener.doneValidating(SMValidationEngine.this);
					}
					return;
				}
				// With no "status" key, the status keeps its previous value, which is active on a
				// new engine.
				if (_listener != null)
					_listener.doneValidating(SMValidationEngine.this);
			} catch (JSONException e) {
				System.out.println("PARSE VALIDATION DATA FAILED : " + e.toString());
				if (_listener != null)
					_listener.doneValidating(SMValidationEngine.this);
			}

		} else {
			if (_listener != null)
				_listener.doneValidating(SMValidationEngine.this);
		}
	}

	protected void onCancelValidating() {
		exit();
	}

	/**
	 * Refresh reruns fetch, which shows a new progress dialog. Cancel finishes the Activity or
	 * stops the Service. The dialog cannot be dismissed in any other way.
	 */
	protected void onFailedValidating(String reason) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(reason);
		builder.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				fetch();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Decodes the bytes with the platform default charset. The raw reply is cached only after it
	 * parses, so invalid JSON leaves the previous cache in place. Unlike validate, this path reads
	 * no "curr ver" and makes no version comparison.
	 */
	protected void onFinishValidating(byte[] data) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		String jsonString = new String(data);
		JSONObject object = null;
		try {
			object = new JSONObject(jsonString);
			Log.d("sm validation", "success : " + data);
			SharedPreferences pref = getContext().getSharedPreferences(
					new StringBuffer("sm_validation:").append(_model.getApplicationName()).toString(),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("data", jsonString);
			editor.commit();

			if (!object.isNull("message")) {
				validationMessage = object.getString("message");
			}
			if (!object.isNull("link")) {
				_validationDownloadUrl = object.getString("link");
			}
			if (!object.isNull("status")) {
				_validationStatus = object.getInt("status");
				if (_listener != null)
					_listener.doneValidating(SMValidationEngine.this);
				// doneValidating has already been called before this background request starts.
				if (_validationStatus == APP_FORCE_UPDATE) {
					System.out.println("APPLICATION FORCE UPDATE");
					requestFetchInBackground(getContext(), _model);
				}
			} else {
				if (_listener != null)
					_listener.doneValidating(SMValidationEngine.this);
			}
		} catch (JSONException e) {
			System.out.println("PARSE VALIDATION DATA FAILED : " + e.toString());
			if (_listener != null)
				_listener.doneValidating(SMValidationEngine.this);
		}
	}

	/**
	 * The Update button opens the link stored in _validationDownloadUrl, then exits. Exit also
	 * exits, so there is no way to keep using the app from this dialog.
	 */
	protected void onHandleForceUpdate(String message, final String downloadUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(message);
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_validationDownloadUrl));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				getContext().startActivity(intent);
				exit();
			}
		});
		builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Exit is the only button and back cannot cancel the dialog, so the app cannot continue past
	 * it.
	 */
	protected void onHandleNotAllowedToRun(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(message);
		builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Both answers call onFinish and let the app continue; Yes also opens the download link in a
	 * browser.
	 */
	protected void onHandleOptionalUpdate(String message, final String downloadUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(message);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (_listener != null) {
					_listener.onFinish(SMValidationEngine.this);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_validationDownloadUrl));
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				getContext().startActivity(intent);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (_listener != null) {
					_listener.onFinish(SMValidationEngine.this);
				}
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Shows an indeterminate, non-cancelable dialog; the field lets success and failure handling
	 * dismiss it.
	 */
	protected void onStartValidating() {
		progressDialog = ProgressDialog.show(getContext(), null, "Loading ...", true, false);
	}

	/**
	 * Handles both Service and Activity contexts; any other kind of context is left running.
	 */
	private void exit() {
		if (getContext() instanceof Service) {
			((Service) getContext()).stopSelf();
		}

		if (getContext() instanceof Activity) {
			((Activity) getContext()).finish();
		}
	}

	/**
	 * Splits each version on dots and treats a missing part as "0", so "2" equals "2.0". Parts are
	 * compared as integers, and the first difference decides the result. If either part is not a
	 * number, plain string order is used: "2b" against "10" compares '2' with '1' and is positive.
	 * That fallback can return any int, not just -1, 0 or 1.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				c = Integer.valueOf(x).compareTo(Integer.valueOf(y));
			} catch (NumberFormatException e) {
				c = x.compareTo(y);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * The four execute arguments are read back by position in doInBackground, so their order must
	 * stay URL, user agent, app name, version. onPreExecute and onPostExecute run on the UI thread
	 * and frame the request with the progress and result dialogs.
	 */
	private void fetch() {
		new AsyncTask<String, Object, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				byte[] finalValue = null;
				String url = params[0];
				String userAgent = params[1];
				String appname = params[2];
				String ver = params[3];
				HttpPost post = new HttpPost(url);

				post.addHeader("User-Agent", userAgent);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("appname", appname));
				nameValuePairs.add(new BasicNameValuePair("ver", ver));
				try {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
					post.setEntity(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return e;
				}

				InputStream instream = null;
				ByteArrayOutputStream baos = null;
				DefaultHttpClient httpClient = null;
				try {
					httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(post);
					// A non-200 reply becomes an exception whose reason phrase is shown in the
					// failure dialog.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						Exception ex = new Exception(response.getStatusLine().getReasonPhrase());
						return ex;
					}
					instream = response.getEntity().getContent();

					// Reads the body in 2048-byte chunks until end of stream.
					byte[] buff = new byte[2048];
					baos = new ByteArrayOutputStream();
					int read = -1;
					while ((read = instream.read(buff)) != -1) {
						baos.write(buff, 0, read);
					}

					finalValue = baos.toByteArray();

				} catch (ClientProtocolException e) {
					return e;
				} catch (IOException e) {
					return e;
				} catch (Exception e) {
					// Returning exceptions instead of throwing them keeps them on the result path,
					// so onPostExecute can route them to onFailedValidating.
					return e;
				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
						}
					}
					if (instream != null) {
						try {
							instream.close();
						} catch (IOException e) {
						}
					}
					httpClient.getConnectionManager().shutdown();
				}
				// An empty body still yields a zero-length array. It fails to parse in
				// onFinishValidating and is reported only through doneValidating.
				return finalValue;
			}

			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A byte array means success and an Exception means failure; any other result gets
				// a generic failure message.
				if (result instanceof byte[]) {
					onFinishValidating((byte[]) result);
				} else if (result instanceof Exception) {
					onFailedValidating(((Exception) result).getMessage());
				} else {
					onFailedValidating("Unknown reason");
				}
			}

			protected void onPreExecute() {
				super.onPreExecute();
				onStartValidating();
			};
		}.execute(_model.getUrl(), _model.getUserAgent(), _model.getApplicationName(), _model.getVersion());

	}
}
