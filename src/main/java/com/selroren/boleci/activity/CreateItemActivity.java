/*
 * Runs the screen for entering a new product: name, code, description, weight, stock split,
 * category, status flags, tiered prices and several images. onCreate binds the views and sets up
 * the image strip, whose index 0 is always an empty "add" slot, then initControl loads unit and
 * category rows from BoleciUtilSqlHelper and wires every listener. Prices are written to
 * BoleciProductSqlHelper under the ProductId made in onCreate, and both the save check and
 * save_item read them back by that id. On save, the field values are checked in iFieldName order,
 * then everything is packed into an Intent for SaveItemService, whose Messenger replies drive the
 * progress dialog and finish the activity. Images come from ListCameraGalleryInvoker through
 * createImage, and onActivityResult hands the picker results back to it.
 */
package com.selroren.boleci.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

import com.selroren.boleci.R;
import com.selroren.boleci.adapter.CreateImageAdapter;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.data.BoleciProductPrice;
import com.selroren.boleci.data.BoleciUtil;
import com.selroren.boleci.data.ImageInvoker;
import com.selroren.boleci.misc.CurrencyUtil;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.ProductImage;
import com.selroren.boleci.services.SaveItemService;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.sql.BoleciProductSqlHelper;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportEditItem;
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
 * Implements CreateImageAdapter.ImageAdapterInterface so that taps in the image strip call back
 * into createImage and deleteImage with the tapped adapter position.
 */
public class CreateItemActivity extends Activity implements CreateImageAdapter.ImageAdapterInterface {
    public TextView text;
    private ImageView iPreviewImage;
    private EditText iItemPrice;
    private Button iButtonExecuteItemSave;

    private EditText iItemName;
    private EditText iItemDesc;
    /**
     * Holds the id of the category picked in showCategoryList; it stays null until a category is
     * tapped and is sent to SaveItemService unchanged.
     */
    private String iCategoryIdGlobal;
    /**
     * Holds the unit id chosen anywhere in the three-level unit dialogs; the dropdown click in the
     * price popup clears it, and validasiprice rejects a price whose unit id is null or empty.
     */
    private String iSatuanIdGlobal;
    /**
     * These three flags hold "1" or "0" strings mirrored from their checkboxes by the listeners in
     * initControl, and are sent as Intent extras in that form.
     */
    private String ProductOtherStatus = "0";
    private String productIsNew = "1";
    private String ProductIsPremium = "0";
    private Button iButtonCategory;
    private Button satuanDropdown;
    private ListView iCategoryListView;
    private ListView iSubCategoryListView;
    private List<BoleciUtil> utilSatuan;
    /**
     * Filled once in initControl: rows with an empty IDParent go to the parent list and all others
     * to the child list, which the unit dialogs later filter by parent id.
     */
    private List<BoleciUtil> utilSatuanParent =new ArrayList<BoleciUtil>();
    private List<BoleciUtil> utilSatuanChild =new ArrayList<BoleciUtil>();
    private List<BoleciUtil> utilCategory;
    private BoleciUtilSqlHelper utilSqlHelper;
    /**
     * The last picked image file; the save check only tests that it exists with a non-zero length
     * to mark the "Gambar Item" field as filled.
     */
    private File iGlobalImageFile = null;
    private ProgressDialog progressDialog;
    private String picturePathGlobal = "";
    /**
     * Set to true only when HTTPTransportEditItem reports success; MyCountDownTimer.onFinish reads
     * it to decide whether to warn about a slow connection.
     */
    private Boolean uploadDone = false;
    /**
     * Index-aligned with iFieldValue: entry z names the value at position z, and cekMandatoryField
     * uses the name in its error message, so both lists must keep the same order.
     */
    final private List<String> iFieldName = Arrays.asList("Gambar Item", "Nama Produk", "Kategori", "Stok Item", "Berat Item", "Deskripsi Produk", "Harga");
    /**
     * Cleared and rebuilt on every save tap, so it only ever reflects the form state at the moment
     * of that tap.
     */
    final private  List<String> iFieldValue = new ArrayList<String>();
    private CheckBox checkToHidePrice;
    private CheckBox checkSoldOut;
    private  CheckBox isNew;
    private EditText iItemStock;
    private EditText iGudangStock;
    private EditText iWeight;
    private EditText iKodeProduct;
    private ImageButton iButtonAddPrice;
    /**
     * The price popup that is currently open, kept so closepopupandreloadprice can dismiss it
     * after a close tap or a successful insert.
     */
    private AlertDialog dialogPopup;
    private LinearLayout iLayAddPrice;
    private LinearLayout iPriceContainer;
    private Button deleteImage;
    private BoleciProductSqlHelper boleciProductSqlHelper;
    /**
     * The unit button that last opened the unit dialogs, the price popup's or the form's; the unit
     * dialogs write the chosen description into it, and the submit handler reads the popup's text
     * back as the unit description.
     */
    private Button dropdown;
    /**
     * Seconds since the epoch at creation time; every price row added on this screen is stored
     * under this id, and both the save check and save_item look prices up by it.
     */
    private String ProductId;
    private EditText iItemBoleciStock;

    private EditText iSatuanTextBox;
    private Boolean isSelectedCategory;
    private BoleciLogSqlHelper logSqlHelper;
    private CheckBox checkviewbolecipremium;
    private String singleImageFile;
    private String singleImage;
    private RecyclerView recyclerViewImage;
    private CreateImageAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ListCameraGalleryInvoker invoker;
    /**
     * Request code that onActivityResult does not forward; results with any other request code are
     * handed to the image picker invoker.
     */
    private static final int REQ_CODE_AD = 0;
    private CountDownTimer countDownTimer;
    /**
     * 60000 ms gives the upload 60 seconds before MyCountDownTimer.onFinish runs, and the 1000 ms
     * interval makes onTick fire about once per second.
     */
    private final long START_TIME = 60000L;
    private final long INTERVAL = 1000L;
    /**
     * Toggled by uploadImagetoDb: a call with false starts the timer and sets it to true, and a
     * call with true cancels the timer and resets it to false.
     */
    private boolean timerHasStarted = false;
    /**
     * Shared with CreateImageAdapter as its backing list; every change made here must be followed
     * by an adapter notify call, or the strip shows stale rows.
     */
    private List <ProductImage>imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_create_item);

        iPreviewImage = (ImageView) findViewById(R.id.preview_image_create_item);
        deleteImage = (Button) findViewById(R.id.delete_preview_image);
        iButtonCategory = (Button) findViewById(R.id.category_dropdown);
        satuanDropdown = (Button) findViewById(R.id.satuan_dropdown);
        iButtonExecuteItemSave = (Button) findViewById(R.id.btn_execute_create_item);
        iItemName = (EditText) findViewById(R.id.namaProdukTextbox);
        iItemPrice = (EditText) findViewById(R.id.hargaTextBox);
        iItemDesc = (EditText) findViewById(R.id.keteranganTextbox);

        iSatuanTextBox = (EditText) findViewById(R.id.satuanTextBox);

        isSelectedCategory = false;

        checkToHidePrice = (CheckBox) findViewById(R.id.chkbox_hide_price);
        checkSoldOut = (CheckBox) findViewById(R.id.chkbox_sold_out);
        iButtonAddPrice = (ImageButton) findViewById(R.id.btn_add_price);

        iLayAddPrice = (LinearLayout) findViewById(R.id.ll_add_price);
        iPriceContainer = (LinearLayout) findViewById(R.id.price_container);

        iItemBoleciStock = (EditText) findViewById(R.id.stock_boleci);
        iWeight = (EditText) findViewById(R.id.weight_barang);
        isNew = (CheckBox) findViewById(R.id.chkbox_is_new);
        iItemStock = (EditText) findViewById(R.id.stock_product);
        iGudangStock = (EditText) findViewById(R.id.stock_gudang);
        iKodeProduct = (EditText) findViewById(R.id.kodeProdukTextbox);

        checkviewbolecipremium= (CheckBox) findViewById(R.id.chkbox_boleci_premium);

        //imagelist for multi image in one product

        imageList.add(new ProductImage());
        // The empty ProductImage added just above is the add slot at index 0; createImage appends
        // real images after it, and save_item skips it when picking the first image.
        recyclerViewImage = findViewById(R.id.recycler_view_image);
        adapter = new CreateImageAdapter(imageList,this);
        // The horizontal manager is reversed, so in a left-to-right layout position 0 (the add
        // slot) sits at the right-hand end and later images appear to its left.
        layoutManager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,true);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerViewImage.setLayoutManager(layoutManager);
        recyclerViewImage.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        Log.d("SIZE","JumlaImage: "+ imageList.size());


        // The hint mixes sizes through Html.fromHtml, so the note about the lowest selling unit
        // renders smaller than the word "Stock".
        iItemBoleciStock.setHint(Html.fromHtml("<font size=\"16\">Stock </font><small>(dalam Satuan Penjualan Terendah)</small>"));

        // The premium checkbox is shown only when the "verify" extra equals "1"; a missing extra
        // or any other value hides it.
        String verif = getIntent().getStringExtra("verify");
        Log.d("coba","create"+verif);

        // Sold-out is not offered when creating a product, so its checkbox is hidden outright.
        checkSoldOut.setVisibility(View.GONE);

        if(verif != null){
            if(verif.equals("1"))
            {
                checkviewbolecipremium.setVisibility(View.VISIBLE);
            }else{
                checkviewbolecipremium.setVisibility(View.GONE);
            }
        }else {
            checkviewbolecipremium.setVisibility(View.GONE);
        }
        // Checked before initControl attaches the isNew listener, so no callback fires here;
        // productIsNew already starts at "1" to match.
        isNew.setChecked(true);
        TextView text = (TextView) findViewById(R.id.tv_header);
        text.setText(getResources().getString(R.string.product_add));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateItemActivity.this.onBackPressed();
            }
        });
        // Seconds resolution, so the id comes from the moment the screen opened and never changes
        // for the life of this activity.
        ProductId= String.valueOf(System.currentTimeMillis()/1000);
        boleciProductSqlHelper = new BoleciProductSqlHelper(CreateItemActivity.this);
        // Lets the multi-line description scroll inside a scrolling parent: the parent is told not
        // to steal the gesture while the finger is down, and is released again on ACTION_UP.
        iItemDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.keteranganTextbox:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the EditText still gets focus,
                // cursor placement and its own scrolling.
                return false;
            }
        });
        // Must run after every findViewById above, because it attaches listeners to those views
        // and would fail on a null view.
        initControl();

        // The invoker is obtained from the factory under a fixed key with images limited to 350 px
        // wide; createImage asks for the same key, and onBitmapResult destroys it after each pick.
        invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("danis", new ListCameraGalleryInvoker() {
            @Override
            protected int maxImageWidth() {
                return 350;
            }
        });
        Log.d("testbitmap","cek invoker : " +invoker);
        // Binds the invoker to this activity so that the picker results forwarded from
        // onActivityResult are handled in this screen.
        invoker.setActivity(this);
    }


    /**
     * Inserts one usage row holding the current time in epoch seconds, the fixed name "createitem"
     * and the stored user id into the local log table.
     */
    public void saveLog(){
        BoleciLog boleciLog = new BoleciLog();
        boleciLog.setDate(String.valueOf((System.currentTimeMillis()/1000)));
        boleciLog.setActivityName("createitem");
        boleciLog.setUserId(UserStorage.getStorage(CreateItemActivity.this).getUserID());
        logSqlHelper = new BoleciLogSqlHelper(CreateItemActivity.this);
        logSqlHelper.insertRecord(boleciLog);
        Log.d("logzz","createitem Inserted");
    }


    /**
     * Attaches watchers to both stock fields, so editing either one recomputes the warehouse stock
     * field through doCalculate.
     */
    private void doStockCalculation() {
        iItemStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doCalculate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        iItemBoleciStock.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                doCalculate();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The right-hand stock hint is shown only while the selling-stock field has text,
                // and the null check covers layouts that lack that view.
                if (findViewById(R.id.stock_right_hint) != null) {
                    if (s.length() == 0) {
                        findViewById(R.id.stock_right_hint).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.stock_right_hint).setVisibility(View.VISIBLE);
                    }

                }

            }
        });


    }

    /**
     * Computes warehouse stock as total stock minus selling stock, only when both fields are
     * non-empty; for example, 50 total and 20 selling gives 30, while 10 and 15 gives -5, which is
     * shown as is.
     */
    private void doCalculate() {
        if (!iItemBoleciStock.getText().toString().isEmpty() && !iItemStock.getText().toString().isEmpty()) {
            Integer totalStock = Integer.valueOf(iItemStock.getText().toString());
            Integer boleciStock = Integer.valueOf(iItemBoleciStock.getText().toString());
            Integer gudangStock = totalStock - boleciStock;
            iGudangStock.setText(gudangStock+"");
        }
    }

    private void initControl() {
        // Creates the helper lazily, so a helper that is already set is reused rather than
        // replaced.
        if (utilSqlHelper == null)
            utilSqlHelper = new BoleciUtilSqlHelper(CreateItemActivity.this);

        utilSatuan  = utilSqlHelper.getAllDataSatuan();



        for(int i = 0; i< utilSatuan.size(); i++)
        {

            // An empty IDParent marks a top-level unit such as "Seri"; every other row is a child
            // that the later dialogs pick out by its parent id.
            if(utilSatuan.get(i).getIDParent().equalsIgnoreCase(""))//if parent
            {
                utilSatuanParent.add( utilSatuan.get(i));
            }else{
                utilSatuanChild.add( utilSatuan.get(i));
            }

        }



        // Categories are read from the "bolecicategory" table once here, and showCategoryList
        // shows this snapshot every time it opens.
        utilCategory = utilSqlHelper.getAllData("bolecicategory");

        iButtonCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCategoryList();

            }
        });

        satuanDropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dropdown = satuanDropdown;
                showSatuanList();

            }
        });

        iButtonExecuteItemSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The progress dialog is skipped when the activity is finishing, because showing a
                // dialog on a finishing activity can fail.
                if (!CreateItemActivity.this.isFinishing()) {
                    progressDialog = ProgressDialog.show(CreateItemActivity.this, "Harap Tunggu",
                            "Loading ... ", true);
                }

                iFieldValue.clear();


                // Image, category and price presence are reduced to marker strings, because
                // cekMandatoryField only tests for empty or zero-like text and any other non-empty
                // value passes.
                if (iGlobalImageFile != null && iGlobalImageFile.length() != 0) {
                    iFieldValue.add("Ada");
                } else {
                    iFieldValue.add("");
                }

                iFieldValue.add(iItemName.getText().toString());

                if (!isSelectedCategory) {
                    iFieldValue.add("");
                } else {
                    iFieldValue.add("ada");
                }

                // Position 3 is labelled "Stok Item" but takes the selling-stock field, so a blank
                // or "0" selling stock is what blocks the save.
                iFieldValue.add(iItemBoleciStock.getText().toString());
                iFieldValue.add(iWeight.getText().toString());
                iFieldValue.add(iItemDesc.getText().toString());
                // Prices live in the database, so presence is checked by counting the rows stored
                // under ProductId rather than by reading any view.
                if(boleciProductSqlHelper.GetPrice(ProductId).size() == 0){
                    iFieldValue.add("");
                }else {
                    iFieldValue.add("Ada");
                }

                Log.d("fdjhjfdhjfd", "FIELD VALUE: " + String.valueOf(iFieldValue));

                // cekdata[0] is "1" when every field passes; otherwise cekdata[1] holds the
                // message for the first failing field and the dialog is dismissed so the user can
                // correct it.
                String[] cekdata = cekMandatoryField(iFieldName, iFieldValue);
                if (cekdata[0].equalsIgnoreCase("1")) {
                    save_item();
                } else {
                    Utils.showConfirmationDialog(CreateItemActivity.this, cekdata[1]);
                    progressDialog.dismiss();
                    Log.d("Yee Salah", cekdata[1]);
                }

            }

        });
        // The three checkbox listeners keep the "1"/"0" string flags in step with the boxes, and
        // save_item reads the flags rather than the boxes.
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

        /*
         *Menambahkan checkbox cek premium
         */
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

        // The whole add-price row and its icon button open the same popup, so tapping either one
        // behaves the same.
        iLayAddPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopuptoaddprice();

            }
        });

        iButtonAddPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showpopuptoaddprice();

            }
        });


        // Keeps the soft keyboard hidden when the screen first appears, even though edit fields
        // are present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        doStockCalculation();

    }

    /**
     * When the network is down, the user is told and the dialog is dismissed with nothing sent;
     * otherwise the same dialog is reused, made non-cancelable and handed to the service call.
     */
    private void save_item() {

        if (!Utils.isNetworkAvailable(CreateItemActivity.this)) {
            Toast.makeText(CreateItemActivity.this, "Upload item gagal. Silahkan coba kembali.", Toast.LENGTH_LONG)
                    .show();

            progressDialog.dismiss();
        } else
        {
            if(progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage(getString(R.string.global_loading_title));
            progressDialog.setCancelable(false);
            progressDialog.show();

            if(boleciProductSqlHelper == null){
                boleciProductSqlHelper = new BoleciProductSqlHelper(this);
            }

            String berat = iWeight.getText().toString().trim();
            // Weight is normalised through a float: "0250" becomes "250", and any fraction is
            // rounded with DecimalFormat's default half-even mode, so "2.5" becomes "2" and "2.6"
            // becomes "3".
            berat = removeLeadingZeroes(berat);

            String shopid =ShopStorage.getStorage(this).getShopID();
            String productName = iItemName.getText().toString();
            // The price extra is the helper's string form of all price rows stored under
            // ProductId, so prices added in the popup travel with the save without being read from
            // the views.
            String productprice = boleciProductSqlHelper.getPriceInStringForm(ProductId);
            String productdesc = iItemDesc.getText().toString();
            String stock = iItemStock.getText().toString();
            String bolecistock = iItemBoleciStock.getText().toString();
            String itemcode = iKodeProduct.getText().toString();

            // The live image list goes to the service including the empty add slot at index 0.
            List<ProductImage> in = imageList;

            // index 0 is the "add image" placeholder, the first real image is at index 1
            if(imageList != null && imageList.size() > 1) {
                // singleImageFile is set only when at least one real image exists; otherwise it
                // keeps whatever value it already had.
                singleImageFile = String.valueOf(imageList.get(1).getImageName());
            }
            Log.d("popopopo",""+singleImageFile);

            createSaveITemService(shopid,productName,iCategoryIdGlobal,productprice,productdesc,stock,bolecistock,ProductIsPremium,itemcode,picturePathGlobal,singleImageFile,in,berat,productIsNew, ProductOtherStatus,progressDialog);
        }
    }

    /**
     * Starts SaveItemService with every field as an extra and a Messenger for replies. Reply "1"
     * sets RESULT_FIRST_USER and finishes, "99" dismisses the dialog and shows a failure toast
     * while keeping the form for a retry, and any other text becomes the progress message.
     */
    private void createSaveITemService(String shopId, String productName, String categoryId, String productPrice, String productDesc, String stock, String bolecistock, String isPremium, String itemCode, String picturePath, String singleImage, List<ProductImage> singleImageFile, final String berat, String productIsNew, String productOtherStatus, final ProgressDialog progressDialog){
        // Built with the no-argument Handler constructor while on the UI thread, so service
        // replies run on the main looper, where touching dialogs and finishing are allowed.
        Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String text = msg.getData().getString("msg");
                if (text.equals("1")) {
                    setResult(RESULT_FIRST_USER);
                    finish();
                }else if (text.equals("99")){
                    if (!CreateItemActivity.this.isFinishing() && progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    Toast.makeText(CreateItemActivity.this, "Upload item gagal. Silahkan coba kembali.", Toast.LENGTH_LONG)
                            .show();
                } else {
                    if(progressDialog != null) {
                        progressDialog.setMessage(text);
                    }
                }
                super.handleMessage(msg);
            }
        };

        Intent service = new Intent(this, SaveItemService.class);
        service.putExtra("type", "create");
        service.putExtra("shopid", shopId);
        service.putExtra("productname", productName);
        service.putExtra("iCategoryIdGlobal", categoryId);
        service.putExtra("productprice", productPrice);
        service.putExtra("productdesc", productDesc);
        service.putExtra("stock", stock);
        service.putExtra("bolecistock", bolecistock);
        service.putExtra("ProductIsPremium", isPremium);
        service.putExtra("itemcode", itemCode);
        service.putExtra("picturePathGlobal", picturePath);
        service.putExtra("singleImage", singleImage);
        // imageList was created as an ArrayList, so this cast holds, and its ProductImage elements
        // are sent as Parcelables.
        service.putParcelableArrayListExtra("imageList",(ArrayList<? extends Parcelable>) singleImageFile);
        service.putExtra("weight", berat);
        service.putExtra("productIsNew", productIsNew);
        service.putExtra("ProductOtherStatus", productOtherStatus);
        // Wrapping the handler in a Messenger lets the service post status messages back to this
        // activity through the Intent extra.
        Messenger messenger = new Messenger(messageHandler);
        service.putExtra("messenger", messenger);
        startService(service);
    }

    /**
     * Reads the stored product for ProductId between open and close, creating the helper first if
     * needed.
     */
    private void edit_item(){
        if(boleciProductSqlHelper == null){
            boleciProductSqlHelper = new BoleciProductSqlHelper(CreateItemActivity.this);
        }
        boleciProductSqlHelper.open();

        boleciProductSqlHelper.getSingleBoleciProduct(ProductId);
        boleciProductSqlHelper.close();

            }

    /**
     * Shows a blocking dialog, starts or cancels the 60-second timer, and sends the form through
     * HTTPTransportEditItem; both success and failure dismiss the dialog and finish, and success
     * also sets uploadDone.
     */
    private void uploadImagetoDb(){
        Log.d("Start Count", "10");

        progressDialog = ProgressDialog.show(CreateItemActivity.this, "Harap Tunggu",
                "Loading ... ", true);

        countDownTimer = new MyCountDownTimer(START_TIME,INTERVAL);
       {

            // On a retry from the timer's warning dialog timerHasStarted is still true, so that
            // call cancels the newly built timer and runs without one, and only the next call
            // starts a timer again.
            if(!timerHasStarted) {
                countDownTimer.start();
                timerHasStarted = true;
            } else {
                countDownTimer.cancel();
                timerHasStarted = false;

            }
        }

        String userid =ShopStorage.getStorage(CreateItemActivity.this).getShopID();
        new HTTPTransportEditItem(userid,"",iItemName.getText().toString(),
                iCategoryIdGlobal,"","",""
                , picturePathGlobal,"","",ProductOtherStatus,ProductIsPremium,"0",iKodeProduct.getText().toString()
                ,iWeight.getText().toString(), productIsNew).execute(CreateItemActivity.this, new UiHandler() {
            @Override
            public void onChange(Type statusUpdate, Object o) {

                if (statusUpdate == Type.success) {

                        progressDialog.dismiss();
                        uploadDone = true;
                        finish();

                    } else {
                    progressDialog.dismiss();
                    finish();
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request codes other than REQ_CODE_AD come from the camera or gallery the
        // invoker launched, so they go back to it for decoding.
        if(requestCode != REQ_CODE_AD) {
            Log.d("testbitmap","cek lagi = "+invoker);
            Log.d("testbitmap","rqc = "+requestCode+" rsc = "+resultCode+" data = "+data);

            if (invoker != null){
                invoker.onActivityResult(requestCode, resultCode, data);

            }
        }
    }


    /**
     * Reuses the generic list dialog layout with UtilAdapter over the cached categories; a tap
     * updates the button text, the id and the selected flag, then closes the dialog.
     */
    private void showCategoryList(){

        final Dialog listDialog = new Dialog(this);
        listDialog.setTitle("Category List");
        listDialog.setContentView(R.layout.choose_bank_dialog);

        iCategoryListView = (ListView) listDialog.findViewById(R.id.list_bank);

        UtilAdapter adapter = new UtilAdapter(CreateItemActivity.this,0,0, utilCategory);
        iCategoryListView.setAdapter(adapter);
        listDialog.show();

        iCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BoleciUtil tempObject = (BoleciUtil) iCategoryListView.getItemAtPosition(position);

                iButtonCategory.setText(tempObject.getDescriptionUtil());
                iCategoryIdGlobal = tempObject.getIDUtil();
                isSelectedCategory = true;


                listDialog.dismiss();

                Log.d("Category id Global", iCategoryIdGlobal);

            }
        });

    }

    /**
     * Shows top-level units; "seri" and "satuan ukuran" (case-insensitive) open a child list, and
     * any other unit is chosen at once and written into the dropdown that opened it.
     */
    private void showSatuanList(){

        final Dialog listDialog = new Dialog(this);
        listDialog.setTitle("Pilih Jenis Satuan");
        listDialog.setContentView(R.layout.choose_bank_dialog);

        iSubCategoryListView = (ListView) listDialog.findViewById(R.id.list_bank);

        UtilAdapter adapter = new UtilAdapter(CreateItemActivity.this,0,0, utilSatuanParent);
        iSubCategoryListView.setAdapter(adapter);
        listDialog.show();

        iSubCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BoleciUtil tempObject = (BoleciUtil) iSubCategoryListView.getItemAtPosition(position);

                if(tempObject.getDescriptionUtil().equalsIgnoreCase("seri"))
                {

                    showSatuanSeriList(tempObject.getIDUtil(),tempObject.getDescriptionUtil());
                }else if(tempObject.getDescriptionUtil().equalsIgnoreCase("satuan ukuran"))
                {

                    showSatuanSeriList(tempObject.getIDUtil(),tempObject.getDescriptionUtil());
                }else{

                    dropdown.setText(tempObject.getDescriptionUtil());
                    iSatuanIdGlobal = tempObject.getIDUtil();
                }
                listDialog.dismiss();

            }
        });

    }


    /**
     * Second unit level: shows only children whose IDParent equals the tapped parent's id, and
     * cancelling with back reopens the top-level list instead of leaving the chooser.
     */
    private void showSatuanSeriList(final String IDnya_parent, final String DESCnya_parent){

        final Dialog listDialog = new Dialog(this);
        listDialog.setTitle("Pilih Jenis Satuan "+ DESCnya_parent);
        listDialog.setContentView(R.layout.choose_bank_dialog);
        iSubCategoryListView = (ListView) listDialog.findViewById(R.id.list_bank);

        // For example, if the parent id is "7", only child rows whose IDParent equals "7"
        // (ignoring case) are listed; rows that belong to other parents are left out.
        List<BoleciUtil> utilSatuanChild_pakelogika =new ArrayList<BoleciUtil>();

        for(int i = 0; i< utilSatuanChild.size(); i++)
        {

            if(utilSatuanChild.get(i).getIDParent().equalsIgnoreCase(IDnya_parent))
                     {
                utilSatuanChild_pakelogika.add( utilSatuanChild.get(i));
            }

        }
        UtilAdapter adapter = new UtilAdapter(CreateItemActivity.this,0,0, utilSatuanChild_pakelogika);
        iSubCategoryListView.setAdapter(adapter);
        listDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showSatuanList();
            }
        });
        listDialog.show();

        iSubCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BoleciUtil tempObject = (BoleciUtil) iSubCategoryListView.getItemAtPosition(position);

                Log.d("SATUAN ","Nama "+tempObject.getDescriptionUtil());

                // The "Seri (n Pcs)" entries for n from 3 to 11 have a further level of choices,
                // so they open a third dialog; any other child is final and is written to the
                // dropdown.
                if(tempObject.getDescriptionUtil().equalsIgnoreCase("Seri (3 Pcs)")||
                        tempObject.getDescriptionUtil().equalsIgnoreCase("Seri (4 Pcs)")||
                        tempObject.getDescriptionUtil().equalsIgnoreCase("Seri (5 Pcs)")||
                        tempObject.getDescriptionUtil().equalsIgnoreCase("Seri (6 Pcs)")||
                        tempObject.getDescriptionUtil().equalsIgnoreCase("Seri (7 Pcs)")||
                        tempObject.getDescriptionUtil().equalsIgnoreCase("Seri (8 Pcs)")||
                        tempObject.getDescriptionUtil().equalsIgnoreCase("Seri (9 Pcs)")||
                        tempObject.getDescriptionUtil().equalsIgnoreCase("Seri (10 Pcs)")||
                        tempObject.getDescriptionUtil().equalsIgnoreCase("Seri (11 Pcs)")
                     )
                {

                    showSatuanSeriListSubParent(IDnya_parent,DESCnya_parent, tempObject.getIDUtil(),tempObject.getDescriptionUtil());
                }else{
                    dropdown.setText(tempObject.getDescriptionUtil());
                    iSatuanIdGlobal = tempObject.getIDUtil();


                }

                listDialog.dismiss();


            }

        });

    }

    /**
     * Third unit level, filtered by the tapped sub-parent id; the original parent id and
     * description are captured so that back returns to the matching second-level list.
     */
    private void showSatuanSeriListSubParent(final String IDnya_parent, final String DESCnya_parent, final String subParentId, String subParentDesc){

        final Dialog listDialog = new Dialog(this);
        listDialog.setTitle("Pilih Jenis Satuan "+ subParentDesc);
        listDialog.setContentView(R.layout.choose_bank_dialog);
        iSubCategoryListView = (ListView) listDialog.findViewById(R.id.list_bank);

        List<BoleciUtil> utilSatuanChild_pakelogika =new ArrayList<BoleciUtil>();

        for(int i = 0; i< utilSatuanChild.size(); i++)
        {

            if(utilSatuanChild.get(i).getIDParent().equalsIgnoreCase(subParentId))
            {
                utilSatuanChild_pakelogika.add( utilSatuanChild.get(i));
            }

        }
        UtilAdapter adapter = new UtilAdapter(CreateItemActivity.this,0,0, utilSatuanChild_pakelogika);
        iSubCategoryListView.setAdapter(adapter);
        listDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showSatuanSeriList(IDnya_parent,DESCnya_parent);
            }
        });
        listDialog.show();

        iSubCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BoleciUtil tempObject = (BoleciUtil) iSubCategoryListView.getItemAtPosition(position);

                    // A choice here is always final: it fills the popup's unit button and
                    // iSatuanIdGlobal, which validasiprice later requires to be non-empty.
                    dropdown.setText(tempObject.getDescriptionUtil());
                    iSatuanIdGlobal = tempObject.getIDUtil();

                listDialog.dismiss();


            }
        });

    }

    /**
     * Renders BoleciUtil rows as single text lines for every chooser dialog, drawing each row's
     * description from its own copy of the list.
     */
    private class UtilAdapter extends ArrayAdapter<BoleciUtil> {

        private final List<BoleciUtil> adapterUtilList = new ArrayList<BoleciUtil>();

        public UtilAdapter(Context context, int resource, int textViewResourceId, List<BoleciUtil> objects) {
            super(context, resource, textViewResourceId, objects);

            // The copy is separate from the list handed to the base adapter; getView reads the
            // copy while the row count comes from the base, and the two match because both are
            // filled here.
            try {
                adapterUtilList.addAll(objects);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View listItemView = convertView;
            // Inflates a row layout only when no recycled view is offered; a recycled view only
            // has its text replaced.
            if (null == convertView) {
                listItemView = View.inflate(getContext(),
                        R.layout.bank_list_item, null);
            }


            TextView singleListElement = (TextView) listItemView.findViewById(R.id.text_title3);
            singleListElement.setText(adapterUtilList.get(position).getDescriptionUtil());

            return listItemView;

        }

    }

    /**
     * Returns {"1","ok"} when all values pass, otherwise {"0", message} for the first failing
     * index. For example, ["Ada","Kaos","",...] yields "Kolom Kategori tidak boleh kosong", and a
     * stock of "0" yields "Stok Item tidak boleh 0". The third slot is never filled.
     */
    public String[] cekMandatoryField(List<String> fieldName, List<String> fieldValue) {

        String iFlag = "0";
        String iMessage = "";
        String[] returnValue = new String[3];
        returnValue[0] = "1";
        returnValue[1] = "ok";
        Boolean iFlagExit = false;
        for (int z = 0; z < fieldValue.size(); z++) {
            if (fieldValue.get(z).isEmpty() || fieldValue.get(z).equalsIgnoreCase("")) {
                iFlag = "1";
                iFlagExit = true;
                iMessage = "Kolom " + fieldName.get(z) + " tidak boleh kosong";
            } else if(fieldValue.get(z).equalsIgnoreCase("") || fieldValue.get(z).equalsIgnoreCase("0") || fieldValue.get(z).trim().equalsIgnoreCase("0.")||fieldValue.get(z).equalsIgnoreCase("0,")) {
                iFlag = "1";
                iFlagExit = true;
                iMessage = fieldName.get(z) + " tidak boleh 0";
            }

            // Stops at the first failure, so only one message is reported even when several fields
            // are wrong.
            if (iFlagExit) break;
        }


        if (iFlag == "1") {
            returnValue[0] = "0";
            returnValue[1] = iMessage;
        }

        return returnValue;
    }

    /**
     * Blank input returns an empty string; otherwise the text is parsed as a float and formatted
     * with pattern "#", which drops leading zeros and the fraction, so "007.4" gives "7". Text
     * that does not parse as a float throws NumberFormatException.
     */
    private String removeLeadingZeroes(String berat) {
        String hasil = "";
        if (berat.trim().equals("")){
            hasil = "";
        }else {

            Float f_berat = Float.parseFloat(berat);
            hasil = new DecimalFormat("#").format(f_berat);
        }
        return hasil;
    }

    /**
     * Builds the add-price popup. The unit button opens the unit chooser, the price box gets a
     * currency-formatting watcher, and submit turns the inputs into a BoleciProductPrice for
     * insertpricelist.
     */
    private void showpopuptoaddprice(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(CreateItemActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_add_item_price, null);
        dialogBuilder.setView(dialogView);

        Button btnClosePopup = (Button) dialogView.findViewById(R.id.close_popup);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.submit_price);
        dropdown = (Button) dialogView.findViewById(R.id.jenis_priceDropdown);
        final EditText textbox_jumlah = (EditText) dialogView.findViewById(R.id.textboxpopup_jumlah);
        final EditText textbox_price = (EditText) dialogView.findViewById(R.id.textboxpopup_price);
        // CurrencyUtil formats the price box as the user types, which is why submit strips
        // formatting characters again before storing.
        textbox_price.addTextChangedListener(new CurrencyUtil(textbox_price));

        dropdown.setText("Pilih Satuan");

        dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the id after opening the chooser means a chooser closed without a pick
                // leaves no earlier unit id behind, so validation then asks for a unit again.
                showSatuanList();
                iSatuanIdGlobal = "";

            }
        });


        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closepopupandreloadprice();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = textbox_price.getText().toString();
                // The character class removes each of I, D, R, space, $, comma and period
                // separately, so "IDR 15.000" becomes "15000", the plain digits that
                // reloadPriceList parses as a long.
                price = price.replaceAll("[IDR $,.]","");

                BoleciProductPrice temp = new BoleciProductPrice();
                temp.setItemId(ProductId);
                temp.setProductPrice(price);
                temp.setJumlahSatuan(textbox_jumlah.getText().toString());
                temp.setSatuanDesc(dropdown.getText().toString());
                temp.setSatuanId(iSatuanIdGlobal);
                // The price id is the current epoch second, and reloadPriceList stores it in each
                // row's tag so that delete can target the right record.
                temp.setPriceId(String.valueOf(System.currentTimeMillis()/1000));
                insertpricelist(temp);
            }
        });

        // Kept in a field so the close button and a successful insert can dismiss this exact
        // popup.
        dialogPopup = dialogBuilder.create();
        dialogPopup.show();

    }

    private void closepopupandreloadprice(){
        dialogPopup.dismiss();
        reloadPriceList();
    }

    /**
     * Rebuilds the price rows from the database on every call, clearing the container first so
     * rows never duplicate, and wires each row's delete button to its own price id.
     */
    private void reloadPriceList() {
        ArrayList<BoleciProductPrice> temp = boleciProductSqlHelper.GetPrice(ProductId);
        LayoutInflater inflater=getLayoutInflater();
        iPriceContainer.removeAllViews();

        for(int i = 0; i < temp.size() ; i++){
            View ll=  inflater.inflate(R.layout.priceitems, null);
            final TextView price =ll.findViewById(R.id.price_items);
            final TextView qty = ll.findViewById(R.id.qty_items);
            final TextView ekstra = ll.findViewById(R.id.extra);
            ImageButton delete = ll.findViewById(R.id.delete_price);
            price.setText(Utils.priceForLong(Long.parseLong(temp.get(i).getProductPrice())));
            price.setTag(temp.get(i).getPriceId());
            qty.setText("Minimal QTY "+temp.get(i).getJumlahSatuan()+" "+temp.get(i).getSatuanDesc());
            // The per-unit price uses whole-number division of total price by quantity, so 15000
            // for 4 gives 3750 and 10000 for 3 gives 3333.
            ekstra.setText("Harga per "+temp.get(i).getSatuanDesc()+" adalah "+Utils.priceForLong(Long.parseLong(temp.get(i).getProductPrice())/Long.parseLong(temp.get(i).getJumlahSatuan())));
            Log.d("coba",i+" tag "+ price.getTag().toString());
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(boleciProductSqlHelper == null){
                        boleciProductSqlHelper = new BoleciProductSqlHelper(CreateItemActivity.this);
                    }
                    // Deletes by the price id stored in the row's tag, then rebuilds the list so
                    // the removed row disappears at once.
                    boleciProductSqlHelper.deletePrice(price.getTag().toString());
                    Log.d("coba","delete"+ price.getTag().toString());
                    reloadPriceList();
                }
            });
            iPriceContainer.addView(ll);
        }
    }

    /**
     * Checks quantity first (present and not zero), then unit id, then price, and returns the
     * message for the first failing one, or an empty string when all three are valid.
     */
    private String validasiprice(BoleciProductPrice temp) {
        String errMessage = "";
        if(temp.getJumlahSatuan().isEmpty()) {
            errMessage = "Silahkan masukan jumlah Satuan";
        }else if(Long.parseLong(temp.getJumlahSatuan()) == 0) {
            errMessage = "Jumlah Satuan tidak boleh 0";
        }else {
            if(temp.getSatuanId() == null || temp.getSatuanId().isEmpty()) {
                errMessage = "Silahkan pilih satuan";
            }else {
                if (temp.getProductPrice().isEmpty()) {
                    errMessage = "Silahkan masukan harga";
                }
            }
        }

        return errMessage;
    }

    /**
     * A valid price is inserted between open and close, then the popup closes and the list
     * reloads; an invalid one shows a non-cancelable alert and leaves the popup open for
     * correction.
     */
    private void insertpricelist(BoleciProductPrice temp) {
        String errMessage = validasiprice(temp);

        if(errMessage.isEmpty()){
            boleciProductSqlHelper.open();
            boleciProductSqlHelper.InsertPrice(temp);
            boleciProductSqlHelper.close();
            closepopupandreloadprice();
        }else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            // set title and message
            dialogBuilder.setTitle("Perhatian");
            dialogBuilder.setMessage(errMessage)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            //create alert dialog
            AlertDialog alertDialogSimpan= dialogBuilder.create();
            alertDialogSimpan.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request in createImage; grantResults is walked in step with
        // permissions, and each denied permission gets its own toast.
        if(requestCode == 1){
            int i = 0;
            for(String permission: permissions) {
                int grantResult = grantResults[i];
                i++;
                if(permission.equalsIgnoreCase(Manifest.permission.CAMERA)){
                    if (grantResult != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this, "Permission denied to access Camera", Toast.LENGTH_SHORT).show();
                    }
                }else if(permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    if (grantResult != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this, "Permission denied to read storage", Toast.LENGTH_SHORT).show();
                    }
                }else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if (grantResult != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this, "Permission denied to write storage", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void createImage(final int position) {
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,

        };
        int cek =ActivityCompat.checkSelfPermission(CreateItemActivity.this,Manifest.permission.CAMERA);
        Log.d("version","checkself"+cek);

        if (     ActivityCompat.checkSelfPermission(CreateItemActivity.this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(CreateItemActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(CreateItemActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

            Log.d("CreateImageAdapter","onlick add activity "+position);
            Log.d("version","camera and storage granted "+ActivityCompat.checkSelfPermission(CreateItemActivity.this,Manifest.permission.CAMERA));
            // Obtained again here because onBitmapResult destroys the factory instance after every
            // pick, so a later pick needs a fresh one.
            invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("danis", new ListCameraGalleryInvoker() {
                @Override
                protected int maxImageWidth() {
                    return 350;
                }
            });

            invoker.invokeGalleryAndCamera(CreateItemActivity.this, new ListCameraGalleryInvoker.CallbackWithProcessing() {
                @Override
                public void onProcessing() {
                    // The processing callback shows the dialog, and onBitmapResult dismisses it
                    // once a file is ready.
                    progressDialog = ProgressDialog.show(CreateItemActivity.this, "Harap Tunggu",
                            "Loading ... ", true);
                }

                @Override
                public void onBitmapResult(ImageInvoker file) {
                    if (file.GetInvokerFile() == null) {
                        progressDialog.dismiss();
                        return;
                    }
                    ProductImage productImage = new ProductImage();
                    iGlobalImageFile = file.GetInvokerFile();
                    singleImage = file.getInvokerPath();
                    progressDialog.dismiss();
                    try {
                        Bitmap image;
                        try (FileInputStream stream = new FileInputStream(file.GetInvokerFile())) {
                            image = BitmapFactory.decodeStream(stream);
                        }
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(CreateItemActivity.this.getResources(),image);
                        if(position == 0){
                            // The id is one more than the list size before adding; for example,
                            // with the add slot and one image (size 2), the new image gets id 3.
                            productImage.setImage_id(imageList.size()+1);
                            productImage.setImageName(String.valueOf(iGlobalImageFile));
                            productImage.setImagePath(singleImage);
                            imageList.add(productImage);
                        }else {

                            productImage.setImageName(String.valueOf(iGlobalImageFile));
                            productImage.setImagePath(singleImage);
                            // The replacement is a fresh ProductImage whose image_id is not set
                            // here; only its name and path carry over the new file.
                            imageList.set(position,productImage);
                        }

                        Log.d("IMAGE LIST", "" + productImage.getImageName());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    recyclerviewImage();
                    GalleryCameraInvokerFactory.getInstance().destroyInvoker("danis");
                }


            });
            Log.d("TESTETETE",""+imageList);
            Log.d("TESTETETE","position "+position+1);


        }
        else{
            Log.d("version","camera or storage not granted "+ActivityCompat.checkSelfPermission(CreateItemActivity.this,Manifest.permission.CAMERA));
            ActivityCompat.requestPermissions(this,PERMISSIONS, 1);

        }

    }

    @Override
    public void deleteImage(int position) {
        // The position comes from the adapter, and the range notify after the removal makes every
        // later row rebind with its shifted index.
        imageList.remove(position);
        if (imageList.size() <= 1) {
            iGlobalImageFile = null;
        }
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position,imageList.size());
        recyclerViewImage.setAdapter(adapter);
        Log.d("SIZE","deleteImage: "+imageList.size());
    }

    /**
     * Reattaches the adapter and signals a full data change after an image is added or replaced,
     * so the whole strip redraws.
     */
    public void recyclerviewImage(){

        recyclerViewImage.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.d("SIZE","JumlaImage: "+imageList.size());
    }
    /**
     * Watches the upload started by uploadImagetoDb. If 60 seconds pass without success while the
     * activity is alive, it offers a retry or exit; if the activity is finishing, it only cancels
     * itself.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime,interval);
        }

        @Override
        public void onFinish() {
            if(!uploadDone) {
                if(!CreateItemActivity.this.isFinishing()) {
                    progressDialog.dismiss();
                    new AlertDialog.Builder(CreateItemActivity.this)
                            .setTitle("Warning")
                            .setMessage("Bandwith koneksi anda terlalu lemah Apakah anda ingin melanjutkan?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    uploadImagetoDb();


                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    CreateItemActivity.this.finish();

                                }
                            })
                            .show();
                }else {
                    countDownTimer.cancel();
                }
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Logs the whole seconds remaining, for example 59, 58 and so on down to 0, once per
            // INTERVAL.
            Log.d("Hitung",String.valueOf(millisUntilFinished/1000));

        }
    }

}
