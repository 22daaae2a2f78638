/*
 * Shows the followers returned by HTTPTransportGetFollower in a list, and lets the user invite
 * people through a share chooser or, for checked contacts, through one SMS. onCreate binds the
 * views and wires the invite and refresh buttons. It then calls reloadData, which asks for the
 * contacts permission when it is missing, records a list mode and starts getFollower. The
 * getFollower callback refills listFollower and switches to FOLLOWER mode, and setListType
 * installs a FollowerAdapter2 whose row layout follows the same ListType. The type field set there
 * also decides what the action button does in onClick, and every creation writes one usage log
 * row.
 */
package com.selroren.boleci.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.model.Contact;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportGetFollower;
import com.selroren.transport.UiHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the activity itself and is passed as the adapter context, so row clicks can start
     * activities from it.
     */
    private Context contextMain = this;
    /**
     * The current list mode; only setListType writes it, and onClick reads it to decide what the
     * action button does.
     */
    private ListType type;

    private Button btnAction;
    private ProgressDialog progressDialog;
    private ListView listView;
    private TextView tvEmptyContact;
    /**
     * Contacts whose checked flag onClick reads to build the SMS recipients; reloadData replaces
     * it with a new empty list.
     */
    private List<Contact> listContact;
    /**
     * Backing list for the FOLLOWER adapter; getFollower clears and refills this same object, and
     * setListType wraps whichever list the field holds at that moment.
     */
    private List<Contact> listFollower;
    private ImageButton btnInvite;
    private View bawahnyaFollower;
    private View bawahnyaBukuKontak;
    private ImageButton refreshFollower;
    private BoleciLogSqlHelper logSqlHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower);

        btnAction = (Button) findViewById(R.id.btn_follower_action);
        listView = (ListView) findViewById(R.id.lv_follower);
        tvEmptyContact = (TextView) findViewById(R.id.tv_follower_empty_contact);
        btnInvite = (ImageButton) findViewById(R.id.btn_follower_invite);
        bawahnyaFollower = findViewById(R.id.bawahnya_follower);
        bawahnyaBukuKontak = findViewById(R.id.bawahnya_contact);
        refreshFollower = (ImageButton) findViewById(R.id.btn_refresh_follower_list);

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                ShopStorage storage = ShopStorage.getStorage(getBaseContext());

                // The shared text carries the shop name and a follow link that ends with the shop
                // ID from ShopStorage; the chooser offers every app that accepts ACTION_SEND with
                // text/plain.
                i.putExtra(Intent.EXTRA_TEXT, "Dapatkan Info Produk Terbaru Dari "+ storage.getShopName() +" di Boleci app : " +
                        "\n1. Unduh Aplikasi : \nhttps://get.shopfollow.example/app " +
                        "\n2. Follow Tokonya : \nhttps://api.shopfollow.example/follow/shop/"+storage.getShopID());
                i.setType("text/plain");
                Intent chooser = Intent.createChooser(i, "Invite Customers by");
                startActivity(chooser);
            }
        });

        refreshFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same fetch as the first load, including the loading dialog and the
                // switch to FOLLOWER mode.
                getFollower();
            }
        });

        reloadData();
        // reloadData only starts the asynchronous fetch, so the log row is written without waiting
        // for the response.
        saveLog();
    }

    /**
     * Writes one usage row with the name "customer", the stored user ID and the time in whole
     * seconds; for example, 1700000000123 ms is stored as "1700000000". A new helper is created on
     * each call and kept in logSqlHelper.
     */
    public void saveLog(){

        BoleciLog boleciLog = new BoleciLog();
        long unixTime = System.currentTimeMillis() / 1000L;
        boleciLog.setDate(String.valueOf(unixTime));
        boleciLog.setActivityName("customer");
        boleciLog.setUserId(UserStorage.getStorage(this).getUserID());
        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(boleciLog);
        Log.d("logzz", "customer Inserted");
    }


    /**
     * Logs the text of each item on the primary clip and, once per item, the item count; nothing
     * is logged when there is no primary clip.
     */
    public  void getClipboard(Context context) {
        ClipboardManager clipMan = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        getContentResolver();
        ClipData clipData = clipMan.getPrimaryClip();

        if (clipData != null) {

            for (int i = 0; i < clipData.getItemCount(); i++) {
                Log.d("Kutu",clipData.getItemAt(i).getText().toString());
                Log.d("Kumpret",String.valueOf(clipData.getItemCount()));
            }
        }
    }

    private void displayCancelableLoading(String title, String content) {
        // Don't display progress dialog if activity is finishing/finished
        // Later it may cause exception if we try to add another window while the activity is
        // finished.
        if (!isFinishing()) {
            // Any dialog that is already showing is closed first, so repeated refreshes do not
            // stack dialogs, and progressDialog then refers to the new one.
            dismissLoadingDisplay();

            // We cache the loading dialog progress in order to allow cancel option
            progressDialog = ProgressDialog.show(this, title, content, true);
            // Cancelling only closes the dialog; the request keeps running and its callback still
            // updates the list.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
    }

    /**
     * The null check covers a call made before any dialog was ever shown, for example when the
     * activity was already finishing.
     */
    private void dismissLoadingDisplay() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity's window goes away, so it does not outlive it.
        dismissLoadingDisplay();
        super.onDestroy();
    }

    /**
     * Every call creates fresh empty lists, so an adapter built earlier keeps pointing at the old
     * list objects.
     */
    private void reloadData() {
        listContact = new ArrayList<>();
        listFollower = new ArrayList<>();

        String[] ss = {Manifest.permission.READ_CONTACTS};
        Log.d("version","checkself"+ ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d("version","contact not granted "+  ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS));
            // Request code 3 is matched in onRequestPermissionsResult; the request is
            // asynchronous, so the follower fetch below starts without waiting for the answer.
            ActivityCompat.requestPermissions(this, ss, 3);
        }else {
            Log.d("version","contact granted "+  ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS));
        }

        // CONTACT_BOOK matches no case in setListType, so this only records the mode; the
        // callback's switch to FOLLOWER then replaces it.
        setListType(ListType.CONTACT_BOOK);

        getFollower();
    }

    /**
     * Fetches followers and rebuilds listFollower. The list is cleared whenever a "1" response
     * carries a "data" array, so a failed response or one without that array leaves the previous
     * followers in place.
     */
    private void getFollower(){
        displayCancelableLoading("", "");

        // The empty-list text stays hidden while loading and is shown again on both success and
        // error.
        tvEmptyContact.setVisibility(View.INVISIBLE);
        new HTTPTransportGetFollower(this).execute(getBaseContext(),new UiHandler() {
            @Override
            public void onChange(Type type, Object data) {
                // Any success switches to FOLLOWER mode, even when the payload is not JSON or the
                // status is not "1", and in that case the followers already in the list are shown
                // again.
                if (type == Type.success) {
                    if (data instanceof JSONObject) {
                        JSONObject responseJSON = (JSONObject) data;

                        String status = responseJSON.optString("status");
                        if (status != null && status.equalsIgnoreCase("1")) {
                            JSONArray arrData = responseJSON.optJSONArray("data");
                            if(arrData != null){
                                //see if list is not empty, must be cleared
                                if (listFollower.size() > 0){
                                    listFollower.clear();
                                }
                                // Entries that are not JSON objects are skipped, and a missing
                                // "pict" object leaves the image empty so the row shows the
                                // default picture. For example,
                                // {"user_id_follower":"7","username":"a"} yields a Contact built
                                // from "7", "a" and empty strings for the other keys, with null in
                                // the fourth argument.
                                for(int  i = 0 ; i < arrData.length() ; i++){
                                    JSONObject objData = arrData.optJSONObject(i);
                                    String follower_image="";

                                    JSONObject obj_follower_image = objData != null ? objData.optJSONObject("pict") : null;
                                    if(obj_follower_image!=null)
                                        follower_image= obj_follower_image.optString("path");

                                    if(objData!=null){
                                        listFollower.add(new Contact(objData.optString("user_id_follower"),
                                                objData.optString("username"),
                                                objData.optString("telp"),
                                                null,
                                                follower_image,
                                                objData.optString("alamat")
                                        ));
                                    }
                                }
                            }

                        }  else {
                            Log.d("Error", responseJSON.optString("message"));
                        }
                    }
                    setListType(ListType.FOLLOWER);
                    // setListType has already attached the adapter, and its getCount sets this
                    // view again from the row count whenever the list asks for its size.
                    tvEmptyContact.setVisibility(View.VISIBLE);
                    dismissLoadingDisplay(); // remove loading display in all case
                } else if (type == Type.error) {
                    dismissLoadingDisplay(); // remove loading display in all case
                    tvEmptyContact.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Only FOLLOWER rebuilds the adapter, always as a new FollowerAdapter2 over the current
     * listFollower. CUSTOMER changes only the button label, and CONTACT_BOOK changes nothing but
     * the stored type.
     */
    private void setListType(ListType type) {
        this.type = type;
        switch (type) {
            case FOLLOWER:
                btnAction.setText("Set as Follower");
                listView.setAdapter(new FollowerAdapter2(contextMain,tvEmptyContact, listFollower, type));
                btnInvite.setVisibility(View.VISIBLE);
                btnAction.setVisibility(View.GONE);
                bawahnyaBukuKontak.setVisibility(View.INVISIBLE);
                bawahnyaFollower.setVisibility(View.VISIBLE);
                break;
            case CUSTOMER:
                btnAction.setText("Set as Customer");
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_follower_contact_book:
                setListType(ListType.CONTACT_BOOK);
                break;
            case R.id.tab_follower_follower:
                setListType(ListType.FOLLOWER);
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_follower_action:
                // Only CONTACT_BOOK mode acts on the action button; in any other mode the click
                // falls through and nothing happens.
                switch (type) {
                    case CONTACT_BOOK:
                        // The recipients are joined with commas and the trailing comma is cut off
                        // later; for example, checked numbers 0811 and 0822 give "0811,0822," and
                        // then "smsto:0811,0822".
                        StringBuffer sb = new StringBuffer();
                        for (Contact c : listContact) {
                            if (c.isChecked()) {
                                sb.append(c.getPhoneNumber());
                                sb.append(",");
                            }
                        }

                        // An empty buffer means no contact was checked, so no SMS intent is built.
                        if (sb.toString().isEmpty()) {
                            Toast.makeText(getBaseContext(), "Please select at least 1 contact", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sb.substring(0, sb.length() - 1)));
                            ShopStorage storage = ShopStorage.getStorage(getBaseContext());
                            // The sms_body extra prefills the message in the SMS app with the shop
                            // name and the follow link for the stored shop ID.
                            smsIntent.putExtra("sms_body", "Hei,\n\n" +
                                    "Saya telah membuka toko di aplikasi Boleci dengan nama "+ storage.getShopName() +"." +"\n\n" +
                                    "Dapatkan berita baru produk toko ini melalui aplikasi Boleci dan mengikuti prosedur di tautan berikut:" +
                                    "\nhttps://api.shopfollow.example/follow/shop/"+storage.getShopID());
                            startActivity(smsIntent);
                        }
                        break;
                }
                break;

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 matches the request made in reloadData; a denial only shows a toast, and a grant
        // triggers nothing further here.
        if (requestCode == 3) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Permission denied to access Contacts", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * The number of constants, three, is what FollowerAdapter2 reports as its view type count.
     */
    private enum ListType {
        FOLLOWER, CUSTOMER, CONTACT_BOOK;
    }

    /**
     * Builds rows for one ListType fixed at construction over the list passed in; ArrayAdapter
     * keeps that list reference, so the counts it reports follow changes to the list.
     */
    private static class FollowerAdapter2 extends ArrayAdapter<Contact> {

        private ListType type;
        private List<Contact> contacts;
        private TextView tvEmpty;
        private Context thisContext;

        public FollowerAdapter2(Context context, TextView tvEmpty, List<Contact> contacts, ListType type) {
            super(context, 0, contacts);
            this.tvEmpty = tvEmpty;
            this.contacts = contacts;
            this.type = type;
            this.thisContext=context;
        }

        @Override
        public int getCount() {
            // As a side effect, every size query shows the empty-list text when there are no rows
            // and hides it otherwise.
            int size = super.getCount();
            if (size > 0) {
                tvEmpty.setVisibility(View.INVISIBLE);
            } else {
                tvEmpty.setVisibility(View.VISIBLE);
            }
            return super.getCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The type is fixed for each adapter, so a recycled convertView always comes from the
            // same layout as the branch that reuses it.
            switch (type) {
                case FOLLOWER:
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.item_follower_follower, null);
                    }
                    TextView tvName = (TextView) convertView.findViewById(R.id.item_follower_name);
                    TextView tvPhone = (TextView) convertView.findViewById(R.id.item_follower_phone);
                    TextView tvUsername = (TextView) convertView.findViewById(R.id.item_follower_username);
                    TextView tvEmail = (TextView) convertView.findViewById(R.id.item_follower_email);
                    ImageView imgFollower = (ImageView) convertView.findViewById(R.id.imagenya_si_follower);


                    // The click listener is replaced on every bind, so a recycled row opens the
                    // conversation for the follower it currently shows.
                    final Contact follower = contacts.get(position);

                    tvPhone.setText(follower.getName());
                    tvName.setText(follower.getPhoneNumber());


                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The follower ID goes in as sender and the stored user ID as
                            // receiver; starting from getContext() works because the adapter was
                            // built with the activity as its context.
                            Intent intent = new Intent(getContext(),MessageDetailActivity.class);
                            intent.putExtra("senderid",follower.getFollowerID());
                            intent.putExtra("receiverid",UserStorage.getStorage(getContext()).getUserID());
                            getContext().startActivity(intent);
                        }
                    });

                    if(follower.getPhotoUrl() != null && !follower.getPhotoUrl().equalsIgnoreCase("")){
                        // Both the memory cache read and the memory cache write are turned off, so
                        // each bind reloads the image. A row with no photo URL shows the default
                        // picture.
                        Picasso.with(thisContext).load(follower.getPhotoUrl().toString())
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .placeholder(R.drawable.default_pp).into( imgFollower, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } else {
                        // Cancelling any pending load for this recycled ImageView stops an earlier
                        // row's request from overwriting the default picture.
                        Picasso.with(thisContext).cancelRequest(imgFollower);
                        imgFollower.setImageResource(R.drawable.default_pp);
                    }

                    // The address is shown in the email view and set to GONE when it is null or
                    // empty, so the row collapses; in this branch the username view is always
                    // hidden.
                    if(follower.getAddress() != null && !follower.getAddress().toString().equalsIgnoreCase("")){
                        tvEmail.setVisibility(View.VISIBLE);
                        tvEmail.setText(follower.getAddress());
                    }else{
                        tvEmail.setVisibility(View.GONE);
                    }
                    tvUsername.setVisibility(View.GONE);

                    break;
                case CUSTOMER:
                    if (convertView == null) {
                        // CUSTOMER rows are plain empty Views with no data bound.
                        convertView = new View(getContext());
                    }
                    break;
                case CONTACT_BOOK:
                    if (convertView == null) {
                        convertView = View.inflate(getContext(), R.layout.item_follower_contact_book, null);
                    }
                    CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_follower);
                    ImageView ivThumbnail = (ImageView) convertView.findViewById(R.id.iv_follower_thumbnail);
                    TextView tvCBName = (TextView) convertView.findViewById(R.id.tv_follower_cb_name);
                    TextView tvCBPhone = (TextView) convertView.findViewById(R.id.tv_follower_cb_phone);

                    final Contact contact = contacts.get(position);

                    // Each bind attaches a listener tied to this position's contact, so toggling
                    // the box writes the checked flag that onClick later reads.
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            contact.setChecked(isChecked);
                        }
                    });

                    ivThumbnail.setImageBitmap(contact.getPhoto());
                    tvCBName.setText(contact.getName());
                    tvCBPhone.setText(contact.getPhoneNumber());

                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return ListType.values().length;
        }
    }
}
