/*
 * Shows one purchase order built from the fragment's argument bundle and lets the seller accept or
 * reject its items, confirm payment, or handle a Giro/Cheque payment. initData copies the
 * arguments into fields and computes the remaining product total. initUi then binds the views,
 * picks what is visible from poStatus and poType, and wires the listeners. Both run from
 * onCreateView and again from onResume. Item state lives in parallel lists indexed by row position
 * (poQty, poItemPrice, poItemName, poStatTerima, poReason), which the adapter, the item dialogs
 * and the host callbacks all share. Marking an order paid runs in a fixed chain: goToSuccess,
 * sendSMSVerifyCode, inputCodeVerifikasi, verifyCodeOrder, then alertBerhasil.
 */
package com.selroren.boleci.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.selroren.boleci.R;
import com.selroren.boleci.adapter.BankAdapter;
import com.selroren.boleci.misc.ExpandableHeightListView;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.Bank;
import com.selroren.boleci.transport.HttpGetReceiptImage;
import com.selroren.boleci.transportion.IONSendVerifikasiCodeOrder;
import com.selroren.boleci.transportion.IONVerifyCodeOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosting activity must implement poDetailFragmentInterface, because onAttach casts it
 * unconditionally. Every decision and navigation leaves this fragment through that interface
 * rather than through direct screen changes.
 */
public class PODetailFragment extends Fragment {
    /**
     * Root view inflated in onCreateView. initUi looks up every widget through it, so initUi can
     * only run after inflation has assigned this field.
     */
    View view;
    private ImageView imageReceipt;
    private TextView shippingMethod;
    private TextView dateDetail, totalPrice, phoneNumber, emailText, statusText, usernameView, poDetailExpedisi, addressText, shopName, type;
    private LinearLayout tokoDetail, imageReceiptHolder, dropship, phoneBuyer;
    private EditText etReason, etReasonAll;
    private View dropshipLine;
    private TextView dropshipText;

    //The poQty tge list of quantity
    //poItemPrice tge list item price
    //poItemName tge list item name
    //poQtyType the item type(ex. kg, etc).
    private List<String> poQty = new ArrayList<>(), poQtyType = new ArrayList<>(), poItemPrice = new ArrayList<>(), poItemName = new ArrayList<>();

    /**
     * Rejection reason per item, indexed like poQty. initData fills it with one empty string per
     * item when the argument list is empty, so that set(position, ...) calls in the dialogs always
     * have a slot to overwrite.
     */
    private List<String> poReason = new ArrayList<>();
    //field for collect status accept or reject purchase order item
    private List<String> poStatTerima = new ArrayList<>();
    /**
     * Remaining product total: the "total" argument minus qty times price of every item whose
     * status is "99". For example, a total of 50000 with a rejected row of 2 at 10000 gives 30000.
     * It rises and falls as single items are rejected or restored, and it is sent to the host on
     * accept.
     */
    private long sisaTotal;
    /**
     * Plain order values read from the arguments. Most default to an empty string, so the equals
     * checks in initUi work without null tests.
     */
    private String poOrderId, poTotalPrice, poBuyerName, poBuyerAddress, poBuyerEmail, poBuyerPhone, poSellerUsername,
            poShopName, poStatus, statusMsg, poDate, poExpedisi, poDropship, poType, typeMsg, poShopId;
    /**
     * These are read without a default, so they are null when the key is absent. Later code calls
     * equals on note and payment_type directly.
     */
    private String resi_image, note, payment_type;
    /**
     * Giro/Cheque data. In status "5", type_giro and giro_image choose the label of the giro
     * button.
     */
    private String giro_image, type_giro;
    /**
     * dialogPopup holds the reject-all dialog. dialogPopup2 is shared by the single-item reject
     * dialog and the note dialog, so each close button dismisses whichever of those two was
     * created most recently.
     */
    private AlertDialog dialogPopup, dialogPopup2;

    /**
     * Only index 0 of each of these lists is ever read: the shipping cost, the discount, the admin
     * fee list (not read at all here) and the grand product total.
     */
    private List<String> poOngkir2 = new ArrayList<>(), poDiskon2 = new ArrayList<>(),
            poAdmin2 = new ArrayList<>(), poTotalKeseluruhan = new ArrayList<>();

    //The instance of poDetailAdapter.
    private poDetailAdapter poAdapter;

    //The instance of the poDetailFragmentInterface.
    poDetailFragmentInterface callback;
    /**
     * Kept as a field so that the success callback in verifyCodeOrder can close the
     * verification-code dialog after the server accepts the code.
     */
    private AlertDialog alDialog = null;

    /**
     * The cast throws ClassCastException when the activity does not implement the interface, so
     * the failure shows up at attach time rather than at the first button press.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (poDetailFragmentInterface) activity;
    }

    /**
     * initData must run before initUi, because initUi reads poStatus, poType, the lists and
     * sisaTotal that initData assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_podetail, container, false);
        initData();
        initUi();
        return view;
    }

    /**
     * Contract with the host activity. poDetailCallback receives the per-item reasons, the
     * statuses and the remaining total as a string. poDetailTolakCallback is called by reject-all
     * with shipping cost and discount both passed as "0". The other methods are plain navigation
     * or giro decisions that carry no data.
     */
    public interface poDetailFragmentInterface {
        public void poDetailCallback(List<String> reason_, List<String> statTerima_, String sisaTotal_);

        public void poDetailTolakCallback(List<String> reason_, List<String> statTerima_, String ongkir_, String diskon_);

        public void poDetailGotoInvoice();

        public void poDetailGotoPayment();
        public void poDetailGotoGiro();
        public void poDetailGotoSuccess();
        public void poDetailTerimaGiro();
        public void poDetailTolakGiro();
    }

    /**
     * Re-reads the arguments and rebuilds the adapter and all listeners on every resume. As a
     * result, sisaTotal is recomputed from the bundle's total and statuses instead of being kept
     * from before the pause.
     */
    @Override
    public void onResume() {
        initData();
        initUi();
        super.onResume();
    }

    /**
     * Requires non-null arguments, a "total" string that Long.valueOf can parse, and present
     * "qty", "itemPrice" and "reason" lists. An empty or missing total throws
     * NumberFormatException before any view is filled.
     */
    private void initData() {
        poTotalPrice = getArguments().getString("total", ""); // total harga produk
        poStatus = getArguments().getString("status", "");
        poBuyerName = getArguments().getString("buyerName", "");
        poBuyerAddress = getArguments().getString("buyerAddress", "");
        poBuyerEmail = getArguments().getString("buyerEmail", "");
        poExpedisi = getArguments().getString("expedisi", " - ");
        poDropship = getArguments().getString("dropship", "");
        poBuyerPhone = getArguments().getString("buyerPhone", "");
        poOrderId = getArguments().getString("order_id", "");
        poSellerUsername = getArguments().getString("sellerUsername", "");
        poShopName = getArguments().getString("shopName", "");
        poDate = getArguments().getString("created_date", "");
        poType = getArguments().getString("type", "");
        poShopId = getArguments().getString("shop_id", "");

        // These lists are parallel: index i of each describes the same order item, and poQty's
        // size defines the item count everywhere else.
        poQty = getArguments().getStringArrayList("qty");
        poQtyType = getArguments().getStringArrayList("qty_type");
        poItemPrice = getArguments().getStringArrayList("itemPrice");
        poItemName = getArguments().getStringArrayList("itemName");
        poReason = getArguments().getStringArrayList("reason");

        poStatTerima = getArguments().getStringArrayList("statTerima");
                // Starts from the full product total. The loop below removes the value of items
                // that are already rejected.
                sisaTotal = Long.valueOf(poTotalPrice);

        // A status list that is present but empty means no per-item decision yet, so every item
        // defaults to "1" (accepted), one entry per poQty element.
        if (poStatTerima != null && poStatTerima.size() == 0) {
            for (int i = 0; i < poQty.size(); i++) {
                poStatTerima.add("1");
            }
        }

        // Pads the reasons to one empty string per item, keeping the two lists the same length as
        // poQty.
        if (poReason.size() == 0) {
            for (int i = 0; i < poQty.size(); i++) {
                poReason.add("");
            }
        }

        Log.d("pocb-reason", poReason.toString());
        Log.d("pocb-stat", poStatTerima.toString());

        // Only status "99" reduces the total. For example, total 45000 with row 1 being 3 x 5000
        // marked "99" leaves sisaTotal at 30000. Other statuses, such as "2", are left in.
        for (int i = 0; i < poStatTerima.size(); i++) {
            if (poStatTerima.get(i).equals("99")) {
                sisaTotal = sisaTotal - Long.valueOf(poQty.get(i)) * Long.valueOf(poItemPrice.get(i));
            }
        }


        // Cost lists and payment fields used by the status branches in initUi. They are read after
        // the total computation because nothing above depends on them.
        poOngkir2 = getArguments().getStringArrayList("ongkir2");
        poDiskon2 = getArguments().getStringArrayList("diskon2");
        poAdmin2 = getArguments().getStringArrayList("admin2");
        poTotalKeseluruhan = getArguments().getStringArrayList("totalKeseluruhan");
        type_giro = getArguments().getString("type_giro");
        giro_image = getArguments().getString("giro_image");
        resi_image = getArguments().getString("resi_image");
        note = getArguments().getString("note");
        payment_type = getArguments().getString("payment_type");
    }

    /**
     * Binds all widgets, then decides visibility from poStatus (order stage) and poType ("1" is
     * the buyer-side view in this code), fills the text fields and attaches every click listener.
     * Because onResume calls it again, listeners and the adapter are replaced each time.
     */
    private void initUi() {
        imageReceipt = (ImageView) view.findViewById(R.id.imageReceipt);
        imageReceiptHolder = (LinearLayout) view.findViewById(R.id.poReceiptImageHolder);

        tokoDetail = (LinearLayout) view.findViewById(R.id.tokoDetailLayout);
        phoneBuyer = (LinearLayout) view.findViewById(R.id.poDetailPhoneBuyerLayout);
        LinearLayout alamat = (LinearLayout) view.findViewById(R.id.poDetailAlamatBuyerLayout);
        LinearLayout email = (LinearLayout) view.findViewById(R.id.poDetailEmailBuyerLayout);
        dropship = (LinearLayout) view.findViewById(R.id.dropship);
        dropshipText = (TextView) view.findViewById(R.id.poDetailDropship);
        dropshipLine = view.findViewById(R.id.dropship_line);
        shippingMethod = (TextView) view.findViewById(R.id.poShippingMethod);
        totalPrice = (TextView) view.findViewById(R.id.poDetailTotalPrice);
        phoneNumber = (TextView) view.findViewById(R.id.poDetailPhoneNumber);
        usernameView = (TextView) view.findViewById(R.id.poDetailUsername);
        emailText = (TextView) view.findViewById(R.id.poDetailEmail);
        poDetailExpedisi = (TextView) view.findViewById(R.id.poDetailExpedisi);
        addressText = (TextView) view.findViewById(R.id.poDetailAlamat);
        statusText = (TextView) view.findViewById(R.id.poStatusOrder);
        shopName = (TextView) view.findViewById(R.id.poDetailShopName);
        dateDetail = (TextView) view.findViewById(R.id.datePoDetail);
        type = (TextView) view.findViewById(R.id.typePoDetail);

        Button buttonDecline = (Button) view.findViewById(R.id.poDetailSellerButtonDecline);
        final Button buttonAccept = (Button) view.findViewById(R.id.poDetailSellerButtonNext);
        final TextView text_biaya_admin = (TextView) view.findViewById(R.id.text_biaya_admin);
        final TextView ongkirText = (TextView) view.findViewById(R.id.poDetailOngkir);
        final TextView diskonText = (TextView) view.findViewById(R.id.poDetailDiskon);
        final TextView totalKeseluruhanText = (TextView) view.findViewById(R.id.poDetailTotalKeseluruhan);

        final FrameLayout frameOngkir = (FrameLayout) view.findViewById(R.id.poDetailFrameOngkir);
        final FrameLayout frameDiskon = (FrameLayout) view.findViewById(R.id.poDetailFrameDiskon);
        final FrameLayout frameTotal = (FrameLayout) view.findViewById(R.id.poDetailFrameTotal);

        final Button invoice = (Button) view.findViewById(R.id.poDetailGoToInvoice);
        final Button payment = (Button) view.findViewById(R.id.poDetailGoToPayment);
        final Button giro = (Button) view.findViewById(R.id.poDetailGoToGiro);
        final Button giro_tolak = (Button) view.findViewById(R.id.poDetailGiroTolak);
        final Button giro_terima = (Button) view.findViewById(R.id.poDetailGiroTerima);
        Button success = (Button) view.findViewById(R.id.poDetailGoToSuccess);

        LinearLayout giroConfirmation = (LinearLayout) view.findViewById(R.id.poDetailGiroConfirmation);
        ImageView flag = (ImageView) view.findViewById(R.id.note_flag);
        ImageView point = (ImageView) view.findViewById(R.id.pending_status);
        TextView item = (TextView) view.findViewById(R.id.jumlah_item_detail);
        ExpandableHeightListView listItem = (ExpandableHeightListView) view.findViewById(R.id.list_item_po);

        // The adapter receives the fragment's own list references for quantity, unit, price and
        // name, and reads poStatTerima straight from the fragment. A status change followed by
        // notifyDataSetChanged therefore recolours the row without passing new data in.
        poAdapter = new poDetailAdapter(getActivity(), poQty, poQtyType, poItemPrice, poItemName);
        listItem.setAdapter(poAdapter);
        listItem.setExpanded(true);

        // Hidden by default; only getImageData makes the receipt holder visible again.
        imageReceiptHolder.setVisibility(View.GONE);

        //Menentukan apakah tombol payment akan ditampilkan atau tidak.
        if (poStatus.equals("1")) {
            if (poType.equals("1")) {
                payment.setVisibility(View.VISIBLE);
            } else {
                payment.setVisibility(View.GONE);
            }
        } else {
            payment.setVisibility(View.GONE);
        }

        ///Menentukan apakah tombol proses ke invoice akan ditampilkan atau tidak
        //status 0, 99 dan 4 tidak dapat melanjutkan ke Invoice.
        if (poStatus.equals("0") || poStatus.equals("99") || poStatus.equals("4")) {
            invoice.setVisibility(View.GONE);
        } else {
            invoice.setVisibility(View.VISIBLE);
        }


        // The mark-as-paid button appears for statuses "1" and "98"; it starts the
        // SMS-verification chain through goToSuccess.
        if (poStatus.equalsIgnoreCase("1") || poStatus.equalsIgnoreCase("98")) {
            success.setVisibility(View.VISIBLE);
        } else {
            success.setVisibility(View.GONE);
        }

        // Although default is written before cases "5", "4" and "98", Java matches case labels
        // regardless of order, so those statuses still reach their own blocks. default catches
        // "99" and any unknown status, and shows the raw product total.
        switch (poStatus) {
            case "0":
                statusMsg = getString(R.string.po_status_0_penjual);
                point.setImageResource(R.drawable.icon_status_tunggu_konfirmasi);
                // Status "0" shows sisaTotal, so the figure reflects items the seller has rejected
                // so far in this screen.
                totalPrice.setText(Utils.priceForLong(sisaTotal));
                break;
            case "1":
                if (poType.equals("1")) {
                    statusMsg = getString(R.string.po_status_1_pembeli);
                } else {
                    statusMsg = getString(R.string.po_status_1_penjual);
                }

                frameOngkir.setVisibility(View.VISIBLE);
                frameDiskon.setVisibility(View.VISIBLE);
                frameTotal.setVisibility(View.VISIBLE);

                // Only this case guards against a missing or empty total list and shows " - ".
                // Cases "2", "3", "4", "5" and "98" call get(0) directly and need at least one
                // element.
                if (poTotalKeseluruhan != null && poTotalKeseluruhan.size() > 0) {
                    String temp = String.valueOf(poTotalKeseluruhan.get(0));
                    totalPrice.setText(Utils.priceForLong(Long.valueOf(temp)));
                } else {
                    totalPrice.setText(" - ");
                }

                point.setImageResource(R.drawable.icon_status_tunggu_pembayaran);
                break;

            case "2":
                if (poType.equals("1")) {
                    statusMsg = getString(R.string.po_status_2_pembeli);
                } else {
                    statusMsg = getString(R.string.po_status_2_penjual);
                    text_biaya_admin.setVisibility(View.VISIBLE);
                }
                //payment_type 1 tanpa resi: seller harus mengisi data resi pengiriman
                if (payment_type.equals("0")) {
                    text_biaya_admin.setVisibility(View.GONE);
                } else if (payment_type.equals("1") && (resi_image == null || resi_image.equals(""))) {
                    giro.setVisibility(View.VISIBLE);
                    statusMsg = getString(R.string.po_status_5_isi_resi_penjual);
                    point.setImageResource(R.drawable.icon_warning);
                    giro.setText(getString(R.string.isi_data_resi));
                }
                frameOngkir.setVisibility(View.VISIBLE);
                frameDiskon.setVisibility(View.VISIBLE);
                frameTotal.setVisibility(View.VISIBLE);
                String temp2 = String.valueOf(poTotalKeseluruhan.get(0));
                totalPrice.setText(Utils.priceForLong(Long.valueOf(temp2)));
                point.setImageResource(R.drawable.icon_status_selesai_bayar);
                break;

            case "3":
                statusMsg = getString(R.string.po_status_3_penjual);
                point.setImageResource(R.drawable.icon_status_selesai);
                String temp3 = String.valueOf(poTotalKeseluruhan.get(0));
                totalPrice.setText(Utils.priceForLong(Long.valueOf(temp3)));

                if (payment_type.equals("0")) {
                    text_biaya_admin.setVisibility(View.GONE);
                } else {
                    text_biaya_admin.setVisibility(View.VISIBLE);
                }

                frameOngkir.setVisibility(View.VISIBLE);
                frameDiskon.setVisibility(View.VISIBLE);
                frameTotal.setVisibility(View.VISIBLE);
                break;

            // Uses poTotalPrice instead of sisaTotal, so a failed order shows the full product
            // total regardless of how many items were rejected.
            case "99":
            default:
                statusMsg = getString(R.string.po_status_99_penjual);
                point.setImageResource(R.drawable.icon_status_failed);
                totalPrice.setText(Utils.priceForLong(Long.valueOf(poTotalPrice))); // harga total produk
                break;

            case "5":
                statusMsg = getString(R.string.po_status_5_penjual);
                frameOngkir.setVisibility(View.VISIBLE);
                frameDiskon.setVisibility(View.VISIBLE);
                frameTotal.setVisibility(View.VISIBLE);

                point.setImageResource(R.drawable.icon_status_tunggu_konfirmasi);

                //jika giro_image belum diisi -> isi data Giro/Cheque, selain itu -> isi data resi
                if (!type_giro.equals("")) {
                    giro.setVisibility(View.VISIBLE);
                    if (giro_image.equals("") && type_giro.equals("1")) {
                        giro.setText(getString(R.string.isi_data_giro));
                    } else if (giro_image.equals("") && type_giro.equals("2")) {
                        giro.setText(getString(R.string.isi_data_cheque));
                    } else {
                        statusMsg = getString(R.string.po_status_5_isi_resi_penjual);
                        point.setImageResource(R.drawable.icon_warning);
                        giro.setText(getString(R.string.isi_data_resi));
                    }
                }

                String temp5 = String.valueOf(poTotalKeseluruhan.get(0));
                totalPrice.setText(Utils.priceForLong(Long.valueOf(temp5))); // total harga produk
                break;
            // Status "4" shows the Giro/Cheque accept/reject panel and replaces the admin-fee text
            // with the giro notice. The invoice button was hidden earlier for this status.
            case "4":
                statusMsg = getString(R.string.po_status_4_penjual);

                text_biaya_admin.setVisibility(View.VISIBLE);
                text_biaya_admin.setText(getString(R.string.giro_notif_detail));

                frameOngkir.setVisibility(View.VISIBLE);
                frameDiskon.setVisibility(View.VISIBLE);
                frameTotal.setVisibility(View.VISIBLE);

                giroConfirmation.setVisibility(View.VISIBLE);

                String temp4 = String.valueOf(poTotalKeseluruhan.get(0));
                totalPrice.setText(Utils.priceForLong(Long.valueOf(temp4))); // total harga produk
                point.setImageResource(R.drawable.icon_warning);
                break;

            // Status "98" reuses the status-"1" messages and icon, and differs only in reading the
            // grand total without a size guard.
            case "98":
                if (poType.equals("1")) {
                    statusMsg = getString(R.string.po_status_1_pembeli);
                } else {
                    statusMsg = getString(R.string.po_status_1_penjual);
                }

                frameOngkir.setVisibility(View.VISIBLE);
                frameDiskon.setVisibility(View.VISIBLE);
                frameTotal.setVisibility(View.VISIBLE);
                String temp98 = String.valueOf(poTotalKeseluruhan.get(0));
                totalPrice.setText(Utils.priceForLong(Long.valueOf(temp98))); // total harga produk

                point.setImageResource(R.drawable.icon_status_tunggu_pembayaran);
                break;
        }

        // On the buyer-side view, seller controls and buyer contact rows are hidden and the
        // seller's username is shown. On the seller view, the buyer's name is shown and
        // accept/decline appear only while the order is in status "0".
        if (poType.equals("1")) {
            typeMsg = getString(R.string.po_status_pembeli);
            type.setText(typeMsg);
            tokoDetail.setVisibility(View.VISIBLE);
            phoneBuyer.setVisibility(View.GONE);
            alamat.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            buttonDecline.setVisibility(View.GONE);
            buttonAccept.setVisibility(View.GONE);

            if (!poSellerUsername.equals("")) {
                usernameView.setText(poSellerUsername);
            } else {
                usernameView.setText(R.string.strip);
            }
        } else {
            typeMsg = getString(R.string.po_status_penjual);
            type.setText(typeMsg);
            tokoDetail.setVisibility(View.GONE);
            phoneBuyer.setVisibility(View.VISIBLE);
            usernameView.setText(poBuyerName);

            //jika statusnya 0(menunggu persetujuan seller), maka tombol decline dan accept diaktifkan.
            //sebaliknya, jika status berbeda dengan 0, maka tombol decline dan accept di non aktifkan
            if (poStatus.equals("0")) {
                buttonDecline.setVisibility(View.VISIBLE);
                buttonAccept.setVisibility(View.VISIBLE);
            } else {
                buttonDecline.setVisibility(View.GONE);
                buttonAccept.setVisibility(View.GONE);
            }
        }

        // An empty shop name is shown as the strip resource instead of a blank.
        if (!poShopName.equals("")) {
            shopName.setText(poShopName);
        } else {
            shopName.setText(R.string.strip);
        }

        // An empty buyer address is treated as pick-up; any address means delivery.
        if (poBuyerAddress.equals("")) {
            addressText.setText(getString(R.string.strip));
            shippingMethod.setText(getString(R.string.pick_up));
        } else {
            addressText.setText(poBuyerAddress);
            shippingMethod.setText(getString(R.string.delivery));
        }

        // split with limit -1 keeps trailing empty strings, so any string with a comma yields at
        // least two parts. For example, "123," gives ["123", ""] and shows "+123"; "," alone shows
        // " - "; "12,34" shows "+12 / 34". Without the -1 limit, "123," would yield one part and
        // arrPhone[1] would throw.
        if (poBuyerPhone.contains(",")) { // jika nomor telepon mengandung ','
            String[] arrPhone = poBuyerPhone.split(",", -1);
            String phone;
            if (arrPhone[0] != null && arrPhone[0].trim().equals("") && arrPhone[1] != null && arrPhone[1].trim().equals("")) {
                phone = " - ";
            } else if (arrPhone[0] != null && arrPhone[0].trim().equals("")) { //jika nomor telepon 1 berisi string kosong ('')
                phone = "+" + arrPhone[1];
            } else if (arrPhone[1] != null && arrPhone[1].trim().equals("")) { //jika nomor telepon 2 berisi string kosong ('')
                phone = "+" + arrPhone[0];
            } else {
                phone = "+" + arrPhone[0] + " / " + arrPhone[1];
            }

            phoneNumber.setText(phone);
        } else {
            phoneNumber.setText(poBuyerPhone);
        }

        emailText.setText(poBuyerEmail);
        poDetailExpedisi.setText(poExpedisi);

        // If no dropship value is given, both the dropship row and its divider line are hidden, so
        // no empty gap remains.
        if (!poDropship.equals("") && poDropship != null) {
            dropshipText.setText(poDropship);
        } else {
            dropship.setVisibility(View.GONE);
            dropshipLine.setVisibility(View.GONE);
        }

        statusText.setText(statusMsg);

        //Menentukan order gross total jika list ongkir dari view ini tidak kosong
        if (poOngkir2 != null && poOngkir2.size() != 0) {
            ongkirText.setText(Utils.priceForLong(Long.valueOf(poOngkir2.get(0))));
            diskonText.setText(Utils.priceForLong(Long.valueOf(poDiskon2.get(0))));

            long tempTotalHarga = Long.valueOf(poTotalKeseluruhan.get(0));
            tempTotalHarga = tempTotalHarga + Long.valueOf(poOngkir2.get(0)) - Long.valueOf(poDiskon2.get(0));

            String totalHarga = String.valueOf(tempTotalHarga);
            totalKeseluruhanText.setText(Utils.priceForLong(Long.valueOf(totalHarga)));

        }

        //Untuk menampilkan tanggal sesuai format
        String tampilTgl = Utils.stringToTimestamp(poDate);
        dateDetail.setText(tampilTgl);
        // Zero or one item uses the singular label, two or more the plural; the count is poQty's
        // size.
        if (poQty.size() < 2) {
            item.setText(String.valueOf(poQty.size()) + " " + getString(R.string.po_item));
        } else {
            item.setText(String.valueOf(poQty.size()) + " " + getString(R.string.po_items));
        }

        // The note flag appears only for a non-empty note. bringToFront keeps it drawn above
        // overlapping siblings in its parent.
        if (!note.equals("")) {
            flag.setVisibility(View.VISIBLE);
            flag.bringToFront();
        }

        // Tapping the item-count label opens the note dialog, even when the note is empty.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shownote();
            }
        });

        // Three cases by row status. In the seller view at order status "0", an accepted row opens
        // the reject dialog, and a row at "2" or "99" asks whether to undo the rejection. In any
        // view outside status "0", a "99" row shows its stored reason. Other combinations do
        // nothing.
        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                //if seller view
                if (!poType.equals("1") && poStatus.equals("0") && poStatTerima.get(position).equals("1")) {
                    Log.d("orderketerangan", poType + " -- " + poStatus + " -- " + poStatTerima.get(position));
                    rejectBtnDialog(position);
                } else if (!poType.equals("1") && poStatus.equals("0") && (poStatTerima.get(position).equals("2") || poStatTerima.get(position).equals("99"))) {
                    Log.d("orderketerangan", poType + " -- " + poStatus + " -- " + poStatTerima.get(position));
                    final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Batal menolak order");
                    alert.setMessage("Apakah Anda yakin untuk membatalkan penolakan order?");
                    alert.setButton2("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Undo restores the row to accepted and clears its reason, keeping
                            // poStatTerima and poReason in step.
                            poStatTerima.set(position, "1");
                            poReason.set(position, "");

                            //reset sisa total.
                            long temp = Long.valueOf(poQty.get(position)) * Long.valueOf(poItemPrice.get(position));
                            sisaTotal = sisaTotal + temp;

                            totalPrice.setText(Utils.priceForLong(sisaTotal));
                            // Redraws the rows so the restored item switches from the red to the
                            // white style.
                            poAdapter.notifyDataSetChanged();

                            alert.dismiss();
                        }
                    });
                    alert.setButton("Tidak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                } else if (!poStatus.equals("0") && poStatTerima.get(position).equals("99")) {
                    Log.d("orderketerangan", poType + " -- " + poStatus + " -- " + poStatTerima.get(position));
                    AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                    alert.setTitle("Alasan order ditolak");
                    alert.setMessage("Order ditolak karena " + poReason.get(position));
                    alert.setButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                }
            }


        });


        // At least one item must still be "1"; otherwise the seller is told to use reject-all. The
        // host then receives the live reason and status lists and sisaTotal as a decimal string.
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //jika tidak ada statTerima = 1(diterima), minta seller menekan tombol tolak semua.
                if (!poStatTerima.contains("1")) {
                    Toast.makeText(getContext(), "Tidak ada order yang diterima,\nSilahkan tekan tombol TOLAK SEMUA"
                            , Toast.LENGTH_SHORT).show();
                }
                //selain itu, kirim hasil proses melalui callback.
                else {
                    callback.poDetailCallback(poReason, poStatTerima, String.valueOf(sisaTotal));
                }
            }
        });

        // Decline opens the reject-all dialog; the host callback fires only after that dialog's OK
        // passes validation.
        buttonDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rejectAllBtnDialog();
            }
        });

        invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.poDetailGotoInvoice();
            }
        });

        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.poDetailGotoPayment();
            }
        });

        giro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.poDetailGotoGiro();
            }
        });

        // Giro/Cheque rejection needs a confirmation; only the positive button reaches the host,
        // and the negative button just closes the dialog.
        giro_tolak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setTitle("Perhatian")
                        .setMessage("Apakah Anda yakin untuk menolak pembayaran via Giro/Cheque?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.poDetailTolakGiro();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
            }
        });

        // Acceptance is confirmed the same way before poDetailTerimaGiro is called.
        giro_terima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setTitle("Perhatian")
                        .setMessage("Anda menerima pembayaran via Giro/Cheque")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                callback.poDetailTerimaGiro();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
            }
        });

        // Mark-as-paid goes through a confirmation dialog, then SMS verification, before any
        // status change.
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToSuccess();
            }
        });
    }

    /**
     * Confirming sends a verification code for this order; declining does nothing further.
     */
    private void goToSuccess() {
        new AlertDialog.Builder(getContext())
                .setTitle("Perhatian")
                .setMessage("Sudah menerima pembayaran? Tekan YA untuk mengubah status saat ini.")
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSMSVerifyCode(poOrderId);
                    }
                })
                .setNegativeButton("Tidak", null)
                .show();
    }

    /**
     * Shows a progress dialog for the request and always dismisses it in both callbacks. On
     * success, the response's bank list feeds the code-entry dialog; on failure, a toast is shown
     * and the chain stops.
     */
    private void sendSMSVerifyCode(String orderId) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Mengirim Kode Verifikasi..");
        progressDialog.show();
        IONSendVerifikasiCodeOrder.sendCode(getContext(), orderId, poShopId, new IONSendVerifikasiCodeOrder.CallbackInterface() {
            @Override
            public void callbackSuccess(Object response) {
                progressDialog.dismiss();
                inputCodeVerifikasi(getBankList(response.toString()));
            }

            @Override
            public void callbackFailed() {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Terjadi kesalahan pada server atau koneksi Anda", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Expects a JSON object with data.bankList as an array. A blank Bank is put first so spinner
     * position 0 means "no bank chosen". For example, two banks in the response give a list of
     * three. A missing "data" or "bankList" member makes the getAs calls fail.
     */
    private List<Bank> getBankList(String response) {
        Gson gson = new Gson();
        JsonObject json = gson.fromJson(response, JsonObject.class);
        JsonArray array = json.getAsJsonObject("data").getAsJsonArray("bankList");
        List<Bank> bankList = new ArrayList<>();
        bankList.add(new Bank());
        for (JsonElement element : array) {
            bankList.add(gson.fromJson(element, Bank.class));
        }
        return bankList;
    }

    /**
     * Builds the dialog that collects the SMS code and the bank. It relies on bankList index 0
     * being the blank placeholder from getBankList.
     */
    private void inputCodeVerifikasi(List<Bank> bankList) {

        LayoutInflater li = LayoutInflater.from(getContext());
        View promptsView = li.inflate(R.layout.dialog_po_confirm_bank_option, null);

        TextView name_mycustomer = (TextView) promptsView.findViewById(R.id.name_dialog_mycustomer);
        TextView number_mycustomer = (TextView) promptsView.findViewById(R.id.number_dialog_mycustomer);
        TextView text1_mycustomer = (TextView) promptsView.findViewById(R.id.text1_dialog_mycustomer);
        TextView text2_mycustomer = (TextView) promptsView.findViewById(R.id.text2_dialog_mycustomer);

        final EditText et_code = (EditText) promptsView.findViewById(R.id.et_rename);

        final Spinner spinner_bankList = (Spinner) promptsView.findViewById(R.id.spinner_category);

        spinner_bankList.setAdapter(new BankAdapter(getActivity(), R.layout.spinner_item, bankList));

        et_code.setHint("kode verifikasi");
        et_code.setVisibility(View.VISIBLE);
        // Number input type brings up a numeric keypad but does not by itself stop an empty entry,
        // which the OK handler checks separately.
        et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        number_mycustomer.setVisibility(View.GONE);

        text1_mycustomer.setText("Pesanan dengan Order Id");
        name_mycustomer.setText(poOrderId);

        text2_mycustomer.setText("Masukan kode verifikasi sms");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // The positive button gets a null listener here and a real one after show. AlertDialog
        // would otherwise dismiss itself on every press, and the dialog must stay open when
        // validation fails. getButton only returns the button once the dialog is shown.
        alertDialogBuilder.setTitle("Kode Verifikasi").setCancelable(false)
                .setView(promptsView)
                .setPositiveButton("Ok", null)
                .setNegativeButton("Batalkan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        alDialog = alertDialogBuilder.create();
        alDialog.show();

        alDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = et_code.getText().toString();
                // The bank id is read before the position check; at position 0 it is the
                // placeholder's id and is discarded by the first branch.
                String bankId = ((Bank) spinner_bankList.getSelectedItem()).getIDString();

                // Checks run in order: a bank must be chosen, then the code must be non-empty, and
                // only then is the server asked. An empty code gets the mismatch toast without any
                // network call.
                if (spinner_bankList.getSelectedItemPosition() == 0) {
                    Toast.makeText(getContext(), "Silahkan pilih bank", Toast.LENGTH_LONG).show();
                } else if (!code.equalsIgnoreCase("")) {
                    verifyCodeOrder(poOrderId, code, bankId);
                } else {
                    Toast.makeText(getContext(), "Kode verifikasi tidak cocok", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Three outcomes: success shows the final alert and closes the code dialog; a wrong code keeps
     * the code dialog open for another try; a failure shows a connection toast. The progress
     * dialog is dismissed in all three.
     */
    private void verifyCodeOrder(String orderId, String code, String bankId) {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Harap Tunggu..");
        progressDialog.show();
        IONVerifyCodeOrder.verifyCodeOrder(getContext(), orderId, code, bankId, new IONVerifyCodeOrder.CallbackInterface() {
            @Override
            public void callbackSuccess(Object response) {
                progressDialog.dismiss();
                alertBerhasil("Perhatian", "Perubahan Status Berhasil");
                // alDialog is null only when no code dialog was ever built. The check lets the
                // success path run without one.
                if (alDialog != null)
                    alDialog.dismiss();
            }

            @Override
            public void callbackWrongCode(Object response) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Kode verifikasi tidak cocok.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void callbackFailed() {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Terjadi kesalahan pada server atau koneksi Anda", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The alert cannot be cancelled, so the only way out is OK, which hands control to the host's
     * success navigation.
     */
    private void alertBerhasil(String title, String description) {
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.poDetailGotoSuccess();
                    }
                })
                .show();
    }

    /**
     * Dialog for seller when rejecting an order item.
     */
    private void rejectBtnDialog(final int position) {
        // Asks for a reason for rejecting the single item at position. On OK it marks the row
        // "99", subtracts its value from sisaTotal, stores the reason and redraws; the cancel
        // button only closes.
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getActivity());

        View dView = getActivity().getLayoutInflater().inflate(R.layout.dialog_decline_po, null);
        mbuilder.setView(dView);

        TextView ask = (TextView) dView.findViewById(R.id.poAsk);
        TextView md_phoneNumber = (TextView) dView.findViewById(R.id.poDialogPhoneNum);
        TextView md_userName = (TextView) dView.findViewById(R.id.poDialogUseName);
        Button md_ok = (Button) dView.findViewById(R.id.poDialogOkBtn);
        Button md_decline = (Button) dView.findViewById(R.id.poDialogDeclineBtn);
        // Overwritten each time the dialog opens; the OK listener reads this field, so it always
        // refers to the dialog currently shown.
        etReason = (EditText) dView.findViewById(R.id.poDialogReason);

        ask.setText("Mengapa anda menolak item");
        md_phoneNumber.setText(poItemName.get(position));
        md_userName.setText(poBuyerName);

        md_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reasonGetText = etReason.getText().toString();
                // Only an exactly empty reason is refused; a reason of spaces passes.
                if (reasonGetText.equals("")) {
                    Toast.makeText(getContext(), "Harap isi alasan penolakan.", Toast.LENGTH_SHORT).show();
                }
                //apabila field reason tidak kosong, maka lanjut save data.
                else {
                    // Status must change before notifyDataSetChanged so the row is redrawn in the
                    // rejected style.
                    poStatTerima.set(position, "99");

                    //substraksi sisa total, jika terjadi penolakan
                    long temp = Long.valueOf(poQty.get(position)) * Long.valueOf(poItemPrice.get(position));
                    sisaTotal = sisaTotal - temp;
                    totalPrice.setText(Utils.priceForLong(sisaTotal));

                    poReason.set(position, reasonGetText);
                    poAdapter.notifyDataSetChanged();
                    Log.d("pocb-poReasonCh", poReason.toString());
                    Log.d("pocb-postatTerimaCh", poStatTerima.toString());
                    dialogPopup2.dismiss();
                }
            }
        });

        md_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup2.dismiss();
            }
        });

        // The listeners above read dialogPopup2 when clicked, so assigning it here, before show,
        // makes it available by the time any button can be pressed.
        dialogPopup2 = mbuilder.create();
        dialogPopup2.show();
    }

    /**
     * Dialog for seller when rejecting all order items.
     */
    private void rejectAllBtnDialog() {

        // Uses the same layout as the single-item dialog but applies to every accepted item at
        // once and ends by calling poDetailTolakCallback.
        TextView headerRejectAllTV;

        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getActivity());

        View dView = getActivity().getLayoutInflater().inflate(R.layout.dialog_decline_po, null);
        mbuilder.setView(dView);

        TextView ask = (TextView) dView.findViewById(R.id.poAsk);
        headerRejectAllTV = dView.findViewById(R.id.po_reject_all_header);
        TextView md_phoneNumber = dView.findViewById(R.id.poDialogPhoneNum);
        TextView md_userName = dView.findViewById(R.id.poDialogUseName);
        Button md_ok = dView.findViewById(R.id.poDialogOkBtn);
        Button md_decline = dView.findViewById(R.id.poDialogDeclineBtn);
        etReasonAll = dView.findViewById(R.id.poDialogReason);

        //jika tidak ada item yang diterima, tampilkan konfirmasi penolakan tanpa alasan
        if (!poStatTerima.contains("1")) {
            headerRejectAllTV.setText(getString(R.string.konfirmasi_penolakan_title));
            ask.setText(getString(R.string.konfirmasi_penolakan_detail));
            etReasonAll.setVisibility(View.GONE);
        }
        // With a comma-separated phone, the part after the first comma is shown; limit -1 keeps
        // that part even when it is empty.
        if (poBuyerPhone.contains(",")) {
            String[] num = poBuyerPhone.split(",", -1);
            md_phoneNumber.setText(num[1]);
        } else {
            md_phoneNumber.setText(poBuyerPhone);
        }
        md_userName.setText(poBuyerName);

        md_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reasonAll_gettext = etReasonAll.getText().toString();
                //jika masih ada statTerima = 1, alasan penolakan wajib diisi.
                if (poStatTerima.contains("1") && reasonAll_gettext.equals("")) {
                    Toast.makeText(getContext(), "Harap isi alasan penolakan",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    Log.d("pocb-reasongettextall", reasonAll_gettext);
                    // Every "1" row becomes "99" with the shared reason. Rows already rejected
                    // keep their individual reasons, and rows with other statuses are left as they
                    // are.
                    for (int i = 0; i < poStatTerima.size(); i++) {
                        if (poStatTerima.get(i).equals("1")) {
                            poStatTerima.set(i, "99");
                            poReason.set(i, reasonAll_gettext);
                        }
                    }

                    poAdapter.notifyDataSetChanged();

                    // Reject-all always reports zero shipping cost and zero discount to the host.
                    String ongkir = "0";
                    String diskon = "0";
                    //kirim data list poReason dan poStatTerima melalui callback.
                    callback.poDetailTolakCallback(poReason, poStatTerima, ongkir, diskon);
                    Log.d("pocb-poReasonCh", poReason.toString());
                    Log.d("pocb-postatTerimaCh", poStatTerima.toString());

                    dialogPopup.dismiss();
                }
            }
        });

        md_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup.dismiss();
            }
        });

        dialogPopup = mbuilder.create();
        dialogPopup.show();
    }

    /**
     * Renders the order note as HTML inside an EditText in a dialog. The dialog is stored in
     * dialogPopup2, the same field the single-item reject dialog uses, and its close button
     * dismisses that field.
     */
    private void shownote() {
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getActivity());
        View dView = getActivity().getLayoutInflater().inflate(R.layout.dialog_note_po, null);
        mbuilder.setView(dView);

        EditText etOnote = (EditText) dView.findViewById(R.id.poETnote);
        Button button = (Button) dView.findViewById(R.id.ponote_close);

        etOnote.setText(Html.fromHtml(note));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPopup2.dismiss();
            }
        });
        dialogPopup2 = mbuilder.create();
        dialogPopup2.show();
    }

    /**
     * ViewHolder for order item rows.
     */
    static class ViewHolder {
        /**
         * Caches row widgets so getView looks them up once per inflated row instead of on every
         * scroll.
         */
        TextView namaItem, jumlahItem, totalItem, hargaItem, typeItem, typeItem2,
                jumlahItem2, harga1, kali;
        LinearLayout itemLayout;
        ImageView point;
    }

    /**
     * Custom poDetail Adapter.
     */
    private class poDetailAdapter extends BaseAdapter {

        /**
         * An inner, non-static adapter: quantities, units, prices and names come from the
         * constructor, but row colouring reads the enclosing fragment's poStatTerima directly.
         */
        Activity activity;
        List<String> poQty, poQtyType, poItemPrice, poItemName;

        public poDetailAdapter(Activity activity, List<String> poQty, List<String> poQtyType, List<String> poItemPrice, List<String> poItemName) {
            this.activity = activity;
            this.poQty = poQty;
            this.poQtyType = poQtyType;
            this.poItemPrice = poItemPrice;
            this.poItemName = poItemName;
        }

        @Override
        public int getCount() {
            // poQty defines the row count, so the other parallel lists must be at least as long,
            // except names, which getView guards.
            return poQty.size();
        }

        @Override
        public Object getItem(int position) {
            return poQty.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing in this file looks items up by id.
            return 0;
        }

        /**
         * Menampilkan item berdasarkan status stat_terima.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its tagged ViewHolder. Both style branches below set every
            // colour, so no styling from a previous row remains.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.po_detail_item, parent, false);

                holder = new ViewHolder();
                holder.namaItem = (TextView) convertView.findViewById(R.id.poDetailNamaItem);
                holder.jumlahItem = (TextView) convertView.findViewById(R.id.poDetailJumlahItem);
                holder.typeItem = (TextView) convertView.findViewById(R.id.poDetailTypeItem);
                holder.typeItem2 = (TextView) convertView.findViewById(R.id.poDetailTypeItem2);
                holder.hargaItem = (TextView) convertView.findViewById(R.id.poDetailHarga);
                holder.jumlahItem2 = (TextView) convertView.findViewById(R.id.poDetailJumlahItem2);
                holder.totalItem = (TextView) convertView.findViewById(R.id.poDetailTotalperBarang);
                holder.harga1 = (TextView) convertView.findViewById(R.id.poDetailHarga1an);
                holder.kali = (TextView) convertView.findViewById(R.id.poDetailx);
                holder.point = (ImageView) convertView.findViewById(R.id.poDetailPoint);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.poDetailItemLayout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //Item yang ditolak ditampilkan dengan latar merah.
            if (poStatTerima.get(position).equals("1")
                    ||poStatTerima.get(position).equals("Di Terima")
                    ||poStatTerima.get(position).equals("0")
                    ) {

                // Status "1", the literal "Di Terima" and "0" all render as accepted (white); any
                // other value, including "99" and "2", renders in red with white text.
                holder.itemLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.point.setImageDrawable(getResources().getDrawable(R.drawable.point));
                holder.namaItem.setTextColor(getResources().getColor(R.color.black_transparent));
                holder.jumlahItem.setTextColor(getResources().getColor(R.color.black_transparent));
                holder.typeItem.setTextColor(getResources().getColor(R.color.black_transparent));
                holder.typeItem2.setTextColor(getResources().getColor(R.color.black_transparent));
                holder.hargaItem.setTextColor(getResources().getColor(R.color.black_transparent));
                holder.jumlahItem2.setTextColor(getResources().getColor(R.color.black_transparent));
                holder.totalItem.setTextColor(getResources().getColor(R.color.black_transparent));
                holder.harga1.setTextColor(getResources().getColor(R.color.black_transparent));
                holder.kali.setTextColor(getResources().getColor(R.color.black_transparent));
            } else {
                holder.itemLayout.setBackgroundColor(Color.parseColor("#FF6E6E"));
                holder.point.setImageDrawable(getResources().getDrawable(R.drawable.point_white));
                holder.namaItem.setTextColor(getResources().getColor(R.color.white));
                holder.jumlahItem.setTextColor(getResources().getColor(R.color.white));
                holder.typeItem.setTextColor(getResources().getColor(R.color.white));
                holder.typeItem2.setTextColor(getResources().getColor(R.color.white));
                holder.hargaItem.setTextColor(getResources().getColor(R.color.white));
                holder.jumlahItem2.setTextColor(getResources().getColor(R.color.white));
                holder.totalItem.setTextColor(getResources().getColor(R.color.white));
                holder.harga1.setTextColor(getResources().getColor(R.color.white));
                holder.kali.setTextColor(getResources().getColor(R.color.white));
            }

            // Names are the only list guarded by size. A shorter name list leaves the recycled
            // row's previous name in place rather than throwing.
            if (position < poItemName.size()) {
                holder.namaItem.setText(poItemName.get(position));
            }

            holder.jumlahItem.setText(poQty.get(position));
            holder.typeItem.setText(poQtyType.get(position));
            holder.typeItem2.setText(poQtyType.get(position));
            String item_price = String.valueOf(poItemPrice.get(position));
            // The price list holds decimal strings that are parsed to long before being passed to
            // the price formatter.
            holder.hargaItem.setText(Utils.priceForLong(Long.valueOf(item_price)));
            holder.jumlahItem2.setText(poQty.get(position));

            // Row total is quantity times unit price. For example, 3 x 2500 shows 7500.
            long totalPrice = Long.valueOf(poQty.get(position)) * Long.valueOf(poItemPrice.get(position));
            String tempTP = String.valueOf(totalPrice);
            String tampilTP = Utils.priceForLong(Long.valueOf(tempTP));
            holder.totalItem.setText(tampilTP);

            return convertView;
        }
    }

    /**
     * Shows the receipt holder, asks HttpGetReceiptImage for the order's image URL and loads it
     * into imageReceipt with Ion, using the same drawable as placeholder and on error. The
     * progress dialog closes only in Ion's completion callback, which runs on both success and
     * error.
     */
    private void getImageData() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        imageReceiptHolder.setVisibility(View.VISIBLE);

        HttpGetReceiptImage.getImageReceipt(getContext(), poOrderId, new HttpGetReceiptImage.getReceiptImageInterface() {
            @Override
            public void imageReceiptCallback(String imageUrl) {
                Ion.with(imageReceipt)
                        .placeholder(R.drawable.nofoto_create_item)
                        .error(R.drawable.nofoto_create_item)
                        .load(imageUrl)
                        .setCallback(new FutureCallback<ImageView>() {
                            @Override
                            public void onCompleted(Exception e, ImageView result) {
                                progressDialog.dismiss();
                            }
                        });
            }
        });
    }
}
