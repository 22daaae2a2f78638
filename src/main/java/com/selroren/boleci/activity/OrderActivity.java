/*
 * Runs a two-step order flow inside one container: an amount-selection fragment, then a form
 * fragment. Product and shop details come from a bundle inside the launching intent and are passed
 * on to step 1 as arguments. When step 1 calls goToOrder2, the chosen total, quantity and type are
 * stored and handed to step 2. The static orderStep records which step is shown: back from step 2
 * returns to step 1, and back from step 1 closes the activity. onDestroy clears static selection
 * fields on OrderSelectAmountFragment.
 */
package com.selroren.boleci.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selroren.boleci.R;
import com.selroren.boleci.fragment.OrderFillFormFragment;
import com.selroren.boleci.fragment.OrderSelectAmountFragment;

public class OrderActivity extends AppCompatActivity implements OrderSelectAmountFragment.order1Callback, OrderFillFormFragment.orderFillFormCallback, OrderSelectAmountFragment.order2callback{

    private String productId;
    private String productName;
    private long pricePerPiece;
    private String shopname;
    private String shopid;
    private String imgUrl;
    private long stockQty;
    private String availableQtyType;


    /**
     * These keys serve both for reading the incoming bundle and for writing the arguments of step
     * 1.
     */
    public static final String ORDER_ACTIVITY_BUNDLE = "bundle_key_name";
    public static final String ORDER_PRODUCT_ID = "id_product_to_be_ordered";
    public static final String ORDER_PRODUCT_NAME ="product_name_to_be_ordered";
    public static final String ORDER_PRODUCT_PRICE = "price";
    public static final String ORDER_SHOP_ID = "shop_id";
    public static final String ORDER_SHOP_NAME = "shop_name";


    private ImageButton backButton;
    /**
     * Static, so it is shared by every instance. initUi sets it before any back handler can read
     * it.
     */
    private static String orderStep;
    private TextView tvProductTitle;
    /**
     * Filled by goToOrder2 from step 1 and sent to step 2 as arguments.
     */
    private String totalToBeSent;
    private String qtyToBeSent;
    private String qtyTypeToBeSent;
    private String qtyTypeIdToBeSent;

    /**
     * Both fragments are created once per activity and swapped by fragmentHandler, which replaces
     * whatever the container holds with the other.
     */
    OrderSelectAmountFragment order1 = new OrderSelectAmountFragment();
    OrderFillFormFragment order2 = new OrderFillFormFragment();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        Intent data = getIntent();
        // Callers must put a bundle under ORDER_ACTIVITY_BUNDLE. If it is absent, bundle is null
        // and the reads below throw.
        Bundle bundle = data.getBundleExtra(ORDER_ACTIVITY_BUNDLE);
        productId = bundle.getString(ORDER_PRODUCT_ID,"lah gak ada");
        productName = bundle.getString(ORDER_PRODUCT_NAME,"mana nih judul");
        // Defaults to 0 when the key is missing.
        pricePerPiece = bundle.getLong(ORDER_PRODUCT_PRICE);
        shopid = bundle.getString(ORDER_SHOP_ID,"ga ada shopidnya");
        shopname = bundle.getString(ORDER_SHOP_NAME,"ga ada shopnamenya");
        productName = bundle.getString(ORDER_PRODUCT_NAME,"mana nih judul");
        // These three use literal keys. Stock defaults to 0, and availableQty defaults to "0",
        // which fragmentHandler treats as not set.
        imgUrl = bundle.getString("imgUrl",null);
        stockQty = bundle.getLong("stockBoleci",0);
        availableQtyType = bundle.getString("availableQty","0");


        initUi();
        initControl();
    }


    @Override
    protected void onDestroy() {
        // Clears the selection held statically by the fragment so that the next order screen
        // starts without it.
        OrderSelectAmountFragment.typeSelection = "";
        OrderSelectAmountFragment.typeSelectionId = "";
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same logic as the on-screen back button in initControl.
        if(orderStep.equals("order_step_1")){
            finish();
        }else{
            orderStep = "order_step_1";
            fragmentHandler(orderStep);
        }
    }

    //=========================UI & Control==============================================
    private void initUi(){
        tvProductTitle = (TextView) findViewById(R.id.order1NamaBarang);
        tvProductTitle.setText(productName);

        if(getSupportFragmentManager().findFragmentById(R.id.order1FragContainer) == null){
            orderStep = "order_step_1";
            fragmentHandler(orderStep);
        }else{
            orderStep = getSupportFragmentManager().findFragmentById(R.id.order1FragContainer) instanceof OrderFillFormFragment ? "order_step_2" : "order_step_1";
        }
    }

    private void initControl(){
        backButton = (ImageButton) findViewById(R.id.orderActivityBackBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderStep.equals("order_step_1")){
                    finish();
                }else{
                    orderStep = "order_step_1";
                    fragmentHandler(orderStep);
                }
            }
        });
    }

    //==========================Fragment Handler====================================
    private void fragmentHandler(String orderStep){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (orderStep){
            case "order_step_1":
                Bundle bundle = new Bundle();
                bundle.putString(ORDER_PRODUCT_ID,productId);
                bundle.putString(ORDER_PRODUCT_NAME,productName);
                bundle.putString(ORDER_SHOP_ID,shopid);
                bundle.putString(ORDER_SHOP_NAME,shopname);
                bundle.putString("imgUrl",imgUrl);
                bundle.putLong(ORDER_PRODUCT_PRICE, pricePerPiece);
                bundle.putLong("stockQty",stockQty);
                // "0" leaves the key out entirely, so step 1 receives no available-type value.
                if(!availableQtyType.equals("0")){
                    bundle.putString("availableQtyType",availableQtyType);
                }
                // A stock of exactly 1 is replaced by 999 in the arguments. Any other value passes
                // through unchanged; for example, 5 stays 5.
                if(stockQty == 1){
                    bundle.putLong("stockQty",999);
                }

                order1.setArguments(bundle);

                // Replacing clears the container so that only one fragment occupies it.
                fragmentTransaction.replace(R.id.order1FragContainer,order1).commit();
                break;
            case "order_step_2":

                Bundle bundle2 = new Bundle();
                bundle2.putString("total",totalToBeSent);
                bundle2.putString("qty",qtyToBeSent);
                bundle2.putString("qty_type",qtyTypeToBeSent);
                bundle2.putString("product_id",productId);
                bundle2.putLong("price_per_piece",pricePerPiece);
                bundle2.putString("type_id",qtyTypeIdToBeSent);
                order2.setArguments(bundle2);

                // Step 2 receives the values stored by goToOrder2 along with the product id.
                fragmentTransaction.replace(R.id.order1FragContainer,order2).commit();
                break;
        }
    }


    /**
     * On confirmation, the success dialog closes the whole activity.
     */
    private void finishDialog(){
        AlertDialog.Builder successDialog = new AlertDialog.Builder(this);
        successDialog.setTitle("Pemesanan Berhasil");
        successDialog.setMessage("Pesanan Anda Sudah Berhasil, Mohon Cek Kolom P.O List Untuk Melanjutkan Proses Pemesanan");

        successDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        successDialog.create();
        successDialog.show();
    }

    /**
     * The error dialog only dismisses itself and leaves the current step in place.
     */
    private void errorHttpDialog(){
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        errorDialog.setTitle("Pemesanan Gagal");
        errorDialog.setMessage("Koneksi Terputus, Mohon Periksa Koneksi Anda dan Coba Lagi");

        errorDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errorDialog.create();
        errorDialog.show();
    }

    //========================Interface==================================================
    @Override
    public void goToOrder2(String total, String qty, String orderType,Long pricePerPiece,String qtyTypeId) {
        this.totalToBeSent = total;
        this.qtyToBeSent = qty;
        this.qtyTypeToBeSent = orderType;
        this.qtyTypeIdToBeSent = qtyTypeId;
        // Replaces the price read from the intent with the one chosen in step 1. A null Long
        // throws when it is unboxed here.
        this.pricePerPiece = pricePerPiece;
        orderStep = "order_step_2";
        fragmentHandler(orderStep);
    }

    @Override
    public void doOrder(String shopid, String productid, String productname, String pricePerUnit, String qtyTypeId, String total, String qty, String qtyType, String name, String address) {

    }

    @Override
    public void goToCart(String total, String qty, String qtyType, Long PricePerPiece, String qtyTypeId, String productId) {
        // Opens the cart with no extras; the values passed to this method are not forwarded.
        Intent intent = new Intent(this,CartDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void goToDrawer() {
        // CLEAR_TOP returns to an existing drawer screen if there is one in the back stack.
        Intent drawer = new Intent(this,DrawerActivity.class);
        drawer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(drawer);
    }
}
