/*
 * Shows the user's notifications as a paged list, fetched in batches of `limit` items by item
 * offset, and writes one visit record to a local SQL log each time the screen is created. onResume
 * rebuilds the layout and loads the first batch unless a row tap just opened another screen. That
 * first-load callback builds the adapter through handleNotificationData and only then wires
 * listeners in initControl. Reaching the list bottom calls getNextPage, and its result goes
 * through addNewPage, which appends to the same list the adapter reads and advances the shared
 * currentPage offset. The nested adapter draws each row's HTML text, thumbnail, status background
 * and relative time.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.data.BoleciNotification;
import com.selroren.boleci.listener.ScrollListenerPaging;
import com.selroren.boleci.misc.LoadingView;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.GuideStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPChangeNotificationStatus;
import com.selroren.boleci.transport.HTTPTransportDeleteNotification;
import com.selroren.boleci.transportion.IONNotificationPull;
import com.selroren.transport.UiHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListActivity extends Activity {

    private ListView iNotificationListView;

    private NotificationAdapter notifadapter;
    /**
     * Scratch values reused by addNotifToArray. iReusableUrl carries over between entries: a type
     * "1" entry replaces it with its thumbnail path, and a type "2" entry overwrites it again.
     */
    private String iReusableStringMessage;
    private String iReusableUrl = "app.example";


    //notification object
    private BoleciNotification iEachBoleciNotification;
    /**
     * Replaced by a new list on every full load. The adapter holds this same reference, so entries
     * appended here by addNewPage appear after notifyDataSetChanged.
     */
    private ArrayList<BoleciNotification> iBoleciNotificationData;
    private Context thisContext;

    /**
     * Kept as a string but parsed with Integer.parseInt in addNewPage, so it must always hold a
     * decimal number.
     */
    private String currentPage = "0";
    private String limit = "20";
    private android.view.View viewloading;

    /**
     * Cleared by a row tap so that returning from the opened screen keeps the current list.
     * onResume sets it back to true after skipping one reload.
     */
    private boolean shouldRefresh = true;

    private ScrollListenerPaging pagingListener;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, used by the adapter to choose between relative and
     * absolute time.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

    private TextView noNotification;
    private BoleciLogSqlHelper logSqlHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate rather than onResume, so a record is written once per creation, not on
        // every return to the screen.
        saveLog();
    }

    public void saveLog() {
        BoleciLog boleciLog = new BoleciLog();

        Date date = new Date();
        // Stored in seconds. For example, 1,700,000,000,123 ms becomes "1700000000".
        boleciLog.setDate(String.valueOf(date.getTime()/ 1000));

        boleciLog.setActivityName("notificationList");
        boleciLog.setUserId(UserStorage.getStorage(NotificationListActivity.this).getUserID());

        logSqlHelper = new BoleciLogSqlHelper(NotificationListActivity.this);
        logSqlHelper.insertRecord(boleciLog);
        Log.d("logzz","notificationList Inserted");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume always gets here because the field starts as true, so the views and
        // data exist only after the first onResume.
        if(shouldRefresh) {
            initUi();
            initNotificationData();
        }

        else {
            shouldRefresh=true;
        }
    }

    private void initUi() {
        // Setting the layout again on each refresh replaces the whole view tree, so every reload
        // gets a fresh ListView and footer and drops any earlier listeners.
        setContentView(R.layout.activity_notification);
        thisContext = NotificationListActivity.this;

        iNotificationListView = (ListView) findViewById(R.id.list_notification);
        noNotification = (TextView) findViewById(R.id.no_notif_textview);
        // Inflated with no parent and attached only through addFooterView, so it scrolls in after
        // the last notification.
        viewloading = getLayoutInflater().inflate(R.layout.loading_view_normal, null, false);
        addListLoadingView();

    }

    private ProgressDialog progressDialog;

    private void displayCancelableLoading(String pMessageTitle, String pMessageDesc) {
        // Dismisses the previous dialog first. Otherwise overwriting progressDialog would leave
        // that dialog showing with nothing able to dismiss it.
        dismissLoadingDisplay();
        progressDialog = ProgressDialog.show(this, pMessageTitle, pMessageDesc, true);
        progressDialog.setCancelable(true);
    }

    private void dismissLoadingDisplay() {
        if (progressDialog != null &&
                progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void addListLoadingView() {

        if (iNotificationListView != null) {
            // In power saver mode the animated loading view is hidden and a plain loading text is
            // shown instead. The footer is added in both cases.
            if (Utils.isPowerSaverModeEnabled(this)) {
                viewloading
                        .findViewById(R.id.loading_view_normal)
                        .setVisibility(View.GONE);

              viewloading
                        .findViewById(R.id.loading_view_loadingtext)
                        .setVisibility(View.VISIBLE);

                iNotificationListView.addFooterView(viewloading);

            } else {
                iNotificationListView.addFooterView(viewloading);

            }
        }
    }

    private void removeListLoadingView() {
        iNotificationListView.removeFooterView(viewloading);
    }


    private void initControl() {

        iNotificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A footer added with addFooterView(View) carries no data object, so a tap on the
                // loading footer yields null and is ignored here.
                BoleciNotification itemOnListView = (BoleciNotification) iNotificationListView.getItemAtPosition(position);
                if (itemOnListView == null) {
                    return;
                }
                // Integer.parseInt throws on non-numeric text. addNotifToArray only builds rows
                // for type strings "1" and "2", and any other parsed value falls to the default
                // case, which opens nothing.
                int notificationType = Integer.parseInt(itemOnListView.GetNotificatioType());
                String notificationItemID = itemOnListView.GetNotificationItemId();
                String notificationReceiverId = itemOnListView.getNotificationReceiverId();

                // Cleared before the next screen starts, so the onResume that follows the return
                // keeps the list and its scroll position.
                shouldRefresh = false;

                switch (notificationType) {
                    case 1:
                        GoToItemDetail(notificationItemID);
                        break;
                    case 2:
                        GoToMessage(notificationReceiverId);
                        break;
                    default:
                        break;
                }

                // Sent for every tapped row, whichever screen was opened. The callback only logs,
                // so the row's background is not changed until a later reload.
                new HTTPChangeNotificationStatus(
                        UserStorage.getStorage(NotificationListActivity.this).getUserID(),
                        itemOnListView.GetNotificationId())
                        .execute(NotificationListActivity.this, new UiHandler() {
                            @Override
                            public void onChange(Type pType, Object pInfo) {
                                Log.d("abc", "abc");
                            }
                        });

            }
        });
        iNotificationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the data list. The loading footer sits after
                // all items, so item positions match list indexes; a press on the footer is ignored.
                if (position >= iBoleciNotificationData.size()) return true;
                showPopupConfirmation(position, iBoleciNotificationData.get(position).GetNotificationId());
                return true;
            }
        });

        // A new paging listener is created on every initControl call, that is after each full load
        // or delete, so the fetch state starts over with each reload.
        pagingListener = new ScrollListenerPaging(false, new ScrollListenerPaging.ScrollListenerInterface() {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onGetToBottom() {
                getNextPage();
            }
        });
        iNotificationListView.setOnScrollListener(pagingListener);

        ImageButton back = (ImageButton) findViewById(R.id.btn_notification_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            onBackPressed();
        }
        });
    }

    private void GoToMessage(String notificationReceiverId) {
        // Opens the message list without any extras.
        Intent intent = new Intent(this, MessageListActivity.class);
        startActivity(intent);
    }

    public void showPopupConfirmation(int position, final String notifid) {

        // The position parameter is not used. The dialog only needs the notification id to build
        // the delete request.
        new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Anda akan menghapus Notifikasi berikut ini. Apakah anda ingin melanjutkan?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        HTTPTransportDeleteNotification deleteNotification = new HTTPTransportDeleteNotification(notifid);
                        deleteNotification.execute(NotificationListActivity.this, new UiHandler() {
                            @Override
                            public void onChange(Type pType, Object pObject) {
                                // Any callback other than start, success or failure alike,
                                // triggers a full reload from offset 0, which clears the current
                                // rows first.
                                if (pType != Type.start)
                                    initNotificationData();
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    private void GoToItemDetail(String pItemID) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("detail_item_key", pItemID);
        startActivity(intent);
    }

    /**
     * Loads the first batch from offset "0" and rebuilds the list. It is called on resume and
     * after a delete.
     */
    private void initNotificationData() {

        // Clears the old rows right away, so the screen is empty while the loading view shows.
        if(notifadapter!=null) {
            notifadapter.clear();
            notifadapter.notifyDataSetChanged();
        }

        LoadingView.getInstance().show(this, "Mengambil Notifikasi");

        // A fresh list is created here, so an adapter left over from an earlier load keeps
        // pointing at the old list until handleNotificationData replaces it.
        iBoleciNotificationData = new ArrayList<BoleciNotification>();
        IONNotificationPull.pullNotifPaging(this, "", UserStorage.getStorage(this).getUserID(), "0", limit, new IONNotificationPull.NotificationInterface() {
            @Override
            public void callbackSuccess(Object pObject) {
                LoadingView.getInstance().dismiss();
                Log.d("notificationActivity", "notif callbackSuccess: " + pObject.toString());

                // currentPage is an item offset, not a page number. After a first page of 20
                // items, the next request asks for offset "20"; handleNotificationData counts
                // every entry the server sent, including skipped ones.
                currentPage = "0";
                handleNotificationData(pObject);
                // Listeners are attached only after data arrives, so pagingListener exists before
                // any scroll can call getNextPage and change its fetch state.
                initControl();
            }

            @Override
            public void callbackFailed(String pFailedMessage) {
                LoadingView.getInstance().dismiss();
                Log.d("notificationActivity", "notif failed: " + pFailedMessage);
                // On failure an empty adapter is shown and the offset becomes 0 (the new list is
                // empty), so later paging starts from the beginning.
                notifadapter = new NotificationAdapter(thisContext, iBoleciNotificationData);
                iNotificationListView.setAdapter(notifadapter);
                currentPage = String.valueOf(iBoleciNotificationData.size());
                initControl();
            }
        });
    }

    private void getNextPage() {
        // Requests the next `limit` entries starting at the offset already consumed. With the
        // default limit, after one full page the request asks for offset "20".
        IONNotificationPull.pullNotifPaging(this, "", UserStorage.getStorage(this).getUserID(), currentPage, limit, new IONNotificationPull.NotificationInterface() {
            @Override
            public void callbackSuccess(Object pObject) {
                LoadingView.getInstance().dismiss();

                // addNewPage advances the offset by the number of entries the server sent,
                // including entries skipped by addNotifToArray.
                addNewPage(pObject);
            }

            @Override
            public void callbackFailed(String pFailedMessage) {
                LoadingView.getInstance().dismiss();

                Toast.makeText(NotificationListActivity.this, getResources().getString(R.string.global_loading_gagal_koneksi), Toast.LENGTH_LONG).show();
                Log.d("notificationActivity", "notif failed: " + pFailedMessage);

                // allow fetching again after a short delay
                new CountDownTimer(5000, 5000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        pagingListener.changeFetchState(false);
                    }
                }.start();
            }
        });
    }

    private void addNotifToArray(int x, JSONArray notifArray) {


        // optJSONObject returns null for an index that is not an object. Such entries add no row
        // but are still counted in the offset by the caller.
        JSONObject eachNotif = notifArray.optJSONObject(x);

        if (eachNotif != null) {

            // optString returns an empty string for a missing key, so absent fields reach the row
            // as "" rather than null.
            String notifType = eachNotif.optString("type");
            String notifItemName = eachNotif.optString("nama_item");
            String notifStoreName = eachNotif.optString("nama_toko");
            String notifItemId = eachNotif.optString("item_id");
            String notifRead = eachNotif.optString("read");
            String stringTimeStamp = eachNotif.optString("create_date");
            String stringNotifId = eachNotif.optString("notif_id");
            JSONArray senderList = eachNotif.optJSONArray("pesan_dari");

            if ( notifType != null ) {

                // Only type "1" and type "2" entries that have a sender array become rows. Every
                // other entry is dropped silently.
                if (notifType.equalsIgnoreCase("1") ) {

                    //TYPE ITEM
                    iReusableStringMessage = "<b>" + notifStoreName + "</b> menambahkan item <b>" + notifItemName + "</b> kedalam toko";

                    String photoURL = eachNotif.optString("image_thumb_path");
                    if (photoURL != null){
                        iReusableUrl = photoURL;
                    }

                    iEachBoleciNotification = new BoleciNotification(iReusableStringMessage, iReusableUrl, notifType, notifItemId, notifRead, stringTimeStamp, stringNotifId, "");
                    iBoleciNotificationData.add(iEachBoleciNotification);

                } else if ( notifType.equalsIgnoreCase("2") && senderList != null) {

                    //TYPE chat
                    iReusableStringMessage = "";
                    // Joins at most three sender names. For senders A, B, C, D and E the loop
                    // yields "<b>A</b>, <b>B</b>, <b>C</b>", and the next step appends " dan 2
                    // Lainnya".
                    for (int s = 0; s < senderList.length() && s < 3; s++) {
                        iReusableStringMessage += (s > 0 ? ", " : "") + "<b>" + senderList.optString(s) + "</b>";
                    }

                    if(senderList.length()>3) {
                        iReusableStringMessage = iReusableStringMessage + " dan " + String.valueOf(senderList.length()-3) + " Lainnya";
                    }

                    iReusableStringMessage = iReusableStringMessage + " Mengirimkan pesan kepada anda";

                    iReusableUrl = "App.example";

                    Log.d("masuk ke", iReusableStringMessage);

                    iEachBoleciNotification = new BoleciNotification(iReusableStringMessage, iReusableUrl, notifType, notifItemId, notifRead, stringTimeStamp, stringNotifId, "");
                    iBoleciNotificationData.add(iEachBoleciNotification);

                }

            }

        }

    }

    private void addNewPage(Object pObject) {
        if (pObject instanceof JSONObject) {
            JSONObject responseObj = (JSONObject) pObject;
            JSONObject dataObj = responseObj.optJSONObject("data");

            if (dataObj != null) {
                String statusString = responseObj.optString("status");

                if (statusString != null && statusString.equalsIgnoreCase("1")) {
                    JSONArray notifarray = dataObj.optJSONArray("listnotif");

                    if (notifarray != null) {

                        // Later pages set the stored count to zero instead of adding to it.
                        GuideStorage.getStorage(thisContext).setNotifCount(String.valueOf(0));

                        // A non-empty page allows the listener to fetch again. An empty page is
                        // treated as the end of the list: the footer is removed and the fetch
                        // state is left as it is.
                        if((notifarray.length()) != 0 ) {
                            pagingListener.changeFetchState(false);
                        }else {
                            removeListLoadingView();
                        }

                        for (int x = 0; x < notifarray.length(); x++) {
                            addNotifToArray(x, notifarray);
                        }
                        // Advances by the number of entries received, not rows added. From offset
                        // 20, a page of 20 entries with 3 skipped adds 17 rows and moves the
                        // offset to "40". A malformed response leaves the offset unchanged.
                        currentPage = String.valueOf(Integer.parseInt(currentPage) + notifarray.length());

                        // Works only because notifadapter reads the same list object that
                        // addNotifToArray just appended to.
                        notifadapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }



    private void handleNotificationData(Object pObject) {
        if (pObject instanceof JSONObject) {
            JSONObject responseObj = (JSONObject) pObject;
            JSONObject dataObj = responseObj.optJSONObject("data");

            if (dataObj != null) {
                String statusString = responseObj.optString("status");

                if (statusString != null && statusString.equalsIgnoreCase("1")) {
                    JSONArray notifarray = dataObj.optJSONArray("listnotif");

                    if (notifarray != null) {

                        // Stores the first batch size as the notification count. The status
                        // callback below sets it to zero again.
                        GuideStorage.getStorage(thisContext).setNotifCount(String.valueOf(notifarray.length()));

                        // The empty-state text depends on the raw entry count. If every entry is
                        // skipped, the list is empty but the text stays hidden.
                        if((notifarray.length()) == 0 ) {
                            noNotification.setVisibility(View.VISIBLE);
                        }else {
                            noNotification.setVisibility(View.GONE);
                        }


                        for (int x = 0; x < notifarray.length(); x++) {
                            addNotifToArray(x, notifarray);
                        }
                        // For example, a first page of 20 entries with 2 skipped shows 18 rows and
                        // sets the offset to "20".
                        currentPage = String.valueOf(notifarray.length());

                        Log.d("Kucingkurakura", String.valueOf(iBoleciNotificationData.size()));
                        // A new adapter is built for the new list. Setting it on the ListView also
                        // brings the earlier-added footer into view.
                        notifadapter = new NotificationAdapter(thisContext, iBoleciNotificationData);
                        iNotificationListView.setAdapter(notifadapter);

                    }
                }
            }
        }
        // Runs whether or not the response could be parsed, and only affects a dialog opened by
        // displayCancelableLoading.
        dismissLoadingDisplay();

        // Sent after every first-page load with an empty notification id. Every callback type,
        // start included, resets the stored count to zero.
        new HTTPChangeNotificationStatus(UserStorage.getStorage(this).getUserID(), "")
                .execute(NotificationListActivity.this, new UiHandler() {
                    @Override
                    public void onChange(Type pType, Object pInfo) {
                        GuideStorage.getStorage(thisContext).setNotifCount(String.valueOf(0));
                    }
                });


    }


    /**
     * Keeps its own reference to the activity's list, and getCount, getView and getItem all read
     * that field. Appending to the activity's list and calling notifyDataSetChanged therefore
     * shows the new rows without rebuilding the adapter.
     */
    private static class NotificationAdapter extends ArrayAdapter<BoleciNotification> {


        Context thisAdapterContext;

        LayoutInflater inflater;

        private ArrayList<BoleciNotification> notificationListInAdapter;

        public NotificationAdapter(Context pContext, ArrayList<BoleciNotification> pListOfData) {

            // The resource id is 0 because getView inflates notifikasi_item itself and never
            // relies on ArrayAdapter's default view.
            super(pContext, 0, pListOfData);

            //set context
            thisAdapterContext = pContext;

            notificationListInAdapter = pListOfData;

        }

        @Override
        public int getCount() {
            return notificationListInAdapter.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            BoleciNotification eachNotification = notificationListInAdapter.get(position);

            ViewHolder viewHolder;
            // Rows are recycled. A new view gets its holder stored as the tag, and a reused view
            // reads the holder back, so the findViewById lookups happen once per view.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = View.inflate(thisAdapterContext, R.layout.notifikasi_item, null);

                setViewHolder(viewHolder, convertView);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }



            viewHolder.notificationMessage.setText(Html.fromHtml(eachNotification.GetNotificationMessage()));

            final   ViewHolder finalHolder = viewHolder;
            // Picasso is skipped when the URL is null or the literal text "null", and the
            // placeholder is shown instead.
            if (eachNotification.GetNotificatioUrl() != null	&& !eachNotification.GetNotificatioUrl().equalsIgnoreCase("null")) {
                Log.d("sayang", eachNotification.GetNotificatioUrl());

                // NO_CACHE and NO_STORE make Picasso skip reading from and writing to its memory
                // cache, so each bind loads the thumbnail again.
                Picasso.with(thisAdapterContext)
                        .load(eachNotification.GetNotificatioUrl())
                        .placeholder(R.drawable.placeholder_product)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(viewHolder.notificationImage, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                // A failed load puts the placeholder back, so a recycled row does
                                // not keep another notification's image.
                                finalHolder.notificationImage.setImageResource(R.drawable.placeholder_product);
                            }
                        });


            } else {
                viewHolder.notificationImage.setImageResource(R.drawable.placeholder_product);
            }

            // Integer.valueOf throws on non-numeric text. Status 0 and 1 both get the light blue
            // background, and any other number gets white.
            if (eachNotification.GetNotificationItemStatus() != null && eachNotification.GetNotificationItemStatus() instanceof String) {
                int notificationStatus = Integer.valueOf(eachNotification.GetNotificationItemStatus());
                switch (notificationStatus) {
                    case 0:
                        viewHolder.notificationContainer.setBackgroundColor(Color.parseColor("#D7E7F4"));
                        break;
                    case 1:
                        viewHolder.notificationContainer.setBackgroundColor(Color.parseColor("#D7E7F4"));
                        break;
                    default:
                        viewHolder.notificationContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }

            if (eachNotification.GetNotificationTimeStamp() != null) {
                // The getter's value is unboxed to a long. The null check above prevents a
                // NullPointerException from that unboxing.
                long timestamp = eachNotification.GetNotificationTimeStamp();
                viewHolder.notificationTimeStamp.setText(timeStampConversion(timestamp));
            }
            return convertView;
        }

        private void setViewHolder(ViewHolder viewHolder, View convertView) {
            viewHolder.notificationMessage = (TextView) convertView.findViewById(R.id.notification_message);
            viewHolder.notificationImage = (ImageView) convertView.findViewById(R.id.notification_image);
            viewHolder.notificationContainer = (LinearLayout) convertView.findViewById(R.id.container_notifikasi);
            viewHolder.notificationTimeStamp = (TextView) convertView.findViewById(R.id.notification_timestamp);
        }

        private class ViewHolder {

            LinearLayout notificationContainer;
            TextView notificationMessage;
            ImageView notificationImage;
            TextView notificationTimeStamp;

        }

        @Override
        public BoleciNotification getItem(int position) {
            // When the list reference is null, a notification with all empty fields is returned
            // instead of throwing.
            if (notificationListInAdapter != null) {
                return notificationListInAdapter.get(position);
            }

            return new BoleciNotification("", "", "", "", "", "","","");
        }

        // timestamp is in seconds; within a day it is shown as hours or minutes ago
        public String timeStampConversion(long timestamp){
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "HH:mm, dd-MM-yyyy", Locale.getDefault());
            final Date currentDay = new Date();
            final Date notifDay = new Date();
            // Seconds are converted to milliseconds. For example, 1,700,000,000 becomes
            // 1,700,000,000,000 ms.
            notifDay.setTime(timestamp * 1000);
            Log.d("avx", String.valueOf(notifDay));
             String ttes= dateFormat.format(notifDay);

            long longDays =  notifDay.getTime()   - currentDay.getTime();
            Log.d("morethanday", String.valueOf(timestamp));
            // The difference is taken as an absolute value, so a future timestamp is also shown as
            // time ago. Exactly 86,400,000 ms is not greater than a day and shows as "24 Jam yang
            // lalu".
            if(Math.abs(longDays) > MILLIS_PER_DAY) {
                ttes=dateFormat.format(notifDay);
            }else {
                // Whole hours, rounded down. A notification 90 minutes old gives 5,400,000 ms and
                // shows "1 Jam yang lalu". One 30 minutes old gives 0 hours and falls through to
                // "30 Menit yang lalu".
                ttes = TimeUnit.MILLISECONDS.toHours(Math.abs(notifDay.getTime()   - currentDay.getTime())) +" Jam yang lalu";
                if(TimeUnit.MILLISECONDS.toHours(Math.abs(notifDay.getTime()   - currentDay.getTime())) == 0) {
                    ttes = TimeUnit.MILLISECONDS.toMinutes(Math.abs(notifDay.getTime()   - currentDay.getTime()))+" Menit yang lalu";
                }
            }

            return ttes;
        }
    }

}
