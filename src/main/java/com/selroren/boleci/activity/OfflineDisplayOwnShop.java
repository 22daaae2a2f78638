/*
 * Runs the owner's screen for the shop kept in ShopStorage: its name, address and cover image, and
 * a paged grid of its products in which the first cell is an add-product tile. onResume drives the
 * loading. It redraws the cover and, unless a child screen came back without result 1, fetches
 * page "0" through IONGetItemPaging. The items then go to OfflineShopSaveLocal, and productListNew
 * and the grid are rebuilt; reaching the bottom of the grid fetches and appends the next page.
 * Tapping the cover checks permissions, picks an image through the camera/gallery invoker and
 * uploads it with HTTPTransportEditShop, then reloads the cover. The shouldRefresh flag, the
 * shared getItemRequest future and the paging listener's fetch state tie these steps together.
 */
package com.selroren.boleci.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.selroren.boleci.R;
import com.selroren.boleci.adapter.OfflineCustomAdapter;
import com.selroren.boleci.asynctask.OfflineShopSaveLocal;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.data.BoleciProductNew;
import com.selroren.boleci.data.BoleciProdut;
import com.selroren.boleci.data.ImageInvoker;
import com.selroren.boleci.listener.ScrollListenerPaging;
import com.selroren.boleci.misc.ProductUtil;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.BoleciProductImageSqlHelper;
import com.selroren.boleci.sql.BoleciProductSqlHelperNew;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportEditShop;
import com.selroren.boleci.transportion.IONGetItemPaging;
import com.selroren.ramdhanyapi.GalleryCameraInvokerFactory;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;
import com.selroren.transport.UiHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDisplayOwnShop extends Activity {

    public TextView text;
    private TextView iShopName, iShopAddress;
    private ImageView ichangeImage;
    private ImageView btn_search_my_shop;
    private String iGlobalImagePath;
    private ImageButton backButton;
    /**
     * Holds the most recent item request, for either the first page or a later one. onPause
     * cancels it, and both failure callbacks check isCancelled so that a cancelled request shows
     * no error toast.
     */
    private Future<JsonObject> getItemRequest;
    private GridViewWithHeaderAndFooter gridForItem;
    private OfflineCustomAdapter gridAdapter;
    private RelativeLayout loadingframe;
    private View viewloading;
    /**
     * Product table helper; truncateTable empties it once per creation, before the first refresh
     * runs.
     */
    private BoleciProductSqlHelperNew sqlHelperNew = new BoleciProductSqlHelperNew(this);
    /**
     * Backing list shared with the grid adapter. Index 0 always holds an empty BoleciProductNew
     * that stands for the add-product tile, so real products start at index 1.
     */
    private ArrayList<BoleciProductNew> productListNew = new ArrayList<BoleciProductNew>();
    private BoleciProductImageSqlHelper multipleimage = new BoleciProductImageSqlHelper(OfflineDisplayOwnShop.this);
    private Integer marker = 0;
    /**
     * Request code for the create and edit item screens; onActivityResult matches on it to decide
     * whether to reload.
     */
    public static final int ACTIVITY_EDIT = 5;
    private BoleciLogSqlHelper logSqlHelper;
    private BoleciUtilSqlHelper utilSqlHelper = new BoleciUtilSqlHelper(this);
    private ScrollListenerPaging pagingListener;
    /**
     * Start value of the last page request, derived from the adapter count minus one (see
     * onGetToBottom).
     */
    private String currentPage = "0";
    private ProgressDialog progressDialog;
    /**
     * When false, the next onResume skips the reload and sets the flag back to true, so only that
     * one resume is skipped.
     */
    private boolean shouldRefresh = true;
    private ImageView addBannerPremium;

    final ProductUtil productUtil = new ProductUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initUi must run first, because initCoverShop and initControl use the views it looks up.
        // Truncating the product table here happens before onResume's first refreshData.
        initUi();
        initCoverShop();
        truncateTable();
        initControl();

        // Creating the invoker here sets the field before any activity result can arrive, so
        // onActivityResult has something to forward camera and gallery results to. The 350
        // returned by maxImageWidth is the width limit given to the invoker.
        invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("kiran", new ListCameraGalleryInvoker() {
            @Override
            protected int maxImageWidth() {
                return 350;
            }
        });
        invoker.setActivity(this);
    }

    /**
     * Writes one visit record for this screen. The date is whole seconds since the epoch, from
     * integer division of the millisecond clock, e.g. 12,345 ms gives "12". A new helper is
     * created on each call and kept in logSqlHelper.
     */
    public void saveLog() {
        BoleciLog tempLog = new BoleciLog();
        tempLog.setDate(String.valueOf(System.currentTimeMillis() / 1000L));
        tempLog.setActivityName("offlineDisplayOwnShop");
        tempLog.setUserId(UserStorage.getStorage(this).getUserID());
        logSqlHelper = new BoleciLogSqlHelper(this);

        logSqlHelper.insertRecord(tempLog);
        Log.d("displayownshop", "save log offlineDisplayOwnShop Inserted");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancelling here stops a pending page load from updating the grid while the screen is
        // paused. The cancelled state also lets the failure callbacks stay silent.
        if (getItemRequest != null)
            getItemRequest.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cover is redrawn from ShopStorage on every resume, so a banner changed elsewhere
        // shows up when the user returns.
        initCoverShop();

        // onActivityResult runs before onResume. A result code 1 from the create or edit screen
        // therefore sets shouldRefresh back to true in time for this check. Any other result skips
        // exactly one reload.
        if (shouldRefresh) {
            refreshData();
        } else {
            shouldRefresh = true;
        }
    }

    private void initUi() {
        setContentView(R.layout.activity_display_shop);

        iShopName = (TextView) findViewById(R.id.tvShopName);
        iShopAddress = (TextView) findViewById(R.id.tvShopAddress);
        ichangeImage = (ImageView) findViewById(R.id.pickImageButton);
        iShopName.setText(ShopStorage.getStorage(OfflineDisplayOwnShop.this).getShopName());
        iShopAddress.setText(ShopStorage.getStorage(OfflineDisplayOwnShop.this).getShopAddress());
        btn_search_my_shop = (ImageView) findViewById(R.id.btn_search_my_shop);
        loadingframe = (RelativeLayout) findViewById(R.id.loading_item_toko);

        backButton = (ImageButton) findViewById(R.id.btn_display_shop_back);
        addBannerPremium = (ImageView) findViewById(R.id.addBannerPremium);

        // The premium banner button is shown only when the stored verify value is exactly "1". A
        // null or empty value hides it, and the null check keeps equals from being called on null.
        String verify = ShopStorage
                .getStorage(OfflineDisplayOwnShop.this)
                .getVerify();
        if ((verify!=null && !verify.isEmpty()) && verify.equals("1")) {
            addBannerPremium.setVisibility(View.VISIBLE);
        } else {
            addBannerPremium.setVisibility(View.GONE);
        }
    }

    private void initControl() {
        // Tapping the cover image starts the image pick, but only when camera, read-storage and
        // write-storage permissions are all granted.
        ichangeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permission = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };

                int cameraPermission = ActivityCompat.checkSelfPermission(OfflineDisplayOwnShop.this, Manifest.permission.CAMERA);
                int readPermission = ActivityCompat.checkSelfPermission(OfflineDisplayOwnShop.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ActivityCompat.checkSelfPermission(OfflineDisplayOwnShop.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                //check permission for marhsmellow
                if (cameraPermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED
                        && writePermission == PackageManager.PERMISSION_GRANTED) {
                    // The invoker is fetched again under the same key before each pick, with the
                    // same 350 width limit.
                    invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("kiran", new ListCameraGalleryInvoker() {
                        @Override
                        protected int maxImageWidth() {
                            return 350;
                        }
                    });

                    // onProcessing shows a non-cancelable dialog while the image is prepared, and
                    // onBitmapResult dismisses it first. The dismiss happens even when no file
                    // came back and the method returns early.
                    invoker.invokeGalleryAndCamera(OfflineDisplayOwnShop.this, new ListCameraGalleryInvoker.CallbackWithProcessing() {
                        @Override
                        public void onProcessing() {
                            progressDialog1 = new ProgressDialog(OfflineDisplayOwnShop.this);
                            progressDialog1.setCancelable(false);
                            progressDialog1.setMessage("Memproses gambar..");
                            progressDialog1.show();
                        }

                        @Override
                        public void onBitmapResult(ImageInvoker invoker) {
                            progressDialog1.dismiss();
                            Log.d("displayownshop", "kiran, bitmapresult");
                            if (invoker.GetInvokerFile() == null) return;

                            Bitmap bit = null;
                            BitmapDrawable bitmapDrawable = null;
                            try {
                                // The picked file is decoded here only for the preview. If reading
                                // fails, the drawable stays null and the cover is cleared.
                                InputStream input = new FileInputStream(invoker.GetInvokerFile());
                                bit = BitmapFactory.decodeStream(input);
                                input.close();
                                bitmapDrawable = new BitmapDrawable(bit);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ichangeImage.setImageDrawable(bitmapDrawable);
                            // The path must be stored before onUploadPhotoNew runs, because
                            // uploadImagetoDb hands iGlobalImagePath to the upload transport.
                            iGlobalImagePath = invoker.getInvokerPath();
                            onUploadPhotoNew(invoker.GetInvokerFile());

                        }
                    });
                } else {
                    //not granted
                    ActivityCompat.requestPermissions(OfflineDisplayOwnShop.this, permission, 1);
                }
            }
        });

        // The back button may be missing from the layout, hence the null check before wiring it.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        addBannerPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getBaseContext(), AddBannerPremiumActivity.class);
                startActivity(myIntent);
            }
        });
        btn_search_my_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ateint = new Intent(OfflineDisplayOwnShop.this, OfflineDisplayOwnSearch.class);
                startActivity(ateint);
            }
        });
    }

    /**
     * Request code 0 is accepted by onActivityResult and deliberately consumes nothing.
     */
    private static final int REQ_CODE_AD = 0;
    /**
     * Shared by the image-processing dialog and the upload dialog; each step replaces it with a
     * new ProgressDialog.
     */
    private ProgressDialog progressDialog1;
    private ListCameraGalleryInvoker invoker;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes other than REQ_CODE_AD and ACTIVITY_EDIT are assumed to belong to the
        // camera/gallery invoker and are forwarded to it.
        if (requestCode == REQ_CODE_AD) {

        } else if (requestCode == ACTIVITY_EDIT) {
            if (resultCode == 1) {
                shouldRefresh = true;
            }
        } else {
            if (invoker != null) {
                invoker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Kept as a field so that the confirm dialog's listener can still reach the encoded image
     * after onUploadPhotoNew has returned.
     */
    private byte[] byteArray;

    /**
     * Shows the chosen image as the cover and starts the upload. An empty file, with length 0,
     * does nothing, and one that cannot be decoded is not uploaded.
     */
    private void onUploadPhotoNew(File imgFile) {
        if (imgFile.length() > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            Bitmap bit = null;
            BitmapDrawable bitmapDrawable = null;
            try {
                InputStream input = new FileInputStream(imgFile);
                bit = BitmapFactory.decodeStream(input);
                input.close();
                bitmapDrawable = new BitmapDrawable(bit);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The preview is set and stretched to fill the parent, center-cropped, before the
            // decode result is checked. A failed decode therefore leaves an empty cover and no
            // upload.
            ichangeImage.setImageDrawable(bitmapDrawable);
            ichangeImage.setLayoutParams(layoutParams);
            ichangeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (bit == null)
                return;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so this byte count reflects the full decoded bitmap rather than the
            // original file size.
            bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byteArray = bos.toByteArray();


            // Integer division rounds down to whole KiB, so the warning appears from 1001 KiB
            // upward. For example, 1,024,000 bytes gives 1000 and uploads at once, while 1,025,024
            // bytes gives 1001 and asks first. Choosing no in the dialog uploads nothing.
            if ((byteArray.length / 1024) > 1000) {
                new AlertDialog.Builder(this)
                        .setTitle("Warning")
                        .setMessage("Foto yang akan anda Upload melebihi batas maksimum kami, Upload akan sedikit lambat. Apakah anda ingin melanjutkan?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                uploadImagetoDb(byteArray);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            } else {
                uploadImagetoDb(byteArray);
            }
        }
    }

    /**
     * Shows a spinner and sends the shop name, shop id and stored image path to
     * HTTPTransportEditShop. The UiHandler maps its events onto the dialog: start carries the
     * maximum, progress carries the current value, and success or error dismisses it.
     */
    private void uploadImagetoDb(byte[] input) {

        progressDialog1 = new ProgressDialog(this);
        progressDialog1.setCancelable(false);
        progressDialog1.setTitle(getString(R.string.global_loading_title));
        progressDialog1.setMessage(getString(R.string.global_loading_message_upload));
        progressDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog1.setIndeterminate(true);
        progressDialog1.show();

        new HTTPTransportEditShop(this, ShopStorage.getStorage(this).getShopName(),
                ShopStorage.getStorage(this).getShopID(),
                iGlobalImagePath).execute(OfflineDisplayOwnShop.this, new UiHandler() {
            @Override
            public void onChange(Type type, Object object) {
                if (type == Type.error) {
                    progressDialog1.dismiss();
                    Toast.makeText(OfflineDisplayOwnShop.this, "Upload Cover foto gagal karena kesalahan jaringan", Toast.LENGTH_LONG).show();
                } else if (type == Type.success) {
                    progressDialog1.dismiss();
                    // After a successful upload the cover is reloaded from the banner stored in
                    // ShopStorage.
                    initCoverShop();
                } else if (type == Type.progress && object instanceof Integer) {
                    progressDialog1.setProgress((Integer) object);
                } else if (type == Type.start && object instanceof Integer) {
                    progressDialog1.setMax((Integer) object);
                }
            }
        });
    }

    /**
     * The cover view is cleared and hidden so that no earlier image flashes while the new one
     * loads.
     */
    private void initCoverShop() {
        ichangeImage.setImageDrawable(null);
        ichangeImage.setVisibility(View.INVISIBLE);

        String shopImageUrl = ShopStorage.getStorage(this).getShopBanner();
        // An empty banner string means there is no cover, so the view is shown right away with
        // nothing loaded.
        if (shopImageUrl.isEmpty() && shopImageUrl.equalsIgnoreCase("")) {
            ichangeImage.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            ichangeImage.setVisibility(View.INVISIBLE);
            // In-memory caching is bypassed in both directions, so a banner replaced at the same
            // address is fetched again instead of being served from memory. Both callbacks make
            // the view visible, so a failed load still shows the cover area.
            Picasso
                    .with(this)
                    .load(shopImageUrl)
                    .skipMemoryCache()
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(ichangeImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            ichangeImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            ichangeImage.setVisibility(View.VISIBLE);
                        }
                    });
            ichangeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ichangeImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rebuilt on each first-page load. A new adapter over productListNew and a new paging listener
     * replace the old ones, and the loading footer is added before the adapter is set.
     */
    private void initGrid() {
        gridForItem = (GridViewWithHeaderAndFooter) findViewById(R.id.list_display_item_new);
        gridAdapter = new OfflineCustomAdapter(this, 0, productListNew);
        addGridFooterLoading();
        gridForItem.setAdapter(gridAdapter);
        gridForItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Cleared before either child screen opens, so returning without result 1 keeps
                // the current grid instead of reloading it.
                shouldRefresh = false;
                // Position 0 is the placeholder entry, so it opens item creation rather than
                // editing.
                if (position == 0) {
                    Intent intent = new Intent(getBaseContext(),
                            CreateItemActivity.class);
                    intent.putExtra("verify", ShopStorage.getStorage(getBaseContext()).getVerify());
                    startActivityForResult(intent, ACTIVITY_EDIT);
                } else {
                    // Taps at positions past the end of the list are ignored here.
                    if (position < productListNew.size()) {
                        Intent intent = new Intent(OfflineDisplayOwnShop.this, EditItemActivity.class);
                        intent.putExtra("productid", productListNew.get(position).getProductId());
                        intent.putExtra("verify", ShopStorage.getStorage(getBaseContext()).getVerify());
                        startActivityForResult(intent, ACTIVITY_EDIT);
                    }
                }
            }
        });
        pagingListener = new ScrollListenerPaging(false, new ScrollListenerPaging.ScrollListenerInterface() {
            @Override
            public void onGetToBottom() {
                // The fetch state is set to true before each request and back to false when the
                // request settles, which keeps bottom events from sending overlapping requests.
                pagingListener.changeFetchState(true);
                // The start value is the adapter count minus one, matching the add tile at index
                // 0. For example, a count of 21 (the tile plus 20 products) sends "20".
                currentPage = String.valueOf(gridAdapter.getCount() - 1);
                getNextPage(currentPage);
            }

            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        gridForItem.setOnScrollListener(pagingListener);
    }

    private void addGridFooterLoading() {
        viewloading = getLayoutInflater().inflate(
                R.layout.loading_view_normal, null, false);

        // A footer is added only when the grid has none, so repeated calls do not stack loading
        // footers.
        if (gridForItem != null && gridForItem.getFooterViewCount() <= 0)
            gridForItem.addFooterView(viewloading);
    }


    private void removeGridLoading() {
        Log.d("displayownshop", "remove grid");
        if (gridForItem != null && viewloading != null)
            gridForItem.removeFooterView(viewloading);
    }


    /**
     * Any earlier dialog is dismissed first, so progressDialog only ever refers to one shown
     * dialog. Nothing is shown while the activity is finishing.
     */
    private void displayCancelableLoading(String title, String message) {
        if (!isFinishing()) {
            dismissLoadingDisplay();
            progressDialog = ProgressDialog.show(this, title, message, true);
            progressDialog.setCancelable(true);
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

    /**
     * Loads page "0" for the stored shop id. Without a network, checkInternet has already shown
     * the toast and hidden the loading frame, and nothing is requested.
     */
    private void refreshData() {
        if (!checkInternet())
            return;

        if (loadingframe != null) {
            loadingframe.setVisibility(View.VISIBLE);
        }

        getItemRequest = IONGetItemPaging.getItem(OfflineDisplayOwnShop.this,
                ShopStorage.getStorage(OfflineDisplayOwnShop.this).getShopID(), "0", new IONGetItemPaging.CallbackInterface() {
                    @Override
                    public void callbackSuccess(Object object) {
                        Log.d("displayownshop", "refreshdata sukses");

                        // pagingListener does not exist yet on the first load, because initGrid
                        // creates it later in generatePaging.
                        if (pagingListener != null) pagingListener.changeFetchState(true);
                        removeGridLoading();

                        try {
                            JsonObject jobj;
                            // The response is read twice. org.json supplies the item array for
                            // local saving, and the same object, cast to a Gson JsonObject, is
                            // kept for building the list models. A missing "item" array hides the
                            // loading frame and leaves the grid as it was.
                            JSONObject jObject = new JSONObject(object.toString());
                            jobj = (JsonObject) object;
                            JSONArray jArr = jObject.getJSONArray("item");

                            // All stored product images are deleted before the fresh first page is
                            // saved.
                            multipleimage.deleteImage();
                            OfflineShopSaveLocal.saveToLocal(OfflineDisplayOwnShop.this, jArr, new OfflineShopSaveLocal.SaveToLocalInterface() {
                                @Override
                                public void onFinishSave() {
                                    if (loadingframe != null) {
                                        loadingframe.setVisibility(View.GONE);
                                    }
                                    // generatePaging calls initGrid, which creates pagingListener,
                                    // so the next line has a listener even on the very first load.
                                    // Setting the fetch state to false then lets scrolling request
                                    // page two.
                                    generatePaging(jobj);
                                    pagingListener.changeFetchState(false);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (loadingframe != null) {
                                loadingframe.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void callbackFailed(String message) {
                        if (loadingframe != null) {
                            loadingframe.setVisibility(View.GONE);
                        }

                        // The loading frame is hidden even when the request was cancelled, but the
                        // toast is skipped in that case.
                        if ((getItemRequest != null && getItemRequest.isCancelled()))
                            return;

                        Toast.makeText(OfflineDisplayOwnShop.this,
                                getResources().getString(R.string.myshop_gagal_ambil_product),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void callbackProgress(long uploaded, long total) {

                    }
                });
    }

    /**
     * Fetches one further page starting at startPaging and appends it. Every path that sets the
     * fetch state back to false makes further bottom events possible again.
     */
    private void getNextPage(String startPaging) {
        if (!checkInternet()) {
            // With no network, the fetch state stays true for 5 seconds; both intervals are 5000
            // ms, so onFinish fires once. Only then can another bottom event retry.
            new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    pagingListener.changeFetchState(false);
                }
            }.start();

            return;
        }

        getItemRequest = IONGetItemPaging.getItem(OfflineDisplayOwnShop.this,
                ShopStorage.getStorage(OfflineDisplayOwnShop.this).getShopID(), startPaging, new IONGetItemPaging.CallbackInterface() {
                    @Override
                    public void callbackSuccess(Object object) {

                        try {
                            JsonObject jobj;
                            JSONObject jObject = new JSONObject(object.toString());
                            jobj = (JsonObject) object;
                            JSONArray jArr = jObject.getJSONArray("item");

                            Log.d("displayownshop", "getnextpage jsonarrayitem length = " + jArr.length());

                            // An empty page leaves the fetch state true and removes the loading
                            // footer, so further bottom events no longer get past the fetch state
                            // set in onGetToBottom.
                            if (jArr.length() <= 0) {
                                pagingListener.changeFetchState(true);
                                removeGridLoading();
                            } else {
                                OfflineShopSaveLocal.saveToLocal(OfflineDisplayOwnShop.this, jArr, new OfflineShopSaveLocal.SaveToLocalInterface() {
                                    @Override
                                    public void onFinishSave() {
                                        if (loadingframe != null) {
                                            loadingframe.setVisibility(View.GONE);
                                        }

                                        // Items are appended to productListNew only after the
                                        // local save finishes. currentPage is then recomputed from
                                        // the grown adapter count.
                                        addToCurrentPage(jobj);

                                        pagingListener.changeFetchState(false);
                                        currentPage = String.valueOf(gridAdapter.getCount() - 1);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            removeGridLoading();
                        }
                    }

                    @Override
                    public void callbackFailed(String message) {
                        // A cancelled request, for example from onPause, frees the fetch state at
                        // once and shows no toast.
                        if ((getItemRequest != null && getItemRequest.isCancelled())) {
                            pagingListener.changeFetchState(false);
                            return;
                        }

                        Toast.makeText(OfflineDisplayOwnShop.this,
                                getResources().getString(R.string.myshop_gagal_ambil_product),
                                Toast.LENGTH_SHORT).show();

                        // A real failure keeps paging blocked for 5 seconds before another bottom
                        // event can retry.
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

                    @Override
                    public void callbackProgress(long uploaded, long total) {

                    }
                });
    }

    /**
     * Grid adapter over BoleciProdut rows that also filters by name. productForGrid is the list
     * being shown, and filterList keeps the full list the filter searches. Position 0 is drawn as
     * the add-product tile.
     */
    private class CustomGridAdapter extends ArrayAdapter<BoleciProdut>
            implements Filterable {
        private ArrayList<BoleciProdut> productForGrid = new ArrayList<BoleciProdut>();
        private ItemFilter mFilter = new ItemFilter();
        private Context thisContext;
        private ArrayList<BoleciProdut> filterList;

        public CustomGridAdapter(Context context, int viewResourceId,
                                 ArrayList<BoleciProdut> productForGrid) {
            super(context, viewResourceId, productForGrid);
            this.productForGrid = productForGrid;
            this.filterList = productForGrid;
            this.thisContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                row = View.inflate(thisContext, R.layout.display_item_list_item, null);
            }

            TextView text1 = (TextView) row.findViewById(R.id.display_item_text_1);
            TextView text2 = (TextView) row.findViewById(R.id.display_item_text_2);
            TextView text3 = (TextView) row.findViewById(R.id.tv_sold_out);
            ImageView image = (ImageView) row.findViewById(R.id.display_item_1);
            ImageView noPicture = (ImageView) row.findViewById(R.id.display_item_none);
            ImageView ivIsPremium = (ImageView) row.findViewById(R.id.image_isPremium);
            final ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressBarDisplayShop);
            final ImageView product_not_send = (ImageView) row.findViewById(R.id.product_not_send);
            ImageView productNew = (ImageView) row.findViewById(R.id.display_item_icon_new);

            progressBar.setVisibility(View.VISIBLE);

            // Position 0 shows only the add-product image; the text, sold label, premium, new and
            // progress views are hidden.
            if (position == 0) {
                text1.setVisibility(View.INVISIBLE);
                text2.setVisibility(View.INVISIBLE);
                text3.setVisibility(View.GONE);
                image.setVisibility(View.VISIBLE);
                Picasso.with(thisContext).load(R.drawable.tambah_produk).into(image);

                noPicture.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                ivIsPremium.setVisibility(View.GONE);

                productNew.setVisibility(View.GONE);
            } else {
                text1.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                if (productForGrid.get(position).getProductIsPremium() != null &&
                        productForGrid.get(position).getProductIsPremium().equals("1")) {
                    ivIsPremium.setVisibility(View.VISIBLE);
                } else {
                    ivIsPremium.setVisibility(View.GONE);
                }
                if (productForGrid.get(position).getProductIsNew() != null &&
                        productForGrid.get(position).getProductIsNew().equals("1")) {
                    productNew.setVisibility(View.VISIBLE);
                } else {
                    productNew.setVisibility(View.GONE);
                }
                text1.setText(Html.fromHtml(productForGrid.get(position).getProductName()));
                text2.setText(Html.fromHtml(productForGrid.get(position).getProductPrice()));
                String getProductPrice = productForGrid.get(position).getProductPrice();
                // A price string holds entries separated by ";", and the number before the first
                // "," of each entry is used. The cell shows the lowest of at most the first three
                // entries. For example, "15000,a;12000,b;18000,c" sorts to 12000. With two equal
                // numbers the second entry is taken, which gives the same value.
                String[] arrayPrice = getProductPrice.split(";");
                if (arrayPrice.length > 0) {
                    Log.d("displayownshop", arrayPrice[0]);
                    try {
                        if (arrayPrice.length > 2) {
                            Long tempArray[] = {
                                    Long.valueOf(arrayPrice[0].split(",")[0]),
                                    Long.valueOf(arrayPrice[1].split(",")[0]),
                                    Long.valueOf(arrayPrice[2].split(",")[0])
                            };
                            Arrays.sort(tempArray);
                            getProductPrice = String.valueOf(tempArray[0]);
                        } else if (arrayPrice.length == 2) {
                            Long beforeSplit1 = Long.valueOf(arrayPrice[0].split(",")[0]);
                            Long beforeSplit2 = Long.valueOf(arrayPrice[1].split(",")[0]);
                            if (beforeSplit1 < beforeSplit2) {
                                getProductPrice = arrayPrice[0].split(",")[0];
                            } else {
                                getProductPrice = arrayPrice[1].split(",")[0];
                            }
                        } else {
                            getProductPrice = arrayPrice[0].split(",")[0];
                        }
                        // Any parse failure, such as an empty price where Long.valueOf("") throws,
                        // is caught, and the raw price HTML set above stays in the cell.
                        text2.setText(Html.fromHtml(Utils.priceForLong(Long.valueOf(getProductPrice))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("displayownshop", "error split string = " + e.toString());
                    }
                } else {
                    text2.setText(Html.fromHtml("Produk Tidak memiliki Harga"));
                }

                //if not available change color to grey
                if (productForGrid.get(position).getProductOtherStatus().equalsIgnoreCase("1")) {
                    text2.setTextColor(Color.LTGRAY);
                } else {
                    text2.setTextColor(Color.BLACK);
                }
                if (productForGrid.get(position).getProductImageUrl() != null &&
                        !productForGrid.get(position).getProductImageUrl().equalsIgnoreCase("")) {
                    // The first attempt loads only from Picasso's local cache, using
                    // NetworkPolicy.OFFLINE. Only if that fails does the callback retry over the
                    // network, and a second failure falls back to the placeholder.
                    Picasso.with(thisContext).load(productForGrid.get(position)
                            .getProductImageUrl()).networkPolicy(NetworkPolicy.OFFLINE)
                            .placeholder(R.drawable.placeholder_product).into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                            noPicture.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            // The list may have been shortened by filtering before this callback
                            // runs, so a position that no longer exists is skipped.
                            if (productForGrid.size() <= position)
                                return;

                            Picasso.with(thisContext)
                                    .load(productForGrid.get(position)
                                            .getProductImageUrl())
                                    .placeholder(R.drawable.placeholder_product)
                                    .into(image, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            progressBar.setVisibility(View.GONE);
                                            noPicture.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError() {
                                            image.setImageResource(R.drawable.placeholder_product);
                                            progressBar.setVisibility(View.GONE);
                                            noPicture.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    });
                } else {
                    image.setImageResource(R.drawable.placeholder_product);
                    progressBar.setVisibility(View.GONE);
                    noPicture.setVisibility(View.GONE);
                }
            }
            if (position > 0) {
                // The sold-out label is hidden only when isSold is exactly "0". A null or any
                // other value shows it.
                if (productForGrid.get(position).getProductIsSold() != null &&
                        productForGrid.get(position).getProductIsSold().equalsIgnoreCase("0")) {
                    text3.setVisibility(View.GONE);
                } else {
                    text3.setVisibility(View.VISIBLE);
                }
            } else {
                text3.setVisibility(View.GONE);
            }

            if (position > 0)
                Log.d("displayownshop", "check is sold = " + productForGrid.get(position).getProductIsSold());


            // Send status "0", "2" or "3" marks the product as not yet sent. Such a product, when
            // it has a local image path other than "0" that exists on disk, shows that local file
            // in place of the remote image.
            if (productForGrid.get(position).getProductIsSend() != null &&
                    (productForGrid.get(position).getProductIsSend().equalsIgnoreCase("0") ||
                            productForGrid.get(position).getProductIsSend().equalsIgnoreCase("2") ||
                            productForGrid.get(position).getProductIsSend().equalsIgnoreCase("3"))
                    ) {
                product_not_send.setVisibility(View.VISIBLE);

                // The check covers position 0 as well. For that cell a stored path only resets the
                // image to the add tile.
                if (productForGrid.get(position).getProductImageLocalPath() != null &&
                        !productForGrid.get(position).getProductImageLocalPath().equalsIgnoreCase("0")) {
                    if (position > 0) {
                        File imgFile = new File(productForGrid.get(position).getProductImageLocalPath());
                        if (imgFile.exists()) {
                            progressBar.setVisibility(View.VISIBLE);
                            Picasso.with(OfflineDisplayOwnShop.this).load(imgFile).fit().skipMemoryCache().into(image, new Callback() {
                                @Override
                                public void onSuccess() {
                                    progressBar.setVisibility(View.GONE);
                                    noPicture.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    image.setImageResource(R.drawable.placeholder_product);
                                    progressBar.setVisibility(View.GONE);
                                    noPicture.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        image.setImageResource(R.drawable.tambah_produk);
                    }
                }
            } else {
                product_not_send.setVisibility(View.GONE);
                if (position == 0)
                    image.setImageResource(R.drawable.tambah_produk);
            }

            return row;

        }

        @Override
        @NonNull
        public Filter getFilter() {
            return mFilter;
        }

        @Override
        public int getCount() {
            // The count follows productForGrid, the filtered list, rather than the list given to
            // the ArrayAdapter superclass, so filtering changes how many cells appear.
            return productForGrid != null ? productForGrid.size() : 0;
        }

        private class ItemFilter extends Filter {
            //mekanisme filter
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                // An empty constraint restores the full filterList. Otherwise a case-insensitive
                // substring match on the product name is used. For example, "sep" matches "Sepatu
                // Merah", and items with a null name are always kept.
                String filterString = constraint.toString().toLowerCase();
                ArrayList<BoleciProdut> filteredItems = new ArrayList<BoleciProdut>();

                FilterResults results = new FilterResults();
                if(filterString.equals("")){
                    results.values = filterList;
                    results.count = filterList.size();
                } else {
                    for (BoleciProdut boleciProduk : filterList) {
                        if (boleciProduk.getProductName() == null){
                            filteredItems.add(boleciProduk);
                        } else {
                            String name = boleciProduk.getProductName();
                            Log.d("displayownshop", "product name = " + name);
                            if (name.toLowerCase().contains(filterString)) {
                                filteredItems.add(boleciProduk);
                            }
                        }
                    }
                    results.values = filteredItems;
                    results.count = filteredItems.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                //Now we have to inform the adapter about the new list filtered
                productForGrid = (ArrayList<BoleciProdut>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    private interface SaveToLocalInterface {
        void onFinishSave();
    }

    /**
     * Empties the product table so that this screen starts from data saved during its own loads.
     */
    private void truncateTable() {
        if (sqlHelperNew != null)
            sqlHelperNew.truncateDataProduct();
    }

    /**
     * Rebuilds the whole list from the first page. It clears the list, puts the empty add-tile
     * entry back at index 0 and converts each Gson item with
     * OfflineShopSaveLocal.getProductToModel. It then calls initGrid to bind a fresh adapter and
     * paging listener.
     */
    private void generatePaging(JsonObject jobj) {
        Log.d("displayownshop", "generate paging");
        productListNew.clear();
        productListNew.add(0, new BoleciProductNew());

        for (JsonElement element : jobj.get("item").getAsJsonArray()) {
            productListNew.add(OfflineShopSaveLocal.getProductToModel(this, (JsonObject) element));
        }

        if (productListNew.size() == 0
                ) {
            displayCancelableLoading("", "");
            marker++;
        } else {
            dismissLoadingDisplay();
            marker = 0;
        }

        if (marker >= 1 && productListNew.size() == 0) {
            dismissLoadingDisplay();
        }

        initGrid();
        if (loadingframe != null) {
            loadingframe.setVisibility(View.GONE);
        }
    }


    /**
     * Appends a later page to the shared list and notifies the adapter. The adapter comes from an
     * earlier generatePaging, because page requests only start from the listener that initGrid
     * creates.
     */
    private void addToCurrentPage(JsonObject jobj) {
        for (JsonElement element : jobj.get("item").getAsJsonArray()) {
            productListNew.add(OfflineShopSaveLocal.getProductToModel(this, (JsonObject) element));
        }

        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false when Utils reports no network, after showing the load-failure toast and hiding
     * the loading frame, so callers can simply return.
     */
    private boolean checkInternet() {
        if (!Utils.isNetworkAvailable(this)) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.myshop_gagal_ambil_product),
                    Toast.LENGTH_LONG).show();
            if (loadingframe != null) {
                loadingframe.setVisibility(View.GONE);
            }
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request made when the cover is tapped. permissions and grantResults
        // are parallel arrays, and each denied permission gets its own toast.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int result = grantResults[i];

                if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Permission denied to access Camera", Toast.LENGTH_SHORT).show();
                    }
                } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Permission denied to read storage", Toast.LENGTH_SHORT).show();
                    }
                } else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Permission denied to write storage", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void showPopupDeleteItem(final String id, final String imagename) {
    }
}
