/*
 * Runs the purchase-order screens as fragments swapped inside one container, driven by a string
 * state kept in poState. Fragment callbacks (list selection, detail actions, shipping cost, giro
 * and resi entry) copy order data into fields and set a new state. fragmentHandler then builds a
 * Bundle from those fields and adds, shows, hides or removes fragments, while backfunction maps
 * each state to the one before it. Seller confirmations go through HTTP helpers whose callbacks
 * write the returned status into the shared PoStorage and go back to the list with poIntStat set
 * to 1, which makes the list reload. In the invoice state a button captures the invoice view to an
 * image file and opens it in a viewer.
 */
package com.selroren.boleci.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.selroren.boleci.R;
import com.selroren.boleci.fragment.POCekOngkirFragment;
import com.selroren.boleci.fragment.PODetailFragment;
import com.selroren.boleci.fragment.POInputGiroFragment;
import com.selroren.boleci.fragment.POInputResiFragment;
import com.selroren.boleci.fragment.POInvoiceFragment;
import com.selroren.boleci.fragment.POListCostOngkirFragment;
import com.selroren.boleci.fragment.POListFragment;
import com.selroren.boleci.fragment.POOngkirFragment;
import com.selroren.boleci.fragment.POPaymentFragment;
import com.selroren.boleci.storage.MasterRajaOngkirStorage;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.PoStorage;
import com.selroren.boleci.transport.HTTPBuyerOrderConfirmation;
import com.selroren.boleci.transport.HTTPSellerConfirmation;
import com.selroren.boleci.transport.HTTPSellerGiroConfirmation;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;
import com.selroren.transport.UiHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements one callback interface per fragment so each fragment can report back here. Every
 * fragment is a single instance created with the activity and reused across state changes, which
 * is why fragmentHandler checks isAdded before adding one and removes later-flow fragments so they
 * are added fresh next time.
 */
public class POActivity extends AppCompatActivity implements POListFragment.poListFragmentInterface,
                                                             PODetailFragment.poDetailFragmentInterface,
                                                             POOngkirFragment.poOngkirFragmentInterface,
                                                             POInputGiroFragment.poInputGiroFragmentInterface,
                                                             POInputResiFragment.poInputResiFragmentInterface,
                                                             POCekOngkirFragment.poCekOngkirInterface {


    /**
     * Set only in poListCallback from the order the list reports. The upload and confirmation
     * callbacks write the returned status into it, so they need a prior selection or they would
     * dereference null.
     */
    private PoStorage poStorage;

    /**
     * refreshBtn is static, so it keeps a reference to the view of the most recently created
     * instance. onDestroy clears it when it still holds this instance's view.
     */
    public static ImageButton refreshBtn;
    private ImageButton backBtn;
    private TextView poTitle;
    /**
     * Scalar order data, filled from PoStorage in poListCallback and copied into the fragments'
     * Bundles. poOngkir and poDiskon are the exception: poOngkirCallback and poDetailTolakCallback
     * set them, and sellerOrderConfirmation sends them.
     */
    private String poType, poDropship, poOrderId, poUserIdBuyer, poStatus, poTotalPrice, poBuyerPhone, poBuyerAddress, poBuyerEmail, poBuyerName, poExpedisi,
            poUserIdSeller, poSellerUsername, poShopName, poDate, poShopId, poOngkir, poDiskon, poAdmin, jatuh_tempo, type_giro, giro_image,
            resi_image, note, payment_type, userId;
    /**
     * Lists copied from PoStorage. fragmentHandler casts them to ArrayList for putStringArrayList,
     * which throws ClassCastException if storage returns another List type. poReason and
     * poStatTerima are later replaced by the lists the detail fragment sends back.
     */
    private List<String> poQty, poQtyType, poItemPrice, poItemId, poItemName, poReason, poStatTerima, poVirtualAccount, poOngkir2, poDiskon2, poAdmin2, poTotalKeseluruhan, poItemId2, poItemName2, poQty2, poQtyType2, poItemPrice2;
    /**
     * Reload flag. A value of 1 makes the next po_list transition call poListFragment.initData and
     * reset the flag to 0. Flows that change an order's status on the server, or finish giro or
     * resi entry, set it to 1.
     */
    private int poIntStat = 0;
    /**
     * Static, so it is shared by every instance, but initUi resets it to "po_list" on each
     * onCreate. Valid values are the case labels of fragmentHandler; backfunction finishes the
     * activity for any other value, including "po_list".
     */
    private static String poState;
    /**
     * Shipping-cost query from listCostRajaOngkir, passed unchanged as arguments to the cost list
     * fragment.
     */
    private String strOriginVal, strDestinationVal, strWeightVal, strCourierVal, strOriginValName, strDestinationValName, strWeightValName;

    /**
     * Giro values come from the two giro input callbacks and fill the resi fragment's Bundle. They
     * stay null when input_resi is reached without giro entry. Resi values are stored and logged
     * by poInputResiCallback.
     */
    private String giroNomor, giroNama, giroBank, giroJumlah,
                   resiNomor, resiEkpedisi, resiTelpEks, resiEstimasi;

    /**
     * Looked up in initHeaderBtn. btnControl shows takeScreenshot only in the invoice state, and
     * backfunction hides both of these and both seller buttons on every back step.
     */
    private Button takeScreenshot, buyerReceiptPicture;

    private Button sellerNextBtn;
    private Button sellerDeclineBtn;

    /**
     * Remaining total from poDetailCallback, passed to the ongkir fragment under "sisaTotal".
     */
    private String sisaTotal;

    /**
     * Kept in a field because the reject dialog's button listeners are created before the dialog
     * exists. They read the field at click time, and it is assigned before show.
     */
    private AlertDialog dialogPopup;

    /**
     * Replaced by each network action. Each callback dismisses whatever instance the field holds
     * at the moment the callback runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Created once per activity. Arguments are set only when a fragment is about to be added, so a
     * fragment that is only shown again keeps the arguments from when it was added.
     */
    PODetailFragment poDetail = new PODetailFragment();
    POCekOngkirFragment poCekOngkir = new POCekOngkirFragment();
    POListCostOngkirFragment poListCostOngkirFragment = new POListCostOngkirFragment();
    POListFragment poListFragment = new POListFragment();
    POOngkirFragment poOngkirFragment = new POOngkirFragment();
    POInvoiceFragment poInvoiceFragment = new POInvoiceFragment();
    POPaymentFragment poPaymentFragment = new POPaymentFragment();
    POInputGiroFragment poInputGiroFragment = new POInputGiroFragment();
    POInputResiFragment poInputResiFragment = new POInputResiFragment();

    /**
     * Results with this request code are kept from the camera/gallery invoker in onActivityResult.
     */
    private static final int REQ_CODE_AD = 0;

    //CAMERA/GALERY
    private ListCameraGalleryInvoker invoker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored, because the list is always added again below.
        super.onCreate(null);
        // The layout must be set first, because initHeaderBtn and initUi look up views in it.
        setContentView(R.layout.activity_po);

        // Must run before initUi, since fragmentHandler calls refreshBtn.setVisibility and would
        // throw on a null field.
        initHeaderBtn();

        initUi();
    }

    /**
     * Clears the origin and destination saved in MasterRajaOngkirStorage, so a later cost check
     * does not start with this session's values.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MasterRajaOngkirStorage.getMasterRajaOngkirStorage(POActivity.this).setOriginRajaOngkir("");
        MasterRajaOngkirStorage.getMasterRajaOngkirStorage(POActivity.this).setDestinationRajaOngkir("");
        if (refreshBtn == findViewById(R.id.po_btn_refresh)) {
            refreshBtn = null;
        }
    }

    /**
     * The system back key uses the same state machine as the header back button, so it steps back
     * one screen and only closes the activity from the list.
     */
    @Override
    public void onBackPressed() {
        backfunction();
    }

    /**
     * Only the back button gets a listener here. takeScreenshot gets its listener in btnControl,
     * and the seller and receipt buttons are only hidden elsewhere.
     */
    private void initHeaderBtn(){
        backBtn = (ImageButton) findViewById(R.id.poActivityBackBtn);
        refreshBtn = (ImageButton) findViewById(R.id.po_btn_refresh);
        sellerNextBtn = (Button)findViewById(R.id.poSellerButtonNext);
        sellerDeclineBtn = (Button)findViewById(R.id.poSellerButtonDecline);
        takeScreenshot = (Button) findViewById(R.id.poScreenshot);
        buyerReceiptPicture = (Button) findViewById(R.id.poBuyerButtonReceiptCamera);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backfunction();
            }
        });
    }

    /**
     * The list is always the first screen, and fragmentHandler adds it because nothing is in the
     * container yet.
     */
    private void initUi(){
        poTitle = (TextView) findViewById(R.id.requestPoActivityTitle);
        poState = "po_list";
        fragmentHandler(poState);
    }

    /**
     * Each case sets the refresh button and the title, then either shows the fragment for the
     * state (removing fragments that come later in the flow) or hides its predecessor and adds it
     * with arguments built from the fields. A state that matches no case never commits the
     * transaction, so the screen stays as it is. All transitions slide in from the left.
     */
    private void fragmentHandler(String state){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);

        switch(state){
            case "po_list":

                // The refresh button is visible only on the list. Every other case hides it.
                refreshBtn.setVisibility(View.VISIBLE);
                poTitle.setText(getString(R.string.po_list));
                // Reload path, taken when a confirmation or a giro or resi step has just ended.
                // The list is already in the container, so it is shown and told to fetch its data
                // again.
                if(poListFragment.isAdded() && poIntStat == 1) {
                    Log.d("pocb - polist", "refresh");

                    // Reset before reloading, so a later plain return to the list only shows it.
                    poIntStat = 0;

                    transaction
                            .remove(poDetail)
                            .remove(poOngkirFragment)
                            .remove(poInvoiceFragment)
                            .remove(poCekOngkir)
                            .remove(poInputGiroFragment)
                            .remove(poInputResiFragment)
                            .remove(poListCostOngkirFragment)
                            .show(poListFragment)
                            .commit();
                    // Refetches the orders so that statuses changed by the last confirmation
                    // appear in the list.
                    poListFragment.initData();
                }else if(poListFragment.isAdded()) {
                    Log.d("pocb - polist", "show");

                    transaction
                            .remove(poDetail)
                            .remove(poOngkirFragment)
                            .remove(poInvoiceFragment)
                            .remove(poCekOngkir)
                            .remove(poPaymentFragment)
                            .remove(poListCostOngkirFragment)
                            .remove(poInputGiroFragment)
                            .remove(poInputResiFragment)
                            .show(poListFragment)
                            .commit();

                }else {
                    // First entry: the list is not in the container yet, so it is added to
                    // poFragmentHolder rather than shown.
                    Log.d("pocb - polist", "add");

                    transaction
                            .remove(poDetail)
                            .remove(poOngkirFragment)
                            .remove(poInvoiceFragment)
                            .remove(poCekOngkir)
                            .remove(poPaymentFragment)
                            .remove(poListCostOngkirFragment)
                            .remove(poInputGiroFragment)
                            .remove(poInputResiFragment)
                            .add(R.id.poFragmentHolder, poListFragment)
                            .commit();
                }
                break;
            case "po_detail":

                refreshBtn.setVisibility(View.GONE);
                poTitle.setText(getString(R.string.po_detail));
                // Built on every entry, but applied only when the detail fragment is added fresh.
                // On a return from a later screen the fragment keeps its first arguments.
                Bundle bundle = new Bundle();
                bundle.putString("total", poTotalPrice);
                bundle.putString("status",poStatus);
                bundle.putString("buyerName", poBuyerName);
                bundle.putString("buyerAddress",poBuyerAddress);
                bundle.putString("buyerEmail",poBuyerEmail);
                bundle.putString("expedisi", poExpedisi);
                bundle.putString("buyerPhone", poBuyerPhone);
                bundle.putString("order_id",poOrderId);
                bundle.putString("sellerUsername",poSellerUsername);
                bundle.putString("shopName",poShopName);
                bundle.putString("created_date",poDate);
                bundle.putString("type",poType);
                bundle.putString("shop_id",poShopId);
                bundle.putString("dropship", poDropship);
                bundle.putStringArrayList("qty", (ArrayList <String>) poQty);
                bundle.putStringArrayList("qty_type", (ArrayList<String>) poQtyType);
                bundle.putStringArrayList("itemPrice", (ArrayList<String>) poItemPrice);
                bundle.putStringArrayList("itemName", (ArrayList<String>) poItemName);
                bundle.putStringArrayList("item_id", (ArrayList<String>) poItemId);
                bundle.putStringArrayList("reason", (ArrayList<String>) poReason);
                bundle.putStringArrayList("statTerima", (ArrayList<String>) poStatTerima);
                bundle.putStringArrayList("ongkir2", (ArrayList<String>) poOngkir2);
                bundle.putStringArrayList("diskon2", (ArrayList<String>) poDiskon2);
                bundle.putStringArrayList("admin2", (ArrayList<String>) poAdmin2);
                bundle.putStringArrayList("totalKeseluruhan", (ArrayList<String>) poTotalKeseluruhan);
                bundle.putString("jatuh_tempo", jatuh_tempo);
                bundle.putString("type_giro", type_giro);
                bundle.putString("giro_image", giro_image);
                bundle.putString("resi_image", resi_image);
                bundle.putString("note", note);
                bundle.putString("payment_type", payment_type);


                // Returning from a later screen. Later-flow fragments are removed so that entering
                // them again adds them fresh with current arguments. The list stays hidden
                // underneath.
                if (poDetail.isAdded()) {
                    transaction
                            .remove(poOngkirFragment)
                            .remove(poInvoiceFragment)
                            .remove(poPaymentFragment)
                            .remove(poInputGiroFragment)
                            .remove(poInputResiFragment)
                            .remove(poCekOngkir)
                            .remove(poListCostOngkirFragment)
                            .show(poDetail)
                            .commit();

                } else {

                    poDetail.setArguments(bundle);
                    // The list is hidden, not removed, so it keeps its loaded data and po_list can
                    // simply show it again.
                    transaction
                            .hide(poListFragment)
                            .add(R.id.poFragmentHolder, poDetail)
                            .commit();


                }

                // Hides the screenshot button, because the state is not "invoice".
                btnControl();
                
                break;

            // Same order fields as the detail, without the price breakdown lists, plus sisaTotal
            // from poDetailCallback. poReason and poStatTerima here already hold the lists the
            // detail fragment sent back.
            case "input_ongkir":

                refreshBtn.setVisibility(View.GONE);
                poTitle.setText(getString(R.string.po_detail));
                Bundle bundle1 = new Bundle();
                bundle1.putString("total", poTotalPrice);
                bundle1.putString("status",poStatus);
                bundle1.putString("buyerName", poBuyerName);
                bundle1.putString("buyerAddress",poBuyerAddress);
                bundle1.putString("buyerEmail",poBuyerEmail);
                bundle1.putString("expedisi", poExpedisi);
                bundle1.putString("buyerPhone", poBuyerPhone);
                bundle1.putString("order_id",poOrderId);
                bundle1.putString("sellerUsername",poSellerUsername);
                bundle1.putString("shopName",poShopName);
                bundle1.putString("created_date",poDate);
                bundle1.putString("type",poType);
                bundle1.putString("shop_id",poShopId);
                bundle1.putStringArrayList("qty", (ArrayList <String>) poQty);
                bundle1.putStringArrayList("qty_type", (ArrayList<String>) poQtyType);
                bundle1.putStringArrayList("itemPrice", (ArrayList<String>) poItemPrice);
                bundle1.putStringArrayList("itemName", (ArrayList<String>) poItemName);
                bundle1.putStringArrayList("item_id", (ArrayList<String>) poItemId);
                bundle1.putStringArrayList("reason", (ArrayList<String>) poReason);
                bundle1.putStringArrayList("statTerima", (ArrayList<String>) poStatTerima);
                bundle1.putString("sisaTotal", sisaTotal);

                // Reached when backing out of cek_ongkir. The cost-check fragments are removed and
                // the existing ongkir form is shown with the values already entered.
                if (poOngkirFragment.isAdded()) {
                    transaction
                            .remove(poInvoiceFragment)
                            .remove(poPaymentFragment)
                            .remove(poInputGiroFragment)
                            .remove(poInputResiFragment)
                            .remove(poCekOngkir)
                            .remove(poListCostOngkirFragment)
                            .show(poOngkirFragment)
                            .commit();

                } else {

                    poOngkirFragment.setArguments(bundle1);
                    transaction
                            .hide(poDetail)
                            .add(R.id.poFragmentHolder, poOngkirFragment)
                            .commit();
                }

                btnControl();
                
                break;

            // Takes no arguments. The query is built inside the fragment and comes back through
            // listCostRajaOngkir.
            case "cek_ongkir":

                refreshBtn.setVisibility(View.GONE);
                poTitle.setText(getString(R.string.po_cekOngkir));

                if (poCekOngkir.isAdded()) {
                    transaction
                            .remove(poInvoiceFragment)
                            .remove(poPaymentFragment)
                            .remove(poInputGiroFragment)
                            .remove(poInputResiFragment)
                            .remove(poListCostOngkirFragment)
                            .show(poCekOngkir)
                            .commit();
                } else {

                    // The ongkir form is hidden, not removed, so backing out of the cost check
                    // shows it again unchanged.
                    transaction
                            .hide(poOngkirFragment)
                            .add(R.id.poFragmentHolder, poCekOngkir)
                            .commit();
                }

                btnControl();
                
                break;

            // Always sets arguments and adds, with no isAdded check. Backing out to cek_ongkir
            // removes this fragment, so the next query adds it again with the new values.
            case "list_cost_ongkir":

                refreshBtn.setVisibility(View.GONE);
                poTitle.setText(getString(R.string.po_cekOngkir));


                Bundle bundle6 = new Bundle();
                bundle6.putString("originOngkir", strOriginVal);
                bundle6.putString("destinationOngkir", strDestinationVal);
                bundle6.putString("weightOngkir", strWeightVal);
                bundle6.putString("courierOngkir", strCourierVal);
                bundle6.putString("originOngkirName", strOriginValName);
                bundle6.putString("destinationOngkirName", strDestinationValName);
                bundle6.putString("weightOngkirName", strWeightValName);

                poListCostOngkirFragment.setArguments(bundle6);

                transaction
                        .hide(poCekOngkir)
                        .add(R.id.poFragmentHolder, poListCostOngkirFragment)
                        .commit();
                
                btnControl();
                
                break;

            // Reachable from the detail or directly from the list. Returning to either screen
            // removes the invoice, so each entry adds it fresh with current arguments.
            case "invoice":
                
                refreshBtn.setVisibility(View.GONE);
                poTitle.setText(getString(R.string.po_invoice));
                Bundle bundle2 = new Bundle();
                bundle2.putString("total", poTotalPrice);
                bundle2.putString("status",poStatus);
                bundle2.putString("buyerName", poBuyerName);
                bundle2.putString("buyerAddress",poBuyerAddress);
                bundle2.putString("buyerEmail",poBuyerEmail);
                bundle2.putString("expedisi", poExpedisi);
                bundle2.putString("buyerPhone", poBuyerPhone);
                bundle2.putString("order_id",poOrderId);
                bundle2.putString("sellerUsername",poSellerUsername);
                bundle2.putString("shopName",poShopName);
                bundle2.putString("created_date",poDate);
                bundle2.putString("type",poType);
                bundle2.putString("shop_id",poShopId);
                bundle2.putStringArrayList("qty", (ArrayList <String>) poQty);
                bundle2.putStringArrayList("qty_type", (ArrayList<String>) poQtyType);
                bundle2.putStringArrayList("itemPrice", (ArrayList<String>) poItemPrice);
                bundle2.putStringArrayList("itemName", (ArrayList<String>) poItemName);
                bundle2.putStringArrayList("item_id", (ArrayList<String>) poItemId);
                bundle2.putStringArrayList("reason", (ArrayList<String>) poReason);
                bundle2.putStringArrayList("statTerima", (ArrayList<String>) poStatTerima);
                bundle2.putStringArrayList("virtualAccount", (ArrayList<String>) poVirtualAccount);
                bundle2.putStringArrayList("ongkir2", (ArrayList<String>) poOngkir2);
                bundle2.putStringArrayList("diskon2", (ArrayList<String>) poDiskon2);
                bundle2.putStringArrayList("admin2", (ArrayList<String>) poAdmin2);
                bundle2.putStringArrayList("totalKeseluruhan", (ArrayList<String>) poTotalKeseluruhan);
                bundle2.putStringArrayList("qty2", (ArrayList <String>) poQty2);
                bundle2.putStringArrayList("qty_type2", (ArrayList<String>) poQtyType2);
                bundle2.putStringArrayList("itemPrice2", (ArrayList<String>) poItemPrice2);
                bundle2.putStringArrayList("itemName2", (ArrayList<String>) poItemName2);
                bundle2.putStringArrayList("item_id2", (ArrayList<String>) poItemId2);

                poInvoiceFragment.setArguments(bundle2);

                // Whichever of the detail or the list is in the container is the one hidden
                // underneath. backfunction makes the same check to decide where back leads.
                if (poDetail.isAdded()) {
                    transaction
                            .hide(poDetail)
                            .add(R.id.poFragmentHolder, poInvoiceFragment)
                            .commit();

                } else {

                    transaction
                            .hide(poListFragment)
                            .add(R.id.poFragmentHolder, poInvoiceFragment)
                            .commit();
                }

                btnControl();
                
                break;

            // The title is a fixed string, and the "html" key carries poTotalPrice.
            case "payment":

                refreshBtn.setVisibility(View.GONE);
                poTitle.setText("Payment");
                Bundle bundle5 = new Bundle();
                bundle5.putString("html", poTotalPrice);
                poPaymentFragment.setArguments(bundle5);

                if (poDetail.isAdded()) {
                    transaction
                            .hide(poDetail)
                            .add(R.id.poFragmentHolder, poPaymentFragment)
                            .commit();

                } else {

                    transaction
                            .hide(poListFragment)
                            .add(R.id.poFragmentHolder, poPaymentFragment)
                            .commit();
                }
                btnControl();

                break;

            // poVirtualAccount must have at least one element, since get(0) throws on an empty
            // list and a null list throws too.
            case "input_giro":

                refreshBtn.setVisibility(View.GONE);
                poTitle.setText(getString(R.string.po_giro));
                Bundle bundle3 = new Bundle();
                bundle3.putString("no_invoice", poVirtualAccount.get(0));
                bundle3.putString("jatuh_tempo", jatuh_tempo);

                // Reached again when the resi fragment is still present. The resi fragment is
                // hidden and the existing giro form is shown.
                if (poInputGiroFragment.isAdded()) {
                    transaction
                            .hide(poInputResiFragment)
                            .show(poInputGiroFragment)
                            .commit();

                } else {

                    poInputGiroFragment.setArguments(bundle3);
                    transaction
                            .hide(poDetail)
                            .add(R.id.poFragmentHolder, poInputGiroFragment)
                            .commit();
                }
                
                break;

            // Uses the first entries of poVirtualAccount and poOngkir2, so both must be non-empty.
            // The giro fields are null when poDetailGotoGiro skips the giro form, and they go into
            // the Bundle as null values.
            case "input_resi":

                refreshBtn.setVisibility(View.GONE);
                poTitle.setText(getString(R.string.po_delivery_order));
                Bundle bundle4 = new Bundle();
                bundle4.putString("no_invoice", poVirtualAccount.get(0));
                bundle4.putString("order_id", poOrderId);
                bundle4.putString("ongkir", poOngkir2.get(0));
                bundle4.putString("nama_pengirim_giro", giroNama);
                bundle4.putString("nomor_giro", giroNomor);
                bundle4.putString("bank_giro", giroBank);
                bundle4.putString("jumlah_giro", giroJumlah);

                if (poInputResiFragment.isAdded()) {
                    transaction
                            .hide(poDetail)
                            .show(poInputResiFragment)
                            .commit();
                }else{

                    poInputResiFragment.setArguments(bundle4);
                    // The giro form is removed as the resi form is added, so opening input_giro
                    // again later adds a fresh giro fragment with new arguments.
                    transaction
                            .remove(poInputGiroFragment)    //giro fragment remove jgn buang
                            .hide(poDetail)
                            .add(R.id.poFragmentHolder, poInputResiFragment)
                            .commit();
                }
                break;
        }
    }

    /**
     * Hides all action buttons first, then moves to the previous state. Screens that call
     * btnControl set the screenshot button again. Example trace: list_cost_ongkir, then
     * cek_ongkir, then input_ongkir, then po_detail, then po_list, then the activity finishes
     * through the default case.
     */
    private void backfunction() {
        sellerDeclineBtn.setVisibility(View.GONE);
        sellerNextBtn.setVisibility(View.GONE);
        takeScreenshot.setVisibility(View.GONE);
        buyerReceiptPicture.setVisibility(View.GONE);
        Log.d("pocb-state", poState);
        switch (poState){
            case "po_detail":
                poState = "po_list";
                fragmentHandler(poState);
                break;

            case "input_ongkir":
                poState = "po_detail";
                fragmentHandler(poState);
                break;

            case "cek_ongkir":
                poState = "input_ongkir";
                fragmentHandler(poState);
                break;

            case "list_cost_ongkir":
                poState = "cek_ongkir";
                fragmentHandler(poState);
                break;

            // The invoice and payment screens can be opened from the detail or from the list.
            // Whether poDetail is still in the container decides which one back returns to.
            case "invoice":
                if (poDetail.isAdded()) {

                    poState = "po_detail";
                    fragmentHandler(poState);
                }else{

                    poState = "po_list";
                    fragmentHandler(poState);
                }
                break;

            case "payment":
                if (poDetail.isAdded()) {

                    poState = "po_detail";
                    fragmentHandler(poState);
                }else{

                    poState = "po_list";
                    fragmentHandler(poState);
                }
                break;

            case "input_giro":

                poState = "po_detail";
                fragmentHandler(poState);
                break;

            case "input_resi":

                // Leaving the resi screen goes straight to the list with a reload, skipping the
                // detail and giro screens.
                poIntStat = 1;
                poState = "po_list";
                fragmentHandler(poState);
                break;

            default:
                POActivity.this.finish();
                break;
        }
    }

    /**
     * The screenshot button is visible only in the invoice state, which also hides both seller
     * buttons. The click listener is set again on every call, replacing the previous one, and it
     * captures and saves the invoice, then leaves for the detail or the list.
     */
    private void btnControl(){
        if (poState.equals("invoice")){

            sellerNextBtn.setVisibility(View.GONE);
            sellerDeclineBtn.setVisibility(View.GONE);
            takeScreenshot.setVisibility(View.VISIBLE);

        }
        else{
            takeScreenshot.setVisibility(View.GONE);
        }
        takeScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture runs before the navigation, because returning to the detail or the
                // list removes the invoice fragment that holds poInvoiceAnak.
                Bitmap bitmap = takeBitmapScreenshot();
                saveBitmap(bitmap);

                if(poDetail.isAdded()){
                    poState = "po_detail";
                    fragmentHandler(poState);
                }else{
                    poState = "po_list";
                    fragmentHandler(poState);
                }
            }
        });
    }

    /**
     * Finds poInvoiceAnak in the activity's view tree, so the invoice fragment must be added and
     * laid out. A width or height of 0 makes Bitmap.createBitmap throw IllegalArgumentException.
     */
    public Bitmap takeBitmapScreenshot() {
        View view = findViewById(R.id.poInvoiceAnak);
        view.setDrawingCacheEnabled(true);
        return loadBitmapFromView(view, view.getWidth(), view.getHeight());
    }

    /**
     * Allocates an ARGB_8888 bitmap at 4 bytes per pixel, so a 1080 by 1920 view takes about 8.3
     * MB. The view is laid out at its layout-params size and then drawn onto a canvas backed by
     * that bitmap.
     */
    public static Bitmap loadBitmapFromView(View view, int width, int height) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
        view.draw(canvas);
        return image;
    }

    /**
     * Writes the image to a folder in the external storage root, named after the order id, so
     * capturing the same order again overwrites the file. Errors are only logged, and the viewer
     * opens only after a successful write.
     */
    public void saveBitmap(Bitmap bitmap) {
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", new Date());

        // The result of mkdirs is not checked. If the folder can't be created, the
        // FileOutputStream constructor throws FileNotFoundException, which is logged.
        File folder = new File(Environment.getExternalStorageDirectory(), "boleci");
        if(!folder.exists()) {
            folder.mkdirs();
            Log.d("createfolder","saveBitmap: CREATE FOLDER BOLECI");
        }

        // For order id 123 the path is the external storage root followed by /boleci/123.png. A
        // null poOrderId throws NullPointerException at toString.
        File imagePath = new File(Environment.getExternalStorageDirectory().toString()+"/boleci/"+poOrderId.toString()+".png");
        Log.d("pocb", imagePath+"");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // Quality 100 gives the least compression. The stream is also closed in finally, so it
            // is released when writing fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Reached only when compress, flush and close did not throw.
            openScreenshot(imagePath);
        } catch (FileNotFoundException e) {
            Log.d("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.d("GREC", e.getMessage(), e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.d("GREC", e.getMessage(), e);
                }
            }
        }
    }

    private void openScreenshot(File imagePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName()+".fileprovider",
                imagePath);
        intent.setDataAndType(photoURI, "image/*");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every other request code goes to the camera/gallery invoker, but only when that field is
        // set.
        if (requestCode != REQ_CODE_AD && invoker != null){
            invoker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the image file together with poOrderId. Either outcome dismisses the progress dialog
     * and hides the receipt button. Success also stores status "2" in poStorage and shows a dialog
     * whose OK returns to the list.
     */
    private void uploadImageToDb(final File imageFile){

        HTTPBuyerOrderConfirmation httpBuyerOrderConfirmation = new HTTPBuyerOrderConfirmation(imageFile, poOrderId);

        progressDialog = new ProgressDialog(POActivity.this);
        progressDialog.setMessage("Mengupload Gambar...");
        progressDialog.show();

        httpBuyerOrderConfirmation.execute(POActivity.this, new UiHandler() {
            @Override
            public void onChange(Type type, Object data) {
                if (type == Type.error) {
                    progressDialog.dismiss();
                    buyerReceiptPicture.setVisibility(View.GONE);
                    uploadImageDialog("error");
                } else {
                    progressDialog.dismiss();
                    buyerReceiptPicture.setVisibility(View.GONE);
                    poStorage.setStatus("2");
                    uploadImageDialog("success");
                }
            }
        });
    }

    /**
     * Sends the order, the shop, poOngkir, poDiskon and the item ids, reasons and acceptance
     * values. Success stores the returned status in both the field and poStorage, then reloads the
     * list. A connection error keeps the current screen and shows an error dialog, so the user can
     * try again.
     */
    private void sellerOrderConfirmation(){
        progressDialog = new ProgressDialog(POActivity.this);
        progressDialog.setMessage("Harap Tunggu...");
        progressDialog.show();
        HTTPSellerConfirmation.doConfirmOrder(POActivity.this, poOrderId, poShopId, poOngkir, poDiskon, poItemId, poReason, poStatTerima, new HTTPSellerConfirmation.sellerConfirmationInterface() {
            @Override
            public void httpConfirmationCallback(String status) {
                progressDialog.dismiss();
                poStatus = status;
                poStorage.setStatus(status);
                poIntStat = 1;
                poState = "po_list";
                fragmentHandler(poState);
            }

            @Override
            public void connectionError() {
                progressDialog.dismiss();
                sellerConfirmationErrorDialog();
            }
        });
    }

    /**
     * Title-less dialog from dialog_accept_po. The two amounts are read once while the dialog is
     * built, before it is shown, and cancel dismisses it.
     */
    private void acceptBtnDialog(){

        Dialog dialog = new Dialog(POActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_accept_po);

        EditText ongkirText = (EditText) dialog.findViewById(R.id.poDialogOngkir);
        EditText diskonText = (EditText) dialog.findViewById(R.id.poDialogDiskon);
        Button cancelBtn = (Button) dialog.findViewById(R.id.poDialogCancelBtn);
        Button acceptBtn = (Button) dialog.findViewById(R.id.poDialogAcceptBtn);

        String textOngkir = ongkirText.getText().toString();
        String textDiskon = diskonText.getText().toString();

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the buyer's phone and name. Both buttons dismiss through dialogPopup, which is
     * assigned before show and so is set by the time either can be clicked.
     */
    private void rejectBtnDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(POActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.popup_add_item_price,null);
        builder.setView(dialogView);
        TextView phoneText = (TextView) dialogView.findViewById(R.id.poDialogPhoneNum);
        TextView userNameText = (TextView)dialogView.findViewById(R.id.poDialogUseName);
        Button okBtn = (Button) dialogView.findViewById(R.id.poDialogOkBtn);
        Button declineBtn = (Button) dialogView.findViewById(R.id.poDialogDeclineBtn);
        EditText editReason = (EditText) dialogView.findViewById(R.id.poDialogReason);
        String reason = editReason.getText().toString();

        phoneText.setText(poBuyerPhone);
        userNameText.setText(poBuyerName);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup.dismiss();
            }
        });

        declineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup.dismiss();
            }
        });

        dialogPopup = builder.create();
        dialogPopup.show();
    }

    /**
     * "error" shows a retry message that only closes. Any other status shows the success message,
     * and its OK returns to the list without setting poIntStat, so the list is shown but not
     * reloaded.
     */
    private void uploadImageDialog(String status){
        AlertDialog.Builder builder = new AlertDialog.Builder(POActivity.this);
        if(status.equals("error")){

            builder.setTitle("Koneksi Terputus");
            builder.setMessage("Upload foto gagal, mohon coba lagi");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }else{

            builder.setTitle("Upload Foto Berhasil");
            builder.setMessage("Bukti Pembayaran Telah Berhasil Terkirim");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    poState = "po_list";
                    fragmentHandler(poState);
                    dialog.dismiss();
                }
            });
        }

        builder.create();
        builder.show();
    }

    /**
     * Shared by the order and giro confirmations. It only closes and leaves the state unchanged.
     */
    private void sellerConfirmationErrorDialog(){
        AlertDialog.Builder builder  = new AlertDialog.Builder(POActivity.this);
        builder.setTitle("Konfirmasi Gagal");
        builder.setMessage("Mohon Cek Koneksi Anda dan Coba Lagi");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * giroType is "1" when the seller accepts the giro and "2" when they reject it. Success and
     * failure are handled the same way as in sellerOrderConfirmation: store the status and reload
     * the list, or show the error dialog.
     */
    private void sellerGiroConfirmation(String giroType){
        progressDialog = new ProgressDialog(POActivity.this);
        progressDialog.setMessage("Harap Tunggu...");
        progressDialog.show();
        HTTPSellerGiroConfirmation.doGiroConfirmation(POActivity.this, poOrderId, giroType, new HTTPSellerGiroConfirmation.sellerGiroConfirmationinterface() {
            @Override
            public void httpGiroConfirmation(String status) {
                progressDialog.dismiss();
                poStatus = status;
                poStorage.setStatus(status);
                poIntStat = 1;
                poState = "po_list";
                fragmentHandler(poState);
            }

            @Override
            public void connectionError(String status) {
                progressDialog.dismiss();
                sellerConfirmationErrorDialog();
            }
        });
    }

    /**
     * Moves to the resi form. The progress dialog is dismissed right after it is shown, before any
     * work runs.
     */
    private void sellerGiroInput(){
        progressDialog = new ProgressDialog(POActivity.this);
        progressDialog.setMessage("Harap Tunggu...");
        progressDialog.show();
        progressDialog.dismiss();
        poState = "input_resi";
        fragmentHandler(poState);
    }

    /**
     * Stores the storage object, copies every order field out of it, then opens the detail. Every
     * later screen and confirmation reads these copies rather than the storage.
     */
    @Override
    public void poListCallback(PoStorage poStorage) {
        Log.d("pocb","List Masuk");
        this.poStorage = poStorage;
        poType = poStorage.getType();
        poStatus = poStorage.getStatus();
        poTotalPrice = poStorage.getTotalPrice();
        poBuyerPhone = poStorage.getBuyerPhone();
        poBuyerAddress = poStorage.getBuyerAddress();
        poBuyerEmail = poStorage.getBuyerEmail();
        poExpedisi = poStorage.getExpedisi();
        poDropship = poStorage.getDropship();
        poBuyerName = poStorage.getBuyerName();
        poOrderId = poStorage.getOrderId();
        poSellerUsername = poStorage.getSellerUsername();
        poShopName = poStorage.getShopName();
        poDate = poStorage.getCreatedDate();
        poShopId = poStorage.getShopId();
        poQty = poStorage.getQty();
        poQtyType = poStorage.getQtyType();
        poItemPrice = poStorage.getItemPrice();
        poItemName = poStorage.getItemName();
        poItemId = poStorage.getItemId();
        poReason = poStorage.getReason();
        poStatTerima = poStorage.getStatTerima();
        poVirtualAccount = poStorage.getVirtualAccount();
        poOngkir2 = poStorage.getOngkir();
        poDiskon2 = poStorage.getDiskon();
        poAdmin2 = poStorage.getAdmin();
        poTotalKeseluruhan = poStorage.getTotalkeseluruhan();
        poItemId2 = poStorage.getItemId2();
        poItemName2 = poStorage.getItemName2();
        poQty2 = poStorage.getQty2();
        poQtyType2 = poStorage.getQtyType2();
        poItemPrice2 = poStorage.getItemPrice2();
        jatuh_tempo = poStorage.getJatuh_tempo();
        type_giro = poStorage.getType_giro();
        giro_image = poStorage.getGiro_image();
        resi_image = poStorage.getResi_image();
        note = poStorage.getNote();
        payment_type = poStorage.getPayment_type();

        // Turns each "0", "Ditolak" or "Di Terima" entry into "1" and leaves other values as they
        // are. Example: ["0","2","Di Terima"] becomes ["1","2","1"].
        for(int i = 0; i < poStatTerima.size(); i++)
        {
            if(poStatTerima.get(i).equals("0") ||
                    poStatTerima.get(i).equals("Ditolak") ||
                    poStatTerima.get(i).equals("Di Terima"))
            {
                poStatTerima.set(i, "1");
                Log.d("pocb-lpoSTinLoop", i+"-"+poStatTerima.toString());
            }
        }


        // Log.d throws on a null message, hence these guards. The scalar lines after them
        // concatenate an empty string, which turns a null into the text null.
        if (poType != null)Log.d("pocb-lpoType", poType);
        if (poStatus != null)Log.d("pocb-lpoStatus", poStatus);
        if (poTotalPrice != null)Log.d("pocb-lpoTotalPrice", poTotalPrice);
        if (poBuyerPhone != null)Log.d("pocb-lpoBuyerPhone",poBuyerPhone);
        if (poBuyerAddress != null)Log.d("pocb-lpoBuyerAddress",poBuyerAddress);
        if (poBuyerEmail != null)Log.d("pocb-lpoBuyerEmail",poBuyerEmail);
        if (poBuyerName != null)Log.d("pocb-lpoBuyerName", poBuyerName);
        if (poOrderId != null)Log.d("pocb-lpoOrderId",poOrderId);
        if (poSellerUsername != null)Log.d("pocb-lpoSellerUsername",poSellerUsername);
        // The list logging below has no null guard. It throws if any of these lists are null.
        Log.d("pocb-lpoShopName",poShopName+"");
        Log.d("pocb-lpoDate",poDate+"");
        Log.d("pocb-lpoShopId",poShopId+"");
        Log.d("pocb-lpoOngkir",poOngkir2.toString()+"");
        Log.d("pocb-lpoDiskon",poDiskon2.toString()+"");
        Log.d("pocb-lpoAdmin",poAdmin2.toString()+"");
        Log.d("pocb-lpoQty",poQty.toString());
        Log.d("pocb-lpoQtyType",poQtyType.toString());
        Log.d("pocb-lpoItemPrice",poItemPrice.toString());
        Log.d("pocb-lpoItemName",poItemName.toString());
        Log.d("pocb-lpoReason",poReason.toString());
        Log.d("pocb-lpoStatTerima",poStatTerima.toString());
        Log.d("poca-lpoQty2",poQty2.toString());
        Log.d("poca-lpoQtyType2",poQtyType2.toString());
        Log.d("poca-lpoItemPrice2",poItemPrice2.toString());
        Log.d("poca-lpoItemName2",poItemName2.toString());
        Log.d("poca-lpoItemId2",poItemId2.toString());

        // Picking an order always opens its detail.
        poState = "po_detail";
        fragmentHandler(poState);
    }

    @Override
    public void poCekOngkir() {

        poState = "cek_ongkir";
        fragmentHandler(poState);
    }

    @Override
    public void listCostRajaOngkir(String strOriginVal, String strDestinationVal, String strWeightVal, String strCourierVal, String strOriginValName, String strDestinationValName, String strWeightValName) {

        this.strOriginVal = strOriginVal;
        this.strDestinationVal = strDestinationVal;
        this.strWeightVal = strWeightVal;
        this.strCourierVal = strCourierVal;
        this.strOriginValName = strOriginValName;
        this.strDestinationValName = strDestinationValName;
        this.strWeightValName = strWeightValName;

        poState = "list_cost_ongkir";
        fragmentHandler(poState);
    }

    @Override
    public void poDetailCallback(List<String> reason, List<String> spinnerPosition, String sisaTotal) {

        poReason = reason;
        poStatTerima = spinnerPosition;
        this.sisaTotal = sisaTotal;

        poState = "input_ongkir";
        fragmentHandler(poState);
    }

    @Override
    public void poDetailTolakCallback(List<String> reason, List<String> spinnerPosition, String poOngkir, String poDiskon) {

        poReason = reason;
        poStatTerima = spinnerPosition;
        this.poOngkir = poOngkir;
        this.poDiskon = poDiskon;

        sellerOrderConfirmation();
    }

    @Override
    public void poDetailGotoInvoice() {


        poState = "invoice";
        fragmentHandler(poState);
    }

    @Override
    public void poDetailGotoPayment() {


        poState = "payment";
        fragmentHandler(poState);
    }

    @Override
    public void poOngkirCallback(String poOngkir, String poDiskon){

        this.poOngkir = poOngkir;
        this.poDiskon = poDiskon;
        Log.d("pocb-poType", poType+"");
        Log.d("pocb-poStatus", poStatus+"");
        Log.d("pocb-poTotalPrice", poTotalPrice+"");
        Log.d("pocb-poBuyerPhone",poBuyerPhone+"");
        Log.d("pocb-poBuyerAddress",poBuyerAddress+"");
        Log.d("pocb-poBuyerEmail",poBuyerEmail+"");
        Log.d("pocb-poBuyerName", poBuyerName+"");
        Log.d("pocb-poOrderId",poOrderId+"");
        Log.d("pocb-poSellerUsername",poSellerUsername+"");
        Log.d("pocb-poShopName",poShopName+"");
        Log.d("pocb-poDate",poDate+"");
        Log.d("pocb-poShopId",poShopId+"");
        Log.d("pocb-poOngkir",this.poOngkir+"");
        Log.d("pocb-poDiskon",this.poDiskon+"");
        Log.d("pocb-poQty",poQty.toString());
        Log.d("pocb-poQtyType",poQtyType.toString());
        Log.d("pocb-poItemPrice",poItemPrice.toString());
        Log.d("pocb-poItemName",poItemName.toString());
        Log.d("pocb-poReason",poReason.toString());
        Log.d("pocb-poStatTerima",poStatTerima.toString());

        sellerOrderConfirmation();
    }

    /**
     * An order paid by transfer (payment "1"), or a giro that already has an image, goes straight
     * to the resi screen. Otherwise a null or empty image opens the giro form.
     */
    @Override
    public void poDetailGotoGiro() {

        // "1".equals keeps a null payment_type from throwing and counts it as not "1". Example:
        // payment_type "2" with giro_image "" opens input_giro, and payment_type "1" with the same
        // image opens input_resi.
        if((giro_image == null || giro_image.equals("")) && !"1".equals(payment_type)){

            poState = "input_giro";
            fragmentHandler(poState);
        }else{
            poState = "input_resi";
            fragmentHandler(poState);
        }
    }

    @Override
    public void poDetailTerimaGiro() {
        sellerGiroConfirmation("1");
    }

    @Override
    public void poDetailTolakGiro() {
        sellerGiroConfirmation("2");
    }

    @Override
    public void poDetailGotoSuccess() {

        poIntStat = 1;
        poState = "po_list";
        fragmentHandler(poState);
    }

    /**
     * Stores the giro details, sets the giro flag in NotificationStorage to "1", then opens the
     * resi form, which receives these values in its Bundle if it is added fresh. The unguarded
     * Log.d calls throw if any of these values is null.
     */
    public void poInputGiroCallback(String giroNama,
                                    String giroNomor,
                                    String giroBank,
                                    String giroJumlah,
                                    String giro_image){


        this.giroNama = giroNama;
        this.giroNomor = giroNomor;
        this.giroBank = giroBank;
        this.giroJumlah = giroJumlah;
        this.giro_image = giro_image;
        NotificationStorage.getStorage(POActivity.this).setisgiroexist("1");

        Log.d("pocb-giroNama", this.giroNama);
        Log.d("pocb-gironomor", this.giroNomor);
        Log.d("pocb-girobank", this.giroBank);
        Log.d("pocb-girojumlah", this.giroJumlah);
        Log.d("pocb-giroimage", this.giro_image);

        poState = "input_resi";
        fragmentHandler(poState);
    }

    /**
     * Stores the same giro details and flag as poInputGiroCallback, but returns to the list with a
     * reload instead of opening the resi form.
     */
    public void poInputGiroBacktoPOList(String giroNama,
                                    String giroNomor,
                                    String giroBank,
                                    String giroJumlah,
                                    String giro_image){

        this.giroNama = giroNama;
        this.giroNomor = giroNomor;
        this.giroBank = giroBank;
        this.giroJumlah = giroJumlah;
        this.giro_image = giro_image;
        NotificationStorage.getStorage(POActivity.this).setisgiroexist("1");

        poIntStat = 1;
        poState = "po_list";
        fragmentHandler(poState);
    }

    /**
     * Stores the resi details, sets the resi flag in NotificationStorage to "1" and returns to the
     * list with a reload. The unguarded Log.d calls throw if any value is null.
     */
    public void poInputResiCallback(String resiNomor,
                                     String resiEkpedisi,
                                     String resiTelpEks,
                                     String resiEstimasi){

        this.resiNomor = resiNomor;
        this.resiEkpedisi = resiEkpedisi;
        this.resiTelpEks = resiTelpEks;
        this.resiEstimasi = resiEstimasi;
        NotificationStorage.getStorage(POActivity.this).setisresiexist("1");

        Log.d("pocb-resinomor", this.resiNomor);
        Log.d("pocb-resiekspedisi", this.resiEkpedisi);
        Log.d("pocb-resitelpeks", this.resiTelpEks);
        Log.d("pocb-resiestimasi", this.resiEstimasi);
        poIntStat = 1;
        poState = "po_list";
        fragmentHandler(poState);

    }
}
