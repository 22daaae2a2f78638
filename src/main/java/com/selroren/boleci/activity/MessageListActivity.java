/*
 * Lists the user's message threads from the local message table and keeps that table in step with
 * the server. Each resume registers a broadcast receiver, starts a fetch of messages newer than
 * the stored last-update time with a progress dialog, and redraws the list from the database. A
 * successful fetch writes the rows to the table, redraws again and stores the server time as the
 * next start point. initLocalData is the single path that rebuilds listMessage and the adapter,
 * and it also opens a chat when launched from a notification. Tapping a row opens that chat, and a
 * long press deletes the thread locally and then on the server.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.data.BoleciMessage;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.MessageSqlHelper;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportDeletePesan;
import com.selroren.boleci.transportion.IONGetMessage;
import com.selroren.transport.UiHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends Activity {

    private ImageButton backButton;
    private ListView inboxList;
    private ProgressDialog progressDialog, pbar;
    /**
     * Replaced on every load; the adapter holds this same list, so list positions from click
     * callbacks index into it directly.
     */
    private ArrayList<BoleciMessage> listMessage;
    private ImageButton initiate_chat_button, initiate_chat_button2;
    private ImageView initiate_chat_button3;
    private RelativeLayout maskingEmpty;
    /**
     * Holds the size of the last non-empty load and keeps its value when a load comes back empty.
     */
    private Integer sizeabc = 0;

    /**
     * Holds this activity; used to register and unregister the receiver.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi must run first, because initLocalData and initControl use the views it looks up.
        initUi();
        initLocalData();
        initControl();
        saveLog();
        Log.d("msglistactivity","lastupdate "+ NotificationStorage.getStorage(this).getLastUpdateMess());

        NotificationStorage.getStorage(this).setismessageexist("2");


    }

    private void initUi() {
        setContentView(R.layout.activity_list_message);

        inboxList = (ListView) findViewById(R.id.inbox_list);
        backButton = (ImageButton) findViewById(R.id.btn_message_back);
        initiate_chat_button = (ImageButton) findViewById(R.id.initiateNewChat);
        initiate_chat_button2 = (ImageButton) findViewById(R.id.initiateNewChat2);
        initiate_chat_button3 = (ImageView) findViewById(R.id.initiateNewChat3);
        maskingEmpty = (RelativeLayout) findViewById(R.id.masking_empty);
    }

    private void initControl() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        inboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In both branches of getView, subjectMessage's tag holds the other party's id, so
                // the detail screen gets that party as senderid.
                String senderid = view.findViewById(R.id.subjectMessage).getTag().toString();
                String receiverid = view.findViewById(R.id.senderMessage).getTag().toString();

                Intent i1 = new Intent(MessageListActivity.this, MessageDetailActivity.class);
                i1.putExtra("senderid", senderid);
                i1.putExtra("receiverid", receiverid);
                startActivity(i1);

            }
        });

        inboxList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long arg3) {
                showPopupConfirmation(position);
                // Returning true consumes the long press so the normal item click does not fire as
                // well.
                return true;
            }
        });


        initiate_chat_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i1 = new Intent(MessageListActivity.this, ContactListActivity.class);
                startActivity(i1);
            }
        });

        initiate_chat_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both extra buttons forward to the first one, so opening the contact list is
                // handled by a single listener.
                initiate_chat_button.performClick();
            }
        });
        initiate_chat_button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiate_chat_button.performClick();
            }
        });

    }

    public void showPopupConfirmation(int position){

        String parentid;
        // A negative position returns without a dialog; otherwise the thread's parentid is read
        // from listMessage at that position.
        if (position >= 0){
            parentid = listMessage.get(position).getParentid();
        }else{
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Anda akan menghapus Chat berikut ini. Apakah anda ingin melanjutkan?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The list is reloaded from the database right after the local delete, so
                        // the thread disappears without waiting for the server request, whose
                        // result is ignored.
                        displayCancelableLoading("", "Loading...");

                        MessageSqlHelper messageHelper = new MessageSqlHelper(MessageListActivity.this);
                        messageHelper.deleteOneData("parentid", parentid);

                        dismissLoadingDisplay();
                        initLocalData();

                        //delete pesan
                        new HTTPTransportDeletePesan("", parentid , new UiHandler() {
                            @Override
                            public void onChange(Type iType, Object iObject) {

                            }
                        }).execute();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so broadcasts on the "boleci_filter" action
        // refresh the list only while the screen is in front.
        context.registerReceiver(mMessageReceiver,
                new IntentFilter("boleci_filter"));
        // The fetch starts first; initLocalData below draws from the database at once, and a
        // successful fetch redraws again through saveToLocalData.
        getDataFromDatabase();

        // The mask is hidden here and then set again by initLocalData from the actual row count.
        if (maskingEmpty != null)
            maskingEmpty.setVisibility(View.GONE);

        initLocalData();

        NotificationStorage.getStorage(this).setismessageexist("2");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        context.unregisterReceiver(mMessageReceiver);
    }

    /**
     * A matching broadcast only reloads rows already in the local database; it does not contact
     * the server.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initLocalData();

        }
    };

    private void displayCancelableLoading(String iTitle, String iMessage) {
        // Skips showing a dialog on a window that is going away.
        if (isFinishing()) return;

        // Any earlier loading dialog is closed first, so progressDialog refers to the only one on
        // screen.
        dismissLoadingDisplay();

        progressDialog = ProgressDialog.show(this, iTitle, iMessage, true);
        progressDialog.setCancelable(true);
    }


    private void dismissLoadingDisplay() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }


    /**
     * Creates pbar on the first call and reuses it afterwards, updating max and progress each
     * time. When progress equals total, the bar turns indeterminate under the general loading
     * title. For example, (0, 100) shows an empty bar, while (5000, 5000) shows the indeterminate
     * state. The (int) casts keep only the low 32 bits of values above Integer.MAX_VALUE.
     */
    private void showUpdateProgressDialog(long progress, long total) {
        if (pbar == null) {
            pbar = new ProgressDialog(this);
            pbar.setTitle("Mengunduh pesan");
            pbar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pbar.setCancelable(false);
            pbar.setProgress(0);
            pbar.setMax((int) total);
            // Hides the count text so only the bar, and the percent until completion, is shown.
            pbar.setProgressNumberFormat(null);
            pbar.setIndeterminate(false);
            pbar.show();
        }
        Log.d("MessageListActivity", "getmessage showUpdateProgressDialog downloaded = " + progress +
                ", total=" + total);
        if (progress == total) {
            pbar.setIndeterminate(true);
            pbar.setProgressPercentFormat(null);


            //samakan dengan proses account akhir
            pbar.setTitle(getResources().getString(R.string.global_loading_title));
        } else {
            pbar.setIndeterminate(false);
        }
        pbar.setMax((int) total);
        pbar.setProgress((int) progress);
        // Shows the dialog again if dismissProgresDialog hid it after an earlier fetch, since the
        // same instance is kept.
        if (!pbar.isShowing()) pbar.show();

    }

    private void dismissProgresDialog() {
        // Only hides pbar; the field keeps the instance for the next showUpdateProgressDialog
        // call.
        if (pbar != null && pbar.isShowing())
            pbar.dismiss();
    }


    private void initLocalData() {
        Log.d("msglistactivity", "initLocalData");
        // Reads the inbox for the stored user id and installs a new adapter over the new list on
        // every call, so the list always mirrors the table.
        listMessage = new MessageSqlHelper(this).getInboxList(UserStorage.getStorage(this).getUserID());

        if (listMessage.size() == 0)
            maskingEmpty.setVisibility(View.VISIBLE);
        else {
            sizeabc = listMessage.size();
            maskingEmpty.setVisibility(View.GONE);
        }

        adapterMessageList ada = new adapterMessageList(this, 0, listMessage);
        inboxList.setAdapter(ada);

        // This runs on every list reload; handleFromNotification removes "receiveridfromnotif",
        // so only the first load opens the detail screen.
        handleFromNotification();
    }

    private void handleFromNotification() {
        Log.d("msglistactivity", "handleFromNotification");
        Bundle extras = getIntent().getExtras();

        if (extras == null)
            return;

        if (extras.containsKey("receiveridfromnotif")) {
            // The notification's id is passed as senderid and the own user as receiverid, the same
            // order a row click uses.
            Intent iIntent = new Intent(this, MessageDetailActivity.class);
            iIntent.putExtra("senderid", extras.getString("receiveridfromnotif"));
            iIntent.putExtra("receiverid", UserStorage.getStorage(this).getUserID());

            getIntent().removeExtra("receiveridfromnotif");
            startActivity(iIntent);
        }
    }

    private void getDataFromDatabase() {
        Log.d("msglistactivity", "getDataFromDatabase");
        // When offline, only a toast is shown; the list still comes from the database through
        // initLocalData in onResume.
        if (!Utils.isNetworkAvailable(this)) {

            dismissLoadingDisplay();
            Toast.makeText(this, "Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti", Toast.LENGTH_LONG).show();


        } else {

            String lastUpdate = NotificationStorage.getStorage(this).getLastUpdateMess();
            // A missing or empty stored time is sent as "0".
            if (lastUpdate == null || lastUpdate.equalsIgnoreCase("")) lastUpdate = "0";
            // The dialog appears before the request, at 0 of 100, until real progress arrives.
            showUpdateProgressDialog(0, 100);
            IONGetMessage.getMessage(this,
                    UserStorage.getStorage(this).getUserID(), lastUpdate,
                    new IONGetMessage.IONGetMessageCallback() {
                        @Override
                        public void callbackSuccess(Object iCallBackObject) {
                            if (iCallBackObject instanceof JsonObject) {
                                try {
                                    if (iCallBackObject instanceof JsonObject) {
                                        JsonObject jsonCallback = (JsonObject) iCallBackObject;
                                        // Serialises the Gson tree and parses it again with
                                        // org.json, so optJSONArray and optString can be used.
                                        JSONObject jsoncallback = new JSONObject(jsonCallback.toString());
                                        JSONArray dataArray = jsoncallback.optJSONArray("data");
                                        // Rows are saved and the list redrawn before the new
                                        // last-update time is stored.
                                        saveToLocalData(dataArray);
                                        Long ts = System.currentTimeMillis() / 1000;
                                        // The server's "servertime" value, not the device clock,
                                        // becomes the next start point; if it is missing,
                                        // optString stores an empty string, which the next fetch
                                        // sends as "0".
                                        NotificationStorage.getStorage(MessageListActivity.this).setLastUpdateMess(jsoncallback.optString("servertime"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Outside the try block, so the dialog also closes after a parse
                                // failure.
                                dismissProgresDialog();
                            }
                        }

                        @Override
                        public void callbackProgress(long progress, long total) {
                            Log.d("MessageListActivity", "getmessage progress detail downloaded = " + progress +
                                    ", total=" + total);
                            showUpdateProgressDialog(progress, total);
                        }

                        @Override
                        public void callbackFailed(String iErrMessage) {
                            // On failure the stored last-update time is left unchanged, so the
                            // next fetch asks for the same range again.
                            dismissProgresDialog();
                            Toast.makeText(MessageListActivity.this, "Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti", Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    private void saveToLocalData(JSONArray data) {
        Log.d("msglistactivity", "savetolocaldata");
        MessageSqlHelper msgHelper = new MessageSqlHelper(this);
        // Writing and then reloading keeps listMessage and the adapter in step with the table.
        msgHelper.saveToLocalData(data);
        initLocalData();
    }

    /**
     * Logs a visit named "messageList" with the time in whole seconds and the stored user id.
     */
    public void saveLog() {
        BoleciLog boleciLog = new BoleciLog();
        boleciLog.setDate(String.valueOf(System.currentTimeMillis() / 1000L));
        boleciLog.setActivityName("messageList");
        boleciLog.setUserId(UserStorage.getStorage(this).getUserID());
        BoleciLogSqlHelper logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(boleciLog);
        Log.d("MessageListActivity", "messagelist Inserted");

    }

    /**
     * Binds one BoleciMessage to each row and sets on each row the view tags that the item click
     * reads back.
     */
    private class adapterMessageList extends ArrayAdapter<BoleciMessage> {
        private Context thisContext;
        private String ownUserId;

        public adapterMessageList(Context context, int resource, ArrayList<BoleciMessage> listArrays) {
            super(context, resource, listArrays);

            arrayListAdapter = listArrays;
            thisContext = context;
            // Read once per adapter; since initLocalData builds a new adapter on each load, a
            // changed stored id is picked up on the next reload.
            ownUserId = UserStorage.getStorage(context).getUserID().toString();
        }

        /**
         * Field initialisers run before the constructor body, so the constructor's assignment
         * replaces this empty list with the caller's list.
         */
        private ArrayList<BoleciMessage> arrayListAdapter = new ArrayList<BoleciMessage>();

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so every view below is set in both branches; otherwise a reused
            // row would keep the previous message's text, image or colour.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.boleci_list_message_items, null);
            }

            RelativeLayout backgroundInbox = (RelativeLayout) convertView.findViewById(R.id.backgroundInbox);

            TextView subjectMessage = (TextView) convertView.findViewById(R.id.subjectMessage);
            TextView senderMessage = (TextView) convertView.findViewById(R.id.senderMessage);
            ImageView imageSender = (ImageView) convertView.findViewById(R.id.imageSender);
            ImageView photoImage = (ImageView) convertView.findViewById(R.id.photoImage);

            String productidadp = arrayListAdapter.get(position).getProductId();

            // A null or empty product id marks a text message and shows its content; any other
            // value shows photoImage and a fixed label instead.
            if (productidadp == null || (productidadp != null && productidadp.equalsIgnoreCase(""))) {
                photoImage.setVisibility(View.GONE);
                senderMessage.setText(arrayListAdapter.get(position).getMessageContent());
            } else {
                photoImage.setVisibility(View.VISIBLE);
                senderMessage.setText("Sent a Photo");
            }


            String urlsender;
            // When the own user sent the last message, the row shows the receiver's name and
            // image; otherwise it shows the sender's.
            if (arrayListAdapter.get(position).getSenderid().equalsIgnoreCase(ownUserId)) {
                subjectMessage.setText(arrayListAdapter.get(position).getReceiverName());
                urlsender = arrayListAdapter.get(position).getReceiverImage();
                senderMessage.setTag(arrayListAdapter.get(position).getSenderid());
                subjectMessage.setTag(arrayListAdapter.get(position).getReceiverid());
            } else {
                subjectMessage.setText(arrayListAdapter.get(position).getSendername());
                urlsender = arrayListAdapter.get(position).getSenderImageUrl();
                senderMessage.setTag(arrayListAdapter.get(position).getReceiverid());
                subjectMessage.setTag(arrayListAdapter.get(position).getSenderid());
            }

            // Only unread rows received by the own user get the tinted background; unread rows the
            // own user sent get the plain background.
            if (arrayListAdapter.get(position).getIsreadstatus().equalsIgnoreCase("0")) {
                // Both read states use the bold typeface, so only the background depends on read
                // status and direction.
                subjectMessage.setTypeface(null, Typeface.BOLD);

                if (arrayListAdapter.get(position).getReceiverid().equalsIgnoreCase(ownUserId)) {
                    backgroundInbox.setBackgroundColor(Color.parseColor("#D7E7F4"));
                } else {
                    backgroundInbox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                subjectMessage.setTypeface(null, Typeface.BOLD);
                backgroundInbox.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            imageSender.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null URL cancels any pending load for this reused view before setting the default
            // image, so an earlier row's request cannot overwrite it.
            if (urlsender != null) {

                // Skips Picasso's memory cache for both lookup and storing, so each bind loads the
                // image again; a failed load falls back to default_pp.
                Picasso.with(thisContext).load(urlsender.toString())
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(imageSender, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                imageSender.setImageResource(R.drawable.default_pp);
                            }
                        });

            } else {
                Picasso.with(thisContext).cancelRequest(imageSender);
                imageSender.setImageResource(R.drawable.default_pp);
            }

            return convertView;
        }

    }
}
