/*
 * Shows one product, fetched by the ID passed in the launching intent, with an image pager, price
 * tiers, stock and weight, plus actions to like it, follow its shop, open the shop, order it or
 * message the seller. onCreate wires every view and listener, then reloadData starts a network
 * fetch whose success callback fills currentProduct and the views. Until that arrives, the click
 * handlers return early because currentProduct is null. Like and follow state is refreshed by
 * background status tasks on resume and after each fetch. Running AsyncTask handles are kept in
 * fields so repeat clicks or refreshes are skipped and onDestroy can cancel them, and a tapped
 * pager image opens a full-screen preview fragment that back dismisses first.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selroren.boleci.R;
import com.selroren.boleci.adapter.ImageProductDetailAdapter;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.asynctask.ProductLikeStatusListener;
import com.selroren.boleci.asynctask.ProductLikeStatusTask;
import com.selroren.boleci.asynctask.ShopFollowStatusTask;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.data.BoleciUtil;
import com.selroren.boleci.fragment.FragmentImageDetailProduct;
import com.selroren.boleci.gcm.AnalyticsTrackers;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.sql.MessageSqlHelper;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportFollowShop;
import com.selroren.boleci.transport.HTTPTransportGetSingleItemMultiplePictures;
import com.selroren.boleci.transport.HTTPTransportLike;
import com.selroren.transport.UiHandler;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;

/**
 * Implements the adapter's preview callback, so a tapped pager image reaches previewImg with its
 * page position.
 */
public class ProductDetailActivity extends AppCompatActivity implements ImageProductDetailAdapter.ImagesPreviewInterface {

    /**
     * Intent extra key for the product ID; onCreate reads it into productID, and when it is absent
     * or empty reloadData fetches nothing.
     */
    public static final String PRODUCT_DETAIL_ITEM_KEY = "detail_item_key";

    /**
     * Handle of the like request most recently created; the like button ignores taps while it is
     * RUNNING, and cancelAllTask stops it.
     */
    private AsyncTask<?, ?, ?> likeTask;
    private AsyncTask<?, ?, ?> statusLikeTask;

    /**
     * Handle of the follow request most recently created, checked for RUNNING in the same way as
     * likeTask.
     */
    private AsyncTask<?, ?, ?> followTask;
    /**
     * Status checks started by checkStatusLike and checkStatusFollow; each method starts a new one
     * only when the stored one is not RUNNING.
     */
    private AsyncTask<?, ?, ?> statusFollowTask;
    /**
     * Product fetch started by reloadData; a second reload is skipped while this one is RUNNING.
     */
    private AsyncTask<?, ?, ?> reloadTask;

    private View viewShop;
    private String productName;
    private String shopName;
    private LinearLayout priceContainer;
    private String imgURLmulti;

    private ImageView detailIconNew;
    private TextView tvProductTitle, tvProductDesc, tvPrice, tvStock, tvWeightBarang;
    private View viewLoadingThumbnail, viewSoldOut;
    private ImageButton btnLike;
    private ImageButton btnFollow;
    private Button btnShop, btnOrder;
    private Product currentProduct;
    private ImageView ivThumbnail;
    private ImageButton imgBtnChat, iChatButton;
    private String productID;

    /**
     * Image URLs used by the preview, built once by setImageList from the main photo followed by
     * the extra photos; it stays null until the pager is first set up.
     */
    private ArrayList<String> imageList;
    private ProductLikeStatusListener likeStatusListener;

    private View btnBuy;
    private LinearLayout llWeight;
    /**
     * price is set only when the price is not hidden, and stockAmount only when boleciStock is
     * non-null; otherwise both stay 0 and are passed to the order screen as they are.
     */
    private long price, stockAmount;
    /**
     * qtyTypeFromGson holds the product's price tiers as semicolon-separated "price,unitId"
     * entries, with "0" meaning none; imgURL is the main photo URL.
     */
    private String qtyTypeFromGson, imgURL ;
    private BoleciLogSqlHelper logSqlHelper;
    /**
     * Holds this activity; previewImg casts it back to Activity to find the focused view.
     */
    private Context context = this;

    private Button btnContactSeller;

    /**
     * Shared by the follow status checks: it disables the button with a loading image while a
     * check runs, then shows on or off from the result. The cast unboxes the result, so the task
     * must deliver a non-null Boolean.
     */
    private final BaseTask.TaskListener followListener = new BaseTask.TaskListener() {
        @Override
        public void onPreExecute() {
            btnFollow.setEnabled(false);
            btnFollow.setImageResource(R.drawable.but_fav_loading);
        }

        @Override
        public void onPostExecute(Object result) {
            btnFollow.setEnabled(true);
            boolean success = (boolean) result;
            if (success) {
                btnFollow.setImageResource(R.drawable.btn_fav_on);
            } else {
                btnFollow.setImageResource(R.drawable.btn_fav_off);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        AnalyticsTrackers.initialize(this);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        ivThumbnail = (ImageView) findViewById(R.id.iv_detail_product_thumbnail);
        viewSoldOut = findViewById(R.id.tv_sold_out);
        tvProductTitle = (TextView) findViewById(R.id.tv_detail_product_title);
        tvProductDesc = (TextView) findViewById(R.id.tv_detail_product_desc);
        btnShop = (Button) findViewById(R.id.btn_detail_product_shop);
        tvPrice = (TextView) findViewById(R.id.tv_single_product_price);
        viewLoadingThumbnail = findViewById(R.id.loading_view);
        viewShop = findViewById(R.id.view_shop);
        btnContactSeller = (Button) findViewById(R.id.contactSellerButton);
        btnContactSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat only when a product is loaded and its shop owner's user ID differs,
                // ignoring case, from the signed-in user's ID.
                if (currentProduct != null && currentProduct.shop.userID != null && !currentProduct.shop.userID.equalsIgnoreCase(UserStorage.getStorage(ProductDetailActivity.this).getUserID())) {
                    Intent intent = new Intent(ProductDetailActivity.this, MessageDetailActivity.class);
                    // The shop owner is passed as sender and the current user as receiver, with
                    // the product title prefilled as "Barang: <title>".
                    intent.putExtra("senderid", currentProduct.shop.userID);
                    intent.putExtra("receiverid", UserStorage.getStorage(ProductDetailActivity.this).getUserID());
                    intent.putExtra("ProductName", tvProductTitle.getText().toString());
                    intent.putExtra("PreTextMessage", "Barang: " + tvProductTitle.getText().toString());
                    intent.putExtra("ItemId", currentProduct.ID);
                    intent.putExtra("product_id", currentProduct.ID);
                    startActivity(intent);
                }

            }
        });
        // Half the screen height becomes the thumbnail's minimum height, the same height
        // imagesViewPager later gives the pager.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        ivThumbnail.setMinimumHeight(height / 2);

        imgBtnChat = (ImageButton) findViewById(R.id.product_detail_chat_btn);
        btnOrder = (Button) findViewById(R.id.orderButton);
        btnOrder.setVisibility(View.GONE);
        tvStock = (TextView) findViewById(R.id.stokBarang);
        priceContainer = (LinearLayout) findViewById(R.id.priceContainer);
        tvWeightBarang = (TextView) findViewById(R.id.weightBarang);
        llWeight = (LinearLayout) findViewById(R.id.llWeight);
        detailIconNew = (ImageView) findViewById(R.id.product_detail_icon_new);
        // Back arrow goes through onBackPressed, so an open image preview is closed before the
        // screen is left.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /*
         * Like
         */
        btnLike = (ImageButton) findViewById(R.id.btn_detail_product_like);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentProduct == null) {
                    return;
                }
                // Ignores taps while a like request is running, so two toggles cannot overlap.
                if (likeTask != null && likeTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }

                // The handler gets a start event, which shows the loading icon, and then a later
                // event of another type, after which the icon follows currentProduct.isLiked() and
                // the button is enabled again.
                final HTTPTransportLike likeTransport = new HTTPTransportLike(ProductDetailActivity.this, currentProduct, new UiHandler() {
                    @Override
                    public void onChange(Type type, Object data) {
                        if (type == Type.start) {
                            btnLike.setEnabled(false);
                            btnLike.setImageResource(R.drawable.but_like_loading);
                        } else {
                            btnLike.setEnabled(true);

                            if (currentProduct.isLiked()) {
                                btnLike.setImageResource(R.drawable.btn_like_on);
                            } else {
                                btnLike.setImageResource(R.drawable.btn_like_off);
                            }
                        }
                    }
                });
                // The task is stored before it is run so the RUNNING check and cancelAllTask can
                // see it; if the dialog is cancelled the stored task never runs, stays
                // non-RUNNING, and the next tap proceeds.
                likeTask = likeTransport.getTransport();

                // Removing a like asks for confirmation first; adding one runs at once.
                if (currentProduct.isLiked()) {
                    new AlertDialog.Builder(ProductDetailActivity.this).setMessage("Unfavorite " + currentProduct.name + "?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    likeTransport.execute();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                } else {
                    likeTransport.execute();
                }
            }
        });
        // One listener reused by every ProductLikeStatusTask, so each status check updates this
        // same button.
        likeStatusListener = new ProductLikeStatusListener(btnLike);

        /*
         * Shop
         */
        btnShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentProduct == null || currentProduct.shop == null) {
                    return;
                }
                Intent intent = new Intent(ProductDetailActivity.this, ShopDetailActivity.class);

                intent.putExtra("shop_id", currentProduct.shopID);
                // With CLEAR_TOP, a shop screen already running in this task is brought forward
                // and the activities above it are closed, instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        btnOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentProduct != null) {
                    Log.d("test", "verify_product " + currentProduct.verifyStat);
                    // A verifyStat of "0" blocks ordering with an unverified-shop message, and a
                    // boleciStock of exactly 0 blocks it with an empty-stock message; a null in
                    // either field does not block.
                    if (currentProduct.verifyStat != null && currentProduct.verifyStat.equals("0")) {
                        Toast.makeText(getBaseContext(), "Toko belum terverifikasi untuk melakukan pemesanan barang", Toast.LENGTH_LONG).show();
                    } else if (currentProduct.boleciStock != null && currentProduct.boleciStock == 0) {
                        Toast.makeText(getBaseContext(), "Stock barang kosong", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The order bundle carries the values cached by the last fetch (ID, name,
                        // price, image, stock, tiers) plus the shop ID and name read from
                        // currentProduct.
                        Bundle bundleToOrder = new Bundle();
                        bundleToOrder.putString("id_product_to_be_ordered", productID);
                        bundleToOrder.putString("product_name_to_be_ordered", productName);
                        bundleToOrder.putLong("price", price);
                        bundleToOrder.putString("shop_id", currentProduct.shopID);
                        bundleToOrder.putString("shop_name", currentProduct.shopName);
                        bundleToOrder.putString("imgUrl", imgURL);
                        bundleToOrder.putLong("stockBoleci", stockAmount);
                        bundleToOrder.putString("availableQty", qtyTypeFromGson);
                        Intent intent = new Intent(ProductDetailActivity.this, OrderActivity.class);
                        intent.putExtra("bundle_key_name", bundleToOrder);
                        startActivity(intent);
                    }
                }
            }

        });

        /*
         * Follow
         */
        btnFollow = (ImageButton) findViewById(R.id.ib_detail_product_follow);
        btnFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentProduct == null || currentProduct.shop == null) {
                    return;
                }
                // Same guard as the like button: no new follow request while one is RUNNING.
                if (followTask != null && followTask.getStatus() == AsyncTask.Status.RUNNING) {
                    return;
                }
                final HTTPTransportFollowShop followTransport = new HTTPTransportFollowShop(ProductDetailActivity.this, currentProduct.shop, new UiHandler() {

                    @Override
                    public void onChange(Type type, Object data) {
                        // The button is re-enabled first and disabled again only on the start
                        // event. On any other event its icon comes from a fresh
                        // ShopFollowStatusTask, whose result followListener shows, rather than
                        // from this request's data.
                        btnFollow.setEnabled(true);
                        if (type == Type.start) {
                            btnFollow.setEnabled(false);
                            btnFollow.setImageResource(R.drawable.but_fav_loading);
                        } else {
                            ShopFollowStatusTask task = new ShopFollowStatusTask(ProductDetailActivity.this, currentProduct.shop, followListener);
                            task.execute();
                        }
                    }
                });
                followTask = followTransport.getTransport();

                // Unfollowing asks for confirmation first; following runs at once.
                if (currentProduct.shop.isFollowed()) {
                    new AlertDialog.Builder(ProductDetailActivity.this).setMessage("Unfollow " + currentProduct.shop.name + "?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    followTransport.execute();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                } else {
                    followTransport.execute();
                }
            }

        });


        /*
         * Chat Button (icon)
         */
        imgBtnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the contact button, this path checks the shop and shop.userID for null before
                // comparing. It sends no "product_id" extra, though.
                if (currentProduct != null && currentProduct.shop != null && currentProduct.shop.userID != null && !currentProduct.shop.userID.equalsIgnoreCase(UserStorage.getStorage(ProductDetailActivity.this).getUserID())) {
                    Intent intent = new Intent(ProductDetailActivity.this, MessageDetailActivity.class);
                    intent.putExtra("senderid", currentProduct.shop.userID);
                    intent.putExtra("receiverid", UserStorage.getStorage(ProductDetailActivity.this).getUserID());
                    intent.putExtra("ProductName", tvProductTitle.getText().toString());
                    intent.putExtra("PreTextMessage", "Barang: " + tvProductTitle.getText().toString());
                    intent.putExtra("ItemId", currentProduct.ID);
                    startActivity(intent);
                }

            }
        });

        // Clears the launcher icon badge whenever this screen is created.
        ShortcutBadger.with(getApplicationContext()).remove();

        // productID stays null when there is no intent, and reloadData then returns without
        // fetching.
        if (getIntent() != null) {
            productID = getIntent().getStringExtra(PRODUCT_DETAIL_ITEM_KEY);
        }
        reloadData();
        // Writes one local log row each time the screen is created.
        saveLog();

    }


    /**
     * Stores a BoleciLog with the current time in whole seconds, the fixed name "productDetail"
     * and the signed-in user ID; for example 12345 ms is stored as "12".
     */
    public void saveLog() {
        //save log activity ke local
        BoleciLog log = new BoleciLog();
        log.setDate(String.valueOf(System.currentTimeMillis() / 1000));
        log.setActivityName("productDetail");
        log.setUserId(UserStorage.getStorage(this).getUserID());

        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(log);
        Log.d("logzz", "productDetail Inserted");
    }

    /**
     * Turns qtyTypeFromGson into one "unit = price" text row per tier in priceContainer, swapping
     * each unit ID for its description from the local unit table.
     */
    private void initPriceUi() {

        List<String> Harga = new ArrayList<>();
        List<String> Satuan = new ArrayList<>();
        List<String> SatuanKecil = new ArrayList<>();
        List<String> descriptionUtil = new ArrayList<>();
        List<String> IDUtil = new ArrayList<>();

        // Unit lookup table: IDUtil and descriptionUtil are filled at the same index, so a
        // matching ID at position c has its description at c.
        BoleciUtilSqlHelper utilSqlHelper = new BoleciUtilSqlHelper(this);
        List<BoleciUtil> Data = utilSqlHelper.getAllData("bolecisatuan");
        for (int i = 0; i < Data.size(); i++) {
            descriptionUtil.add(i, Data.get(i).getDescriptionUtil());
            IDUtil.add(i, Data.get(i).getIDUtil());
        }
        // A null tier string and the value "0" both leave priceContainer untouched.
        if (qtyTypeFromGson != null) {
            if (!qtyTypeFromGson.equals("0")) {
                // Each entry must have at least two comma fields, price first and unit ID second,
                // or reading qtyTypeSubValue[1] throws.
                String[] qtyTypeParts = qtyTypeFromGson.split(";");
                Log.d("testorder", "if");
                for (int a = 0; a < qtyTypeParts.length; a++) {
                    String[] qtyTypeSubValue = qtyTypeParts[a].split(",");
                    for (int b = 0; b < qtyTypeSubValue.length; b++) {
                        Harga.add(a, qtyTypeSubValue[0]);
                        Satuan.add(a, qtyTypeSubValue[1]);
                    }
                    // Worked example: for "1000,2", where the table maps ID "2" to "Kg",
                    // Harga.get(0) is "1000", and the match inserts "Kg" at index 0, so the row
                    // reads "Kg = " plus the formatted 1000.
                    for (int c = 0; c < IDUtil.size(); c++) {
                        if (Satuan.get(a).equals(IDUtil.get(c))) {
                            Satuan.add(a, descriptionUtil.get(c));
                        }
                    }
                }
                // Rows are appended to whatever priceContainer already holds.
                for (int a=0; a< qtyTypeParts.length; a++) {
                    TextView textView = new TextView(this);
                    // The price field must be a decimal number; Long.valueOf throws
                    // NumberFormatException otherwise.
                    String price = Utils.priceForLong(Long.valueOf(Harga.get(a)));
                    textView.setText(Satuan.get(a) + " = " + price );
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setTextSize(14);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins here are raw pixels, not dp.
                    params.setMargins(0,4,0,8);
                    textView.setLayoutParams(params);

                    priceContainer.addView(textView);
                }
            } else {
                Log.d("testorder", "else");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in order: close an open image preview, or open DrawerActivity when
        // this screen is the task root, otherwise do the default back.
        if (removeFragmentIfAny()) {
            return;
        }
        // As the task root there is nothing beneath this screen, so back starts DrawerActivity and
        // finishes this one instead of leaving the app.
        if (isTaskRoot()) {
            Intent intent = new Intent(ProductDetailActivity.this, DrawerActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Re-checks like and follow state on every resume; both return early on the first resume
        // because currentProduct is null until the fetch completes.
        checkStatusLike();
        checkStatusFollow();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops any running requests before the activity is torn down, so their callbacks are less
        // likely to touch views that are going away.
        cancelAllTask();
        super.onDestroy();
    }

    /**
     * Only a RUNNING task is cancelled, with interruption allowed; pending, finished or null
     * handles are left alone.
     */
    private void cancelTask(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }

    /**
     * Cancels all five stored handles; reloadData calls this before each fetch as well as
     * onDestroy.
     */
    private void cancelAllTask() {
        cancelTask(reloadTask);
        cancelTask(statusLikeTask);
        cancelTask(statusFollowTask);
        cancelTask(likeTask);
        cancelTask(followTask);
    }

    /**
     * Needs a loaded product; starts a like status check unless one is already running.
     */
    private void checkStatusLike() {
        if (currentProduct == null) {
            return;
        }

        if (statusLikeTask == null || statusLikeTask.getStatus() != AsyncTask.Status.RUNNING) {
            statusLikeTask = new ProductLikeStatusTask(this, likeStatusListener, currentProduct).execute();
        }
    }

    /**
     * Needs a loaded product with a shop; starts a follow status check that reports through
     * followListener unless one is already running.
     */
    private void checkStatusFollow() {
        if (currentProduct == null || currentProduct.shop == null) {
            return;
        }
        if (statusFollowTask == null || statusFollowTask.getStatus() != AsyncTask.Status.RUNNING) {
            statusFollowTask = new ShopFollowStatusTask(this, currentProduct.shop, followListener).execute();
        }
    }

    private void saveToLocalData(JSONArray jsonArray) {
        new MessageSqlHelper(this).saveToLocalData(jsonArray);
    }

    /**
     * One indicator dot per pager page; imagesViewPager fills dots and dotsCount, and the page
     * listener reads them.
     */
    private ImageView[] dots;
    private int dotsCount;
    LinearLayout sliderDotspanel;

    /**
     * Sets up the pager for img starting at page indexImg, with one dot per page and a pager
     * height of half the screen, and hides the thumbnail loading view.
     */
    private void imagesViewPager(ArrayList img, int indexImg) {
        int index = img.indexOf(imgURL);
        viewLoadingThumbnail.setVisibility(View.GONE);

        sliderDotspanel = (LinearLayout) findViewById(R.id.slider_dots);
        final ViewPager ivImagesDetailProduct = (ViewPager) findViewById(R.id.vp_images_detail_product);
        ImageProductDetailAdapter mAdapter = new ImageProductDetailAdapter(ProductDetailActivity.this, img, this);

        // Builds imageList from currentProduct, main photo first then extras, the same order used
        // to build img, so a tapped pager position indexes the same URL in previewImg.
        setImageList();

        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];


        int margin = (int) Utils.convertDpToPixel(3, ProductDetailActivity.this);

        int mt = (int) Utils.convertDpToPixel(40, ProductDetailActivity.this);
        int mb = (int) Utils.convertDpToPixel(40, ProductDetailActivity.this);

        // With zero pages no dots are made, which also keeps dots[0] from being read on an empty
        // array.
        if (dots.length > 0) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i] = new ImageView(ProductDetailActivity.this);
                dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Sold-out products get 40 dp top and bottom margins on each dot; others get 30
                // raw pixels.
                if (currentProduct.isSoldOut == 1) {
                    params.setMargins(margin, mt, margin, mb);
                } else {
                    params.setMargins(margin, 30, margin, 30);
                }

                sliderDotspanel.addView(dots[i], params);
            }

            // The first dot starts active; reloadData always passes index 0 because imgURL is
            // added to its list first.
            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
        }

        ivImagesDetailProduct.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Resets every dot, then marks only the selected page's dot active.
                for (int i = 0; i < dotsCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                }
                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter is set after the listener is added and before setCurrentItem, which needs
        // pages to exist.
        ivImagesDetailProduct.setAdapter(mAdapter);
        ivImagesDetailProduct.setCurrentItem(indexImg);
        // Any failure while resizing is printed, and the pager keeps its layout height.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            ViewGroup.LayoutParams layoutParams = ivImagesDetailProduct.getLayoutParams();
            layoutParams.height = height / 2;
            ivImagesDetailProduct.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the product for productID and, on success, fills every view and starts the like and
     * follow status checks; an empty or null ID does nothing.
     */
    private void reloadData() {
        if (productID == null || productID.isEmpty()) {
            return;
        }

        // Skips the fetch while one is running; otherwise stops all other tasks before starting
        // the new one.
        if (reloadTask == null || reloadTask.getStatus() != AsyncTask.Status.RUNNING) {
            cancelAllTask();

            // Clears the notification tagged "product" plus the ID with id 0; for example, ID "42"
            // clears tag "product42".
            NotificationManager notificationManager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
            String notificationTag = "product" + productID;
            notificationManager.cancel(notificationTag, 0);

            reloadTask = new HTTPTransportGetSingleItemMultiplePictures(ProductDetailActivity.this, productID, new UiHandler() {

                @Override
                public void onChange(Type type, Object data) {
                    if (type == Type.success) {
                        currentProduct = (Product) data;
                        // The contact button is shown only when the shop owner differs from the
                        // signed-in user, the same test its click handler repeats.
                        if (currentProduct != null && currentProduct.shop != null && currentProduct.shop.userID != null && !currentProduct.shop.userID.equalsIgnoreCase(UserStorage.getStorage(ProductDetailActivity.this).getUserID())) {
                            btnContactSeller.setVisibility(View.VISIBLE);
                        }
                        // Tiers are cached before initPriceUi, which reads qtyTypeFromGson.
                        qtyTypeFromGson = currentProduct.qtyTypeAvailable;
                        Log.d("testorder", "" + qtyTypeFromGson);
                        initPriceUi();
                        ivThumbnail.setImageResource(R.drawable.placeholder_product);

                        // The pager is built only when the main photo URL is non-empty; its list
                        // holds that URL first, then each extra photo's URL.
                        if (currentProduct.productPhoto != null && currentProduct.productPhoto.imgURL != null && !currentProduct.productPhoto.imgURL.isEmpty()) {
                            viewLoadingThumbnail.setVisibility(View.VISIBLE);
                            imgURL = currentProduct.productPhoto.imgURL;
                            ArrayList<String> listCurrentProduct = new ArrayList<>();
                            listCurrentProduct.add(imgURL);

                            if (currentProduct.productMultiplePhoto != null) {
                                for (int i = 0; i < currentProduct.productMultiplePhoto.size(); i++) {
                                    imgURLmulti = currentProduct.productMultiplePhoto.get(i).imgURL;
                                    listCurrentProduct.add(imgURLmulti);
                                }
                            }
                            final int indexpro = listCurrentProduct.indexOf(imgURL);
                            Log.d("URLIMG", "075394579" + indexpro);
                            imagesViewPager(listCurrentProduct, indexpro);
                        } else {
                            viewLoadingThumbnail.setVisibility(View.GONE);
                        }
                        // An isSoldOut value of 1 shows the sold-out overlay; any other value
                        // hides it.
                        if (currentProduct.isSoldOut == 1) {
                            viewSoldOut.setVisibility(View.VISIBLE);
                        } else {
                            viewSoldOut.setVisibility(View.GONE);
                        }

                        productName = currentProduct.name;
                        Log.d("httpana", "" + productName);
                        shopName = currentProduct.shop != null ? currentProduct.shop.name : null;
                        Log.d("httpana", "" + shopName);

                        tvProductTitle.setText(productName);
                        tvProductDesc.setText(currentProduct.description);
                        // When boleciStock is null, the previous stockAmount is kept and shown, 0
                        // on the first fetch.
                        if (currentProduct.boleciStock != null) {
                            stockAmount = currentProduct.boleciStock;
                        }
                        tvStock.setText(String.valueOf(stockAmount));
                        // Weight is shown only when it is non-blank and not "0"; for example "250"
                        // is shown as "250 gr".
                        if(currentProduct.weight!=null&&!currentProduct.weight.trim().equals("")&&!currentProduct.weight.trim().equals("0")){
                            llWeight.setVisibility(View.VISIBLE);
                            tvWeightBarang.setText(currentProduct.weight +" gr");
                        }
                        else {
                            llWeight.setVisibility(View.GONE);

                        }
                        // The new-item icon shows only when isNew is "1", ignoring case.
                        if(currentProduct.isNew!=null&&currentProduct.isNew.equalsIgnoreCase("1")){
                            detailIconNew.setVisibility(View.VISIBLE);
                        }
                        else {
                            detailIconNew.setVisibility(View.GONE);
                        }
                        btnShop.setText(shopName);
                        // An isHideHarga value of 1 hides the price, and price keeps its previous
                        // value, 0 on the first fetch, which is what the order button passes on.
                        if (currentProduct.isHideHarga == 1) {
                            tvPrice.setVisibility(View.GONE);
                        } else {
                            price = currentProduct.price;
                            tvPrice.setVisibility(View.VISIBLE);
                            tvPrice.setText(Utils.priceForLong(price));
                        }

                        viewShop.setVisibility(View.VISIBLE);
                        btnFollow.setVisibility(View.VISIBLE);
                        // For the user's own shop, the follow button is hidden and no status
                        // checks run; a product with no shop ID hides both the shop view and the
                        // follow button.
                        if (currentProduct.shop != null && currentProduct.shop.ID != null) {
                            if (currentProduct.shop != null && currentProduct.shop.ID != null && currentProduct.shop.ID.equalsIgnoreCase(ShopStorage.getStorage(ProductDetailActivity.this).getShopID())) {
                                btnFollow.setVisibility(View.GONE);
                            } else {
                                checkStatusLike();
                                checkStatusFollow();
                            }
                        } else {
                            viewShop.setVisibility(View.GONE);
                            btnFollow.setVisibility(View.GONE);
                        }
                    } else if (type == Type.error) {
                        if (data instanceof Exception) {
                            Toast.makeText(ProductDetailActivity.this, ((Exception) data).getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ProductDetailActivity.this, "Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti", Toast.LENGTH_LONG).show();
                        }

                    }
                    // Runs for every event type, errors included; if no product loaded, both names
                    // are null and the label becomes "null-null".
                    String Labelanalytics = shopName + "-" + productName;
                    AnalyticsTrackers.trackScreenView(Labelanalytics, ProductDetailActivity.this);
                    Log.d("httpanalytic", Labelanalytics);

                }
            }).execute();
        }
    }

    /**
     * Builds the list only once per activity; it assumes productPhoto is non-null, which holds
     * because imagesViewPager is reached only when the main photo URL is non-empty.
     */
    private void setImageList() {
        if (this.imageList==null){
            this.imageList = new ArrayList<>();
            this.imageList.add(this.currentProduct.productPhoto.imgURL);
            if (this.currentProduct.productMultiplePhoto != null) {
                for (int i = 0; i< this.currentProduct.productMultiplePhoto.size(); i++){
                    this.imageList.add(this.currentProduct.productMultiplePhoto.get(i).imgURL);
                }
            }
        }
    }

    private ArrayList<String> getImageList(){
        return this.imageList;
    }

    /**
     * Opens the full-screen preview of the tapped image: it hides the soft keyboard, shows the
     * holder, and replaces its fragment with one given the whole list and the tapped URL.
     */
    @Override
    public void previewImg(int position) {
        Log.d("fdjhfk", "previewImg: position" + position);
        String strimgUrl = this.imageList.get(position);
        if(this.context!=null){
            View view = ((Activity)this.context).getCurrentFocus();
            if(view!=null){
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }
        View fragPreviewPic = findViewById(R.id.bigpicPreviewFragmentHolder);
        if (fragPreviewPic !=null){
            fragPreviewPic.setVisibility(View.VISIBLE);
            // Consuming every touch on the visible holder keeps taps from reaching the views
            // beneath it.
            fragPreviewPic.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {return  true;}
            });
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentImageDetailProduct fragmentImageDetailProduct = new FragmentImageDetailProduct();
        Bundle bundle = new Bundle();
        ArrayList<String> strList = getImageList();
        // The "imglist" argument is added only when the list is non-empty, while "imgurl" is
        // always the tapped image.
        if (strList.size()>0){
            bundle.putStringArrayList("imglist",strList);
        }
        bundle.putString("imgurl",this.imageList.get(position));

        fragmentImageDetailProduct.setArguments(bundle);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Zoom-in is used for the fragment entering and zoom-out for the one it replaces.
        fragmentTransaction.setCustomAnimations(R.anim.zoom_in,R.anim.zoom_out);
        fragmentTransaction.replace(R.id.bigpicPreviewFragmentHolder, fragmentImageDetailProduct).commit();
    }

    /**
     * Returns true when a preview fragment was present, so back consumes the press. The holder is
     * hidden at once with a zoom-out animation, and the fragment itself is removed when that
     * animation ends.
     */
    private boolean removeFragmentIfAny() {
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment f = fm.findFragmentById(R.id.bigpicPreviewFragmentHolder);
        if (f!=null){
            View view = findViewById(R.id.bigpicPreviewFragmentHolder);

            if (view !=null){
                Animation zoomOut = AnimationUtils.loadAnimation(this,R.anim.zoom_out);
                zoomOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fm.beginTransaction().remove(f).commit();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                view.startAnimation(zoomOut);
                view.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

}
