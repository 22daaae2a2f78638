/*
 * Shows the details of a single shop. The shop ID comes from the intent, with the notification
 * extra taking precedence over the regular one. reloadData fetches the shop through
 * HTTPTransportGetShop, shows its name in the header and hands the Shop to the ShopFragment
 * embedded in the layout. The start event shows the header loading indicator and every other event
 * hides it. The refresh button repeats the fetch, and each creation writes one visit row to the
 * local log table.
 */
package com.selroren.boleci.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.fragment.ShopFragment;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.Shop;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportGetShop;
import com.selroren.transport.UiHandler;

import java.util.List;

public class ShopDetailActivity extends FragmentActivity {

    public static final String SHOP_ID_KEY = "shop_id";
    public static final String IS_FROM_HOME = "homie";

    /**
     * When present, this extra overrides SHOP_ID_KEY.
     */
    public static final String SHOP_ID_Notif = "shop_id_notif";

    private boolean isFromHome = true;


    private TextView tvShopName;
    private View viewLoading;
    private View btnRefresh;
    private String shopID;
    private ShopFragment shopFragment;
    private BroadcastReceiver lbReceiver;


    private BoleciLogSqlHelper logSqlHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvShopName = (TextView) findViewById(R.id.tv_header);
        viewLoading = findViewById(R.id.pb_loading);
        btnRefresh = findViewById(R.id.btn_refresh);
        // The fragment is declared in the layout, so it already exists after setContentView and is
        // looked up rather than added.
        shopFragment = (ShopFragment) getSupportFragmentManager().findFragmentById(R.id.view_shop_detail);

        // Puts the header in the same state that every non-start event restores.
        Utils.hideHeaderLoading(viewLoading, btnRefresh);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });



        // SHOP_ID_KEY is read first and replaced only when the notification extra is non-null.
        shopID = getIntent().getStringExtra(SHOP_ID_KEY);
        if (getIntent().getStringExtra(SHOP_ID_Notif)!=null)
        {
            shopID = getIntent().getStringExtra(SHOP_ID_Notif);
        }

        // Defaults to true when the extra is absent.
        isFromHome = getIntent().getBooleanExtra(IS_FROM_HOME, true);



        reloadData();
        saveLog();
    }

    //save Log
    public void saveLog(){
        BoleciLog model = new BoleciLog();
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);
        model.setDate(timestamp);
        model.setActivityName("shopDetail");
        model.setUserId(UserStorage.getStorage(this).getUserID());

        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(model);

        Log.d("logzz", "shopDetail Inserted");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * A null or empty ID shows a toast and finishes without making any request. This applies both
     * at creation and on refresh.
     */
    private void reloadData() {
        if (shopID == null || shopID.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Unknown error occured.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Log.i("Shop Detail", "reloadData - Shop ID: " + shopID);

        new HTTPTransportGetShop(this, shopID, new UiHandler() {
            @Override
            public void onChange(Type type, Object obj) {
                // Any event other than start, including success and error, ends the loading state,
                // so the refresh button comes back however the request ends.
                if(type == Type.start){
                    Utils.showHeaderLoading(viewLoading, btnRefresh);
                }else{
                    Utils.hideHeaderLoading(viewLoading, btnRefresh);
                }

                if (type == Type.success) {
                    try {
                        List<Shop> items = (List<Shop>) obj;
                        // Only the first shop is shown; an empty list or a wrong type throws and
                        // is caught here, leaving the screen unfilled with a message shown.
                        Shop shop = items.get(0);
                        tvShopName.setText(shop.name);
                        shopFragment.setCurrentShop(shop);
                        shopFragment.populateData();
                    }catch(Exception ex){
                        ex.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Unknown error occured.", Toast.LENGTH_LONG).show();
                    }
                } else if (type == Type.error) {
                    // An error shows a dialog built from obj and leaves the previously shown data
                    // in place.
                    Utils.showErrorDialog(ShopDetailActivity.this, obj);
                }
            }
        }).execute();
    }
}
