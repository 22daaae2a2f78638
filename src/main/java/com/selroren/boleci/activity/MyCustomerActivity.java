/*
 * Shows the shop's followers as a customer list split into customer, favorite, blocked and pending
 * tabs. The data is kept in a local database through MyCustomerSqlHelper and mirrored in in-memory
 * lists. Loading runs getDataFollower, then insertToLocalDB on a background task, then
 * getPendingFollower, whose callbacks rebuild the lists in initLocalData and attach the listeners
 * in initControl; offline, the same rebuild runs straight from the local database. The field
 * activeList holds the list whose positions the click, removal and selection code index, and the
 * static tab_status tells each handler which tab is showing. Favorite, block and rename actions go
 * to the server first and only on success update the local database and lists, while broadcast
 * mode (checkbox_status 1) lets the user tick customers and send one message to all their follower
 * IDs, optionally with a product preview taken from the intent extras.
 */
package com.selroren.boleci.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonObject;
import com.selroren.boleci.R;
import com.selroren.boleci.adapter.MyPendingCustomerAdapter;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.MessageSqlHelper;
import com.selroren.boleci.sql.MyCustomerSqlHelper;
import com.selroren.boleci.storage.MyCustomerStorage;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.PendingCustomer;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportGetMessage;
import com.selroren.boleci.transportion.IONGetFollower;
import com.selroren.boleci.transportion.IONMyCustomerSetRename;
import com.selroren.boleci.transportion.IONMyCustomerSetStatus;
import com.selroren.boleci.transportion.IONPendingFollower;
import com.selroren.boleci.transportion.IONSendBroadCastMessage;
import com.selroren.transport.UiHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * tab_status and search_status are static, so their values outlive a single instance; onDestroy
 * puts tab_status back to 0 so the next instance starts with customer-tab handling.
 */
public class MyCustomerActivity extends AppCompatActivity {

    private ImageButton
            btnInvite,
            btnRefresh,
            btnBack,
            btnBroadcast;

    /**
     * Visible only in broadcast selection mode; its click gathers the selected follower IDs and
     * opens the compose dialog.
     */
    private ImageView btnTulisPesan;

    private RadioButton tab1;

    private EditText etSearchContact;

    /**
     * Row adapter for the customer, favorite and blocked tabs and for search results; it is
     * replaced on each tab switch and search, and the pending tab uses pendingAdapter instead.
     */
    private MyCustomerAdapter adapter;

    private ListView listView;

    /**
     * activeList is reassigned to customerList, favoriteList, blockedList, a search result or a
     * placeholder list, so row positions from the list view must match positions in it.
     */
    private List<MyCustomerStorage>
            activeList,
            customerList,
            favoriteList,
            blockedList;

    /**
     * Pending followers read from the local pending table by getPendingFollowerDatabase.
     */
    private List<PendingCustomer> pendingList;

    /**
     * Scratch object reused while parsing each follower from the server response.
     */
    private MyCustomerStorage customerStorage;

    /**
     * popUp is the option dialog built in showoption and dismissed by its own buttons;
     * dialogPopup2 is the broadcast compose dialog.
     */
    private AlertDialog popUp, dialogPopup2;

    /**
     * Set when a row is clicked and read by the option dialog, the confirmations and the call
     * intent; getPhoneIntent may rewrite it with a "+" prefix.
     */
    private String selectedPhoneNumber;

    /**
     * Actions offered for a plain customer (status "0"); the item handler in showoption matches
     * these exact texts.
     */
    private String[] optionlist_customer = new String[]{
            "Send Message",
            "Rename Customer",
            "Call",
    };

    /**
     * optionlist is pointed at one of the three arrays in showoption; both setItems and the click
     * handler read it, and the chosen item's text decides the action.
     */
    private String[] optionlist,
                     optionlist_favorite = new String[]{
            "Send Message",
            "Rename Customer",
            "Call",
    },
            optionlist_block = new String[]{
            "Send Message",
    };

    /**
     * Local database access; getDataFollower replaces it with a fresh helper before truncating on
     * a forced refresh.
     */
    private MyCustomerSqlHelper sqlHelper;

    /**
     * tvEmptyContact is shown when the active list is empty; textview_pending_tab is the badge
     * holding the pending count.
     */
    private TextView tvEmptyContact,textview_pending_tab;

    /**
     * Select-all checkbox; its listener checks or unchecks every row of the current adapter, and
     * resetSelectAllStatus detaches it to untick without clearing rows.
     */
    private CheckBox selectAllText;

    private TextView selectAllCounter;

    /**
     * The tab group; enableTabs disables its children while a status or rename request is running.
     */
    private RadioGroup tabMyCustomer;

    private RelativeLayout relativeSelectAll;

    /**
     * 0 = customer
     * 1 = favorite
     * 2 = blocked
     * 3 = pending
     */
    private static int tab_status, search_status;

    /**
     * Row view of the last clicked item, animated by animation2 and animation_edit after a server
     * change succeeds.
     */
    private View viewpassing;
    /**
     * 0 means normal mode and 1 means broadcast selection mode; the adapter shows row checkboxes
     * only when it is 1.
     */
    private int
            checkbox_status = 0;

    /**
     * Product ID from the intent extras; when non-empty the screen is in product broadcast mode:
     * invite is hidden, selection mode is forced on, the compose dialog shows a preview and a
     * successful send closes the screen.
     */
    private String productid = "";
    /**
     * Shared progress dialog; each network call creates a new one in this field, and callbacks
     * dismiss whichever is current.
     */
    private ProgressDialog progressDialog;

    /**
     * Position of the last clicked row, restored by initLocalData through setSelection so the list
     * reopens near it; refresh and tab changes set it back to 0.
     */
    private int lastIndexPosition = 0;
    /**
     * Running count of ticked rows, updated by row clicks, checkAll and unCheckAll and compared
     * with the adapter count in checkCheckbox; it differs from getSelectedCount, which skips rows
     * whose isCounted is false.
     */
    int totalCheckboxSelected = 0;

    /**
     * Keys of the intent extras read by checkProductId, setProductBroadcastLayout and
     * sendBroadCast.
     */
    public static final String
            EXTRA_PRODUCT_ID = "product_id",
            EXTRA_PRODUCT_IMAGE = "img_url",
            EXTRA_PRODUCT_NAME = "product_name",
            EXTRA_PRODUCT_PRICE = "product_price",
            EXTRA_PRODUCT_SATUAN = "prod_satuan",
            EXTRA_PRODUCT_STOCK = "product_stock",
            EXTRA_PRODUCT_DESCRIPTION = "product_desc";

    /**
     * The activity itself, used as the context for dialogs and network calls made from inner
     * classes.
     */
    private Context contextMain = this;

    /**
     * True when the customer list starts with the five-row "New Customer" block; tab and search
     * handlers use it to restore adapter.hasNewest and to subtract those five rows from the hint
     * count.
     */
    private boolean customerHasNewest = false;

    /**
     * Keeps checkProductId from running again on later reloads; onResume clears it so the next
     * load reapplies product mode.
     */
    private boolean isCheckProductId = false;

    /**
     * Set by the pending adapter's callback; when true, switching back to the customer tab clicks
     * refresh so accepted followers appear.
     */
    private boolean shouldRefreshAfterPendingNotify = false;

    /**
     * Adapter for the pending tab, created anew on each visit to that tab or when the search is
     * cleared there.
     */
    private MyPendingCustomerAdapter pendingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initUI looks up its views.
        this.setContentView(R.layout.activity_my_customer);

        this.initUI();
        // Only starts loading; listeners are attached once a load finishes, through
        // initControlAndCheckProductidBundle.
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lets the next completed load run the product-ID check again.
        this.isCheckProductId = false;
    }

    @Override
    protected void onDestroy() {
        tab_status = 0;
        super.onDestroy();
    }

    /**
     * Looks up the views only; listeners are attached later in initControl.
     */
    private void initUI(){
        this.listView = (ListView) findViewById(R.id.lv_follower);
        tvEmptyContact = findViewById(R.id.tv_follower_empty_contact);
        this.btnInvite = (ImageButton) findViewById(R.id.btn_follower_invite);
        this.btnRefresh = (ImageButton) findViewById(R.id.btn_refresh_follower_list);
        this.btnBack = (ImageButton) findViewById(R.id.btn_back);

        this.tabMyCustomer = (RadioGroup) findViewById(R.id.tabs);
        this.tab1 = (RadioButton) findViewById(R.id.tab_customer);
        this.etSearchContact = (EditText) findViewById(R.id.et_costumer_search);
        this.btnBroadcast = (ImageButton) findViewById(R.id.btn_customer_broadcast);

        this.btnTulisPesan = (ImageView) findViewById(R.id.btn_customer_tulis_pesan);

        this.relativeSelectAll = (RelativeLayout) findViewById(R.id.relativeSelectAll);
        this.selectAllText = (CheckBox) findViewById(R.id.selectAllText);
        this.selectAllCounter = (TextView) findViewById(R.id.selectAllCounter);
        this.textview_pending_tab = findViewById(R.id.textview_pending_tab);
    }

    /**
     * The lists must exist before any network callback or initLocalData touches them; the first
     * load is incremental, using the stored last-update value.
     */
    private void initData(){
        this.customerList = new ArrayList<>();
        this.favoriteList = new ArrayList<>();
        this.blockedList = new ArrayList<>();
        this.pendingList = new ArrayList<>();
        this.activeList = new ArrayList<>();

        sqlHelper = new MyCustomerSqlHelper(this);
        this.getDataFollower(false);
    }

    /**
     * Wires every listener; it runs after each load through initControlAndCheckProductidBundle, so
     * it also re-enables refresh after a refresh click disabled it.
     */
    private void initControl(){
        this.btnInvite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares a plain-text invite built from the shop's stored name and ID through the
                // system chooser.
                Intent ishare = new Intent(Intent.ACTION_SEND);
                ShopStorage sto = ShopStorage.getStorage(getBaseContext());
                ishare.putExtra(
                        Intent.EXTRA_TEXT,
                        "Dapatkan Info Produk Terbaru Dari " + sto.getShopName() + " di Boleci app : \n" +
                        "1. Unduh Aplikasi : \n" +
                        "https://goo.gl/VHT1Gp \n" +
                        "2. Follow Tokonya : \n" +
                        "https://api.shop.example/follow/shop/" + sto.getShopID()
                );
                ishare.setType("text/plain");
                Intent chooser = Intent.createChooser(ishare, "Invite Customers by");
                startActivity(chooser);
            }

        });

        this.btnRefresh.setEnabled(true);

        this.btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disables the button until the next initControl re-enables it, resets the
                // remembered scroll position and loads only changes since the stored last update.
                shouldRefreshAfterPendingNotify  = false;
                btnRefresh.setEnabled(
                        false);
                lastIndexPosition = 0;
                getDataFollower(false);
            }

        });

        this.btnRefresh.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                shouldRefreshAfterPendingNotify  = false;
                getDataFollower(true);
                return false;
            }

        });

        this.btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        this.btnBroadcast.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turning selection mode on shows the row checkboxes, the compose button and the
                // select-all bar; turning it off clears every selection and the counter first,
                // then hides them.
                if (checkbox_status == 0){
                    checkbox_status = 1;
                    btnBroadcast.setActivated(true);
                    adapter.notifyDataSetChanged();
                    btnTulisPesan.setVisibility(View.VISIBLE);
                    relativeSelectAll.setVisibility(View.VISIBLE);
                }else{
                    // Unticking select-all fires its listener, which also clears the rows, and
                    // unCheckAll then clears them again and zeroes totalCheckboxSelected.
                    selectAllText.setChecked(false);
                    unCheckAll();
                    setTotalSelectedCustomer(0);
                    checkbox_status = 0;
                    btnBroadcast.setActivated(false);
                    adapter.notifyDataSetChanged();
                    btnTulisPesan.setVisibility(View.GONE);
                    relativeSelectAll.setVisibility(View.GONE);
                }
            }

        });

        this.selectAllText.setOnCheckedChangeListener(new onCheckChangel());

        this.btnTulisPesan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Collects the selected follower IDs into a set, so a customer selected both in
                // the new block and in the main list is sent once; the set is joined with commas,
                // for example selected IDs A, B, A give "A,B" with count 2, in the set's iteration
                // order.
                StringBuilder builder = new StringBuilder();
                int count = 0;
                Set<String> hs = new HashSet<>();
                for (final MyCustomerStorage storage : activeList) {
                    if(storage.getIsSelected()){
                        hs.add(storage.getFollowerID());
                    }
                }
                for (final String str : hs){
                    if (builder.length()>0){
                        builder.append(",");
                        builder.append(str);
                    }else{
                        builder.append(str);
                    }
                    count++;
                }
                final String multi_id_tujuan = builder.toString();
                Log.d("aazazz", ""+multi_id_tujuan);
                // With nothing selected only a snackbar appears and no dialog is built.
                if(count == 0){
                    Snackbar.make(view, "Pilih Customer yang ingin di chat", Snackbar.LENGTH_LONG).show();
                }else {
                    AlertDialog.Builder builder_init_kirim = new AlertDialog.Builder(MyCustomerActivity.this);
                    View dialogView2 = getLayoutInflater().inflate(R.layout.dialog_chat_broadcast, null);
                    // The product preview is filled in and shown only in product broadcast mode.
                    if(productid !=null && !productid.equalsIgnoreCase("")) {
                        View prodPreviewLayout = dialogView2.findViewById(R.id.productPreviewLayout);
                        if(prodPreviewLayout != null) {
                            setProductBroadcastLayout(prodPreviewLayout);
                            prodPreviewLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    builder_init_kirim.setView(dialogView2);

                    final EditText input_message = (EditText) dialogView2.findViewById(R.id.bc_message);
                    Button button_cancel = (Button) dialogView2.findViewById(R.id.bc_cancel);
                    Button button_kirim = (Button) dialogView2.findViewById(R.id.bc_send);
                    button_kirim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes before the message is checked, so an empty message
                            // only shows a toast and the user must open the dialog again.
                            dialogPopup2.dismiss();
                            String input_pesan = input_message.getText().toString();
                            if(input_pesan.length()==0){
                                Toast.makeText(contextMain,"Masukkan pesan yang ingin dikirim.",Toast.LENGTH_LONG).show();
                            }else {
                                sendBroadCast(multi_id_tujuan, input_pesan);
                            }
                        }
                    });
                    button_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogPopup2.dismiss();
                        }
                    });

                    // The field is assigned before show, so both button listeners can dismiss it
                    // through dialogPopup2; not being cancelable means only these buttons close
                    // it.
                    dialogPopup2 = builder_init_kirim.create();
                    dialogPopup2.setCancelable(false);
                    dialogPopup2.show();
                }
            }

        });

        this.tabMyCustomer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing the search first makes the new tab start from its full list; the
                // selection state and remembered position are reset for every tab.
                etSearchContact.setText("");
                selectAllText.setChecked(false);
                lastIndexPosition = 0;
                totalCheckboxSelected = 0;
                if (btnBroadcast != null) btnBroadcast.setEnabled(true);

                // The normal row click listener is set for every tab, and the pending case
                // replaces it afterwards.
                listView.setOnItemClickListener(getListViewClick(1));

                switch (checkedId){
                    case R.id.tab_customer:
                        // Returning to the customer tab after a pending action set the refresh
                        // flag triggers a full incremental reload through the refresh button.
                        if(shouldRefreshAfterPendingNotify && btnRefresh!=null) {
                            btnRefresh.performClick();
                        }
                        tab_status = 0;
                        activeList = customerList;
                        // Creating the adapter clears isSelected on every item of the list it
                        // receives.
                        adapter = new MyCustomerAdapter(getBaseContext(), customerList);
                        adapter.hasNewest = customerHasNewest;
                        // With the new block present, the first five rows are copies of customers
                        // that also appear further down, so findDuplicate links each pair and the
                        // hint leaves them out: 22 rows give "Search from 17 Customers".
                        if(customerHasNewest) {
                            adapter.findDuplicate();
                            setSearchHint(activeList.size() - 5);
                        }else{
                            setSearchHint(activeList.size());
                        }

                        setTotalSelectedCustomer(0);
                        listView.setAdapter(adapter);
                        break;
                    case R.id.tab_favorite:
                        tab_status = 1;
                        activeList = favoriteList;
                        adapter = new MyCustomerAdapter(getBaseContext(), favoriteList);
                        setSearchHint(activeList.size());
                        setTotalSelectedCustomer(0);
                        listView.setAdapter(adapter);
                        break;
                    case R.id.tab_bloked:
                        tab_status = 2;
                        activeList = blockedList;
                        adapter = new MyCustomerAdapter(getBaseContext(), blockedList);
                        setSearchHint(activeList.size());
                        setTotalSelectedCustomer(0);
                        listView.setAdapter(adapter);
                        break;
                    case R.id.tab_pending:
                        tab_status = 3;
                        // Selection mode is switched off before the pending tab shows, and
                        // broadcast stays disabled there until another tab re-enables it.
                        if ( checkbox_status == 1 ) {
                            btnBroadcast.performClick();
                        }
                        btnBroadcast.setEnabled(false); // Disable the button
                        // activeList is filled with blank placeholders so its size equals the
                        // pending count, which the empty check and hint read; the pending rows
                        // themselves live in pendingAdapter.
                        activeList = new ArrayList<>();
                        while(activeList.size() < pendingList.size()) {
                            activeList.add(new MyCustomerStorage());
                        }

                        // Assign a new adapter
                        pendingAdapter = new MyPendingCustomerAdapter(MyCustomerActivity.this, pendingList,
                                                                      new PendingCustomerInterfaceClass());
                        setSearchHint(activeList.size());
                        setTotalSelectedCustomer(0);
                        listView.setAdapter(pendingAdapter);
                        // Passing 2 returns null, so pending rows have no click listener here.
                        listView.setOnItemClickListener(getListViewClick(2));
                        break;
                }

                if(activeList == null || activeList.size() == 0){
                    tvEmptyContact.setVisibility(View.VISIBLE);
                }else {
                    tvEmptyContact.setVisibility(View.GONE);
                }
            }

        });

        etSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Three cases: an empty query restores the current tab's full list, a query on the
                // pending tab goes through the pending adapter's filter, and any other query runs
                // a database search.
                String search = etSearchContact.getText().toString();
                Log.d("mycustomer search", search);
                // Rebuilding the adapter here also clears every row's selection, because the
                // constructor resets isSelected.
                if (search.equals("")) {
                    search_status = 0;
                    switch (tab_status) {
                        case 0:
                            activeList = customerList;
                            adapter = new MyCustomerAdapter(getBaseContext(), customerList);
                            adapter.hasNewest = customerHasNewest;
                            listView.setAdapter(adapter);
                            break;
                        case 1:
                            activeList = favoriteList;
                            adapter = new MyCustomerAdapter(getBaseContext(), favoriteList);
                            listView.setAdapter(adapter);
                            break;
                        case 2:
                            activeList = blockedList;
                            adapter = new MyCustomerAdapter(getBaseContext(), blockedList);
                            listView.setAdapter(adapter);
                            break;
                        case 3:
                            activeList = new ArrayList<>();
                            while(activeList.size() < pendingList.size()) {
                                activeList.add(new MyCustomerStorage());
                            }
                            pendingAdapter = new MyPendingCustomerAdapter(MyCustomerActivity.this, pendingList,
                                                                          new PendingCustomerInterfaceClass());
                            listView.setAdapter(pendingAdapter);
                            break;
                    }

                    // The five-row deduction applies only when the current row adapter has the new
                    // block, matching the tab-switch hint.
                    if(adapter != null && adapter.hasNewest) {
                        setSearchHint(activeList.size() - 5);
                    }else{
                        setSearchHint(activeList.size());
                    }
                } else if(tab_status==3) {
                    // Filtering is done by the pending adapter's own Filter; activeList is again
                    // sized from the whole pendingList.
                    pendingAdapter.getFilter().filter(search);
                    activeList = new ArrayList<>();
                    while(activeList.size() < pendingList.size()) {
                        activeList.add(new MyCustomerStorage());
                    }
                } else {
                    //searching
                    search_status = 1;
                    List<MyCustomerStorage> list = null;

                    if(tab_status==0) {
                        list = sqlHelper.searchByNameCombine(search);
                    }else{
                        list = sqlHelper.searchByName(search, "" + tab_status);
                    }

                    activeList = list;
                    adapter = new MyCustomerAdapter(getBaseContext(), list);
                    listView.setAdapter(adapter);
                }
            }
        });

        // Sets the default row click listener once all other controls are wired.
        listView.setOnItemClickListener(getListViewClick(1));
    }

    /**
     * Rebuilds the three tab lists from the database. When getSortByCreatedDate returns five or
     * more rows, they go first into customerList with isCounted false and the adapter shows the
     * first five as "New Customer". Each record then goes by status: "1" to favorites and
     * customers, "2" to blocked, anything else including null to customers. For example 20 records
     * with 4 favorites and 3 blocked, plus a created-date result of 5, give customerList 22,
     * favoriteList 4, blockedList 3 and a hint of 17.
     */
    private void initLocalData(){
        favoriteList.clear();
        blockedList.clear();
        customerList.clear();

        List<MyCustomerStorage> AllCustomer = sqlHelper.getAllRecord();
        // Favorites are taken from this second getAllRecord call at the same index i, so both
        // calls must return rows in the same order.
        List<MyCustomerStorage> favoritListClean = sqlHelper.getAllRecord();
        List<MyCustomerStorage> new_customerList_clean = sqlHelper.getSortByCreatedDate();

        // Counts only rows added in the main pass, so the hint excludes the leading new block.
        int customercount = 0;

        if (new_customerList_clean.size()>=5) {
            for (MyCustomerStorage cs : new_customerList_clean) {
                cs.isCounted = false;
            }
            customerList.addAll(new_customerList_clean);
        }

        for (int i = 0; i < AllCustomer.size(); i++) {

            String localIsFavoritOrAlready = AllCustomer.get(i).getStatus();

            if (localIsFavoritOrAlready!=null && localIsFavoritOrAlready.equals("1")){
                favoriteList.add(favoritListClean.get(i));
                customerList.add(AllCustomer.get(i));
                customercount++;
            }else if(localIsFavoritOrAlready!=null && localIsFavoritOrAlready.equals("2")){
                blockedList.add(AllCustomer.get(i));
            }
            else{
                customerList.add(AllCustomer.get(i));
                customercount++;
            }
        }
        activeList = customerList;
        // An existing adapter is reused with the new list; setNewData swaps its data and redraws.
        if(adapter == null) {
            adapter = new MyCustomerAdapter(getBaseContext(), customerList);
        } else {
            adapter.setNewData(customerList);
        }

        if (new_customerList_clean.size()>=5) {
            adapter.hasNewest = true;
            customerHasNewest = true;
        } else {
            customerHasNewest = false;
        }
        // Linking the new block to its copies must happen after the list is complete, since
        // findDuplicate searches from index 5 on.
        if(adapter.hasNewest) {
            adapter.findDuplicate();
        }
        listView.setAdapter(adapter);
        // Selects the customer tab; if another tab was selected and the tab listener is already
        // attached, that listener rebuilds the customer view again.
        tab1.setChecked(true);

        setSearchHint(customercount);

        if (activeList.size() == 0){
            tvEmptyContact.setVisibility(View.VISIBLE);
        }else {
            tvEmptyContact.setVisibility(View.GONE);
        }

        // Reassigning the current text fires the search watcher again, so an active search is
        // rerun against the reloaded data.
        if (!(etSearchContact.getText().equals(""))){
            etSearchContact.setText(etSearchContact.getText());
        }

        // Scrolls back to the last clicked row, or to the top after a refresh or tab change.
        listView.setSelection(lastIndexPosition);

        // The phone-number index maps must be rebuilt whenever the lists are, because
        // removeFromList trusts their positions.
        createHashMapCopy();
    }

    /**
     * Each map goes from phone number to index in its tab list; with repeated numbers the later
     * index wins, so in customerList a customer's main-list position overwrites its new-block
     * position.
     */
    Map<String,Integer>favoriteHashmap,
                       customerListHashmap,
                       blockedCustomerHashmap;

    /**
     * Sizes each map to its list and records every item's index by phone number.
     */
    private void createHashMapCopy(){
        favoriteHashmap = new HashMap(favoriteList.size());
        customerListHashmap = new HashMap(customerList.size());
        blockedCustomerHashmap = new HashMap(blockedList.size());
        for(int i = 0;i<favoriteList.size();i++){
            favoriteHashmap.put(favoriteList.get(i).getPhoneNumber(),i);
        }

        for(int j = 0;j<customerList.size();j++){
            customerListHashmap.put(customerList.get(j).getPhoneNumber(),j);
        }

        for(int k = 0;k<blockedList.size();k++){
            blockedCustomerHashmap.put(blockedList.get(k).getPhoneNumber(),k);
        }
    }

    private void removeFromHashMap(Map mp, String key){
        mp.remove(key);
    }


    /**
     * Runs at the end of every load, successful or not, so the controls exist even when the server
     * fails; the product check runs only while isCheckProductId is false.
     */
    private void initControlAndCheckProductidBundle() {
        this.initControl();
        if (!isCheckProductId) {
            checkProductId();
        }
    }

    /**
     * Fills the product preview of the broadcast dialog from the intent extras, showing the price
     * as "price/unit"; without extras the preview keeps its layout defaults.
     */
    private void setProductBroadcastLayout(View prod_detail_layout) {
        if (prod_detail_layout == null) {
            return;
        }
        Bundle extra = getIntent().getExtras();
        ImageView prodimg = (ImageView) prod_detail_layout.findViewById(R.id.broadcastImgPreview);
        TextView prodName = (TextView) prod_detail_layout.findViewById(R.id.broadcastProdName),
                prodPrice = (TextView) prod_detail_layout.findViewById(R.id.broadcastPrice),
                prodStock = (TextView) prod_detail_layout.findViewById(R.id.broadcastStock),
                prodDesc = (TextView) prod_detail_layout.findViewById(R.id.broadcastDescription);

        if (extra != null) {
            prodName.setText(setResourceAndText(R.string.product_name, ": " + extra.getString(EXTRA_PRODUCT_NAME, "")));
            prodPrice.setText(setResourceAndText(R.string.product_price, ": " + extra.getString(EXTRA_PRODUCT_PRICE, "") + "/" + extra.getString(EXTRA_PRODUCT_SATUAN)));
            prodStock.setText(setResourceAndText(R.string.stock, ": " + extra.getString(EXTRA_PRODUCT_STOCK, "")));
            prodDesc.setText(setResourceAndText(R.string.description_title, ": " + extra.getString(EXTRA_PRODUCT_DESCRIPTION, "")));

            // NO_CACHE and NO_STORE make Picasso load the image without reading or writing its
            // memory cache.
            Picasso.with(this)
                    .load(extra.getString(EXTRA_PRODUCT_IMAGE))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(prodimg);
        }
    }

    /**
     * Builds a line with the resource label in bold followed by plain text, for example label
     * "Stock" and ": 10" become "<b>Stock</b>: 10" passed to Html.fromHtml, so markup inside the
     * text is interpreted too.
     */
    private Spanned setResourceAndText(int resourceid, String text) {
        String setText;
        Resources resources = getResources();
        setText = resources.getString(resourceid);
        return Html.fromHtml("<b>" + setText + "</b>" + text);
    }

    /**
     * Product broadcast mode: hides invite, enters selection mode by clicking broadcast and then
     * hides broadcast so the mode cannot be switched off; this needs the adapter, so it runs only
     * after a load.
     */
    private void checkProductId() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            productid = extra.getString(EXTRA_PRODUCT_ID, "");
            if (productid != null && !productid.equalsIgnoreCase("")) {
                if (this.btnInvite  != null) {
                    this.btnInvite.setVisibility(View.INVISIBLE);
                }
                if (this.btnBroadcast != null && adapter != null) {
                    if (checkbox_status == 0) {
                        btnBroadcast.performClick();
                        this.btnBroadcast.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        // Called only when the flag is false, so this leaves it true until onResume clears it.
        isCheckProductId = !isCheckProductId;
    }

    /**
     * Reloads the tab lists other than the one showing, whose list animation2 or animation_edit
     * updates. The callers here pass "1" (all records) or "2" (the database's
     * getAllWithoutStatus). Status "1" rows go to favorites, except on the favorite tab whose list
     * was not cleared, and to customers; "2" rows go to blocked and the rest to customers.
     */
    private void getAllWithoutStatus(String status) {
        switch (tab_status) {
            case 0:
                favoriteList.clear();
                blockedList.clear();
                break;
            case 1:
                blockedList.clear();
                customerList.clear();
                break;
            case 2:
                favoriteList.clear();
                customerList.clear();
                break;
        }

        List<MyCustomerStorage> AllCustomer = null, favoritListClean = null,
                new_customerList_clean = sqlHelper.getSortByCreatedDate();

        // The created-date rows are added at the front of customerList as the new block when there
        // are at least five and status is not "0".
        if(new_customerList_clean.size()>=5  && !status.equalsIgnoreCase("0")) {
            customerList.addAll(new_customerList_clean);
            customerHasNewest = true;
        }else{
            customerHasNewest = false;
        }

        if (status.equalsIgnoreCase("1")) {
            AllCustomer = sqlHelper.getAllRecord();
            favoritListClean = sqlHelper.getAllRecord();
        } else {
            AllCustomer = sqlHelper.getAllWithoutStatus(status);
        }

        for (int i = 0; i < AllCustomer.size(); i++) {
            String localIsFavoritOrAlready;
            localIsFavoritOrAlready = AllCustomer.get(i).getStatus();
            // Clears the selection flag on every record before it goes back into a list.
            AllCustomer.get(i).setIsSelected(false);

            if (localIsFavoritOrAlready != null && localIsFavoritOrAlready.equals("1")) {
                if (tab_status!= 1){
                    if (favoritListClean!=null){
                        favoriteList.add(favoritListClean.get(i));
                    }else{
                        favoriteList.add(AllCustomer.get(i));
                    }
                }
                customerList.add(AllCustomer.get(i));

            } else if (localIsFavoritOrAlready != null && localIsFavoritOrAlready.equals("2")){
                blockedList.add(AllCustomer.get(i));
            } else {
                customerList.add(AllCustomer.get(i));
            }

        }
        // The maps are rebuilt from the updated lists.
        createHashMapCopy();
    }

    /**
     * Inserts each parsed follower off the main thread, then on the main thread fetches the
     * pending followers with a full pending reload; isRefresh is only logged.
     */
    private void insertToLocalDB(final List<MyCustomerStorage> AllCustomer, final boolean isRefresh) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 0; i < AllCustomer.size(); i++) {
                    sqlHelper.insertRecord(AllCustomer.get(i));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.d("getPendingFollower", "onpost isRefresh - " + isRefresh);
                getPendingFollower(true);
            }
        }.execute();
    }

    /**
     * Runs after the server accepted the change: the row leaves the current list, then every list
     * is rebuilt from the database.
     */
    private void setFavorit(String follower_id, int customerposition) {
        if (sqlHelper.updateStatusToFavorit(follower_id)) {

            animation2(customerposition,viewpassing,activeList);
            initLocalData();
        } else {
            showResultDialog("Update Gagal");
        }
    }

    /**
     * The hint shows how many customers the search covers, for example "Search from 17 Customers".
     */
    private void setSearchHint(int count){
        this.etSearchContact.setHint(
                "Search from " + count + " " + "Customers"
        );
    }

    /**
     * On the customer tab the whole view is rebuilt; on other tabs the row is removed and only the
     * other lists reload.
     */
    private void unSetFavorit(String follower_id, int customerposition) {
        if (sqlHelper.updateStatusToCustomer(follower_id)) {
            if (tab_status == 0) {
                animation2(customerposition, viewpassing, activeList);
                initLocalData();
            } else {
                animation2(customerposition, viewpassing, activeList);
                getAllWithoutStatus("1");
            }

        } else {
            showResultDialog("Update Gagal");
        }
    }

    /**
     * Same pattern as unSetFavorit: full rebuild on the customer tab, row removal plus partial
     * reload elsewhere.
     */
    private void setBlock(String follower_id, int customerposition) {
        if (sqlHelper.updateStatusToBlock(follower_id)) {
            if (tab_status == 0) {
                animation2(customerposition, viewpassing, activeList);
                initLocalData();
            } else {
                animation2(customerposition, viewpassing, activeList);
                getAllWithoutStatus("1");
            }
        } else {
            showResultDialog("Update Gagal");
        }
    }

    private void setTotalSelectedCustomer(int totalSelectedCustomer) {
        this.selectAllCounter.setText(totalSelectedCustomer + " Customer terpilih");
    }

    /**
     * Removes the row from the blocked view and reloads the other lists without status "2"
     * records.
     */
    private void unSetBlock(String follower_id, int customerposition) {
        if (sqlHelper.updateStatusToCustomer(follower_id)) {
            animation2(customerposition,viewpassing,activeList);
            getAllWithoutStatus("2");
        } else {
            showResultDialog("Update Gagal");
        }
    }

    /**
     * Updates the stored name, reads the record back and swaps it into the clicked row, then
     * reloads the lists; the Boolean result is unboxed in the check.
     */
    private void setRenameLocalDB(String follower_id, String rename, int customerposition) {
        Boolean result;
        result = sqlHelper.updateRename(rename, follower_id);
        MyCustomerStorage customerRecord = sqlHelper.getOneRecord(follower_id);
        if (result) {
            if(tab_status == 0) {
                animation_edit(customerposition,customerRecord,viewpassing,activeList);
                initLocalData();
            }else{
                animation_edit(customerposition,customerRecord,viewpassing,activeList);
                getAllWithoutStatus("1");
            }
        } else {
            showResultDialog("Update Gagal");
        }
    }

    /**
     * Showing a dialog while the activity is finishing can fail with a window error, so the dialog
     * is skipped then.
     */
    private void showResultDialog(String message) {
        AlertDialog.Builder dBuilder = new AlertDialog.Builder(contextMain);

        dBuilder.setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        if (!this.isFinishing()) {
            AlertDialog dialog = dBuilder.create();
            dialog.show();
        }
    }

    /**
     * Offline, the screen is built from the local database right away. Online, a progress dialog
     * stays up while followers are fetched since the stored last update, stored locally, and
     * followed by the pending fetch, whose callbacks rebuild the lists and attach the controls.
     */
    private void getDataFollower(final boolean isRefresh){
        //cek network
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this,
                    getResources().getString(R.string.global_loading_gagal_koneksi),
                    Toast.LENGTH_LONG).show();
            if(progressDialog != null) {
                progressDialog.dismiss();
            }

            // Pending rows and the badge are loaded first, then the lists and controls, all from
            // local data.
            getPendingFollowerDatabase();
            this.initLocalData();
            this.initControlAndCheckProductidBundle();
            return;
        }

        tvEmptyContact.setVisibility(View.GONE);
        // A new dialog is not showing yet, so the check passes and it is shown.
        progressDialog = new ProgressDialog(contextMain);
        progressDialog.setMessage(getString(R.string.global_loading_title));
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            Log.d("mycustomeractivity", "get data follower show dialog");
            progressDialog.show();
        }

        // A forced refresh clears the stored last-update value and truncates the customer table,
        // so the next request returns every follower.
        if(isRefresh) {
            //reset my customer
            MyCustomerStorage.getStorage(this).setLastUpdateMyCs("");
            sqlHelper = new MyCustomerSqlHelper(this);
            sqlHelper.truncateData();
        }
        String lastupdate = MyCustomerStorage.getStorage(contextMain).getLastUpdateMyCs();
        IONGetFollower.getFollower(contextMain, lastupdate, new IONGetFollower.CallbackInterface() {
            @Override
            public void callbackSuccess(ArrayList<JsonObject> Array_jsobj) {
                customerList.clear();
                favoriteList.clear();
                blockedList.clear();
                Log.d("mycustomeractivity", "get follower sukses before parse loop");
                //lokal database

                List<MyCustomerStorage> Array_follower = new ArrayList<>();
                for (int i = 0; i < Array_jsobj.size(); i++) {
                    customerStorage = new MyCustomerStorage();
                    customerStorage.parse(Array_jsobj.get(i));
                    Array_follower.add(customerStorage);
                }

                Log.d("mycustomeractivity", "get follower before resetSelectAllStatus");

                resetSelectAllStatus();
                setTotalSelectedCustomer(0);

                Log.d("mycustomeractivity", "get follower before insertToLocalDB");
                insertToLocalDB(Array_follower, isRefresh);
            }

            @Override
            public void callbackFailed() {
                Log.d("mycustomeractivity", "get follower callbak failed");
                progressDialog.dismiss();
                getPendingFollower(true);
            }

            @Override
            public void callbackEmpty() {
                Log.d("mycustomeractivity", "get follower callback empty");
                resetSelectAllStatus();
                getPendingFollower(true);
            }

            @Override
            public void callbackProgress(long l, long l1) {
            }
        });
    }

    /**
     * With true, the stored pending timestamp is set to "0" and the pending table truncated so the
     * full pending list is fetched. Both result callbacks read pending rows back from the local
     * table rather than using the list passed in, then dismiss progress, rebuild the lists and
     * attach the controls.
     */
    private void getPendingFollower(final boolean isUpdatePendingFollowerTable) {
        Log.d("updatePendingFollower", "pending follower isRefresh - " + isUpdatePendingFollowerTable);

        if(isUpdatePendingFollowerTable) {
            MyCustomerStorage.getStorage(this).setLastUpdateMyPendingCs("0");
            MyCustomerSqlHelper sqlHelper = new MyCustomerSqlHelper(this);

            sqlHelper.truncatePendingData();
        }

        String lastupdate = MyCustomerStorage.getStorage(this).getLastUpdateMyPendingCs();

        Log.d("updatePendingFollower", "pending follower lastupdate - " + lastupdate);

        IONPendingFollower.getPendingFollower(this, lastupdate, new IONPendingFollower.PendingCallback() {
            @Override
            public void callbackSuccess(List<PendingCustomer> pendingCustomers) {
                getPendingFollowerDatabase();

                progressDialog.dismiss();
                initLocalData();
                initControlAndCheckProductidBundle();
            }

            @Override
            public void callbackProgress(long l, long l1) {
            }

            @Override
            public void callbackFailed(String message) {
                Toast.makeText(MyCustomerActivity.this, message, Toast.LENGTH_SHORT).show();
                getPendingFollowerDatabase();

                progressDialog.dismiss();
                initLocalData();
                initControlAndCheckProductidBundle();
            }

            @Override
            public void callbackNotice(String message) {
                showResultDialog(message);
            }
        });
    }

    /**
     * Shows the pending count on the tab badge and hides it at 0; -1 means reading the count from
     * the database, where a null list counts as 0.
     */
    private void setPendingBadge(int pending_count) {
        if(textview_pending_tab != null) {
            MyCustomerSqlHelper sqlHelper = new MyCustomerSqlHelper(this);
            // -1 reads the count from the database instead of using the parameter
            if(pending_count == -1) {
                List<PendingCustomer> pendingList = sqlHelper.getAllPendingRecord();
                pending_count = pendingList != null ? pendingList.size() : 0;
            }

            if(pending_count == 0) {
                textview_pending_tab.setVisibility(View.GONE);
            } else {
                textview_pending_tab.setText(String.valueOf(pending_count));
                textview_pending_tab.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces pendingList with the stored pending rows and updates the badge with their count.
     */
    private void getPendingFollowerDatabase() {
        MyCustomerSqlHelper sqlHelper = new MyCustomerSqlHelper(this);
        pendingList = sqlHelper.getAllPendingRecord();
        setPendingBadge(pendingList.size());
    }

    /**
     * 1 gives the normal row listener; 2 and any other value return null, which removes item
     * clicks.
     */
    private AdapterView.OnItemClickListener getListViewClick(int tab) {
        switch (tab) {
            // Click listener for normal tabs
            case 1:
                return new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The row is read from activeList at the clicked position, so activeList
                        // must match what the adapter shows.
                        MyCustomerStorage getstorage = activeList.get(position);
                        selectedPhoneNumber = getstorage.getPhoneNumber();
                        viewpassing = view;
                        // A customer whose name equals the phone number has no name, so the dialog
                        // shows "unnamed".
                        if (getstorage.getPhoneNumber().equals(getstorage.getName())){
                            showoption("unnamed", getstorage.getFollowerID(), position, getstorage.getStatus());
                        }else {
                            showoption(getstorage.getName(), getstorage.getFollowerID(), position, getstorage.getStatus());
                        }
                    }
                };
            // Pending tab has no item click listener
            case 2:
                return null;
        }
        return null;
    }

    /**
     * Called by the pending adapter after its data changes: resizes the placeholder list to the
     * adapter's row count, updates the empty view, hint and badge, and stores whether the customer
     * tab should refresh when shown.
     */
    private class PendingCustomerInterfaceClass implements MyPendingCustomerAdapter.PendingCustomerInterface {
        @Override
        public void onNotifydataSetChange(boolean refresh_data_after) {
            shouldRefreshAfterPendingNotify = refresh_data_after;
            activeList = new ArrayList<>();
            while(activeList.size() < pendingAdapter.getCount()) {
                activeList.add(new MyCustomerStorage());
            }

            if(activeList.size() == 0){
                tvEmptyContact.setVisibility(View.VISIBLE);
            }else {
                tvEmptyContact.setVisibility(View.GONE);
            }

            setSearchHint(activeList.size());
            setPendingBadge(activeList.size());
        }
    }

    /**
     * Unticks select-all without running its listener, so row selections stay as they are; a new
     * listener is attached afterwards.
     */
    private void resetSelectAllStatus() {
        if(selectAllText == null) {
            return;
        }

        selectAllText.setOnCheckedChangeListener(null);
        selectAllText.setChecked(false);
        selectAllText.setOnCheckedChangeListener(new onCheckChangel());
    }

    /**
     * Sends the new status ("0" customer, "1" favorite, "2" blocked) to the server. Tabs are
     * disabled until the row update re-enables them through refreshAfterAnimation or the request
     * fails. On success "0" unfavorites on tabs 0 and 1 and unblocks on tab 2, "1" favorites and
     * "2" blocks.
     */
    private void setStatusToServer(final String user_id, final String status, final int position) {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this,
                    getResources().getString(R.string.global_loading_gagal_koneksi),
                    Toast.LENGTH_LONG).show();
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            return;
        }

        enableTabs(false);

        progressDialog = new ProgressDialog(contextMain);
        progressDialog.setMessage(getString(R.string.global_loading_title));
        progressDialog.setCancelable(false);
        progressDialog.show();

        IONMyCustomerSetStatus.setStatus(contextMain, user_id, status, new IONMyCustomerSetStatus.CallbackInterface() {
            @Override
            public void callbackSuccess(Object o) {
                switch (status) {
                    case "0":
                        if (tab_status == 1 || tab_status == 0) {
                            unSetFavorit(user_id, position);
                        } else if (tab_status == 2) {
                            unSetBlock(user_id, position);
                        }
                        break;
                    case "1":
                        setFavorit(user_id, position);
                        break;
                    case "2":
                        setBlock(user_id, position);
                        break;
                }
                progressDialog.dismiss();
            }

            @Override
            public void callbackProgress(long l, long l1) {
                progressDialog.dismiss();
            }

            @Override
            public void callbackFailed() {
                showResultDialog("Update Gagal");
                progressDialog.dismiss();
                enableTabs(true);
            }
        });
    }

    /**
     * Sends the new name to the server and, on success, applies it locally with setRenameLocalDB;
     * tabs stay disabled until the row refresh or a failure.
     */
    private void setCustomerNameByRename(final String follower_id, final String name, final int position) {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this,
                    getResources().getString(R.string.global_loading_gagal_koneksi),
                    Toast.LENGTH_LONG).show();
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            return;
        }

        enableTabs(false);

        progressDialog = new ProgressDialog(contextMain);
        progressDialog.setMessage(getString(R.string.global_loading_title));
        progressDialog.setCancelable(false);
        progressDialog.show();

        IONMyCustomerSetRename.setRename(contextMain, follower_id, name, new IONMyCustomerSetRename.CallbackInterface() {
            @Override
            public void callbackSuccess(Object o) {
                setRenameLocalDB(follower_id, name, position);
                progressDialog.dismiss();
            }

            @Override
            public void callbackProgress(long l, long l1) {
                progressDialog.dismiss();
            }

            @Override
            public void callbackFailed() {
                showResultDialog("Update Gagal");
                progressDialog.dismiss();
                enableTabs(true);
            }
        });
    }

    /**
     * Builds the option dialog for a clicked customer: a header with name, number and initial,
     * Favorite and Block buttons that open confirmations, and an item list picked by status.
     * Status "2" turns Block into Unblock and hides Favorite, and status "1" turns Favorite into
     * Unfavorite.
     */
    private void showoption(final String name, final String follower_id, final int position, final String customer_status) {
        lastIndexPosition = position;
        int customerType = 1;

        View layoutpop = LayoutInflater.from(contextMain).inflate(R.layout.dialog_mycustomer_option, null);
        TextView tx_nama = (TextView) layoutpop.findViewById(R.id.name_dialog_mycustomer);
        TextView tx_number = (TextView) layoutpop.findViewById(R.id.number_dialog_mycustomer);
        TextView text_on_image_contact = (TextView) layoutpop.findViewById(R.id.text_on_image_contact);
        final ImageView imagenya = (ImageView) layoutpop.findViewById(R.id.imagenya_si_follower);
        ImageView closePopup  = (ImageView) layoutpop.findViewById(R.id.dismiss_option_mycustomer);
        Button btnBlock = (Button) layoutpop.findViewById(R.id.btnBlock);
        Button btnFav = (Button) layoutpop.findViewById(R.id.btnFav);

        btnFav.setActivated(true);
        btnBlock.setActivated(true);

        tx_nama.setText(name);
        tx_number.setText(selectedPhoneNumber);
        if (name.equalsIgnoreCase("unnamed")){
            text_on_image_contact.setText("");
            imagenya.setImageResource(R.drawable.lingkaran_unnanmed);
        }else{
            // Takes the first character as the avatar initial, so the name must be non-empty here.
            text_on_image_contact.setText(name.substring(0,1).toUpperCase());
        }
        switch (customer_status) {
            case "0":
                customerType = 0;
                break;
            case "1":
                customerType = 1;
                break;
            case "2":
                customerType = 2;
                break;
            default:
                customerType = -1;
                break;
        }
        switch (customerType){
            case 0:
                optionlist = optionlist_customer;
                break;
            case 1:
                btnFav.setText("Unfavorite");
                optionlist = optionlist_favorite;
                break;
            case 2:
                btnBlock.setText("Unblock");
                btnFav.setVisibility(View.GONE);
                optionlist = optionlist_block;
                break;
        }

        if(btnFav != null){
            btnFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popUp.dismiss();
                    showdialogFavorite(name,selectedPhoneNumber,follower_id,position,customer_status);
                }
            });
        }

        if (btnBlock!=null){
            btnBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popUp.dismiss();
                    showdialogBlock(name,selectedPhoneNumber,follower_id,position);
                }
            });
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(contextMain);
        builder.setCustomTitle(layoutpop)
                .setItems(optionlist, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The action is chosen by the item's text, so the three option arrays and
                        // these checks must use the same words.
                        String item = Arrays.asList(optionlist).get(i);
                        Log.e("testfollower",item);
                        if (item.equalsIgnoreCase("Send Message")) {
                            Intent intent = new Intent(contextMain, MessageDetailActivity.class);
                            // The follower goes in as senderid and the logged-in user as
                            // receiverid for the message screen.
                            intent.putExtra("senderid", follower_id);
                            intent.putExtra("receiverid", UserStorage.getStorage(contextMain).getUserID());
                            contextMain.startActivity(intent);
                        } else if (item.equalsIgnoreCase("Rename Customer")) {
                            showdialogRename(name,selectedPhoneNumber,follower_id,position);
                        } else if (item.equalsIgnoreCase("Call")) {
                            callThisPerson();
                        }
                    }
                });

        // popUp is assigned before the dialog is shown, so the header buttons set up earlier can
        // dismiss it.
        popUp = builder.create();
        popUp.show();

        closePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popUp.dismiss();
            }
        });
    }

    /**
     * Confirms a favorite change: status "0" asks to add and sends "1", status "1" asks to remove
     * and sends "0"; any other status leaves the texts empty and "Ya" does nothing.
     */
    private void showdialogFavorite(String name, String number, final String id, final int customerposition, final String customer_status) {
        View layoutpop = LayoutInflater.from(contextMain).inflate(R.layout.dialog_mycustomer, null);
        TextView tx_nama = (TextView) layoutpop.findViewById(R.id.name_dialog_mycustomer);
        TextView tx_number = (TextView) layoutpop.findViewById(R.id.number_dialog_mycustomer);
        TextView title_dialog_mycustomer = (TextView) layoutpop.findViewById(R.id.title_dialog_mycustomer);
        TextView text1_dialog_mycustomer = (TextView) layoutpop.findViewById(R.id.text1_dialog_mycustomer);
        TextView text2_dialog_mycustomer = (TextView) layoutpop.findViewById(R.id.text2_dialog_mycustomer);
        String title_text = "", title_text_line1 = "", title_text_line2 = "";
        switch (customer_status){
            case "1":
                title_text = "Unfavorite Customer";
                title_text_line1 = "Apakah Anda ingin menghapus";
                title_text_line2 = "dari list favorit Anda ?";
                break;
            case "0":
                title_text = "Add To Favorite Customer";
                title_text_line1 = "Apakah Anda yakin memilih";
                title_text_line2 = "menjadi customer favorit Anda ?";
                break;
        }

        text1_dialog_mycustomer.setText(title_text_line1);
        text2_dialog_mycustomer.setText(title_text_line2);
        title_dialog_mycustomer.setText(title_text);
        title_dialog_mycustomer.setVisibility(View.VISIBLE);
        tx_nama.setText(name);
        tx_number.setText(number);

        AlertDialog.Builder builder = new AlertDialog.Builder(contextMain);
        builder.setView(layoutpop)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("testfollower", "ya");
                        switch (customer_status) {
                            case "0":
                                setStatusToServer(id, "1", customerposition);
                                break;
                            case "1":
                                setStatusToServer(id, "0", customerposition);
                                break;
                        }
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("testfollower", "tidak");
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Confirms blocking or unblocking and sends "2" or "0" through setStatusToServer with the row
     * position.
     */
    private void showdialogBlock(String name, String number, final String id, final int customerposition) {
        View layoutpop = LayoutInflater.from(contextMain).inflate(R.layout.dialog_mycustomer, null);
        TextView tx_nama = (TextView) layoutpop.findViewById(R.id.name_dialog_mycustomer);
        TextView tx_number = (TextView) layoutpop.findViewById(R.id.number_dialog_mycustomer);
        TextView title_dialog_mycustomer = (TextView) layoutpop.findViewById(R.id.title_dialog_mycustomer);
        TextView text1_dialog_mycustomer = (TextView) layoutpop.findViewById(R.id.text1_dialog_mycustomer);
        TextView text2_dialog_mycustomer = (TextView) layoutpop.findViewById(R.id.text2_dialog_mycustomer);
        String title_text = "", title_text_line1 = "", title_text_line2 = "";
        // Block confirmations follow the customer's status: a blocked customer is unblocked, and
        // any other customer is blocked.
        final int blockTab = "2".equals(activeList.get(customerposition).getStatus()) ? 2 : tab_status;
        // Tab 3 or any other value leaves the texts empty and the positive button does nothing.
        switch (blockTab){
            case 0:
                title_text = "Block Customer";
                title_text_line1 = "Apakah Anda yakin memilih";
                title_text_line2 = "sebagai customer yang di block ?";
                break;
            case 1:
                title_text = "Block Customer";
                title_text_line1 = "Apakah Anda yakin memilih";
                title_text_line2 = "sebagai customer yang di block ?";
                break;
            case 2:
                title_text = "Unblock Customer";
                title_text_line1 = "Apakah Anda yakin menghilangkan";
                title_text_line2 = "dari list blokir Anda ?";
                break;
        }

        text1_dialog_mycustomer.setText(title_text_line1);
        text2_dialog_mycustomer.setText(title_text_line2);
        title_dialog_mycustomer.setText(title_text);
        title_dialog_mycustomer.setVisibility(View.VISIBLE);
        tx_nama.setText(name);
        tx_number.setText(number);

        AlertDialog.Builder builder = new AlertDialog.Builder(contextMain);
        builder.setView(layoutpop)
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("testfollower", "ya");
                        switch (blockTab){
                            case 0:
                                setStatusToServer(id,"2",customerposition);
                                break;
                            case 1:
                                setStatusToServer(id,"2",customerposition);
                                break;
                            case 2:
                                setStatusToServer(id,"0",customerposition);
                                break;
                        }
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e("testfollower", "tidak");
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks for a new name; an empty entry only shows a toast, and the dialog closes in both cases.
     */
    private void showdialogRename(String name, String number, final String id ,final int customerPosition) {
        View layoutpop = LayoutInflater.from(contextMain).inflate(R.layout.dialog_mycustomer, null);
        TextView tx_nama = (TextView) layoutpop.findViewById(R.id.name_dialog_mycustomer);
        TextView tx_number = (TextView) layoutpop.findViewById(R.id.number_dialog_mycustomer);
        TextView title_dialog_mycustomer = (TextView) layoutpop.findViewById(R.id.title_dialog_mycustomer);
        TextView text1_dialog_mycustomer = (TextView) layoutpop.findViewById(R.id.text1_dialog_mycustomer);
        TextView text2_dialog_mycustomer = (TextView) layoutpop.findViewById(R.id.text2_dialog_mycustomer);

        final EditText et_rename = (EditText) layoutpop.findViewById(R.id.et_rename);
        et_rename.setVisibility(View.VISIBLE);

        String title_text = "", title_text_line1 = "Nama Customer", title_text_line2 = "akan diubah menjadi";

        title_text = "Rename Customer";

        text1_dialog_mycustomer.setText(title_text_line1);
        text2_dialog_mycustomer.setText(title_text_line2);
        title_dialog_mycustomer.setText(title_text);
        title_dialog_mycustomer.setVisibility(View.VISIBLE);
        tx_nama.setText(name);
        tx_number.setText(number);

        AlertDialog.Builder builder = new AlertDialog.Builder(contextMain);
        builder.setView(layoutpop)
               .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String rename = et_rename.getText().toString();
                        if (!rename.equalsIgnoreCase("")) {
                            setCustomerNameByRename(id,rename,customerPosition);
                        }else {
                            Toast.makeText(contextMain,"Harap isi nama baru",Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Request code 567 must match the one checked in onRequestPermissionsResult, which places the
     * call once permission is granted.
     */
    private void callThisPerson(){
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},567);
        } else {
            getPhoneIntent();
        }
    }

    private void getPhoneIntent() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);

        // A number whose trimmed text does not start with '0' gets a "+" prefix: "44123" becomes
        // "+44123", "0123" stays as is, and a null or empty value is left unchanged.
        this.selectedPhoneNumber = (this.selectedPhoneNumber != null && this.selectedPhoneNumber.length() > 0) ?
                (this.selectedPhoneNumber.trim().charAt(0) != '0' ?  "+".concat(this.selectedPhoneNumber)
                        : this.selectedPhoneNumber)
                : this.selectedPhoneNumber;

        callIntent.setData(Uri.parse("tel:" + this.selectedPhoneNumber));
        // Placing a call throws SecurityException when the permission is missing; that case is
        // caught and ignored.
        try {
            startActivity(callIntent);
        } catch (SecurityException e) {
        }
    }

    /**
     * Removes the row at position from target and, for a search result, from the backing tab list.
     * On the customer tab or without a row view this happens at once; otherwise it happens after a
     * 500 ms slide-out, and refreshAfterAnimation then re-enables the tabs.
     */
    private void animation2(final int position,final View view, final List<MyCustomerStorage> target){
        Animation animslideleft = AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right);
        animslideleft.setDuration(500);
        animslideleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // removeFromList reads target.get(position), so it must run before target.remove
                // shifts the list.
                removeFromList(target,position);
                target.remove(position);
                setSearchHint(target.size());
                adapter.refreshAfterAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (view != null && tab_status != 0) {
            view.startAnimation(animslideleft);
        }else{
            removeFromList(target,position);
            target.remove(position);
            setSearchHint(target.size());
            adapter.refreshAfterAnimation();
        }
    }

    /**
     * Acts only when target is not the tab's own list, which is the search-result case, finding
     * the customer's backing index through the phone-number map. For example, a favorites search
     * returning [X], position 0 and a favoriteHashmap entry of 3 for X's number remove
     * favoriteList index 3. List.equals compares elements, so a result with the same contents as
     * the tab list counts as equal.
     */
    private void removeFromList(List<MyCustomerStorage> target, int position){
        if(tab_status == 1 && !target.equals(favoriteList)){
            String key = (String) target.get(position).getPhoneNumber();
            // index is a primitive int, so remove(index) removes by position and not by object.
            int index = favoriteHashmap.get(key);
            favoriteList.remove(index);
            removeFromHashMap(favoriteHashmap,key);
        }else if(tab_status == 0 && !target.equals(customerList)) {
            String key = (String) target.get(position).getPhoneNumber();
            int index = customerListHashmap.get(key);
            customerList.remove(index);
            removeFromHashMap(customerListHashmap,key);
        }else if(tab_status == 2 && !target.equals(blockedList)) {
            String key = (String) target.get(position).getPhoneNumber();
            int index = blockedCustomerHashmap.get(key);
            blockedList.remove(index);
            removeFromHashMap(blockedCustomerHashmap,key);
        }
    }

    /**
     * Puts newdata into target at position after a 500 ms slide-in, or at once on the customer tab
     * or without a row view, then refreshes and re-enables the tabs.
     */
    private void animation_edit(final int position,final MyCustomerStorage newdata,final View view,final List<MyCustomerStorage> target){
        Animation animslideleft = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left);
        animslideleft.setDuration(500);
        animslideleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                target.set(position,newdata);
                adapter.refreshAfterAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (view != null && tab_status != 0) {
            view.startAnimation(animslideleft);
        }else{
            target.set(position,newdata);
            adapter.refreshAfterAnimation();
        }
    }

    /**
     * Sends one message to the comma-separated follower IDs, with the product ID from the extras
     * when present; upload progress shows as a percentage, for example 512 of 2048 gives "Proses :
     * 25%".
     */
    private void sendBroadCast(String multi_rec,String message){
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(this,
                    getResources().getString(R.string.global_loading_gagal_koneksi),
                    Toast.LENGTH_LONG).show();
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            return;
        }

        progressDialog = new ProgressDialog(contextMain);
        progressDialog.setMessage(getString(R.string.global_loading_title));
        progressDialog.setCancelable(false);
        progressDialog.show();
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            productid = extras.getString(EXTRA_PRODUCT_ID, "");
        }
        IONSendBroadCastMessage.sendBroadcast(contextMain, multi_rec, message, productid,new IONSendBroadCastMessage.sendBroadCastInterface() {
            @Override
            public void Success(Object o) {
                progressDialog.dismiss();
                // Product mode closes the screen after sending; otherwise selections are cleared,
                // the broadcast click leaves selection mode and new messages are fetched.
                if(productid !=null && !productid.equalsIgnoreCase("")) {
                    finish();
                } else {
                    Toast.makeText(contextMain,"Chat Broadcast berhasil dikirim",Toast.LENGTH_LONG).show();
                    for (int i = 0; i < activeList.size(); i++) {
                        activeList.get(i).setIsSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    btnBroadcast.performClick();

                    getNewMessage();
                }
            }

            @Override
            public void Progress(long l, long l1) {
                progressDialog.setMessage("Proses : " + (l*100/l1) + "%");

            }

            @Override
            public void Failed() {
                progressDialog.dismiss();
                Toast.makeText(contextMain,"Terjadi Kesalahan pada server atau koneksi Anda.",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Marks every row of the current adapter selected, including new-block copies, and sets the
     * running count to the row count.
     */
    private void checkAll() {
        for (int i = 0; i < adapter.getCount(); i++) {
            MyCustomerStorage cs = (MyCustomerStorage) adapter.getItem(i);
            cs.setIsSelected(true);
        }
        this.totalCheckboxSelected = adapter.getCount();
    }

    /**
     * Clears every row of the current adapter and zeroes the running count.
     */
    private void unCheckAll() {
        for (int i = 0; i < adapter.getCount(); i++) {
            MyCustomerStorage cs = (MyCustomerStorage) adapter.getItem(i);
            cs.setIsSelected(false);
        }
        this.totalCheckboxSelected = 0;
    }

    /**
     * Ticks select-all once every row is selected; this fires its listener, which runs checkAll.
     * For example 10 rows with 10 ticked tick the box, and 0 of 0 does not.
     */
    private void checkCheckbox(int totalCheckBoxSelected){
        if((totalCheckBoxSelected!=0) && totalCheckBoxSelected == adapter.getCount()) {
            selectAllText.setChecked(true);
        }
    }

    /**
     * Enables or disables each tab button; nothing happens before the tab group exists.
     */
    private void enableTabs(boolean enable) {
        if(tabMyCustomer == null) {
            return;
        }

        for(int i = 0; i < tabMyCustomer.getChildCount(); i++) {
            tabMyCustomer.getChildAt(i).setEnabled(enable);
        }
    }

    /**
     * Fetches messages since the stored last-update value, or "0" when none is stored, saves the
     * "data" array locally and stores the server's "servertime" for the next fetch.
     */
    private void getNewMessage() {
        String lastupdate;
        String check_last_update = NotificationStorage.getStorage(this).getLastUpdateMess();
        if (check_last_update.equalsIgnoreCase("") || check_last_update == null){
            lastupdate = "0";
        }else{
            lastupdate = check_last_update;
        }

        // The progress dialog is reused when one exists, since it was just dismissed by the
        // broadcast callback.
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(contextMain);
        }
        progressDialog.setMessage(getString(R.string.global_loading_title));
        progressDialog.show();

        new HTTPTransportGetMessage(this, UserStorage.getStorage(this).getUserID(), lastupdate, new UiHandler() {
            @Override
            public void onChange(Type type, Object o) {
                if (type == Type.success){
                    progressDialog.dismiss();
                    if (o instanceof JSONObject){
                        JSONObject body = (JSONObject)o;
                        JSONArray data = body.optJSONArray("data");
                        saveToLocalData(data);

                        long epoch = System.currentTimeMillis() / 1000;
                        NotificationStorage nost = NotificationStorage.getStorage(MyCustomerActivity.this);
                        nost.setLastUpdateMess(body.optString("servertime"));


                    }
                }else if (type == Type.error){
                    progressDialog.dismiss();
                    Toast.makeText(MyCustomerActivity.this,"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti",Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }
    /**
     * Hands the received message array to MessageSqlHelper for storage.
     */
    private void saveToLocalData(JSONArray array){
        MessageSqlHelper msh = new MessageSqlHelper(this);
        msh.saveToLocalData(array);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Places the call for each CALL_PHONE grant and shows a toast for a denial.
        if (requestCode == 567) { // same request code as used in callThisPerson
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];
                if (permission.equalsIgnoreCase(Manifest.permission.CALL_PHONE)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        getPhoneIntent();
                    } else {
                        Toast.makeText(this,
                                       "Permission denied to access Phone Call",
                                        Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Caches a row's child views in the view's tag so recycled rows skip the lookups.
     */
    static class ViewHolder{
        TextView tvNameFollower;
        TextView tvPhoneFollower;
        ImageView ivPhotoFollower;
        CheckBox cbFolower;
        ImageView iconFavCustomer;
        TextView tvSection, txtLastTransaction, tvOnImage;
        FrameLayout sectionFrame;
    }


    /**
     * Row adapter over a list shared with the activity, so selection changes made here show
     * through activeList. With hasNewest the first five rows form the "New Customer" section,
     * linked to their copies further down through parentposition and childposition.
     */
    private class MyCustomerAdapter extends BaseAdapter{
        ViewHolder viewHolder = null;
        Context context;
        public boolean hasNewest = false;
        List<MyCustomerStorage> customerListAdapter;

        /**
         * Clears isSelected on every item, so building an adapter always starts with nothing
         * selected.
         */
        public MyCustomerAdapter(Context context, List<MyCustomerStorage> customerList) {
            this.context = context;
            this.customerListAdapter = customerList;
            for (MyCustomerStorage cs: customerList) {
                cs.setIsSelected(false);
            }
        }

        public void setNewData(List<MyCustomerStorage> customerList) {
            this.customerListAdapter = customerList;
            notifyDataSetChanged();
        }

        private void ChangeIsSelected(){
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return customerListAdapter.size();
        }

        /**
         * Counts selected rows whose isCounted is true, so new-block copies (isCounted false) do
         * not double count: ticking a new customer also ticks its linked copy, and the count rises
         * by one.
         */
        public int getSelectedCount() {
            int count = 0;
            for(int i = 0; i < customerListAdapter.size(); i++) {
                if((customerListAdapter.get(i).getIsSelected() == true) && customerListAdapter.get(i).isCounted)
                    ++count;
            }
            return count;
        }

        /**
         * Maps each phone number from index 5 onward to its position, then links each of the first
         * five rows to the row with the same number. This relies on each of those five numbers
         * also appearing from index 5 onward.
         */
        public void findDuplicate() {
            Map<String,Integer> duplicateHashmap = new HashMap(customerListAdapter.size());
            for (int i = 5; i < customerListAdapter.size(); i++) {
                if(i < 5) {
                    duplicateHashmap.put("ga ada", i);
                } else {
                    duplicateHashmap.put(customerListAdapter.get(i).getPhoneNumber(), i);
                }
            }

            // Link each of the first five "new" entries to its copy further down the list
            for (int index = 0; index < 5; index++) {
                int indexed = duplicateHashmap.get(customerListAdapter.get(index).getPhoneNumber());

                customerListAdapter.get(index).childposition = indexed;
                customerListAdapter.get(indexed).parentposition = index;
            }

            notifyDataSetChanged();
        }

        /**
         * Redraws the rows and re-enables the tabs disabled while a server update ran.
         */
        public void refreshAfterAnimation() {
            this.notifyDataSetChanged();
            enableTabs(true);
        }

        @Override
        public Object getItem(int i) {
            return customerListAdapter.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows in the first five of a list with the new block are drawn by checkNewestFollower.
         * Other rows get alphabetic section headers, with unnamed customers (name equal to phone)
         * grouped under "#" and shown with the unnamed avatar, yellow when premium is "1".
         */
        @Override
        public View getView(final int i, View v, ViewGroup viewGroup) {
            final MyCustomerStorage base = customerListAdapter.get(i);
            if (v == null) {
                viewHolder = new ViewHolder();
                v = MyCustomerActivity.this.getLayoutInflater().inflate(R.layout.item_mycustomer, viewGroup, false);
                viewHolder.sectionFrame = (FrameLayout) v.findViewById(R.id.frame_section_mycustomer);
                viewHolder.tvSection = (TextView) v.findViewById(R.id.section_mycustomer);
                viewHolder.tvNameFollower = (TextView) v.findViewById(R.id.item_follower_name);
                viewHolder.tvPhoneFollower = (TextView) v.findViewById(R.id.item_follower_phone);
                viewHolder.tvOnImage = (TextView) v.findViewById(R.id.text_on_image_contact);
                viewHolder.ivPhotoFollower = (ImageView)  v.findViewById(R.id.imagenya_si_follower);
                viewHolder.cbFolower = (CheckBox) v.findViewById(R.id.item_follower_checkbox);
                viewHolder.txtLastTransaction = (TextView) v.findViewById(R.id.txtLastTransaction);
                viewHolder.iconFavCustomer = (ImageView)v.findViewById(R.id.iconFavCustomer);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            if(hasNewest && i<5) {
                checkNewestFollower(viewHolder, base, i);
            } else {
                if(checkbox_status == 1){
                    viewHolder.cbFolower.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cbFolower.setVisibility(View.GONE);
                }

                if(i != 0) {
                    // Compares first letters with the previous row, so names must be non-empty;
                    // the check below replaces this visibility.
                    if (customerListAdapter.get(i).getName().substring(0, 1).equals(customerListAdapter.get(i - 1).getName().substring(0, 1))) {
                        viewHolder.sectionFrame.setVisibility(View.GONE);
                    } else {
                        viewHolder.sectionFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.sectionFrame.setVisibility(View.VISIBLE);
                }
                if (base.getName().equals(base.getPhoneNumber())) {
                    viewHolder.tvSection.setText("#");
                    viewHolder.tvNameFollower.setText("unnamed");
                    viewHolder.tvOnImage.setText("");
                    if(base.getIsPremium()!=null && base.getIsPremium().equals("1")){
                        viewHolder.ivPhotoFollower.setImageResource(R.drawable.lingkaran_yellow_unnamed);
                    } else {
                        viewHolder.ivPhotoFollower.setImageResource(R.drawable.lingkaran_unnanmed);
                    }
                }else{
                    viewHolder.tvSection.setText(base.getName().substring(0, 1).toUpperCase());
                    viewHolder.tvNameFollower.setText(base.getName());
                    viewHolder.tvOnImage.setText(base.getName().substring(0,1).toUpperCase());
                    if(base.getIsPremium()!=null && base.getIsPremium().equals("1")){
                        viewHolder.ivPhotoFollower.setImageResource(R.drawable.lingkaran_yellow);
                    } else {
                        viewHolder.ivPhotoFollower.setImageResource(R.drawable.lingkaran);
                    }
                }

                // Hides the header when the previous row starts with the same letter or both are
                // unnamed; row 0 always shows one, and with the new block rows 1 to 5 also do, so
                // row 5 starts the main list with its own header.
                if(i != 0 && (i > 5 || !hasNewest)) {
                    String name = base.getName().equals(base.getPhoneNumber()) ? "#"
                            : customerListAdapter.get(i).getName().substring(0, 1),
                            nameSecondary = customerListAdapter.get(i - 1).getName().equals(customerListAdapter.get(i - 1).getPhoneNumber()) ? "#"
                                    : customerListAdapter.get(i - 1).getName().substring(0, 1);
                    if (name.equals(nameSecondary)) {
                        viewHolder.sectionFrame.setVisibility(View.GONE);
                    } else {
                        viewHolder.sectionFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.sectionFrame.setVisibility(View.VISIBLE);
                }
            }

            // A missing selection flag counts as unselected before it is read below.
            if(base.getIsSelected() == null) {
                base.setIsSelected(false);
            }

            // Status "1" shows the favorite icon.
            if (base.getStatus().equals("1")){
                viewHolder.iconFavCustomer.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iconFavCustomer.setVisibility(View.GONE);
            }


            if (base.getIsSelected()) {
                viewHolder.cbFolower.setChecked(true);
            } else {

                viewHolder.cbFolower.setChecked(false);
            }

            if(base.getLastTransaction() != null && viewHolder.txtLastTransaction != null) {
                viewHolder.txtLastTransaction.setText(Html.fromHtml("<i>Last Trx: " + base.getLastTransaction() + "</i>"));
            }

            // Toggling a row also sets its linked copy to the same new state, updates the running
            // count and the counter, unticks select-all without clearing rows, and ticks it again
            // when every row is selected.
            viewHolder.cbFolower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(base.parentposition != -1) {
                        int getPosition = base.parentposition;
                        customerListAdapter.get(getPosition).setIsSelected(!(base.getIsSelected()));
                    } else if(base.childposition != -1) {
                        int getPosition = base.childposition;
                        customerListAdapter.get(getPosition).setIsSelected(!(base.getIsSelected()));
                    }
                    base.setIsSelected(!(base.getIsSelected()));

                    if (base.getIsSelected()){
                        totalCheckboxSelected++;
                    }else{
                        totalCheckboxSelected--;
                    }
                    setTotalSelectedCustomer(getSelectedCount());
                    ChangeIsSelected();
                    resetSelectAllStatus();
                    checkCheckbox(totalCheckboxSelected);
                }
            });

            viewHolder.tvPhoneFollower.setText(base.getPhoneNumber());
            return v;
        }

        /**
         * Draws a row of the new block under one "New Customer" header shown on its first row,
         * with the same unnamed and premium avatar rules as other rows.
         */
        private void checkNewestFollower(ViewHolder viewHolder, MyCustomerStorage myCustomerStorage, int i) {
            viewHolder.tvSection.setText("New Customer");
            if(checkbox_status == 1){
                viewHolder.cbFolower.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cbFolower.setVisibility(View.GONE);
            }

            if (myCustomerStorage.getName().equals(myCustomerStorage.getPhoneNumber())) {
                viewHolder.tvNameFollower.setText("unnamed");
                viewHolder.tvOnImage.setText("");
                if(myCustomerStorage.getIsPremium()!=null && myCustomerStorage.getIsPremium().equals("1")){
                    viewHolder.ivPhotoFollower.setImageResource(R.drawable.lingkaran_yellow_unnamed);
                } else {
                    viewHolder.ivPhotoFollower.setImageResource(R.drawable.lingkaran_unnanmed);
                }
            }else{
                viewHolder.tvNameFollower.setText(myCustomerStorage.getName());
                viewHolder.tvOnImage.setText(myCustomerStorage.getName().substring(0,1).toUpperCase());
                if(myCustomerStorage.getIsPremium()!=null && myCustomerStorage.getIsPremium().equals("1")){
                    viewHolder.ivPhotoFollower.setImageResource(R.drawable.lingkaran_yellow);
                } else {
                    viewHolder.ivPhotoFollower.setImageResource(R.drawable.lingkaran);
                }
            }

            if(i == 0 || i >= 5) {
                viewHolder.sectionFrame.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sectionFrame.setVisibility(View.GONE);
            }
        }
    }

    // Listener for the "select all" checkbox
    private class onCheckChangel implements CompoundButton.OnCheckedChangeListener {
        /**
         * Checks or unchecks every row and shows getSelectedCount, so with the new block checking
         * all of 22 rows shows "17 Customer terpilih".
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean b) {
            if (b){
                checkAll();
            }else{
                unCheckAll();
            }
            setTotalSelectedCustomer(adapter.getSelectedCount());
            adapter.notifyDataSetChanged();
        }
    }

}
