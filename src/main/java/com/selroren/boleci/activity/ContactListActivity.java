/*
 * Shows the user's contacts and opens a message screen for whichever one is tapped. On creation it
 * records a visit row in the local log table and fills the list from the locally stored contacts.
 * It then shows a cancelable loading dialog and asks `MessageUtil.pulldata` to refresh the
 * contacts; its callback reloads the list or reveals the empty-state mask. The click listener and
 * the adapter share one contract: the adapter tags each row's phone field with the contact's user
 * id, and the click listener passes that tag on as the "senderid" extra. `progressDialog` and
 * `llMasking` are shared by the loading helpers and the callbacks.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciContact;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.misc.MessageUtil;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.UserStorage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends Activity {

	private ProgressDialog progressDialog;
	private ListView iContactListview;
	private LinearLayout llMasking;
	private BoleciLogSqlHelper logSqlHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		saveLog();
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		iContactListview = (ListView) findViewById(R.id.boleci_listview_contact);
		llMasking	= (LinearLayout) findViewById(R.id.empty_masking_contact);
		
		iContactListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				TextView mSenderField;

				// The user id comes from the tag set in `ContactAdapter.getView`, not from the
				// visible phone text.
				mSenderField = (TextView) view.findViewById(R.id.contact_telp_penerima);

				Intent intent = new Intent(ContactListActivity.this, MessageDetailActivity.class);
				intent.putExtra("senderid", mSenderField.getTag().toString());
				Log.d("Coba di echo 2", mSenderField.getTag().toString());

				startActivity(intent);
			}
		});
		
		initData();

	}

	private void initData() {

		// This runs before the dialog exists; that is harmless because `dismissLoadingDisplay`
		// skips a null dialog.
		refreshContactData();

		//menampilkan tanda loading
		displayCancelableLoading("", "");

		//dipanggil untuk refresh data contact
		new MessageUtil().pulldata(this, new MessageUtil.ContactCallback() 
		{
			@Override
			public void success(boolean isUpdateContact) 
			{
				if (isUpdateContact) {
					// `refreshContactData` already dismisses the dialog, so the `isShowing` check
					// below normally finds it closed and only the toast remains.
					refreshContactData();

					if (progressDialog.isShowing()) {
						dismissLoadingDisplay();
					}
					Toast.makeText(getApplicationContext(), "Daftar Contact DiPerbaharui", Toast.LENGTH_SHORT).show();
				} else {
					if (progressDialog.isShowing()) {
						dismissLoadingDisplay();
					}
				}
			}

			@Override
			public void emptyContact() {
				if (progressDialog.isShowing()) {
					dismissLoadingDisplay();
				}
				
				if(llMasking != null)
					llMasking.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	private void refreshContactData() 
	{
		ArrayList<BoleciContact> contactList = new MessageUtil().getAllContactList(this);

		// The adapter is only attached when the list has entries; otherwise whatever adapter the
		// list already had stays and the mask covers it.
		ContactAdapter adapter	= new ContactAdapter(this, 0, contactList);

		if(contactList != null && contactList.size() > 0) 
		{
			iContactListview.setAdapter(adapter);
			dismissLoadingDisplay();
			llMasking.setVisibility(View.GONE);
		}
		else 
		{
			dismissLoadingDisplay();
			llMasking.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void displayCancelableLoading(String title, String message) {
		if (!isFinishing()) {
			// Any earlier dialog is closed first, so a repeated call never leaves an orphaned
			// dialog on screen.
			dismissLoadingDisplay();
			progressDialog = ProgressDialog.show(this, title, message
					, true);
			progressDialog.setCancelable(true);
			// Cancelling only closes the dialog; the pending `pulldata` callback still runs later
			// and checks `isShowing` before dismissing.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}
	}

	private void dismissLoadingDisplay() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the window goes away, so it does not outlive the activity.
		dismissLoadingDisplay();
		super.onDestroy();
	}

	public void saveLog() {
		BoleciLog log = new BoleciLog();

		// The timestamp is stored in whole seconds: 1234567 ms becomes "1234".
		log.setDate(String.valueOf(System.currentTimeMillis()/1000));
		log.setActivityName("contactlist");
		log.setUserId(UserStorage.getStorage(this).getUserID());

		// A new helper is created on each call and kept in the field.
		logSqlHelper = new BoleciLogSqlHelper(this);
		logSqlHelper.insertRecord(log);

		Log.d("logzz", "contactlist Inserted");
	}

	/**
	 * Binds contact rows, showing each contact's name (plus shop name when present), phone,
	 * follower and following badges, and profile picture.
	 */
	public static class ContactAdapter extends ArrayAdapter<BoleciContact> {

		private Context context;
		private ArrayList<BoleciContact> adapterContactList = new ArrayList<BoleciContact>();

		public ContactAdapter(Context context, int textViewResourceId, List<BoleciContact> objects) {
			super(context, textViewResourceId, objects);
			// The cast requires the caller to pass an `ArrayList`; the same list also backs the
			// superclass, so both see the same items.
			this.adapterContactList = (ArrayList<BoleciContact>) objects;
			this.context		= context;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			
			// A recycled row is reused as is; every field below is reassigned, so no values carry
			// over from the earlier contact.
			if(convertView == null) {
				convertView = View.inflate(context, R.layout.boleci_contact_item, null);
			}

			TextView mContactNama;
			TextView mTelpPenerima;
			ImageView mPhotoContact;
			ImageView mIsFollower;
			ImageView mIsFollowing;

			mContactNama		= (TextView) convertView.findViewById(R.id.contact_nama_penerima);
			mTelpPenerima		= (TextView) convertView.findViewById(R.id.contact_telp_penerima);
			mPhotoContact = (ImageView) convertView.findViewById(R.id.iv_foto_contact);
			mIsFollower = (ImageView) convertView.findViewById(R.id.iv_isfollower);
			mIsFollowing = (ImageView) convertView.findViewById(R.id.iv_isfollowing);

			if(adapterContactList != null && adapterContactList.size() > 0) 
			{

				// A non-empty shop name is appended, giving "name - shop"; with an empty shop name
				// only the name is shown.
				if(adapterContactList != null && !adapterContactList.get(position).getShop_name().equalsIgnoreCase(""))
					mContactNama.setText(adapterContactList.get(position).getNama()+" - "+adapterContactList.get(position).getShop_name());
				else
					mContactNama.setText(adapterContactList.get(position).getNama());

				mTelpPenerima.setText(adapterContactList.get(position).getTelp());
				mTelpPenerima.setTag(adapterContactList.get(position).getUser_id());

				// A value of "0" hides the badge and any other value shows it; the same rule
				// applies to following below.
				if(adapterContactList.get(position).getIs_Follower().equalsIgnoreCase("0"))
					mIsFollower.setVisibility(View.GONE);
				else
					mIsFollower.setVisibility(View.VISIBLE);

				if(adapterContactList.get(position).getIs_Following().equalsIgnoreCase("0"))
					mIsFollowing.setVisibility(View.GONE);
				else
					mIsFollowing.setVisibility(View.VISIBLE);


				// `NO_CACHE` and `NO_STORE` make Picasso skip reading from and writing to its
				// memory cache, so each bind loads the picture again.
				Picasso.with(context)
						.load(adapterContactList.get(position).getPictUrl())
						.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.into(mPhotoContact, new Callback() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
								// On a failed load, only the background is set to the default
								// picture.
								mPhotoContact.setBackgroundResource(R.drawable.default_pp);
							}
						});
			}
			
			return convertView;
		}
	}
}
