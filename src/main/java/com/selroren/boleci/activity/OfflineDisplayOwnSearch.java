/*
 * Lets a shop owner search their own products by name and pages the results into a grid. Pressing
 * the keyboard action runs a check on the field, resets the list and offset, and starts a request.
 * Each successful page is first saved locally through OfflineShopSaveLocal; only then are its
 * items appended to currentProduct, and offset advances to the list size. Scrolling to the bottom
 * asks for the next page when no request is in flight. Tapping a product opens EditItemActivity
 * with request code 5, and a result code of 1 makes onResume rerun the search from offset 0.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.selroren.boleci.R;
import com.selroren.boleci.adapter.OfflineCustomAdapter;
import com.selroren.boleci.asynctask.OfflineShopSaveLocal;
import com.selroren.boleci.data.BoleciProductNew;
import com.selroren.boleci.listener.ScrollListenerPaging;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.transportion.IONSearchTokoSendiri;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDisplayOwnSearch extends Activity{

    private GridViewWithHeaderAndFooter gv_product;
    private ImageButton btn_back;
    private View viewloading;
    private ProgressBar pb_loading;
    private Button btn_refresh;
    private TextView tv_no_result;
    private EditText et_product_search;
    /**
     * Set only by onActivityResult for request code 5 and read in onResume.
     */
    private boolean shouldRefresh = false;
    /**
     * Count of products already shown, sent as a string with each request. refresh resets it to
     * "0", and each page sets it to currentProduct.size(). For example, two pages of 10 items give
     * "10" and then "20".
     */
    private String offset = "0";

    /**
     * The adapter is built over this same list instance, so the code changes the list in place and
     * then calls notifyDataSetChanged rather than replacing it.
     */
    private ArrayList<BoleciProductNew> currentProduct = new ArrayList<>();
    private OfflineCustomAdapter adapter;
    private int searchGeneration = 0;

    private ScrollListenerPaging pagingListener;

    /**
     * The request in flight. startSearch cancels an unfinished one, and onGetToBottom checks
     * isDone so that page requests never overlap.
     */
    private Future searchTask;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initControl attaches listeners to views that initUI looks up, and
        // initAdapter needs gv_product to exist.
        initUI();
        initControl();
        initAdapter();
    }

    private void initUI(){
        setContentView(R.layout.activity_product_search);
        findViewById(R.id.spinner_catergory_search).setVisibility(View.GONE);
        findViewById(R.id.lv_shop).setVisibility(View.GONE);
        findViewById(R.id.view_loading).setVisibility(View.GONE);

        btn_back = (ImageButton)findViewById(R.id.btn_back);
        et_product_search = (EditText)findViewById(R.id.et_product_search);
        et_product_search.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        et_product_search.setHint("Masukkan nama produk");
        gv_product = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_product);
        btn_refresh = (Button)findViewById(R.id.btn_refresh);
        btn_refresh.setVisibility(View.GONE);
        tv_no_result = (TextView)findViewById(R.id.tv_no_result);
        pb_loading = (ProgressBar)findViewById(R.id.pb_loading);
        hideLoading();
    }

    private void initControl(){
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        et_product_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty field consumes the action and starts no request.
                if(blockSearch()){
                    return true;
                }
                // Each new query starts again from offset 0 with an empty list. The footer stays
                // hidden until a page arrives.
                refresh();
                removeFooterLoading();
                startSearch();
                return false;
            }
        });

        gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position >= currentProduct.size()){
                    return;
                }
                Intent intentedit = new Intent(OfflineDisplayOwnSearch.this,EditItemActivity.class);
                // The grid position is used directly as an index into currentProduct. Request code
                // 5 is the one onActivityResult checks.
                intentedit.putExtra("productid",currentProduct.get(position).getProductId());
                intentedit.putExtra("verify", ShopStorage.getStorage(getBaseContext()).getVerify());
                startActivityForResult(intentedit, 5);
            }
        });

        pagingListener = new ScrollListenerPaging(false, new ScrollListenerPaging.ScrollListenerInterface() {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onGetToBottom() {
                // Loads the next page only if there has been no request yet or the last one has
                // finished.
                if(searchTask == null || searchTask.isDone()){
                    startSearch();
                }
            }
        });
        gv_product.setOnScrollListener(pagingListener);
    }

    private void initAdapter(){
        if(adapter == null){
            adapter = new OfflineCustomAdapter(this, 0, currentProduct);
            adapter.isSearch = true;
        }

        if(gv_product != null ){
            // The footer is attached before the adapter is set and then hidden, so later code only
            // has to toggle its visibility.
            addFooterLoading();
            gv_product.setAdapter(adapter);
            removeFooterLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // shouldRefresh is cleared once used, so only the resume after the edit result reloads
        // from the start using the current text.
        if(shouldRefresh){
            shouldRefresh = false;
            refresh();
            removeFooterLoading();
            startSearch();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the edit screen asks for a reload. Any other code clears the flag.
        if(requestCode == 5){
            if(resultCode == 1){
                shouldRefresh = true;
            } else {
                shouldRefresh = false;
            }
        }
    }

    private void refresh(){
        offset = "0";
        searchGeneration++;
        if(pagingListener!=null){
            // Resets the paging listener's fetch state so that bottom-of-list events can trigger a
            // fetch again.
            pagingListener.changeFetchState(false);
        }
        if(currentProduct != null && adapter != null){
            currentProduct.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void addFooterLoading(){
        // Inflated once and reused for every later show or hide.
        if(viewloading == null){
            viewloading = getLayoutInflater().inflate(R.layout.loading_view_normal,null,false);
        }
        // The footer is added only the first time. Later calls find it attached and just make it
        // visible again.
        if((gv_product != null) && (gv_product.getFooterViewCount() <= 0)){
            gv_product.addFooterView(viewloading);
        } else if(gv_product.getFooterViewCount() > 0){
            viewloading.setVisibility(View.VISIBLE);
        }
    }

    private void removeFooterLoading(){
        if((gv_product != null) && (viewloading != null)){
            // Hidden rather than removed, so addFooterLoading can show it again without re-adding
            // it.
            viewloading.setVisibility(View.GONE);
        }
    }

    private void showLoading(){
        if(pb_loading != null){
            pb_loading.setVisibility(View.VISIBLE);
        }
        if(tv_no_result != null){
            tv_no_result.setVisibility(View.GONE);
        }
    }

    private void hideLoading(){
        if(pb_loading != null){
            pb_loading.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        // Only hide the keyboard when a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean blockSearch(){
        if(et_product_search != null){
            // Only zero length blocks the search. Whitespace passes here and is trimmed before it
            // is sent.
            if(et_product_search.getText().toString().length() <= 0 ){
                Toast.makeText(this,"Masukkan nama barang yang ingin dicari",Toast.LENGTH_SHORT).show();
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    //===========================================Cloud====================================================================================================================================
    private void startSearch(){
        // Cancels the previous unfinished request so that only the newest query fills the list.
        if((searchTask != null) && (!searchTask.isDone())){
            searchTask.cancel(true);
        }

        final String shopID = ShopStorage.getStorage(this).getShopID();
        final int requestGeneration = searchGeneration;
        // The central spinner appears only for the first page. Later pages show the footer
        // instead.
        if((currentProduct != null) && (currentProduct.size() <= 0)){
            showLoading();
        }
        searchTask = IONSearchTokoSendiri.search(this, shopID, et_product_search.getText().toString().trim(), offset, new IONSearchTokoSendiri.IONSearchTokoSendiriInterface() {
            @Override
            public void callbackSuccess(Object result) {
                Log.d("searchown","balikan sukses = "+result.toString());
                try {
                    // The same result is read two ways: as an org.json tree, to get the item array
                    // for local saving, and by casting to a Gson JsonObject for building models.
                    // The cast expects the callback to deliver a Gson JsonObject.
                    JSONObject root = new JSONObject(result.toString());
                    final JsonObject jobj = (JsonObject) result;
                    JSONArray jsonarrayitem = root.getJSONObject("data").getJSONArray("item");
                    final JSONArray finalJsonarrayitem = jsonarrayitem;

                    // The list, offset and footer update only after the local save reports that it
                    // has finished.
                    OfflineShopSaveLocal.saveToLocal(OfflineDisplayOwnSearch.this, finalJsonarrayitem, new OfflineShopSaveLocal.SaveToLocalInterface() {
                        @Override
                        public void onFinishSave() {
                            if(requestGeneration != searchGeneration){
                                return;
                            }
                            hideLoading();
                            addItems(jobj.get("data").getAsJsonObject());
                            // offset becomes the new list size; for example, 10 items, then 8
                            // more, give "18".
                            offset = String.valueOf(currentProduct.size());
                            // A non-empty page shows the footer and re-arms the paging listener.
                            // An empty page hides the footer and leaves the listener as it is, so
                            // no further page is requested.
                            if( finalJsonarrayitem.length() > 0){
                                addFooterLoading();
                                pagingListener.changeFetchState(false);
                            } else {
                                removeFooterLoading();
                            }
                            //Search Result
                            if(currentProduct.size() > 0){
                                tv_no_result.setVisibility(View.GONE);
                                hideKeyboard();
                            } else {
                                tv_no_result.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A parse failure only hides the spinner; the list and offset are left
                    // unchanged.
                    hideLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void callbackProgress(long current, long total) {
            }

            @Override
            public void callbackFailed(String message) {
                // Failure only hides the spinner; the footer and offset are left untouched.
                hideLoading();
            }
        });
    }

    private void addItems(JsonObject userObject){

        // Each entry of the "item" array is turned into a product through
        // OfflineShopSaveLocal.getProductToModel and appended in order.
        JsonArray items = userObject.get("item").getAsJsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            currentProduct.add(
                    OfflineShopSaveLocal.getProductToModel(OfflineDisplayOwnSearch.this, item)
            );

        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }
}
