/*
 * Hosts the app's main screen: a navigation drawer, rebuilt from stored shop, cart and
 * pending-customer data, next to a HomeFragment content area. onCreate either forwards to phone
 * verification, when the launching intent asks for registration, or wires up the drawer and loads
 * the home fragment. In that second case it also starts background work: profile refresh, a
 * pending shop invitation, GCM registration, an advertising fetch, an FCM token upload and beacon
 * scanning. It then subscribes to EventBus. onResume rebuilds the drawer, refreshes limits and
 * pending customers, may show a splash ad and registers a local receiver for beacon broadcasts
 * once; onDestroy undoes the EventBus and receiver registrations. Drawer taps are routed by
 * comparing the tapped row's title with localized strings, so the titles built in reloadData and
 * the checks in the click listener must stay in step.
 */
package com.selroren.boleci.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.eventbus.EventShopState;
import com.selroren.boleci.fragment.HomeFragment;
import com.selroren.boleci.gcm.AnalyticsTrackers;
import com.selroren.boleci.interfaces.Beaconinterface;
import com.selroren.boleci.interfaces.IONInterface;
import com.selroren.boleci.services.BackgroundBeaconScan;
import com.selroren.boleci.sql.BoleciCartSqlHelper;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.MyCustomerSqlHelper;
import com.selroren.boleci.storage.MyCustomerStorage;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.PendingCustomer;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.TokenStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPFollowInvitation;
import com.selroren.boleci.transport.HTTPTransportGCM;
import com.selroren.boleci.transport.HTTPTransportRefreshProfile;
import com.selroren.boleci.transportion.IONBoleciAdvertising;
import com.selroren.boleci.transportion.IONGetProdAndCustLimit;
import com.selroren.boleci.transportion.IONPendingFollower;
import com.selroren.boleci.transportion.IONSendTokenFCM;
import com.selroren.transport.UiHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class DrawerActivity extends FragmentActivity
{

    /**
     * Boolean intent extra; when true, onCreate starts VerifyPhoneActivity and finishes this
     * activity before any drawer setup runs.
     */
    public static final String EXTRA_REGISTER = "register";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private GoogleCloudMessaging gcm;
    /**
     * GCM registration id; first loaded from preferences in onCreate, then overwritten on the
     * background thread by gcm.register, and read again by sendRegistrationIdToBackend and its
     * success handler.
     */
    private String regid;
    private static final String TAG_GCM = "GCM";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Keys in the preferences file named after this class; the stored app version lets
     * getRegistrationId discard an id that was saved under a different versionCode.
     */
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Local broadcast receiver for beacon "shop nearby" events; null means it is not registered,
     * which both onResume and onDestroy check before acting.
     */
    private BroadcastReceiver receiver;
    private BoleciLogSqlHelper logSqlHelper;
    /**
     * Shop name cached by the last reloadData call; the click listener compares row titles against
     * it to recognise the own-shop row, so it must be refreshed whenever the rows are rebuilt.
     */
    private String shopName;
    /**
     * Shop verification flag; only the exact value "1" makes reloadData add the purchase order,
     * giro and delivery receipt rows.
     */
    private String shopverify;
    /**
     * Kept in a field so the permission callback in startBeaconService can start this same intent
     * later.
     */
    private Intent beaconIntent;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Analytics is initialised before anything else so the APP tracker exists; the get call
        // creates or fetches that tracker.
        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        setContentView(R.layout.activity_drawer);
        // A log row is written on every creation, including the case below where the activity
        // immediately redirects to registration.
        saveLog();

        // IF NEED TO REGISTER, THEN START REGISTER ACTIVITY
        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_REGISTER, false))
        {
            // Registration flow: finish followed by return ensures none of the drawer, network or
            // service setup below runs for a user who still has to verify a phone.
            Intent intent = new Intent(getApplicationContext(), VerifyPhoneActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Both views must exist in activity_drawer; openDrawer, closeDrawer, onBackPressed and
        // reloadData all use these fields.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.drawer_list);

        ImageButton trigger = (ImageButton) findViewById(R.id.drawer_trigger);
        trigger.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openDrawer();
            }
        });

        // Each tap closes the drawer first, then dispatches on the row title. A branch either
        // prepares an intent, started once at the end, or performs its action directly (dialog,
        // share chooser). Because the first matching title wins, a shop whose name equals an
        // earlier row's label, for example the search label, opens that earlier screen instead of
        // the shop.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l)
            {
                closeDrawer();

                // The adapter holds only DrawerItem objects; the instanceof check plus isDivider
                // makes divider taps do nothing.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof DrawerItem)
                {
                    DrawerItem item = (DrawerItem) obj;
                    if (!item.isDivider())
                    {
                        // Every non-divider item built in reloadData is a RowItem, so this cast
                        // holds for all rows in the list.
                        RowItem row = (RowItem) item;
                        Intent intent = null;

                        // SEARCH
                        if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.search)))
                        {
                            intent = new Intent(DrawerActivity.this, ProductSearchActivity.class);
                        }

                        // PRODUCT FEATURED
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.product_featured)))
                        {
                            // The ProductListType extra tells ProductListActivity which list to
                            // show; featured, category and favourites share that one activity.
                            intent = new Intent(DrawerActivity.this, ProductListActivity.class);
                            intent.putExtra(
                                    "product_list_type",
                                    ProductListActivity.ProductListType.FEATURED
                            );
                        }

                        // CATEGORY
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.category)))
                        {
                            intent = new Intent(DrawerActivity.this, ProductListActivity.class);
                            intent.putExtra(
                                    "product_list_type",
                                    ProductListActivity.ProductListType.CATEGORY
                            );
                        }

                        // PRODUCT FAVORITE
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.product_favorited)))
                        {
                            intent = new Intent(DrawerActivity.this, ProductListActivity.class);
                            intent.putExtra(
                                    "product_list_type",
                                    ProductListActivity.ProductListType.FAVORITE_PRODUCT
                            );
                        }

                        // SHOP FOLLOWED
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.shop_favorited)))
                        {
                            intent = new Intent(DrawerActivity.this, FollowingActivity.class);
                        }

                        // CREATE SHOP
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.shop_owned)))
                        {
                            // No intent is set here: handleNewShop either starts
                            // CreateShopActivity itself or shows a confirmation dialog.
                            handleNewShop();
                        }

                        else if (shopName != null &&
                                !shopName.isEmpty() &&
                                row.getTitle().equals(shopName))
                        {
                            // The own-shop row's title is the shop name itself rather than a
                            // resource string; the guard means this branch is only reachable when
                            // reloadData found a non-empty shop name.
                            intent = new Intent(DrawerActivity.this, OfflineDisplayOwnShop.class);
                        }

                        // PROFILE SETTNGS
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.profile_settings)))
                        {
                            // Started directly instead of through the shared intent variable, so
                            // intent stays null and the activity is not started twice.
                            Intent i = new Intent(DrawerActivity.this, ProfileActivity.class);
                            startActivity(i);
                        }

                        // FOLLOWER
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.invitecustomers)))
                        {
                            handleFollower();
                        }
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.customers)))
                        {
                            intent = new Intent(DrawerActivity.this, MyCustomerActivity.class);
                        }

                        // SHARE APPLICATION
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.share_app)))
                        {
                            shareApplication();
                        }

                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.about)))
                        {
                            showWhatsNewDialog();
                        }

                        // FEEDBACK
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.feedback)))
                        {
                            sendFeedback();
                        }

                        // Help
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.help)))
                        {
                            intent = new Intent(DrawerActivity.this, HelpListActivity.class);
                        }
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.purchase_order)))
                        {

                            // Setting the flag to "2" hides the purchase order notification sign,
                            // since DrawerAdapter only shows it while the flag is "1".
                            NotificationStorage.getStorage(DrawerActivity.this).setisorderexist("2");
                            intent = new Intent(DrawerActivity.this, POActivity.class);
                        }
                        else if (row.getTitle().equals(
                                DrawerActivity.this.getString(R.string.mycart)))
                        {
                            intent = new Intent(DrawerActivity.this, CartDetailActivity.class);
                        }
                        else if (row.getTitle().equals(DrawerActivity.this.getString(R.string.po_giro)))
                        {
                            // Same pattern for giro: the notification flag is set to "2" and
                            // GiroActivity is told which list type to show through the GiroType
                            // extra.
                            NotificationStorage.getStorage(DrawerActivity.this).setisgiroexist("2");
                            intent = new Intent(DrawerActivity.this, GiroActivity.class);
                            intent.putExtra("giro_type", GiroActivity.GiroType.GIRO);
                        }
                        else if (row.getTitle().equals(DrawerActivity.this.getString(R.string.po_delivery_receipt)))
                        {
                            // Same pattern for delivery receipts, reusing GiroActivity with the
                            // RESI type.
                            NotificationStorage.getStorage(DrawerActivity.this).setisresiexist("2");
                            intent = new Intent(DrawerActivity.this, GiroActivity.class);
                            intent.putExtra("giro_type", GiroActivity.GiroType.RESI);
                        }
                        else if (row.getTitle().equals(DrawerActivity.this.getString(R.string.policy)))
                        {
                            intent = new Intent(DrawerActivity.this, PolicyActivity.class);
                        }

                        // Intent stays null for branches that act on their own and for a title
                        // that matches no branch.
                        if (intent != null)
                        {
                            DrawerActivity.this.startActivity(intent);
                        }
                    }
                }
            }
        });

        // Replace rather than add, so the content container holds a single HomeFragment after this
        // commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.drawer_content, new HomeFragment());
        transaction.commit();

        // A stored invitation is processed on every creation until handlePendingInvitation
        // succeeds and clears it; an empty string means none is pending.
        if (!NotificationStorage.getStorage(this).getPendingInvitation().equals(""))
        {
            handlePendingInvitation();
        }

        // The handler ignores the result; the profile refresh is run only for whatever the
        // transport does itself.
        new HTTPTransportRefreshProfile(
                this,
                new UiHandler()
                {
                    @Override
                    public void onChange(Type type, Object object)
                    {
                        return;
                    }
                }
        ).execute();

        // GCM registration only happens when Play services are usable; checkPlayServices may
        // instead show a resolution dialog or finish the activity.
        if (checkPlayServices())
        {
            gcm = GoogleCloudMessaging.getInstance(this);
            // The id read from preferences is not used to skip registration: registerInBackground
            // runs unconditionally and replaces regid.
            regid = getRegistrationId(getApplicationContext());

            registerInBackground();
        }
        else
        {
            Log.i(TAG_GCM, "No valid Google Play Services APK found.");
        }

        // Subscribes onEvent(EventShopState); onDestroy unregisters, and both must stay paired or
        // a destroyed activity would keep receiving events.
        EventBus.getDefault().register(this);

        // Both callbacks are empty, so this activity does not observe whether the advertising
        // fetch succeeded.
        IONBoleciAdvertising.IONAdvertisingExecute(
                DrawerActivity.this,
                new IONInterface()
                {
                    @Override
                    public void onSuccess()
                    {
                    }

                    @Override
                    public void onFailed()
                    {
                    }
                }
        );

        //display new feature
        initNews();

        //send token fcm
        String isHasregister = TokenStorage.getStorage(getApplicationContext()).getHasregister();
        // The token is sent only when a registration id is stored and the has-register value is
        // empty; for example hasRegister "" with a non-empty id calls sendToken, while any
        // non-empty has-register value skips it.
        String getRegisID = TokenStorage.getStorage(getApplicationContext()).getRegisId();

        Log.d("testfcm", "hasRegis " + isHasregister);
        // Logs only whether the token is present, never its value.
        Log.d("testfcm", "token " + (getRegisID.equals("") ? "empty" : "present"));
        if (isHasregister.equals("") && !getRegisID.equals(""))
            sendToken();

        // Runs last; the beacon service starts only after the permission request reports a
        // positive answer.
        startBeaconService();
    }

    @Override
    protected void onPause()
    {
        removeRunnable();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilding on every resume lets cart, shop and pending-customer changes made in other
        // screens show up in the drawer.
        reloadData();

        // Clears any count badge on the launcher icon once the user is back in the app.
        ShortcutBadger.with(getApplicationContext()).remove();

        // Both requests are asynchronous; the pending-customer callback calls reloadData again
        // when new data arrives.
        getCustomerLimit(); //GET LIMIT PRODUCT AND CUSTOMER

        getPendingCustomer(); //GET PENDING CUSTOMER


        // May launch SplashAdsActivity on top of this screen on any resume, not only the first.
        displayAdsIfNeeded();

        // The receiver is created and registered once, for the beacon service's "shop nearby"
        // broadcast, and unregistered in onDestroy.
        if (receiver == null)
        {
            // Opens PopUpActivity with the shop id taken from the broadcast's "shopid" extra and
            // passed on as "shop_id".
            receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    startActivity(new Intent(DrawerActivity.this, PopUpActivity.class).putExtra("shop_id", intent.getStringExtra("shopid")));
                }
            };
            // The action string comes from BackgroundBeaconScan, so the service and this receiver
            // must use the same value; LocalBroadcastManager limits delivery to in-process
            // broadcasts.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BackgroundBeaconScan.Companion.getActivityReceiver()));
        }
    }

    /**
     * Fetches the product and customer limits for the stored shop id and writes them to
     * UserStorage. Every element of the response's "data" array overwrites both limits, so with
     * several elements the last one wins, and an empty array leaves the stored limits unchanged.
     * Failure is only logged.
     */
    private void getCustomerLimit()
    {
        String shopID = ShopStorage.getStorage(getBaseContext()).getShopID();
        UserStorage storage = UserStorage.getStorage(getBaseContext());

        IONGetProdAndCustLimit.getLimit(this, shopID, new IONGetProdAndCustLimit.IONGetProdAndCustLimitCallback()
        {
            @Override
            public void callbackSuccess(JsonObject data)
            {
                Log.d("DrawerActivity", "getcustomer limit sukses: " + data.toString());
                // Each element is expected to carry integer customer_limit and product_limit
                // fields.
                JsonArray arr = data.get("data").getAsJsonArray();

                if (arr.size() > 0)
                {
                    for (JsonElement el : arr)
                    {
                        JsonObject obj = el.getAsJsonObject();
                        storage.setCustomerLimit(obj.get("customer_limit").getAsInt());
                        storage.setProductLimit(obj.get("product_limit").getAsInt());
                    }
                }
            }

            @Override
            public void callbackFailed(String message)
            {
                Log.d("DrawerActivity", "getcustomer limit gagal: " + message);
            }
        });
    }

    /**
     * Requests pending followers changed since the stored last-update value; on success reloadData
     * runs so the customers row's notification sign reflects the new local pending records. The
     * failure, notice and progress callbacks do nothing.
     */
    private void getPendingCustomer()
    {
        String lastUpdate = MyCustomerStorage.getStorage(this).getLastUpdateMyPendingCs();

        Log.d("updatePendingFollower", "pending follower lastupdate - " + lastUpdate);

        IONPendingFollower.getPendingFollower(
                this,
                lastUpdate,
                new IONPendingFollower.PendingCallback()
                {
                    @Override
                    public void callbackFailed(String message)
                    {
                    }

                    @Override
                    public void callbackSuccess(List<PendingCustomer> list)
                    {
                        reloadData();
                    }

                    @Override
                    public void callbackNotice(String message)
                    {
                    }

                    @Override
                    public void callbackProgress(long current, long total)
                    {

                    }
                }
        );
    }

    /**
     * When no ad URL is stored it requests advertising, but the ad cannot appear in this same call
     * because advUrl was read before the request. The ad is shown only when a URL exists and the
     * current time is past the stored next display time; for example now 1000 with next 900 shows
     * it, while next 1200 skips it.
     */
    private void displayAdsIfNeeded()
    {
        final String advUrl = NotificationStorage.getStorage(this).getAdsURL();
        if (advUrl.isEmpty())
        {
            IONBoleciAdvertising.IONAdvertisingExecute(DrawerActivity.this, new IONInterface()
            {
                @Override
                public void onSuccess()
                {
                }

                @Override
                public void onFailed()
                {
                }
            });
        }
        // Despite its name this holds the current epoch milliseconds, compared directly against
        // the stored next display time.
        long deltaTime = System.currentTimeMillis();
        long nextTime = NotificationStorage.getStorage(this).getAdsNextDisplayTime();
        if (deltaTime > nextTime && !advUrl.isEmpty())
        {
            Intent intent = new Intent(this, SplashAdsActivity.class);
            intent.putExtra("advurl", advUrl);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open drawer first; only a second press with the drawer closed leaves the
        // activity.
        if (mDrawerLayout.isDrawerOpen(mDrawerList))
        {
            closeDrawer();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Setting receiver to null keeps the null checks in onResume and onDestroy consistent for
        // this instance.
        EventBus.getDefault().unregister(this);
        if (receiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }

        super.onDestroy();
    }

    public void openDrawer()
    {
        // Gravity.START makes the drawer follow the layout direction, so it opens from the right
        // in right-to-left locales.
        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer()
    {
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-recoverable error shows the Play
     * services dialog with request code 0; any other error logs and finishes the activity. Both
     * failures return false, and onCreate still runs its remaining setup afterwards.
     */
    private boolean checkPlayServices()
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(
                        resultCode, this,
                        0
                ).show();
            }
            else
            {
                Log.i(TAG_GCM, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * An empty string means registration is needed: either no id is stored, or it was stored under
     * another versionCode. A missing version key reads as Integer.MIN_VALUE, which differs from
     * any positive versionCode, so an id without a version is treated as stale.
     */
    private String getRegistrationId(Context context)
    {
        SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty())
        {
            Log.i(TAG_GCM, "Registration not found.");
            return "";
        }
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion)
        {
            Log.i(TAG_GCM, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private SharedPreferences getGCMPreferences(Context context)
    {
        // A private preferences file named after this class's simple name, shared by
        // getRegistrationId and storeRegistrationId.
        return context.getSharedPreferences(DrawerActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns this package's versionCode; the app's own package is always installed, so the
     * checked exception is rethrown as unchecked rather than handled.
     */
    private static int getAppVersion(Context context)
    {
        try
        {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Runs gcm.register off the main thread, then hands the new id to sendRegistrationIdToBackend.
     * Any exception is caught and turned into a message, logged on the main thread in
     * onPostExecute; nothing is retried.
     */
    private void registerInBackground()
    {
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... Void)
            {
                String msg = "";
                try
                {
                    // Falls back to an instance bound to the application context if gcm was not
                    // set in onCreate.
                    if (gcm == null)
                    {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered";
                    // Only reached when register returned without throwing, so regid holds the new
                    // id when the upload starts.
                    sendRegistrationIdToBackend();
                }
                catch (Exception ex)
                {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg)
            {
                Log.i(TAG_GCM, msg + "\n");
            }
        }.execute(null, null, null);
    }


    /**
     * The id is written to preferences only when the backend reports success, so preferences only
     * ever hold an id the backend accepted.
     */
    private void sendRegistrationIdToBackend()
    {
        HTTPTransportGCM gcmReg = new HTTPTransportGCM(
                getApplicationContext(),
                regid,
                new UiHandler()
                {
                    @Override
                    public void onChange(UiHandler.Type type, Object result)
                    {
                        if (type == UiHandler.Type.success)
                        {
                            storeRegistrationId(getApplicationContext(), regid);
                        }
                    }
                }
        );

        gcmReg.execute();
    }

    /**
     * Stores the id together with the current versionCode so getRegistrationId can detect an app
     * update; apply writes the change asynchronously.
     */
    private void storeRegistrationId(Context context, String regId)
    {
        SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG_GCM, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * Asks for the scanning permission through BackgroundBeaconScan and starts the service from
     * its positive callback; if the user declines, the service is never started here.
     */
    private void startBeaconService()
    {
        beaconIntent = new Intent(this, BackgroundBeaconScan.class);

        BackgroundBeaconScan.Companion.reqPermission(this,
                new Beaconinterface() {
                    @Override
                    public void onPositivePressed() {
                        DrawerActivity.this.startService(beaconIntent);
                    }
                });
    }

    /**
     * Builds the drawer rows fresh from storage and replaces the adapter. Order: search, catalogue
     * rows, an optional cart row, a divider, then the shop section, profile settings, another
     * divider and the app rows. For a verified shop with two pending customers and an empty cart,
     * the shop section is own shop, purchase order, giro, delivery receipt, customers with sign,
     * invite.
     */
    public void reloadData()
    {
        // Setting drawer list
        List<DrawerItem> rows = new ArrayList<DrawerItem>();

        rows.add(new RowItem(getString(R.string.search), R.drawable.icon_search, 0));

        // These fields are updated here because the click listener reads shopName to match the
        // own-shop row.
        shopName = ShopStorage.getStorage(this).getShopName();
        shopverify = ShopStorage.getStorage(this).getVerify();

        MyCustomerSqlHelper sqlHelper = new MyCustomerSqlHelper(this);
        // Reads pending customers from the local database; only the list size matters, deciding
        // whether the customers row gets a notification sign.
        List<PendingCustomer> data = sqlHelper.getAllPendingRecord();

        rows.add(new RowItem(getString(R.string.product_featured), R.drawable.icon_featured, 0));
        rows.add(new RowItem(getString(R.string.category), R.drawable.icon_kategori_color, 0));
        rows.add(new RowItem(getString(R.string.product_favorited), R.drawable.icon_productfavorite, 0));
        rows.add(new RowItem(getString(R.string.shop_favorited), R.drawable.icon_shopfavorite, 0));
        // The cart row exists only while the local cart holds at least one item, so the mycart
        // branch in the click listener is otherwise unreachable.
        if (new BoleciCartSqlHelper(this).GetAllItems().size() > 0)
        {
            rows.add(new RowItem(getString(R.string.mycart), R.drawable.icon_po_bag, 0));
        }
        rows.add(new DividerItem(DividerItem.DIVIDER_SECTION));

        if (shopName != null && !shopName.isEmpty())
        {
            rows.add(new RowItem(shopName, R.drawable.icon_shop_color, 0));

            // Only a verification value of exactly "1" adds the three order rows.
            if (shopverify != null && !shopverify.isEmpty() && shopverify.equals("1"))
            {
                // These rows carry the sign icon, but DrawerAdapter shows it only while the
                // matching notification flag is "1".
                rows.add(new RowItem(getString(R.string.purchase_order), R.drawable.po_list, R.drawable.icon_signnotif));
                rows.add(new RowItem(getString(R.string.po_giro), R.drawable.icon_giro_cheque, R.drawable.icon_signnotif));
                rows.add(new RowItem(getString(R.string.po_delivery_receipt), R.drawable.icon_delivery, R.drawable.icon_signnotif));
            }

            // customers row shows a notification sign while there are pending customers
            if(data.size() > 0){
                rows.add(new RowItem(getString(R.string.customers), R.drawable.icon_follower_chat, R.drawable.icon_signnotif));
            }else{
                rows.add(new RowItem(getString(R.string.customers), R.drawable.icon_follower_chat, 0));
            }
            rows.add(new RowItem(getString(R.string.invitecustomers), R.drawable.icon_share, 0));
        }
        else
        {
            // Users without a shop name get the create-shop row in place of the whole shop
            // section.
            rows.add(new RowItem(getString(R.string.shop_owned), R.drawable.icon_shop_color, 0));
        }

        rows.add(new RowItem(getString(R.string.profile_settings), R.drawable.ic_settings, 0));

        rows.add(new DividerItem(DividerItem.DIVIDER_SECTION));
        rows.add(new RowItem(getString(R.string.share_app), R.drawable.icon_share, 0));

        rows.add(new RowItem(getString(R.string.about), R.drawable.ic_register, 0));

        rows.add(new RowItem(getString(R.string.feedback), R.drawable.icon_feedback, 0));
        rows.add(new RowItem(getString(R.string.help), R.drawable.icon_guides, 0));
        rows.add(new RowItem(getString(R.string.policy), R.drawable.policy_icon, 0));

        // A new adapter per call, so every reload discards the previous row list.
        DrawerAdapter adapter = new DrawerAdapter(this, rows);
        mDrawerList.setAdapter(adapter);
    }

    /**
     * Sends the stored invitation together with the user id. On success it reads the invitation
     * again as a shop id, adds it to the followed shops, opens ShopDetailActivity and then clears
     * the invitation so it is not resent. On error a long toast is shown and the invitation stays
     * stored for the next creation.
     */
    private void handlePendingInvitation()
    {
        new HTTPFollowInvitation(
                NotificationStorage.getStorage(this).getPendingInvitation(),
                UserStorage.getStorage(this).getUserID()
        ).execute(
                this,
                new UiHandler()
                {
                    @Override
                    public void onChange(Type type, Object object)
                    {
                        if (type == Type.success)
                        {
                            Log.d("hip hip", "Hura");
                            String shopID = NotificationStorage.getStorage(
                                    DrawerActivity.this.getApplicationContext()
                            ).getPendingInvitation();
                            UserStorage.getStorage(DrawerActivity.this.getApplicationContext())
                                    .addShopFollowedID(shopID);

                            Intent intent = new Intent(DrawerActivity.this, ShopDetailActivity.class);
                            intent.putExtra("shop_id", shopID);
                            startActivity(intent);

                            // Cleared only after the shop id has been read for the intent and for
                            // the followed list.
                            NotificationStorage.getStorage(DrawerActivity.this).setPendingInvitation("");
                        }
                        else if (type == Type.error)
                        {
                            Toast
                                    .makeText(
                                            DrawerActivity.this.getApplicationContext(),
                                            "Gagal menerima ajakan toko, silahkan coba beberapa saat lagi",
                                            Toast.LENGTH_LONG
                                    )
                                    .show();
                        }
                    }
                }
        );
    }

    /**
     * A non-empty user name opens CreateShopActivity directly; otherwise a confirmation dialog
     * offers account creation, and its negative button only dismisses.
     */
    private void handleNewShop()
    {
        Intent intent;
        String username = UserStorage.getStorage(this).getName();
        if (username != null && !username.isEmpty())
        {
            intent = new Intent(DrawerActivity.this, CreateShopActivity.class);
            startActivity(intent);
        }
        else
        {
            new AlertDialog.Builder(this)
                    .setTitle("Perhatian")
                    .setMessage("Untuk membuka toko anda diwajibkan untuk membuat akun terlebih dahulu, apakah anda ingin membuat akun?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(getBaseContext(), RegisterProfileActivity.class);
                            // CLEAR_TOP finishes any activities above an existing
                            // RegisterProfileActivity instance instead of stacking another one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Tidak", null)
                    .show();
        }
    }

    /**
     * Shows a non-cancelable dialog with invitation steps built from the stored shop id; pressing
     * OK opens a share chooser whose text includes the shop name and the same follow link.
     */
    private void handleFollower()
    {
        final ShopStorage shop = ShopStorage.getStorage(getBaseContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(DrawerActivity.this);
        builder.setMessage
                (
                        "To invite customers, please tell them to follow these steps:" +
                        "\n1. Download Boleci app from here:" +
                        "\nhttps://get.storeapp.example" +
                        "\n\n2. Open this link:" +
                        "\nhttps://api.storeapp.example/follow/shop/"+shop.getShopID()
                ).setCancelable(false);
        builder.setPositiveButton
                (
                        "OK",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_SUBJECT, "Boleci Invite Customer");
                                share.putExtra(Intent.EXTRA_TEXT,
                                        "Dapatkan Info Produk Terbaru Dari "+shop.getShopName()+" di Boleci app : \n" +
                                        "1. Unduh Aplikasi : " +
                                        "\nhttps://get.storeapp.example " +
                                        "\n2. Follow Tokonya : " +
                                        "\nhttps://api.storeapp.example/follow/shop/"+shop.getShopID());
                                share.setType("text/plain");
                                Intent intent = Intent.createChooser(share, "Invite Customers by");
                                startActivity(intent);
                            }
                        }
                );
        builder.show();
    }
    /**
     * Opens a plain-text share chooser carrying a fixed invitation message.
     */
    private void shareApplication()
    {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "Hei,\n\nSaya telah memakai Boleci.\n\nSilahkan unduh aplikasinya di:\nhttps://get.storeapp.example");
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, "Share on"));
    }
    /**
     * Shows the installed versionName in a dialog. The ": " is appended before the lookup, so if
     * the lookup fails the message ends with that separator and no version.
     */
    private void checkVersion()
    {
        PackageInfo pInfo;
        StringBuilder message = new StringBuilder("Anda telah memiliki versi Boleci");
        try
        {
            message.append(": ");
            pInfo = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
            message.append(String.valueOf(pInfo.versionName));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(DrawerActivity.this);

        builder
                .setMessage(message.toString())
                .setPositiveButton("OK", null)
                .show();
    }
    /**
     * Opens a chooser for a pre-addressed feedback message whose body carries the user's name,
     * phone, device maker, model and API level below a do-not-edit marker.
     */
    private void sendFeedback()
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@storeapp.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Boleci Feedback");
        UserStorage storage = UserStorage.getStorage(this);
        intent.putExtra(
                Intent.EXTRA_TEXT,
                "\n\n\n\nPLEASE DON'T MODIFY VALUE BELOW." +
                        "\nName: " + storage.getName() +
                        "\nPhone: " + storage.getPhone() +
                        "\nDevice: " + Build.MANUFACTURER + " " +
                        Build.MODEL + " / API " +
                        Build.VERSION.SDK_INT
        );

        startActivity(Intent.createChooser(intent, "Send Feedback"));
    }

    /**
     * Builds a new row or divider view on every getView call from its own reference to the item
     * list passed in.
     */
    private class DrawerAdapter extends ArrayAdapter<DrawerItem>
    {
        private List<DrawerItem> objects;

        public DrawerAdapter(Context context, List<DrawerItem> objects)
        {
            super(context, 0, objects);
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DrawerItem item = objects.get(position);
            View ret;
            if (!item.isDivider())
            {
                ret = View.inflate(getContext(), R.layout.boleci_drawer_item, null);
                TextView tvTitle = (TextView) ret.findViewById(R.id.tv_drawer);
                ImageView ivleftImgView = (ImageView) ret.findViewById(R.id.iv_drawer_left);
                ImageView ivrightImgView = (ImageView) ret.findViewById(R.id.iv_drawer_right);
                // Both icons start invisible, so a row whose resource id is 0 keeps the icon space
                // empty.
                ivleftImgView.setVisibility(View.INVISIBLE);
                ivrightImgView.setVisibility(View.INVISIBLE);


                RowItem row = (RowItem) item;
                tvTitle.setText(row.getTitle());

                // The notification flags are read from storage for every row rendered, so a change
                // takes effect on the next redraw.
                String isorderexist = NotificationStorage.getStorage(DrawerActivity.this).getisorderexist();
                String isgiroexist = NotificationStorage.getStorage(DrawerActivity.this).getisgiroexist();
                String isresiexist = NotificationStorage.getStorage(DrawerActivity.this).getisresiexist();

                try
                {
                    if (row.getLeftImgViewResID() != 0)
                    {
                        ivleftImgView.setImageResource(row.getLeftImgViewResID());
                        ivleftImgView.setVisibility(View.VISIBLE);
                    }
                    // The sign appears on the purchase order row only while its flag equals "1",
                    // ignoring case; after the row is tapped the flag becomes "2" and the sign
                    // hides.
                    if (row.getRightImgViewResID() != 0 && isorderexist.equalsIgnoreCase("1") && row.getTitle().equalsIgnoreCase(DrawerActivity.this.getString(R.string.purchase_order)))
                    {
                        ivrightImgView.setImageResource(row.getRightImgViewResID());
                        ivrightImgView.setVisibility(View.VISIBLE);
                    }
                    if (row.getRightImgViewResID() != 0 && isgiroexist.equalsIgnoreCase("1") && row.getTitle().equalsIgnoreCase(DrawerActivity.this.getString(R.string.po_giro)))
                    {
                        ivrightImgView.setImageResource(row.getRightImgViewResID());
                        ivrightImgView.setVisibility(View.VISIBLE);
                    }
                    if (row.getRightImgViewResID() != 0 && isresiexist.equalsIgnoreCase("1") && row.getTitle().equalsIgnoreCase(DrawerActivity.this.getString(R.string.po_delivery_receipt)))
                    {
                        ivrightImgView.setImageResource(row.getRightImgViewResID());
                        ivrightImgView.setVisibility(View.VISIBLE);
                    }
                    // The customers row has no flag; reloadData already passes 0 when there are no
                    // pending customers, which keeps the sign hidden.
                    if (row.getRightImgViewResID() != 0 && row.getTitle().equalsIgnoreCase(DrawerActivity.this.getString(R.string.customers)))
                    {
                        ivrightImgView.setImageResource(row.getRightImgViewResID());
                        ivrightImgView.setVisibility(View.VISIBLE);
                    }

                }

                catch (Exception e)
                {
                    Log.e("Drawer Adapter", "Invalid Image Resource");
                    e.printStackTrace();
                }
            }
            else
            {
                // Dividers are bare views sized by type: a 2-pixel section divider or a 1-pixel
                // row divider, each with its own grey.
                ret = new View(getContext());
                DividerItem itemDiv = (DividerItem) item;

                // reloadData only creates DIVIDER_SECTION items; any other type value gets no
                // layout params or colour.
                if (itemDiv.getDividerType() == DividerItem.DIVIDER_SECTION)
                {
                    ret.setLayoutParams(
                            new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT,
                                    2
                            )
                    );
                    ret.setBackgroundColor(Color.parseColor("#999999"));
                }
                else if (itemDiv.getDividerType() == DividerItem.DIVIDER_ROW)
                {
                    ret.setLayoutParams(
                            new AbsListView.LayoutParams(
                                    AbsListView.LayoutParams.MATCH_PARENT,
                                    1
                            )
                    );
                    ret.setBackgroundColor(Color.parseColor("#666666"));
                }
            }

            return ret;
        }
    }

    /**
     * Lets the adapter and the click listener separate rows from dividers before casting.
     */
    private interface DrawerItem
    {
        boolean isDivider();
    }

    /**
     * The title is both the displayed text and the routing key used by the click listener; a
     * resource id of 0 means no icon on that side.
     */
    private class RowItem implements DrawerItem
    {
        private String title;
        private int leftImgViewResID;
        private int rightImgViewResID;

        public RowItem(String title, int leftImgViewResID, int rightImgViewResID)
        {
            this.title = title;
            this.leftImgViewResID = leftImgViewResID;
            this.rightImgViewResID = rightImgViewResID;
        }

        public String getTitle()
        {
            return title;
        }

        public int getLeftImgViewResID()
        {
            return leftImgViewResID;
        }

        public int getRightImgViewResID()
        {
            return rightImgViewResID;
        }

        public boolean isDivider()
        {
            return false;
        }
    }

    /**
     * A separator entry that carries only its type, which decides its height and colour in
     * DrawerAdapter.
     */
    private class DividerItem implements DrawerItem
    {

        public static final int DIVIDER_SECTION = 0;
        public static final int DIVIDER_ROW = 1;
        private int dividerType;

        public DividerItem(int dividerType)
        {
            this.dividerType = dividerType;
        }

        public int getDividerType()
        {
            return dividerType;
        }

        public boolean isDivider()
        {
            return true;
        }

    }

    /**
     * EventBus calls this by its onEvent name whenever an EventShopState is posted, on the posting
     * thread; it rebuilds the drawer so shop changes show immediately.
     */
    public void onEvent(EventShopState event)
    {
        reloadData();
    }

    /**
     * Inserts a log record with a timestamp in whole seconds, the name "drawer" and the current
     * user id; the helper is kept in the logSqlHelper field.
     */
    public void saveLog()
    {
        BoleciLog log = new BoleciLog();

        // Milliseconds are divided by 1000 with integer division, for example 12345 becomes "12".
        log.setDate(String.valueOf(System.currentTimeMillis() / 1000));
        log.setActivityName("drawer");
        log.setUserId(UserStorage.getStorage(DrawerActivity.this).getUserID());
        logSqlHelper = new BoleciLogSqlHelper(DrawerActivity.this);
        logSqlHelper.insertRecord(log);

        Log.d("logzz", "drawer Inserted");
    }

    /**
     * A separate preferences file for the last version that showed the what's-new dialog, distinct
     * from the GCM preferences.
     */
    private static final String PRIVATE_PREF = "app_version";
    private static final String VERSION_KEY = "version_number";

    /**
     * Compares the versionCode stored as a float with the current one; a higher current code shows
     * the dialog and saves it. On a first install the stored default 0 makes it show, and if the
     * lookup fails newVersion stays 0 so nothing is shown.
     */
    private void initNews() {
        SharedPreferences prefs = getSharedPreferences(PRIVATE_PREF, MODE_PRIVATE);
        float oldVersion = prefs.getFloat(VERSION_KEY, 0);
        float newVersion = 0;
        try {
            newVersion = getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {}


        if (newVersion > oldVersion){
            // new version is detected

            // execute stuff to show a dialog box
            showWhatsNewDialog();

            //after show dialog , save latest version
            SharedPreferences.Editor editor = prefs.edit();
            // Saved right after the dialog is shown, not when it is dismissed; commit writes
            // synchronously.
            editor.putFloat(VERSION_KEY, newVersion);
            editor.commit();
        }
    }

    /**
     * Inflates dialog_whats_new into a dialog whose OK button dismisses it; the About row and
     * initNews both use it.
     */
    private void showWhatsNewDialog()
    {
        LayoutInflater li = LayoutInflater.from(DrawerActivity.this);
        View v = li.inflate(R.layout.dialog_whats_new, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(DrawerActivity.this);

        dialogBuilder
                .setView(v)
                .setTitle("Whats New") // title of new feature
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        dialogBuilder.create().show();
    }

    private void removeRunnable()
    {
        return;
    }


    /**
     * Uploads the FCM token through IONSendTokenFCM; both success and failure are only logged.
     */
    private void sendToken(){
        IONSendTokenFCM.sendToken(this, new IONSendTokenFCM.CallbackInterface()
        {
            @Override
            public void callbackSuccess(Object object)
            {
                Log.e("testfcm","sendtoken success");
            }

            @Override
            public void callbackFailed()
            {
                Log.e("testfcm","sendtoken failed");
            }
        });
    }
}
