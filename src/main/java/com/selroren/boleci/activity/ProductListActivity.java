/*
 * Shows one of three product lists (featured, per-category or favorited), chosen by the
 * ProductListType extra in the starting intent, in either a grid or a vertical list. Both views
 * share one adapter and one product list. reloadData starts the request for the current type. Each
 * request's UiHandler hides the loading view, replaces the shared product list on success, shows
 * the refresh button and a toast on error, and shows an empty-state view when nothing came back.
 * In category mode the spinner is filled from the local database, and picking an entry fetches
 * that category's items. onCreate also writes a visit record to the local log table.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selroren.boleci.R;
import com.selroren.boleci.adapter.ProductAdapter;
import com.selroren.boleci.asynctask.ProductLikeStatusTask;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.data.BoleciUtil;
import com.selroren.boleci.model.Lookup;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportFavorite;
import com.selroren.boleci.transport.HTTPTransportGetCategoryItem;
import com.selroren.boleci.transport.HTTPTransportNewRelease;
import com.selroren.transport.ServerException;
import com.selroren.transport.UiHandler;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends Activity {

    /**
     * Which of the two views is visible; the grid and the list are bound to the same adapter, so
     * switching only changes visibility and icons.
     */
    private enum ListType {
        LIST_GRID,
        LIST_VERTICAL
    }

    /**
     * Read from the intent as a Serializable extra under PRODUCT_LIST_TYPE_KEY; onCreate and
     * reloadData both switch on it, so the extra must be present, because switching on a null enum
     * throws.
     */
    public enum ProductListType {
        FEATURED,
        CATEGORY,
        FAVORITE_PRODUCT,
    }

    public static final String PRODUCT_LIST_TYPE_KEY = "product_list_type";

    /**
     * Only updateListCategory fills this list; reloadData's category branch checks whether it is
     * empty.
     */
    private List<Lookup.Category> listCategory;
    /**
     * The one list handed to the adapter; every update clears and refills it rather than replacing
     * the field.
     */
    private List<Product> listProduct;
    private ProductAdapter productAdapter;
    private ImageButton btnSortGrid;
    private ImageButton btnSortList;
    private ListView lvProduct;
    private GridView gvProduct;
    private Spinner spinnerCategory;
    private View btnRefresh;
    private View viewNoResult;
    private View loadingView;
    private ProductListType productType;

    private View viewHint;
    private BoleciLogSqlHelper logSqlHelper;
    private BoleciUtilSqlHelper utilSqlHelper;

    /**
     * Categories read from the local database; spinner positions are used as indexes into this
     * list, so its order must match the spinner's entries.
     */
    private List<BoleciUtil> utilCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_list);

        TextView tvHeader = (TextView) findViewById(R.id.tv_header);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSortGrid = (ImageButton) findViewById(R.id.btn_product_list_grid);
        btnSortGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListType(ListType.LIST_GRID);
            }
        });

        btnSortList = (ImageButton) findViewById(R.id.btn_product_list_vertical);
        btnSortList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListType(ListType.LIST_VERTICAL);
            }
        });

        spinnerCategory = (Spinner) findViewById(R.id.spinner_category);
        // Kept hidden until a non-empty category list has been put into it.
        spinnerCategory.setVisibility(View.GONE);
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, including a re-selection caused by setting a new adapter,
                // starts a fresh fetch for that position.
                setSelectedCategory(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String sort = null;

        lvProduct = (ListView) findViewById(R.id.lv_product_list);
        gvProduct = (GridView) findViewById(R.id.gv_product_list);

        // Set once here and not changed afterwards.
        productType = (ProductListType) getIntent().getSerializableExtra(PRODUCT_LIST_TYPE_KEY);

        // Picks the header text and the sort value passed to the adapter; any other value leaves
        // sort null.
        switch (productType) {
            case FEATURED:
                tvHeader.setText(getString(R.string.product_featured));
                sort = "modified_date";
                break;
            case CATEGORY:
                tvHeader.setText(getString(R.string.category));
                sort = "shop_name";
                break;
            case FAVORITE_PRODUCT:
                tvHeader.setText(getString(R.string.product_favorited));
                sort = "shop_name";
                break;
        }

        listCategory = new ArrayList<>();
        listProduct = new ArrayList<>();
        productAdapter = new ProductAdapter(this, listProduct, sort, new ProductLikeStatusTask.OnProductLikeChangeListener() {
            @Override
            public void onLike(Product product) {
                // Only in favorites mode and only when the product is now unliked: it is removed
                // locally without refetching, and the hint view appears once the last one is gone.
                if (productType == ProductListType.FAVORITE_PRODUCT && product.isLiked() == false) {
                    try {
                        listProduct.remove(product);
                        productAdapter.notifyDataSetChanged();
                        Log.d("alert","inside if on like listener");
                        if (listProduct.size() == 0) {
                            viewHint.setVisibility(View.VISIBLE);
                        } else {
                            viewHint.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        lvProduct.setAdapter(productAdapter);
        // The same adapter backs both views, so notifyDataSetChanged refreshes whichever one is
        // visible.
        gvProduct.setAdapter(productAdapter);
        // Grid is the default layout on each start.
        setListType(ListType.LIST_GRID);

        // Looked up after the adapter is built; the onLike listener reads it only when a like
        // change arrives later.
        viewHint = findViewById(R.id.view_placeholder);

        btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        btnRefresh.setVisibility(View.GONE);

        viewNoResult = findViewById(R.id.tv_no_result);
        viewNoResult.setVisibility(View.GONE);

        loadingView = findViewById(R.id.pb_loading);
        loadingView.setVisibility(View.GONE);

        // First load for the chosen type; the status views above start hidden, and reloadData
        // shows the loading view.
        reloadData();
        saveLog();

    }

    public void saveLog(){
        BoleciLog localLog = new BoleciLog();
        // Stored as whole seconds since the epoch, e.g. 1234567 ms gives "1234".
        localLog.setDate(String.valueOf(System.currentTimeMillis()/1000));
        localLog.setActivityName("productList");
        localLog.setUserId(UserStorage.getStorage(this).getUserID());

        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(localLog);

        Log.d("logzz","productList Inserted");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter's shouldRefresh flag asks for a full reload; otherwise the views are only
        // redrawn with the current list.
        if (productAdapter != null && productAdapter.shouldRefresh) {
            reloadData();
        }
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns both icons off first, then turns on the icon of the chosen type, so exactly one shows
     * as active.
     */
    public void setListType(ListType listType) {
        btnSortGrid.setImageResource(R.drawable.btn_grid_off);
        btnSortList.setImageResource(R.drawable.btn_list_off);
        if (listType == ListType.LIST_GRID) {
            lvProduct.setVisibility(View.GONE);
            gvProduct.setVisibility(View.VISIBLE);
            btnSortGrid.setImageResource(R.drawable.btn_grid_on);
        } else if (listType == ListType.LIST_VERTICAL) {
            lvProduct.setVisibility(View.VISIBLE);
            gvProduct.setVisibility(View.GONE);
            btnSortList.setImageResource(R.drawable.btn_list_on);
        }
        productAdapter.notifyDataSetChanged();
    }

    private void updateListProduct(List<Product> listProduct) {
        try {
            // Refills in place, keeping the same list object that was given to the adapter. If the
            // argument is null, addAll throws, the catch prints it, and the list stays empty.
            this.listProduct.clear();
            this.listProduct.addAll(listProduct);
            productAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateListCategoryfromDB(){
        utilSqlHelper = new BoleciUtilSqlHelper(this);

        try{
            // The category spinner's positions map one-to-one onto this list, in the order the
            // helper returns it.
            utilCategory = utilSqlHelper.getAllData("bolecicategory");
            List<String> spinnerArray = new ArrayList<>();
            for(BoleciUtil u : utilCategory){
                spinnerArray.add(u.getDescriptionUtil());
            }

            // Installing a non-empty adapter lets the spinner report a selection, which triggers
            // setSelectedCategory; this method itself fetches no products.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerArray);
            spinnerCategory.setAdapter(adapter);

            // No categories means the spinner stays hidden and no category fetch starts.
            if (spinnerArray.size() > 0) {
                spinnerCategory.setVisibility(View.VISIBLE);
            } else {
                spinnerCategory.setVisibility(View.GONE);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fills listCategory and the spinner from server categories; it does not set utilCategory,
     * which setSelectedCategory indexes by position.
     */
    private void updateListCategory(List<Lookup.Category> listCategory) {
        try {
            this.listCategory.clear();
            this.listCategory.addAll(listCategory);
            List<String> spinnerArray = new ArrayList<>();
            for (Lookup.Category category : listCategory) {
                spinnerArray.add(category.name);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, spinnerArray);
            spinnerCategory.setAdapter(adapter);
            if (spinnerArray.size() > 0) {
                spinnerCategory.setVisibility(View.VISIBLE);
            } else {
                spinnerCategory.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSelectedCategory(final int position) {
        // Resets the status views before the request, so stale refresh or no-result states from an
        // earlier fetch disappear.
        loadingView.setVisibility(View.VISIBLE);
        viewNoResult.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.GONE);

        // Empties the list first so the previous category's items are not shown while the new ones
        // load.
        updateListProduct(new ArrayList<Product>());

        BoleciUtil selectedCategory = utilCategory.get(position);
        HTTPTransportGetCategoryItem httpTransportGetCategoryItem = new HTTPTransportGetCategoryItem(this, selectedCategory.getIDUtil(), new UiHandler() {
            @Override
            public void onChange(Type type, Object additional) {

                // Any terminal outcome hides the loading view; other update types leave it
                // showing.
                if (type == Type.cancel || type == Type.success || type == Type.error) {
                    loadingView.setVisibility(View.GONE);
                }

                if (type == Type.success) {
                    List<Product> response = (List<Product>) additional;
                    updateListProduct(response);
                } else if (type == Type.error) {
                    btnRefresh.setVisibility(View.VISIBLE);
                    if (additional instanceof Exception) {
                        Toast.makeText(getApplicationContext(), ((Exception) additional).getMessage(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti", Toast.LENGTH_LONG).show();
                    }
                }
                // && binds tighter than ||, so this is true on success, or on an error whose
                // payload is a ServerException. For example, a success with no items shows
                // no-result, while an error carrying another exception keeps the refresh button
                // and hides no-result.
                boolean showNoResult = type == Type.success || type == Type.error && additional instanceof ServerException;
                if (showNoResult && listProduct.size() == 0) {
                    btnRefresh.setVisibility(View.GONE);
                    viewNoResult.setVisibility(View.VISIBLE);
                }

            }
        });

        httpTransportGetCategoryItem.execute();
    }

    /**
     * Resets the status views and starts the request for productType; results arrive through each
     * branch's UiHandler.
     */
    public void reloadData() {

        btnRefresh.setVisibility(View.GONE);
        viewNoResult.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        switch (productType) {
            case FEATURED:
                HTTPTransportNewRelease httpTransportNewRelease = new HTTPTransportNewRelease(this, new UiHandler() {
                    @Override
                    public void onChange(Type type, Object additional) {
                        if (type == Type.cancel || type == Type.success || type == Type.error) {
                            loadingView.setVisibility(View.GONE);
                        }

                        if (type == Type.success) {
                            List<Product> response = (List<Product>) additional;
                            updateListProduct(response);
                        } else if (type == Type.error) {
                            btnRefresh.setVisibility(View.VISIBLE);
                            if (additional instanceof Exception) {
                                Toast.makeText(getApplicationContext(), ((Exception) additional).getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti", Toast.LENGTH_LONG).show();
                            }
                        }
                        boolean showNoResult = type == Type.success || type == Type.error && additional instanceof ServerException;
                        if (showNoResult && listProduct.size() == 0) {
                            btnRefresh.setVisibility(View.GONE);
                            viewNoResult.setVisibility(View.VISIBLE);
                        }
                    }
                });
                httpTransportNewRelease.execute();
                break;
            case CATEGORY:
                // Products for a category are fetched only when categories are known; otherwise
                // loading the categories leads to the fetch through the spinner listener.
                if (listCategory.size() > 0) {
                    setSelectedCategory(spinnerCategory.getSelectedItemPosition());
                } else {
                    updateListCategoryfromDB();
                }
                break;
            case FAVORITE_PRODUCT:
                HTTPTransportFavorite httpTransportFavorite = new HTTPTransportFavorite(this, new UiHandler() {
                    @Override
                    public void onChange(Type type, Object additional) {
                        if (type == Type.cancel || type == Type.success || type == Type.error) {
                            loadingView.setVisibility(View.GONE);
                        }

                        if (type == Type.success) {
                            List<Product> response = (List<Product>) additional;
                            updateListProduct(response);
                        } else if (type == Type.error) {
                            btnRefresh.setVisibility(View.VISIBLE);
                            if (additional instanceof Exception) {
                                Toast.makeText(getApplicationContext(), ((Exception) additional).getMessage(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(),"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti", Toast.LENGTH_LONG).show();
                            }
                        }
                        boolean showNoResult = type == Type.success || type == Type.error && additional instanceof ServerException;
                        // Favorites use the hint view rather than the no-result view, and hide it
                        // again when items arrived.
                        if (showNoResult) {
                            if (listProduct.size() == 0) {
                                btnRefresh.setVisibility(View.GONE);
                                viewHint.setVisibility(View.VISIBLE);
                            } else {
                                viewHint.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                httpTransportFavorite.execute();
                break;
        }
    }

}
