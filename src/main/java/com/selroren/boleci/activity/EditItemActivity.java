/*
 * Lets the user edit a product that is already stored locally, identified by the "productid"
 * intent extra. onCreate binds the views, then registers listeners, then fills the form from the
 * product, price and image tables. That order lets the checkbox listeners see the loaded values.
 * The adapter reports image changes back through editImage and deleteImage, which edit the shared
 * imageList in place. Price tiers are added straight to the price table, but removed tiers are
 * deleted only at save time. Saving validates the mandatory fields, then starts a background
 * service; the service reports progress and the result back through a Messenger-wrapped Handler,
 * and success ends the screen with result 1.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selroren.boleci.R;
import com.selroren.boleci.adapter.EditImageAdapter;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.data.BoleciMultipleImage;
import com.selroren.boleci.data.BoleciProductNew;
import com.selroren.boleci.data.BoleciProductPrice;
import com.selroren.boleci.data.BoleciProdut;
import com.selroren.boleci.data.BoleciUtil;
import com.selroren.boleci.data.ImageInvoker;
import com.selroren.boleci.misc.CurrencyUtil;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.ProductImage;
import com.selroren.boleci.services.SaveItemService;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.BoleciProductImageSqlHelper;
import com.selroren.boleci.sql.BoleciProductSqlHelper;
import com.selroren.boleci.sql.BoleciProductSqlHelperNew;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportEditItem;
import com.selroren.boleci.transportion.IONDeleteItem;
import com.selroren.boleci.transportion.IONSave_Edit_Item;
import com.selroren.ramdhanyapi.GalleryCameraInvokerFactory;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;
import com.selroren.transport.UiHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the adapter's callback interface, so the image strip calls editImage and deleteImage
 * here with the tapped position and that image's id.
 */
public class EditItemActivity extends Activity implements EditImageAdapter.EditImageAdapterInterface {

    /**
     * Created in initdata over imageList. Because it holds the same list reference, edits to
     * imageList show up after a notify or a rebind.
     */
    private EditImageAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Request code 0 is the one result onActivityResult does not forward to the image picker;
     * every other code goes to the invoker.
     */
    private static final int REQ_CODE_AD = 0;
    private ImageButton btn_broadcast_item;
    private CheckBox checkviewbolecipremium;
    private Button iButtonEditSave;
    private ImageButton iButtonAddPrice;
    private LinearLayout iLayAddPrice;

    // We requires image from 2 source,
    // So we need to track it
    private File iGlobalImageFile = null;
    /**
     * Set to true only when uploadImagetoDb succeeds; MyCountDownTimer.onFinish reads it to decide
     * whether to warn about a slow connection.
     */
    private Boolean uploadDone = false;
    private BoleciLogSqlHelper logSqlHelper;

    /**
     * Holds the path of the picture chosen through the main preview image. It stays empty while no
     * new picture is picked and is sent as the product's local image path when saving.
     */
    private String picturePathGlobal = "";
    private ImageView iPreviewImage;
    private Button iButtonCategory;
    private Button dropdown;
    private Button iButtonExecuteItemSave;
    private EditText iItemName;
    private EditText iItemPrice;
    private EditText iItemDesc;
    private CheckBox checkToHidePrice;
    private CheckBox isNew;
    /**
     * Flipped by each uploadImagetoDb call: false starts the new timer, true cancels it and resets
     * the flag.
     */
    private boolean timerHasStarted = false;
    private CheckBox checkSoldOut;
    /**
     * The flag strings here and below hold "0" or "1". The checkbox listeners in initControl keep
     * them in step with the boxes, and the save paths read them instead of the boxes.
     */
    private String ProductOtherStatus = "0";
    private String productIsNew = "0";
    private String ProductIsSoldOut = "0";

    /**
     * Fetched from the factory under a fixed key. It is fetched again before every pick because
     * each finished pick destroys the instance under that key.
     */
    private ListCameraGalleryInvoker invoker;
    /**
     * The add-price popup, kept so that closepopupandreloadprice can dismiss it.
     */
    private AlertDialog dialogPopup;
    private EditText iKodeProduct;
    private EditText iWeight;
    private EditText iItemStock;
    private EditText iItemBoleciStock;
    private EditText iSatuanTextBox;

    // Progress Dialog
    private ProgressDialog progressDialog;
    /**
     * Sub-category id sent on save. It starts as the product's stored id, and showCategoryList
     * replaces it when the user picks a category.
     */
    private String iCategoryIdGlobal;



    private Boolean isSelectedCategory;
    private ListView iCategoryListView;
    private ListView iSubCategoryListView;
    private BoleciUtilSqlHelper utilSqlHelper;
    private BoleciProductImageSqlHelper boleciProductImageSqlHelper;

    private List<BoleciUtil> utilCategory;
    private Button satuanDropdown;
    private List<BoleciUtil> utilSatuan;
    /**
     * Unit id chosen in the unit dialogs. showpopuptoaddprice clears it each time the picker
     * opens, and a new price tier takes it.
     */
    private String iSatuanIdGlobal;
    private LinearLayout layoutBtnEdit;
    private Button iButtonDelete;
    /**
     * Created in onCreate before initdata runs. Some callbacks recreate it when it is null.
     */
    private BoleciProductSqlHelperNew boleciProductSqlHelper;
    private String ProductId;
    /**
     * Slot layout: index 0 is an empty placeholder, index 1 is the main image, and later indexes
     * are extra images from the image table. Deletions replace entries with markers instead of
     * removing them, so positions stay stable.
     */
    private List<BoleciMultipleImage> imageList = new ArrayList<>();
    private List<BoleciProductNew> boleciProduct = new ArrayList<> ();
    private List<ProductImage> imageUpload = new ArrayList<> ();
    private RecyclerView recyclerViewImage;
    private EditText iGudangStock;
    public TextView text;
    private String ediImage;
    /**
     * The Product* strings below are captured once in initdata and sent only as extras to the
     * broadcast screen. Later form edits do not change them.
     */
    private String ProductPrice;
    private String ProductName;
    private String ProductDescription;
    private String ProductSatuan;

    private String ProductStock;
    private String ProductImage;

    /**
     * Filled just before the service starts with the local path stored at imageList index 1, or ""
     * when that path is null.
     */
    private String singleImageFile = "";

    /**
     * 60 * 1000 ms with a 1 * 1000 ms tick, so MyCountDownTimer ticks about 60 times before
     * onFinish.
     */
    private final long START_TIME = 60 * 1000;
    private final long INTERVAL = 1 * 1000;
    private CountDownTimer countDownTimer;

    /**
     * initControl fills these from all units. Units with an empty parent id go into the parent
     * list and all others go into the child list, which the drill-down dialogs filter.
     */
    private List<BoleciUtil> utilSatuanParent = new ArrayList<> ();
    private List<BoleciUtil> utilSatuanChild = new ArrayList<> ();


    /**
     * Labels for the mandatory check, matched by index to iFieldValue. The save listener must add
     * values in this same order: name, online stock, weight, description, price marker.
     */
    private final List<String> iFieldName = Arrays.asList(
            "Nama Item",
            "Stok Item",
            "Berat Item",
            "Deskripsi Item",
            "Harga");

    /**
     * Cleared and rebuilt on every save click, so values from an earlier click never leak into
     * validation.
     */
    private final List<String> iFieldValue = new ArrayList<>();

    /**
     * Price tiers shown in iPriceContainer. initdata assigns it twice; the second load, from
     * GetPrice, is the one that gets rendered.
     */
    private ArrayList<BoleciProductPrice> priceList = new ArrayList<>();

    /**
     * Ids of tiers the user removed from the list. They are deleted from the table only inside
     * saveToPendingTable, so if a save never runs, those rows stay stored.
     */
    private List<String> deletedPrice = new ArrayList<>();
    private String ProductIsPremium = "0";


    /**
     * Order matters: views are bound first, listeners come next, and data comes last. Because of
     * this, the setText and setChecked calls in initdata fire the stock watchers and the flag
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reuses the create-item layout; initUI hides the create button and shows the edit/delete
        // row instead.
        setContentView(R.layout.activity_create_item);

        initUI();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Must exist before initdata, which loads the product and prices through it.
        boleciProductSqlHelper = new BoleciProductSqlHelperNew(this);

        iItemDesc.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (v.getId() == R.id.keteranganTextbox) {
                    // Keeps the parent ScrollView from taking the drag so the description box can
                    // scroll its own text; the parent gets events back once the finger lifts.
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's normal handling (cursor,
                // selection, scroll).
                return false;
            }
        });

        // Must run before initdata, otherwise the loaded checkbox states would not reach the flag
        // strings.
        initControl();


        saveLog();
        // The anonymous subclass caps picked images at 350 px wide. setActivity ties the invoker
        // to this screen so results forwarded in onActivityResult can be handled.
        invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("danis", new ListCameraGalleryInvoker() {
            @Override
            protected int maxImageWidth() {
                return 350;
            }
        });
        Log.d("danius","cek invoker : "+invoker);
        invoker.setActivity(this);

        initdata();

    }

    /**
     * Inserts one usage record with the current time in whole seconds, the activity label
     * "createitem" and the stored user id.
     */
    public void saveLog() {
        BoleciLog log = new BoleciLog();
        // Integer division drops the milliseconds; for example, 1234567 ms becomes "1234".
        log.setDate(String.valueOf(System.currentTimeMillis() / 1000));
        log.setActivityName("createitem");
        log.setUserId(UserStorage.getStorage(this).getUserID());

        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(log);

        Log.d("logzz", "createitem Inserted");
    }



    /**
     * Adds watchers to both stock fields so the warehouse figure is recalculated on every
     * keystroke, including the setText calls in initdata.
     */
    private void doStockCalculation(){
        iItemStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doCalculate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iItemBoleciStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doCalculate();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the right-hand unit hint only while the online-stock field has text.
                if (findViewById(R.id.stock_right_hint) != null ){
                    if (s.length()==0)
                        findViewById(R.id.stock_right_hint).setVisibility(View.GONE);
                    else
                        findViewById(R.id.stock_right_hint).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Warehouse stock is total stock minus online stock, computed only when both fields are
     * non-empty. Example: 50 and 20 give 30; 10 and 15 give -5. Both fields must hold whole
     * numbers, because Integer.valueOf throws on anything else.
     */
    private void doCalculate(){
        if (!iItemBoleciStock.getText().toString().isEmpty() && !iItemStock.getText().toString().isEmpty()){
            Integer stock = Integer.valueOf(iItemStock.getText().toString());
            Integer stockBoleci = Integer.valueOf(iItemBoleciStock.getText().toString());

            Integer gudang = stock - stockBoleci;

            iGudangStock.setText(gudang+"");
        }
    }


    /**
     * Reads the product id and the "verify" flag from the intent, then loads the product, builds
     * the image slots, loads the price tiers and fills every field. A product with that id must
     * exist locally, because its getters are called without a null check.
     */
    private void initdata() {

        String verify;
        Intent intent = getIntent();
        ProductId = intent.getStringExtra("productid");
        verify = intent.getStringExtra("verify");


        BoleciProductNew newProduct = boleciProductSqlHelper.getSingleBoleciProduct(ProductId);

        BoleciMultipleImage image = new BoleciMultipleImage();
        BoleciMultipleImage image2 = new BoleciMultipleImage();



        // The empty placeholder at index 0 is the slot editImage treats as "add a new image"
        // (Position 0 appends).
        imageList.add(image);

        String gambar1 = newProduct.getProductImageUrl();

        Log.d("GAMBARRRRR", "initdata: GAMBAR 1" + gambar1);

        // The main image goes into index 1, with the product's image URL; saveToPendingTable later
        // reads index 1's local path.
        image2.setImageUrl(gambar1);

        imageList.add(image2);




        // Extra images for this product are appended after the two fixed slots.
        imageList.addAll(boleciProductImageSqlHelper.getMultipleImage(ProductId));
        Log.d("tessssssss", "onBindViewHolder: size "+imageList.size()+imageList.toString());



        Log.d("GAMBAR", "initdata: "+imageList.toString());


        Log.d("GAMBAR", "initdata: "+imageList.size());





        priceList = boleciProductSqlHelper.GetPrice2(ProductId);

        ProductName = newProduct.getProductName();

        if (priceList != null && priceList.size()>0){
            // The first tier's price string must be a whole number, since Long.parseLong throws
            // otherwise. It is formatted for the broadcast extras together with that tier's unit
            // text.
            ProductPrice = Utils.priceForLong(Long.parseLong(priceList.get(0).getProductPrice()));
            ProductSatuan = priceList.get(0).getSatuanDesc();
        }
        ProductDescription = newProduct.getProductDesc();
        ProductStock = newProduct.getProductBoleci();

        // A null image URL becomes "" so the broadcast intent never carries null for it.
        ProductImage = newProduct.getProductImageUrl() == null? "":newProduct.getProductImageUrl();

        iItemName.setText(newProduct.getProductName());
        // The price box shows the product's own stored price. On save, that text is used only when
        // the product has no stored tier price string.
        iItemPrice.setText(newProduct.getProductPrice());
        iItemDesc.setText(newProduct.getProductDesc());
        iItemBoleciStock.setText(newProduct.getProductBoleci());
        iItemStock.setText(newProduct.getProductAvailableStock());
        iCategoryIdGlobal = newProduct.getProductSubCategoryId();
        // Temporarily shows the raw sub-category id; the lookup a few lines below replaces it with
        // the description.
        iButtonCategory.setText(newProduct.getProductSubCategoryId());
        iKodeProduct.setText(newProduct.getProductCode());
        iWeight.setText(newProduct.getProductWeight());

        Log.d("coba","edit"+verify);
        // The premium checkbox is shown only when "verify" is exactly "1". Its checked state is
        // still loaded below, so ProductIsPremium keeps the stored value either way.
        if (verify != null && verify.equals("1")){
            checkviewbolecipremium.setVisibility(View.VISIBLE);
        }else{
            checkviewbolecipremium.setVisibility(View.GONE);
        }
        // Each setChecked(true) changes a box from unchecked, which fires its initControl listener
        // and sets the matching flag to "1". Values other than "1", or null, leave the box
        // unchecked and the flag at "0".
        if (newProduct.getProductIsSold() != null){
            if (newProduct.getProductIsSold().equals("1")){
                checkSoldOut.setChecked(true);
            }
        }

        if (newProduct.getProductOtherStatus() != null){
            if (newProduct.getProductOtherStatus().equals("1")){
                checkToHidePrice.setChecked(true);
            }
        }

        if (newProduct.getProductIsPremium() != null){
            if (newProduct.getProductIsPremium().equals("1")){
                checkviewbolecipremium.setChecked(true);
            }
        }
        if (newProduct.getProductIsNew() != null){
            if (newProduct.getProductIsNew().equalsIgnoreCase("1")){
                isNew.setChecked(true);
            }
        }

        Log.d("http trans","sold "+newProduct.getProductIsSold());
        Log.d("http trans","hide "+newProduct.getProductOtherStatus());
        Log.d("http trans","pre "+newProduct.getProductIsPremium());
        Log.d("http trans","img "+newProduct.getProductImageUrl());

        BoleciUtilSqlHelper helper = new BoleciUtilSqlHelper(EditItemActivity.this);
        iButtonCategory.setText(helper.getCategoryDesc(newProduct.getProductSubCategoryId()));



        adapter = new EditImageAdapter(this,imageList,this);
        // The constructor already passes reverseLayout true. The setters repeat it and stack items
        // from the end of the horizontal strip.
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,true);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerViewImage.setLayoutManager(layoutManager);
        recyclerViewImage.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Reloads the tiers with GetPrice, replacing the GetPrice2 result used above.
        // reloadPriceList renders this list, and doCalculate fills the warehouse field from the
        // loaded stocks.
        priceList = boleciProductSqlHelper.GetPrice(ProductId);
        reloadPriceList();
        doCalculate();
    }


    /**
     * Binds every view field. It must run before initControl and initdata, which both read these
     * fields without null checks.
     */
    private void initUI() {

        iPreviewImage = findViewById(R.id.preview_image_create_item);
        iButtonCategory = findViewById(R.id.category_dropdown);
        satuanDropdown = findViewById(R.id.satuan_dropdown);
        iButtonExecuteItemSave = findViewById(R.id.btn_execute_create_item);
        iItemName = findViewById(R.id.namaProdukTextbox);
        iItemPrice = findViewById(R.id.hargaTextBox);
        iItemDesc = findViewById(R.id.keteranganTextbox);
        iSatuanTextBox = findViewById(R.id.satuanTextBox);
        isSelectedCategory = false;
        checkToHidePrice = findViewById(R.id.chkbox_hide_price);
        checkSoldOut = findViewById(R.id.chkbox_sold_out);
        iButtonAddPrice = findViewById(R.id.btn_add_price);
        iLayAddPrice = findViewById(R.id.ll_add_price);
        iPriceContainer = findViewById(R.id.price_container);
        iItemBoleciStock = findViewById(R.id.stock_boleci);
        iWeight = findViewById(R.id.weight_barang);
        isNew = findViewById(R.id.chkbox_is_new);
        iItemStock = findViewById(R.id.stock_product);
        iGudangStock = findViewById(R.id.stock_gudang);
        iKodeProduct = findViewById(R.id.kodeProdukTextbox);


        btn_broadcast_item = findViewById(R.id.btn_broadcast_item);
        // The broadcast button starts hidden. Its click listener from initControl runs only if the
        // button is made visible.
        btn_broadcast_item.setVisibility(View.GONE);

        checkviewbolecipremium = findViewById(R.id.chkbox_boleci_premium);
        iButtonEditSave = findViewById(R.id.btn_execute_edit_item);
        iButtonDelete = findViewById(R.id.btn_delete_item);

        layoutBtnEdit = findViewById(R.id.ll_btn_edit);
        // The layout is shared with item creation, so the create button is hidden here and the
        // edit/delete row is shown.
        layoutBtnEdit.setVisibility(View.VISIBLE);
        iButtonExecuteItemSave.setVisibility(View.GONE);

        // The hint is built from HTML so the trailing note about the smallest sales unit appears
        // in smaller text.
        iItemBoleciStock.setHint(Html.fromHtml("<font size=\"16\">Stock </font><small>(dalam Satuan Penjualan Terendah)</small>"));

        TextView tvHeader = findViewById(R.id.tv_header);
        tvHeader.setText(getResources().getString(R.string.product_edit));

        iButtonExecuteItemSave.setText(getResources().getString(R.string.product_save));


        recyclerViewImage = findViewById(R.id.recycler_view_image);
        // Created here rather than in initdata because initdata already expects it when it loads
        // the extra images.
        boleciProductImageSqlHelper = new BoleciProductImageSqlHelper(this);
    }

    /**
     * Loads units and categories for the pickers, wires every button, checkbox and text watcher,
     * hides the keyboard, and finally adds the stock watchers.
     */
    private void initControl() {

        if (utilSqlHelper == null) {
            utilSqlHelper = new BoleciUtilSqlHelper(this);
        }
        utilSatuan = utilSqlHelper.getAllDataSatuan();



        // Splits units into parents and children; getIDParent must never return null, because
        // equalsIgnoreCase is called on it.
        for (int i = 0; i< utilSatuan.size(); i++){
            if (utilSatuan.get(i).getIDParent().equalsIgnoreCase("")){
                utilSatuanParent.add(utilSatuan.get(i));
            }else{
                utilSatuanChild.add(utilSatuan.get(i));
            }
        }


        utilCategory = utilSqlHelper.getAllData("bolecicategory");

        btn_broadcast_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the values captured in initdata, not the current form contents, to the
                // customer screen.
                Intent intent = new Intent(EditItemActivity.this, MyCustomerActivity.class);

                intent.putExtra("product_id", ProductId);
                intent.putExtra("product_name", ProductName);
                intent.putExtra("product_price", ProductPrice);
                intent.putExtra("product_stock", ProductStock);
                intent.putExtra("img_url", ProductImage);
                intent.putExtra("product_desc", ProductDescription);
                intent.putExtra("prod_satuan", ProductSatuan);


                startActivity(intent);

            }
        });

        if ( iPreviewImage != null ){
            iPreviewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String[] PERMISSIONS = {
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                    };

                    Log.d("version","checkself"+ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.CAMERA));
                    // The picker opens only when camera, read-storage and write-storage are all
                    // granted. Otherwise the permissions are requested with code 1, and the user
                    // has to tap again after granting.
                    if (ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

                        Log.d("version","camera and storage granted "+ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.CAMERA));

                        // A new invoker is fetched because the previous pick's onBitmapResult
                        // destroyed the one stored under this key.
                        invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("danis", new ListCameraGalleryInvoker() {
                            @Override
                            protected int maxImageWidth() {
                                return 350;
                            }
                        });

                        invoker.invokeGalleryAndCamera(EditItemActivity.this, new ListCameraGalleryInvoker.CallbackWithProcessing() {
                            @Override
                            public void onProcessing() {
                                progressDialog =  ProgressDialog.show(EditItemActivity.this, "Harap Tunggu", "Loading ... ", true);
                            }

                            @Override
                            public void onBitmapResult(ImageInvoker invoker) {
                                if (invoker.GetInvokerFile() == null) {
                                    progressDialog.dismiss();
                                    return;
                                }
                                // Recording the file here matters: a non-empty iGlobalImageFile
                                // makes addItemDetailToDb save straight away instead of asking
                                // about an unchanged main photo.
                                iGlobalImageFile = invoker.GetInvokerFile();
                                picturePathGlobal = invoker.getInvokerPath();
                                progressDialog.dismiss();

                                Drawable draw = null;
                                try (FileInputStream stream = new FileInputStream(invoker.GetInvokerFile())) {
                                    // If the file cannot be opened, draw stays null, so
                                    // setImageDrawable clears the preview while the file and path
                                    // remain recorded.
                                    draw = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(stream));

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                iPreviewImage.setImageDrawable(draw);

                                GalleryCameraInvokerFactory.getInstance().destroyInvoker("danis");
                            }
                        });
                    } else {

                        Log.d("version","camera or storage not granted "+ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.CAMERA));
                        ActivityCompat.requestPermissions(EditItemActivity.this, PERMISSIONS, 1);

                    }



                }
            });
        }


        iButtonCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryList();


            }
        });

        satuanDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropdown = satuanDropdown;
                showSatuanList();
            }
        });

        // Validates five values in iFieldName order. If all pass, it saves; otherwise it shows the
        // first failing message in a dialog.
        iButtonEditSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Validation for mandatory field
                iFieldValue.clear();
                iFieldValue.add(iItemName.getText().toString());
                iFieldValue.add(iItemBoleciStock.getText().toString());
                iFieldValue.add(iWeight.getText().toString());
                iFieldValue.add(iItemDesc.getText().toString());
                // Price is checked only by tier count: any tiers give the non-empty marker "Ada",
                // and no tiers give "", which fails as an empty "Harga".
                if (priceList.size()==0){
                    iFieldValue.add("");
                }else{
                    iFieldValue.add("Ada");
                }
                Log.d("fdjhjfdhjfd","FIELD VALUE: "+String.valueOf(iFieldValue));
                Log.d("fdjhjfdhjfd","FIELD VALUE: "+priceList.size());


                String[] checkField = cekMandatoryField(iFieldName, iFieldValue);
                // Index 0 of the check result is "1" only when every value passed; index 1 then
                // holds "ok", otherwise the error text.
                if (checkField[0].equalsIgnoreCase("1")) {


                    addItemDetailToDb();


                } else {
                    Utils.showConfirmationDialog(EditItemActivity.this, checkField[1]);
                    Log.d("Yee Salah", checkField[1]);
                }


            }
        });

        // The delete runs only after the user confirms; "no" closes the dialog without doing
        // anything.
        iButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(EditItemActivity.this)
                        .setTitle("Perhatian")
                        .setMessage("Anda akan menghapus produk ini. Apakah Anda yakin?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                DeleteItem();
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }})
                        .show();
            }
        });

        // Keeps ProductOtherStatus at "1" while the hide-price box is checked and "0" otherwise.
        // The three listeners below do the same for new, sold-out and premium.
        checkToHidePrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ProductOtherStatus = "1";
                } else {
                    ProductOtherStatus = "0";
                }
            }
        });

        isNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    productIsNew = "1";
                } else {
                    productIsNew = "0";
                }
            }
        });

        checkSoldOut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ProductIsSoldOut = "1";
                } else {
                    ProductIsSoldOut = "0";
                }
            }
        });

        checkviewbolecipremium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ProductIsPremium = "1";
                } else {
                    ProductIsPremium = "0";
                }
            }
        });

        // The whole add-price row and its small button both open the same popup.
        iLayAddPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpopuptoaddprice();
            }
        });

        iButtonAddPrice .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpopuptoaddprice();
            }
        });

        iWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The null check looks up the weight field, but visibility is toggled on the
                // weight hint view.
                if (findViewById(R.id.weight_barang) != null ){
                    if (s.length()==0)
                        findViewById(R.id.weight_right_hint).setVisibility(View.GONE);
                    else
                        findViewById(R.id.weight_right_hint).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Keeps the keyboard closed when the screen opens, even though the form contains
        // EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        doStockCalculation();
    }

    /**
     * Without network it only shows a toast. With network it asks the server to delete; on success
     * it removes the local row, sets result 1 and finishes.
     */
    private void DeleteItem() {
        if (!Utils.isNetworkAvailable(EditItemActivity.this)) {
            Toast.makeText(EditItemActivity.this, "Gagal menghapus item", Toast.LENGTH_LONG).show();
            // Dismiss dialog
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else {
            progressDialog = new ProgressDialog(EditItemActivity.this);
            progressDialog.setMessage(getString(R.string.global_loading_title));
            progressDialog.show();




            IONDeleteItem.deleteItem(this, ProductId,new IONDeleteItem.CallbackInterface() {
                @Override
                public void callbackSuccess(Object result) {

                    if (boleciProductSqlHelper == null) {
                        boleciProductSqlHelper = new BoleciProductSqlHelperNew(EditItemActivity.this);
                    }
                    boleciProductSqlHelper.deleteItem(ProductId);

                    progressDialog.dismiss();
                    setResult(1);
                    finish();
                }

                @Override
                public void callbackFailed() {
                    progressDialog.dismiss();

                    // Failure still removes the local row when the product id is shorter than 24
                    // characters, and the screen closes with result 1; longer ids only get the
                    // failure toast.
                    if (ProductId.length() < 24) {
                        if (boleciProductSqlHelper == null) {
                            boleciProductSqlHelper = new BoleciProductSqlHelperNew(EditItemActivity.this);
                        }
                        boleciProductSqlHelper.deleteItem(ProductId);
                        progressDialog.dismiss();
                        setResult(1);
                        finish();
                    }else{
                        Toast.makeText(EditItemActivity.this, "Gagal menghapus item", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }


    }


    /**
     * Sends the product as currently stored in the local table, not the form, to the server along
     * with the picture paths. A non-empty item_id in the reply updates the local row, then the
     * screen ends with result 1.
     */
    private void EditItem() {

        progressDialog = new ProgressDialog(EditItemActivity.this);
        progressDialog.setMessage(getString(R.string.global_loading_title));
        progressDialog.show();

        if (boleciProductSqlHelper == null) {
            boleciProductSqlHelper = new BoleciProductSqlHelperNew(EditItemActivity.this);
        }
        boleciProductSqlHelper.open();
        BoleciProductNew product = boleciProductSqlHelper.getSingleBoleciProduct(ProductId);
        boleciProductSqlHelper.close();

        IONSave_Edit_Item.edit_item(this,
                product.getProductShopId(),
                product.getProductId(),
                product.getProductName(),
                product.getProductSubCategoryId(),
                product.getProductPrice(),
                product.getProductDesc(),
                product.getProductOtherStatus(),
                product.getProductIsSold(),
                product.getProductAvailableStock(),
                product.getProductBoleci(),
                product.getProductIsPremium(),
                product.getProductCode(),
                picturePathGlobal,
                singleImageFile ,
                product.getProductWeight(),
                product.getProductIsNew(),
                product.getProductAvailableStock(),
                product.getProductBoleci(),
                product.getProductMinimumSatuanId(),
                new IONSave_Edit_Item.CallbackInterface() {
                    @Override
                    public void callbackSuccess(JsonObject jsonResponse) {



                        // The "data" object and its "item_id" may be missing or blank. Only a
                        // non-empty trimmed id updates the local row, but the dialog is dismissed
                        // and the screen finishes either way.
                        JsonObject jsonData = jsonResponse.getAsJsonObject("data");
                        if (jsonData != null) {

                            String itemID = jsonData.getAsJsonPrimitive("item_id").getAsString().trim();
                            if (!itemID.equalsIgnoreCase("")) {
                                if (boleciProductSqlHelper == null) {
                                    boleciProductSqlHelper = new BoleciProductSqlHelperNew(EditItemActivity.this);
                                }

                                boleciProductSqlHelper.open();
                                boleciProductSqlHelper.updateSingleProductIsSent(itemID,ProductId);
                                boleciProductSqlHelper.close();

                            }

                        }


                        progressDialog.dismiss();
                        setResult(1);
                        finish();

                    }

                    @Override
                    public void callbackProgress(long progress, long max) {

                        // Percent done by integer math; for example, 512 of 2048 gives 25. max
                        // must be positive for the division.
                        long value = progress *100/max;

                        progressDialog.setMessage("Proses Upload : " + value + "%");


                    }

                    @Override
                    public void callbackFailed(String message) {
                        progressDialog.dismiss();
                        Toast.makeText(EditItemActivity.this, "Upload item gagal.", Toast.LENGTH_LONG).show();


                    }
                });


    }

    /**
     * A newly picked, non-empty main photo saves immediately. Otherwise the user confirms that the
     * main photo is unchanged before the save continues.
     */
    private void addItemDetailToDb() {

        if (iGlobalImageFile != null && iGlobalImageFile.length() != 0) {
            saveToPendingTable(true);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Warning")
                    .setMessage("Foto utama tidak mengalami perubahan, apakah anda ingin melanjutkan?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            saveToPendingTable(false);

                        }})
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Declining only dismisses any progress dialog already showing;
                            // nothing is saved.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }})
                    .show();
        }

    }

    /**
     * Starts the save service in edit mode only if a service with that name is not already
     * running; otherwise the call does nothing.
     */
    private void createSaveITemService(String shopId, String productId, String productName, String subcategory,
                                       String productPrice, String productDesc, String productOtherStus,
                                       String productIsSold, String productStock, String productBoleciStock,
                                       String productIsPremium,String itemcode, String productImageLocalPath,
                                       String productWeight, String singleImageFile , List<BoleciMultipleImage> imageList,
                                       String productIsNew, String productStockGudang, String productStockBoleci, String productSatuanid){
        if (!Utils.checkisServiceRunning(this,"saveitemservice")) {

            // Created on the main thread (this runs from a click), so the messages sent back by
            // the service are handled on the UI thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String value = msg.getData().getString("msg");

                    // "1" means success and closes the screen with result 1, and "99" means
                    // failure and shows a toast. Any other text is treated as a progress message.
                    if (value.equals("1")) {
                        setResult(1);
                        finish();
                    } else if (value.equals("99")) {
                        if (progressDialog != null) progressDialog.dismiss();
                        Toast.makeText(EditItemActivity.this, "Edit item gagal. Silahkan coba kembali.", Toast.LENGTH_LONG).show();
                    } else {
                        if (progressDialog != null) progressDialog.setMessage(value);
                    }
                    super.handleMessage(msg);
                }
            };

            Intent startIntent = new Intent(this, SaveItemService.class);
            startIntent.putExtra("type", "edit");
            startIntent.putExtra("shop_id", shopId);
            startIntent.putExtra("itemId", productId);
            startIntent.putExtra("itemName", productName);
            startIntent.putExtra("itemSubCategory",subcategory);
            startIntent.putExtra("itemPrice", productPrice);
            startIntent.putExtra("itemDesc", productDesc);
            startIntent.putExtra("isHideHarga", productOtherStus);
            startIntent.putExtra("isSold", productIsSold);
            startIntent.putExtra("stock", productStock);
            startIntent.putExtra("boleciStock", productBoleciStock);
            startIntent.putExtra("isPremium", productIsPremium);
            startIntent.putExtra("itemCode", itemcode);
            startIntent.putExtra("imgPath", productImageLocalPath);
            startIntent.putExtra("singleImage", singleImageFile);
            // The cast holds because imageList is created as an ArrayList, and the list items go
            // into the intent as Parcelables.
            startIntent.putParcelableArrayListExtra("imageList", (ArrayList<? extends Parcelable>) imageList);
            startIntent.putExtra("weight", productWeight);
            startIntent.putExtra("isnew", productIsNew);
            // "jumlah" and "minjumlah" receive the same available and online stock values already
            // sent as "stock" and "boleciStock".
            startIntent.putExtra("jumlah", productStockGudang);
            startIntent.putExtra("minjumlah", productStockBoleci);
            startIntent.putExtra("minsatuan", productSatuanid);

            // Wrapping the handler in a Messenger gives the service a way to post result messages
            // back to this screen.
            startIntent.putExtra("messenger", new Messenger(handler));

            startService(startIntent);
        }
    }

    /**
     * Checks the network, deletes the tiers the user removed, builds a product from the form and
     * flag strings, shows a progress dialog and starts the save service.
     */
    private void saveToPendingTable(Boolean isUseThisPicture) {
        if (!Utils.isNetworkAvailable(EditItemActivity.this)) {
            Toast.makeText(EditItemActivity.this, "Update item gagal", Toast.LENGTH_LONG).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } else {

            // A separate helper class (shadowing the field) handles tier deletion and reads the
            // stored price string for the product.
            BoleciProductSqlHelper boleciProductSqlHelper = new BoleciProductSqlHelper(EditItemActivity.this);

            // Removed tiers are deleted only here. Without network this branch never runs, and the
            // ids stay queued in deletedPrice.
            for (String priceId : deletedPrice){
                boleciProductSqlHelper.deletePrice(priceId);
            }

            // Get product detail
            String itemName = iItemName.getText().toString();
            String price = iItemPrice.getText().toString();
            String desc = iItemDesc.getText().toString();
            String shopID = ShopStorage.getStorage(EditItemActivity.this).getShopID();
            String catId = iCategoryIdGlobal;
            String satuan = iSatuanTextBox.getText().toString();
            String idsatuan = iSatuanIdGlobal;

            // Build product from form values
            BoleciProdut product = new BoleciProdut();
            product.setProductIsSend("0");
            product.setProductIsDelete("0");
            product.setProductOtherStatus(ProductOtherStatus);
            product.setProductId(ProductId);
            product.setProductName(itemName);
            String priceInString = boleciProductSqlHelper.getPriceInStringForm(ProductId);
            // The stored tier price string wins; the price text box is used only when that string
            // is empty.
            if (priceInString.isEmpty()){
                product.setProductPrice(price);
            }else{
                product.setProductPrice(priceInString);
            }

            product.setProductDesc(desc);
            product.setProductQty("0");
            product.setProductCreatedDate("");
            product.setProductModifiedDate("");
            product.setProductMinimumPembelian(satuan);
            product.setProductIsSold(ProductIsSoldOut);
            product.setProductImageUrl("");
            product.setProductLargeUrl("");
            product.setProductBoleci(iItemBoleciStock.getText().toString());
            product.setProductAvailableStock(iItemStock.getText().toString());
            product.setProductIsPremium(ProductIsPremium);
            product.setProductCode(iKodeProduct.getText().toString());
            // Weight is trimmed and reformatted without decimals, so "0050" is sent as "50".
            product.setProductWeight(removeLeadingZeroes(iWeight.getText().toString().trim()));
            product.setProductIsNew(productIsNew);


            if (shopID != null) {
                product.setProductShopId(shopID);
            }

            // A null or empty category id leaves the sub-category unset on the product, and that
            // value is passed to the service.
            if (catId != null && !catId.isEmpty()) {
                product.setProductSubCategoryId(catId);
            }

            if (idsatuan != null ) {
                product.setProductMinimumSatuanId(idsatuan);
            }

            String picturePath = picturePathGlobal;
            product.setProductImageLocalPath(picturePath);

            Log.d("asdasdad","product="+ product.toString());


            // The existing dialog is reused when there is one. It is made non-cancelable and shown
            // only if the screen is not finishing and the dialog is not already visible.
            if (progressDialog == null){
                progressDialog = new ProgressDialog(this);
            }

            progressDialog.setMessage(getString(R.string.global_loading_title));
            progressDialog.setCancelable(false);

            if (!isFinishing() && !progressDialog.isShowing()){
                progressDialog.show();
            }

            if (imageList != null || imageList.size()>1) {
                // Index 1 is the main image slot; its local path, or "" when null, is sent as the
                // single image.
                singleImageFile = String.valueOf(imageList.get(1).getLocalPath() == null? "":imageList.get(1).getLocalPath());
            }

            Log.d("test","singleImageFile edit "+singleImageFile);
            Log.d("test","singleImageFile edit ProductImageLocalPath "+picturePath);


            // Stock values are passed twice, once as stock/online stock and again for the
            // "jumlah"/"minjumlah" extras.
            createSaveITemService(shopID, product.getProductId(), product.getProductName(), product.getProductSubCategoryId(),
                    product.getProductPrice(), product.getProductDesc(), product.getProductOtherStatus(),
                    product.getProductIsSold(), product.getProductAvailableStock(), product.getProductBoleci(),
                    product.getProductIsPremium(), product.getProductCode(),product.getProductImageLocalPath(),
                    product.getProductWeight(), singleImageFile, imageList,
                    product.getProductIsNew(), product.getProductAvailableStock(), product.getProductBoleci(), product.getProductMinimumSatuanId());
        }
    }

    /**
     * Shows a blocking progress dialog and starts the 60-second timer, then sends the edit
     * directly over HTTP. Success sets uploadDone so the timer will not warn, then finishes with
     * result 1.
     */
    private void uploadImagetoDb() {
        progressDialog =  ProgressDialog.show(EditItemActivity.this, "Harap Tunggu", "Loading ... ", true);

        countDownTimer = new EditItemActivity.MyCountDownTimer(START_TIME, INTERVAL);

        if (!timerHasStarted) {
            countDownTimer.start();
            timerHasStarted = true;
        } else {
            countDownTimer.cancel();
            timerHasStarted = false;
        }
        // Price, description and stock arguments go out as empty strings; only the name, category,
        // picture path, flags, code, weight and new-flag carry form values.
        HTTPTransportEditItem createItem = new HTTPTransportEditItem(ShopStorage.getStorage(EditItemActivity.this).getShopID(),//get shopID user
                ProductId,
                iItemName.getText().toString(),
                iCategoryIdGlobal,
                "",
                "",
                "",
                picturePathGlobal,
                "",
                "",
                ProductOtherStatus,
                ProductIsPremium,
                ProductIsSoldOut,
                iKodeProduct.getText().toString(),
                iWeight.getText().toString(),
                productIsNew);

        createItem.execute(this, new UiHandler() {
            @Override
            public void onChange(Type type, Object value) {
                if (type == Type.success){
                    progressDialog.dismiss();
                    uploadDone = true;
                    setResult(1);
                    finish();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(EditItemActivity.this, "Edit item gagal.", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Called by the adapter. After the permission check, it picks a picture; Position 0 appends a
     * new image, and any other position replaces that slot while keeping its multiImageID.
     */
    @Override
    public void editImage(int Position, String multiImageID) {
        String[] PERMISSIONS = {
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        };

        Log.d("version","checkself"+ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.CAMERA));
        if (ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

            Log.d("version","camera and storage granted "+ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.CAMERA));

            invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("danis", new ListCameraGalleryInvoker() {
                @Override
                protected int maxImageWidth() {
                    return 350;
                }
            });

            invoker.invokeGalleryAndCamera(EditItemActivity.this, new ListCameraGalleryInvoker.CallbackWithProcessing() {
                @Override
                public void onProcessing() {
                    progressDialog =  ProgressDialog.show(EditItemActivity.this, "Harap Tunggu", "Loading ... ", true);
                }

                @Override
                public void onBitmapResult(ImageInvoker invoker) {
                    if (invoker.GetInvokerFile() == null) {
                        progressDialog.dismiss();
                        return;
                    }

                    BoleciMultipleImage image = new BoleciMultipleImage();

                    iGlobalImageFile = invoker.GetInvokerFile();
                    ediImage = invoker.getInvokerPath();

                    progressDialog.dismiss();

                    Drawable draw = null;
                    try (FileInputStream stream = new FileInputStream(invoker.GetInvokerFile())) {
                        draw = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(stream));

                        // For an append, the id is the list size plus one; for example, with 3
                        // entries the new image gets "4". Status "from local" marks it as picked
                        // on this device.
                        if(Position == 0){

                            image.setMultipleId(String.valueOf(imageList.size()+1));
                            image.setLocalPath(String.valueOf(iGlobalImageFile));
                            image.setImageUrl(ediImage);
                            image.setStatus("from local");

                            // The list update runs only when the file could be opened; if it could
                            // not, the list is unchanged but the strip still refreshes.
                            imageList.add(image);
                        } else {
                            image.setMultipleId(multiImageID);
                            image.setLocalPath(String.valueOf(iGlobalImageFile));
                            image.setImageUrl(ediImage);
                            image.setStatus("from local");

                            imageList.set(Position, image);
                        }

                        Log.d("IMAGE LIST", image.getLocalPath()+"");

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    recyclerviewImage();

                    GalleryCameraInvokerFactory.getInstance().destroyInvoker("danis");

                }
            });

            Log.d("TESTETETE", imageList+"");
        } else {

            Log.d("version","camera or storage not granted "+ActivityCompat.checkSelfPermission(EditItemActivity.this, android.Manifest.permission.CAMERA));
            ActivityCompat.requestPermissions(EditItemActivity.this, PERMISSIONS, 1);

        }
    }

    /**
     * Reattaches the adapter and notifies it so every slot is rebound after imageList changes.
     */
    public void recyclerviewImage(){
        recyclerViewImage.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        Log.d("SIZE", "JumlaImage: "+ imageList.size());
    }


    /**
     * Replaces the slot with a marker instead of removing it, so adapter positions stay valid and
     * the service can see what to delete.
     */
    @Override
    public void deleteImage(int PositionArray, String multiImageID) {
        Log.d("SIZE", "deleteImage: total "+imageList.size()+"___ "+multiImageID);

        // Slots picked on this device become a blank "delete_from_local" marker with no id. Slots
        // with any other non-null status are left unchanged.
        if (imageList.get(PositionArray).getStatus()!=null) {
            if (imageList.get(PositionArray).getStatus().equals("from local")) {
                BoleciMultipleImage image = new BoleciMultipleImage();
                image.setStatus("delete_from_local");
                imageList.set(PositionArray,image);

                recyclerViewImage.setAdapter(adapter);

                Log.d("SIZE", "deleteImage: " + imageList.size());
            }
        }else{
            // Stored images (null status) become a "delete" marker that keeps multiImageID, so the
            // deletion can be matched to the stored row.
            BoleciMultipleImage image = new BoleciMultipleImage();

            image.setMultipleId(multiImageID);
            image.setStatus("delete");
            imageList.set(PositionArray,image);

            recyclerViewImage.setAdapter(adapter);

            Log.d("SIZE", "deleteImage: " + imageList.size());
        }
    }

    /**
     * Passes picker results (any request code except REQ_CODE_AD) to the invoker, which then calls
     * the pending onBitmapResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CODE_AD){
            Log.d("danius","cek lagi = "+invoker);
            if (invoker != null){
                invoker.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Shows all categories in a list dialog. Tapping one sets the button text, the global category
     * id and the selected flag, then closes the dialog.
     */
    private void showCategoryList() {
        final Dialog iCategoryDialog = new Dialog(this);

        iCategoryDialog.setTitle("Category List");
        iCategoryDialog.setContentView(R.layout.choose_bank_dialog);
        iCategoryListView = iCategoryDialog.findViewById(R.id.list_bank);
        UtilAdapter adapter = new UtilAdapter(this, 0, 0, utilCategory);
        iCategoryListView.setAdapter(adapter);
        iCategoryDialog.show();

        iCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BoleciUtil cModelk = (BoleciUtil) iCategoryListView.getItemAtPosition(position);
                iButtonCategory.setText(cModelk.getDescriptionUtil());
                iCategoryIdGlobal = cModelk.getIDUtil();
                isSelectedCategory = true;
                iCategoryDialog.dismiss();
                Log.d("Category id Global",iCategoryIdGlobal);

            }
        });
    }

    /**
     * Shows top-level units. "seri" and "satuan ukuran" (any case) open their child list; any
     * other unit is chosen directly. The dropdown it writes to is the button that opened it, the
     * popup's or the form's.
     */
    private void showSatuanList() {
        final Dialog iCategoryDialog = new Dialog(this);

        iCategoryDialog.setTitle("Pilih Jenis Satuan");
        iCategoryDialog.setContentView(R.layout.choose_bank_dialog);
        iSubCategoryListView = iCategoryDialog.findViewById(R.id.list_bank);
        UtilAdapter adapter = new UtilAdapter(this, 0, 0, utilSatuanParent);
        iSubCategoryListView.setAdapter(adapter);
        iCategoryDialog.show();


        iSubCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BoleciUtil bModelk = (BoleciUtil) iSubCategoryListView.getItemAtPosition(position);

                if (bModelk.getDescriptionUtil().equalsIgnoreCase("seri")){
                    showSatuanSeriList(bModelk.getIDUtil(),bModelk.getDescriptionUtil());
                }else if (bModelk.getDescriptionUtil().equalsIgnoreCase("satuan ukuran")){
                    showSatuanSeriList(bModelk.getIDUtil(),bModelk.getDescriptionUtil());
                }else{
                    dropdown.setText(bModelk.getDescriptionUtil());
                    iSatuanIdGlobal = bModelk.getIDUtil();
                }

                // The dialog closes after every tap, including the ones that open the child list
                // in a new dialog.
                iCategoryDialog.dismiss();

            }
        });
    }

    /**
     * Lists the children of the chosen parent. Cancelling goes back to the top-level list instead
     * of closing the picker.
     */
    private void showSatuanSeriList(String IDnya_parent ,String DESCnya_parent) {
        final Dialog iCategoryDialog = new Dialog(this);

        iCategoryDialog.setTitle("Pilih Jenis Satuan "+DESCnya_parent);
        iCategoryDialog.setContentView(R.layout.choose_bank_dialog);
        iSubCategoryListView = iCategoryDialog.findViewById(R.id.list_bank);

        List<BoleciUtil> arraySatuanAnak = new ArrayList<>();
        for (int i = 0; i< utilSatuanChild.size(); i++){
           if ( utilSatuanChild.get(i).getIDParent().equalsIgnoreCase(IDnya_parent)){
                arraySatuanAnak.add( utilSatuanChild.get(i));
           }
        }

        UtilAdapter adapter = new UtilAdapter(this, 0, 0, arraySatuanAnak);
        iSubCategoryListView.setAdapter(adapter);
        iCategoryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showSatuanList();
            }
        });
        iCategoryDialog.show();


        iSubCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BoleciUtil cModelk = (BoleciUtil) iSubCategoryListView.getItemAtPosition(position);
                Log.d("SATUAN ","Nama "+cModelk.getDescriptionUtil());
                // The series entries with 3 to 11 pieces have their own children and open a third
                // level; any other child is the final choice.
                if (!cModelk.getDescriptionUtil().equalsIgnoreCase("Seri (3 Pcs)") &&
                        !cModelk.getDescriptionUtil().equalsIgnoreCase("Seri (4 Pcs)") &&
                        !cModelk.getDescriptionUtil().equalsIgnoreCase("Seri (5 Pcs)") &&
                        !cModelk.getDescriptionUtil().equalsIgnoreCase("Seri (6 Pcs)") &&
                        !cModelk.getDescriptionUtil().equalsIgnoreCase("Seri (7 Pcs)") &&
                        !cModelk.getDescriptionUtil().equalsIgnoreCase("Seri (8 Pcs)") &&
                        !cModelk.getDescriptionUtil().equalsIgnoreCase("Seri (9 Pcs)") &&
                        !cModelk.getDescriptionUtil().equalsIgnoreCase("Seri (10 Pcs)") &&
                        !cModelk.getDescriptionUtil().equalsIgnoreCase("Seri (11 Pcs)") ) {
                    dropdown.setText(cModelk.getDescriptionUtil());
                    iSatuanIdGlobal = cModelk.getIDUtil();
                }else{
                   showSatuanSeriListSubParent(IDnya_parent ,DESCnya_parent,cModelk.getIDUtil(),cModelk.getDescriptionUtil());
                }

                iCategoryDialog.dismiss();

            }
        });
    }

    /**
     * Lists the children of the chosen series entry. Cancelling reopens the second level with the
     * original parent id and name.
     */
    private void showSatuanSeriListSubParent(String IDnya_parent ,String DESCnya_parent,String seriID, String seriName) {
        final Dialog iCategoryDialog = new Dialog(this);

        iCategoryDialog.setTitle("Pilih Jenis Satuan "+seriName);
        iCategoryDialog.setContentView(R.layout.choose_bank_dialog);
        iSubCategoryListView = iCategoryDialog.findViewById(R.id.list_bank);

        List<BoleciUtil> arraySatuanAnak = new ArrayList<>();
        for (int i = 0; i< utilSatuanChild.size(); i++){
            if ( utilSatuanChild.get(i).getIDParent().equalsIgnoreCase(seriID)){
                arraySatuanAnak.add( utilSatuanChild.get(i));
            }
        }



        UtilAdapter adapter = new UtilAdapter(this, 0, 0, arraySatuanAnak);
        iSubCategoryListView.setAdapter(adapter);
        iCategoryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showSatuanSeriList(IDnya_parent ,DESCnya_parent);
            }
        });
        iCategoryDialog.show();


        iSubCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BoleciUtil cModelk = (BoleciUtil) iSubCategoryListView.getItemAtPosition(position);

                dropdown.setText(cModelk.getDescriptionUtil());
                iSatuanIdGlobal = cModelk.getIDUtil();

                iCategoryDialog.dismiss();

            }
        });
    }


    /**
     * Renders units or categories as single text rows. getView draws from its own copy of the
     * list, so the zero resource ids given to the superclass are never used for layout.
     */
    private class UtilAdapter extends ArrayAdapter<BoleciUtil> {

        private final List<BoleciUtil> adapterUtilList = new ArrayList<>();

        public UtilAdapter(Context context, int resource, int textViewResourceId, List<BoleciUtil> objects) {
            super(context, resource, textViewResourceId, objects);
            try {
                // Copies the items so the adapter keeps a fixed snapshot; the try/catch means a
                // failed copy leaves the list empty.
                adapterUtilList.addAll(objects);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.bank_list_item, null);
            }
            TextView text = convertView.findViewById(R.id.text_title3);
            text.setText(adapterUtilList.get(position).getDescriptionUtil());

            return convertView;
        }
    }

    /**
     * Returns {flag, message, unset}. The first failing value wins, and index 2 is never assigned.
     * fieldname must be at least as long as fieldValue because labels are matched by index.
     */
    public String[] cekMandatoryField(List<String> fieldname, List<String> fieldValue){

        String[] resultHasil = new String[3];
        resultHasil[0]= "1";
        resultHasil[1]= "ok";

        for(int d = 0; d< fieldValue.size(); d++){
            if (fieldValue.get(d).isEmpty() || fieldValue.get(d).equalsIgnoreCase("")) {
                resultHasil[0] = "0";
                resultHasil[1] = "Kolom "+ fieldname.get(d) +" tidak boleh kosong";
                return resultHasil;
            }
            // Zero-like text fails: "0", "0." after trim, and "0,". For example, weight "0" gives
            // "Berat Item tidak boleh 0", while "00" or "0.0" still pass.
            if (fieldValue.get(d).equalsIgnoreCase("") || fieldValue.get(d).equalsIgnoreCase("0") || fieldValue.get(d).trim().equalsIgnoreCase("0.") || fieldValue.get(d).equalsIgnoreCase("0,")) {
                resultHasil[0] = "0";
                resultHasil[1] = fieldname.get(d)+" tidak boleh 0";
                return resultHasil;
            }

        }
        return resultHasil;
    }

    /**
     * Empty or blank input gives "". Otherwise the text is parsed as a float and formatted with no
     * decimals, using DecimalFormat's default half-even rounding: "0050" gives "50", "2.5" gives
     * "2" and "3.5" gives "4". Non-numeric input makes parseFloat throw.
     */
    private String removeLeadingZeroes(String str) {
        String ret;

        if (str.trim().equals("")) {
            ret = "";
        } else {
            Float pInt = Float.parseFloat(str);

            DecimalFormat df = new DecimalFormat("#");
            ret = df.format(pInt);
        }

        return ret;
    }

    private LinearLayout iPriceContainer;

    /**
     * Builds the add-price popup. It also reassigns dropdown to the popup's unit button, which is
     * the button the unit dialogs write their choice into.
     */
    private void showpopuptoaddprice(){
        AlertDialog.Builder secondBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.popup_add_item_price, null);
        secondBuilder.setView(view);
        Button closepopup = view.findViewById(R.id.close_popup);
        Button submitprice = view.findViewById(R.id.submit_price);
        dropdown = view.findViewById(R.id.jenis_priceDropdown);
        EditText jumlah_satuan = view.findViewById(R.id.textboxpopup_jumlah);

        EditText price = view.findViewById(R.id.textboxpopup_price);
        price.addTextChangedListener(new CurrencyUtil(price));
        dropdown.setText("Pilih Satuan");

        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSatuanList();
                // Clears the chosen unit right after opening the non-blocking picker. A choice
                // from an earlier tier therefore cannot carry over if this pick is cancelled.
                iSatuanIdGlobal = "";
            }
        });



        closepopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closepopupandreloadprice();
            }
        });

        submitprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The regex is a character class, so it removes every I, D, R, space, $, comma and
                // period; for example, "IDR 1.500.000" becomes "1500000".
                String priceStr = price.getText().toString().replaceAll("[IDR $,.]","");

                BoleciProductPrice byprice =  new BoleciProductPrice();
                byprice.setItemId(ProductId);
                byprice.setProductPrice(priceStr);
                byprice.setJumlahSatuan(jumlah_satuan.getText().toString());
                byprice.setSatuanDesc(dropdown.getText().toString());
                byprice.setSatuanId(iSatuanIdGlobal);
                // Tier ids come from the current time in seconds, so two tiers added within the
                // same second get the same id.
                byprice.setPriceId(String.valueOf(System.currentTimeMillis()/1000));
                insertpricelist(byprice);
            }
        });

        dialogPopup = secondBuilder.create();
        dialogPopup.show();
    }

    private void closepopupandreloadprice(){
        dialogPopup.dismiss();
        reloadPriceList();
    }

    /**
     * Replaces priceList with the tiers currently stored for this product.
     */
    private void reloadPriceArray(){
        priceList = boleciProductSqlHelper.GetPrice(ProductId);
    }

    private void addPriceToArray(BoleciProductPrice byprice){
        priceList.add(byprice);
    }

    /**
     * Rebuilds every tier row from priceList. Price and quantity must be numeric, and the quantity
     * non-zero, for the parsing and division.
     */
    private void reloadPriceList(){
        LayoutInflater inflater = getLayoutInflater();

        iPriceContainer.removeAllViews();

        for (int i=0 ; i< priceList.size(); i++){
           View view = inflater.inflate(R.layout.priceitems, null);
           TextView textviewdata = view.findViewById(R.id.price_items);
           TextView jumlahdata = view.findViewById(R.id.qty_items);
           TextView hargapersatuan_text = view.findViewById(R.id.extra);
           ImageButton btndelete = view.findViewById(R.id.delete_price);

           final int finalI = i;

           btndelete.setTag(i);
           textviewdata.setText(Utils.priceForLong(Long.parseLong(priceList.get(i).getProductPrice())));
           textviewdata.setTag(priceList.get(i).getPriceId());
           jumlahdata.setText("Minimal QTY " + priceList.get(i).getJumlahSatuan() + " " + priceList.get(i).getSatuanDesc());

           // Unit price uses long division. For example, 10000 for a minimum quantity of 3 shows
           // 3333.
           hargapersatuan_text.setText("Harga per "+ priceList.get(i).getSatuanDesc() + " adalah "+ Utils.priceForLong(Long.parseLong(priceList.get(i).getProductPrice())/Long.parseLong(priceList.get(i).getJumlahSatuan())));

           Log.d("coba" , i + " tag " + textviewdata.getTag().toString());

           btndelete.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Removes the tier by its index at draw time, queues its price id for deletion
                   // at save, and redraws so every row's index is fresh again.
                   priceList.remove(finalI);
                   deletedPrice.add(textviewdata.getTag().toString());
                   reloadPriceList();
               }
           });

           iPriceContainer.addView(view);
        }



    }

    /**
     * Returns the first missing or zero item, checked in this order: quantity, unit, price. An
     * empty string means the tier is valid.
     */
    private String validasiprice (BoleciProductPrice byprice){
        String msg = "";

        if (byprice.getJumlahSatuan().isEmpty()){
            msg = "Silahkan masukan jumlah Satuan";
        }else if (Long.parseLong(byprice.getJumlahSatuan()) == 0){
            msg = "Jumlah Satuan tidak boleh 0";
        }else if (byprice.getSatuanId() == null ||  byprice.getSatuanId().isEmpty()){
            msg = "Silahkan pilih satuan";
        } else if (byprice.getProductPrice().isEmpty()){
            msg = "Silahkan masukan harga";
        }

        return msg;
    }

    /**
     * A valid tier is written to the price table right away, added to the in-memory list, and then
     * the popup is closed and the list redrawn.
     */
    private void insertpricelist(BoleciProductPrice byprice){
        String cekValidasi = validasiprice(byprice);
        if (cekValidasi.isEmpty()) {
            boleciProductSqlHelper.open();
            boleciProductSqlHelper.InsertPrice(byprice);
            boleciProductSqlHelper.close();

            addPriceToArray(byprice);

            closepopupandreloadprice();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Perhatian");
            builder.setMessage(cekValidasi)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * For request code 1, it only shows a toast for each denied permission. The picker does not
     * reopen; the user has to tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {

            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equalsIgnoreCase(android.Manifest.permission.CAMERA)) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this, "Permission denied to access Camera", Toast.LENGTH_SHORT).show();
                    }
                } else if (permission.equalsIgnoreCase(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this, "Permission denied to read storage", Toast.LENGTH_SHORT).show();
                    }
                } else if (permission.equalsIgnoreCase(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this, "Permission denied to write storage", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Watches uploadImagetoDb. When the 60 seconds run out before uploadDone is set, it offers to
     * retry the upload or to close the screen.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // Nothing happens once the upload is done. If the screen is finishing, the timer is
            // cancelled instead of showing a dialog.
            if(!uploadDone){
                if(!isFinishing()){

                    progressDialog.dismiss();

                    new AlertDialog.Builder(EditItemActivity.this)
                            .setTitle("Warning")
                            .setMessage("Bandwith koneksi anda terlalu lemah Apakah anda ingin melanjutkan?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    uploadImagetoDb();

                                }})
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                }})
                            .show();
                }else {
                    countDownTimer.cancel();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Logs the whole seconds left on each one-second tick.
            Log.d("Hitung", String.valueOf(millisUntilFinished / 1000));
        }
    }

}
