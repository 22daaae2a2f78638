/*
 * Runs a text search for products or shops, optionally limited to a city, and shows results in a
 * product grid or a shop list. A search can start from the keyboard action, a category spinner
 * change or the refresh button; all go through setCategoryType. That method does nothing until the
 * text is non-blank and a real category is chosen. Only one HTTPSearch task is kept: a new search
 * cancels a running one, and onDestroy does too. The task's UiHandler fills the list for the
 * category the search started with, then shows results, the empty-state view, the refresh button
 * or a toast.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selroren.boleci.R;
import com.selroren.boleci.adapter.ProductAdapter;
import com.selroren.boleci.adapter.ShopListAdapter;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.model.City;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.model.Shop;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.MasterStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPSearch;
import com.selroren.transport.ServerException;
import com.selroren.transport.UiHandler;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductSearchActivity extends Activity {

    /**
     * Placeholder first entry of the category spinner; searching with it selected only shows a
     * toast.
     */
    public static final String PILIH = "- Choose Category -";

    /**
     * Spinner positions index this list: 0 is the placeholder, 1 searches products, 2 searches
     * shops.
     */
    private final List<String> categories = Arrays.asList(PILIH, "Product", "Shop");
    private final List<Shop> shops = new ArrayList<>();
    private final List<Product> products = new ArrayList<>();

    private EditText etSearch;
    private GridViewWithHeaderAndFooter gvProduct;
    private ProductAdapter productAdapter;
    private ListView lvShop;
    private ShopListAdapter shopAdapter;
    private View btnRefresh;
    private View viewNoResult;
    private AsyncTask<?, ?, ?> searchTask;
    private View loadingView;
    private BoleciLogSqlHelper logSqlHelper;
    private List<City> cities = new ArrayList<>();
    private List<String> cityTitles = new ArrayList<>();
    /**
     * Null until the city spinner reports a selection; it is passed to the search as it stands.
     */
    private String selectedcity;
    /**
     * Starts at the placeholder, so no search runs until a category is picked.
     */
    private String categoryType = categories.get(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_search);

        Log.d("activityname","ProductSearchActivity");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etSearch = (EditText) findViewById(R.id.et_product_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action re-runs the search with the current category; returning false
                // leaves the event to the default handling.
                setCategoryType(categoryType);
                return false;
            }
        });

        Spinner spinnerCategory = (Spinner) findViewById(R.id.spinner_category);
        spinnerCategory.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, categories));
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setCategoryType(categories.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner spinnerCity = (Spinner) findViewById(R.id.spinner_city);
        this.cities.clear();
        this.cities.addAll(MasterStorage.getStorage(this).getCities());
        List<String> cityTitles = City.nameArray(cities);
        // "All" is inserted at index 0 of both lists so positions line up: position 0 gives "All",
        // and position 2 gives the id of cities.get(1).
        cityTitles.add(0,"All");
        final List<String> selectedID = City.idArray(cities);
        selectedID.add(0,"All");
        spinnerCity.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, cityTitles));
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedcity = selectedID.get(position);
                Log.d("slectedcity-id",""+selectedcity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gvProduct = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_product);
        lvShop = (ListView) findViewById(R.id.lv_shop);
        productAdapter = new ProductAdapter(this, products, "shop_name");
        gvProduct.setAdapter(productAdapter);
        shopAdapter = new ShopListAdapter(this, shops);
        lvShop.setAdapter(shopAdapter);

        btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCategoryType(categoryType);
            }
        });
        btnRefresh.setVisibility(View.GONE);

        viewNoResult = findViewById(R.id.tv_no_result);
        viewNoResult.setVisibility(View.GONE);

        loadingView = findViewById(R.id.view_loading);
        loadingView.setVisibility(View.GONE);

        // A separate progress view kept hidden; searches toggle loadingView instead.
        View pbLoading = findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.GONE);

        saveLog();
    }

    public void saveLog(){

        BoleciLog localLog = new BoleciLog();
        // Whole seconds since the epoch, e.g. 1234567 ms gives "1234".
        localLog.setDate(String.valueOf(System.currentTimeMillis()/1000));
        localLog.setActivityName("productSearch");
        localLog.setUserId(UserStorage.getStorage(this).getUserID());

        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(localLog);
        Log.d("logzz","productSearch Inserted");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws only the adapter matching the current category; the placeholder category falls
        // to the product adapter.
        if (categoryType.equals("Shop")) {
            shopAdapter.notifyDataSetChanged();
        } else {
            productAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running search so its handler does not update the views of a destroyed activity.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }
        super.onDestroy();
    }

    private void setCategoryType(String type) {
        // Stored before the checks, so choosing a category before typing is remembered for the
        // next editor action or refresh.
        categoryType = type;
        if (etSearch.getText().toString().trim().length() == 0) {
            return;
        }
        if (type.equals(PILIH)) {
            Toast.makeText(this, "Silahkan pilih kategori yang diinginkan.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Hides the keyboard only if some view has focus.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Cancels the earlier search so only the newest one delivers results.
        if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING) {
            searchTask.cancel(true);
        }
        // Both result views are hidden until the handler shows the one that got items.
        loadingView.setVisibility(View.VISIBLE);
        gvProduct.setVisibility(View.GONE);
        lvShop.setVisibility(View.GONE);
        viewNoResult.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.GONE);

        final String searchType = type;
        searchTask = new HTTPSearch(this, etSearch.getText().toString().trim(), type, selectedcity, new UiHandler() {
            @Override
            public void onChange(Type type, Object additional) {
                // Stays 0 on error or cancel; on success it holds the number of items received.
                int amount = 0;
                if (type == Type.success) {
                    // Uses the category the search was started with, not the field categoryType,
                    // which may change while the search is running.
                    if (searchType.equals("Shop")) {
                        shops.clear();
                        List<Shop> items = (List<Shop>) additional;
                        shops.addAll(items);
                        amount = shops.size();
                        // An empty result leaves the shop list hidden, and only the no-result view
                        // appears.
                        if (amount > 0) {
                            lvShop.setVisibility(View.VISIBLE);
                        }
                        shopAdapter.notifyDataSetChanged();
                    } else {
                        products.clear();
                        List<Product> items = (List<Product>) additional;
                        products.addAll(items);
                        amount = products.size();
                        if (amount > 0) {
                            gvProduct.setVisibility(View.VISIBLE);
                            // Scrolls back to the top so a new result set is not shown at the old
                            // position.
                            gvProduct.smoothScrollToPosition(0);
                        }
                        productAdapter.notifyDataSetChanged();
                    }
                    if (amount == 0) {
                        viewNoResult.setVisibility(View.VISIBLE);
                    }
                } else if (type == Type.error) {
                    // The refresh button is shown first; a ServerException then swaps it for the
                    // no-result view after its message is toasted.
                    btnRefresh.setVisibility(View.VISIBLE);
                    if (additional instanceof Exception) {
                        Toast.makeText(getApplicationContext(), ((Exception) additional).getMessage(), Toast.LENGTH_LONG).show();
                        if (additional instanceof ServerException) {
                            btnRefresh.setVisibility(View.GONE);
                            viewNoResult.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti", Toast.LENGTH_LONG).show();
                    }
                }
                // The loading view is hidden last, after the result or error views are set, for
                // every terminal update type.
                if (type == Type.cancel || type == Type.success || type == Type.error) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

}
