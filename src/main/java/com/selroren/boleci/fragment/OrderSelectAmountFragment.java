/*
 * Lets the user pick a unit and a quantity for one product, shows the unit price and total, and
 * writes the choice into the local cart table. onCreateView runs initControl, initData and initUi
 * in that order: listeners and input views first, then unit and price lists built from the
 * fragment arguments and the unit table, then the display views filled from that state. Unit and
 * count changes from the picker dialogs or the delayed text watcher go through amountSpinnerData
 * and updatePriceText, which keep numberSelection, finalPrice and total current. The host activity
 * must implement both callback interfaces, and after each cart insert a dialog hands control to
 * goToDrawer or goToCart.
 */
package com.selroren.boleci.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciUtil;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.Cart;
import com.selroren.boleci.sql.BoleciCartSqlHelper;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderSelectAmountFragment extends Fragment {
    View view;
    /**
     * Static, so these values are shared by every instance and outlive recreation; updatePriceText
     * rewrites finalPrice and total, and the pickers and text watcher rewrite numberSelection.
     */
    private static long total;
    private static long finalPrice;
    private static int numberSelection;
    TextView orderAmount, totalPrice;
    Button desiredAmountBtn, amountTypeBtn;
    EditText amountTypeEt;
    ImageView stockPicture;
    TextView stockNumber, amountTypeText, priceForEachType;
    Button nextButton;
    String imgUrl;
    order1Callback callback;
    order2callback callbackCart;
    LinearLayout priceListContainer;
    private BoleciCartSqlHelper boleciCartSqlHelper;

    /**
     * Holds the unit description that the switch statements in amountSpinnerData and
     * updatePriceText match against; it stays empty until initData picks a unit.
     */
    public static String typeSelection = "";
    public static String typeSelectionId = "";

    long pricePerPiece;
    /**
     * Default pack prices are multiples of pricePerPiece, replaced in initData when the product's
     * price pairs name that unit.
     */
    long hargaLusin, hargaKodi;
    /**
     * Number of whole packs the stock fills, never below 1, used as the largest count in the pack
     * pickers.
     */
    long jumlahKodi, jumlahLusin;
    long stockAmount;

    List<Integer> numberSpinnerList;
    /**
     * priceList holds price strings index-aligned with stockTypeUsed; it is filled only from the
     * product's price pairs.
     */
    List<String> priceList, stockStringFromSql, stockStringIdFromSql, stockType;

    /**
     * Either "0" when the argument is missing, or price and unit id pairs separated by ';', each
     * pair written as price,id.
     */
    String qtyTypeFromGson;
    List<String> stockTypeUsed, stockTypeIdUsed;
    List<BoleciUtil> stockTypeFromSql;
    String productId;

    public interface order1Callback {
        void goToOrder2(String total, String numberSelection, String typeSelection, Long pricePerPiece, String typeSelectionId);
    }

    public interface order2callback {
        void goToCart(String total, String numberSelection, String typeSelection, Long pricePerPiece, String typeSelectionId, String productId);

        void goToDrawer();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException when the host does not implement the interface.
        callback = (order1Callback) context;
        callbackCart = (order2callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_select_amount, container, false);
        // initControl must run first because amountSpinnerData, called from initData, writes to
        // desiredAmountBtn; initUi runs last because it reads typeSelection and priceList and
        // finds the views updatePriceText writes to.
        initControl();
        initData();
        initUi();
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void initControl() {
        boleciCartSqlHelper = new BoleciCartSqlHelper(getActivity());
        nextButton = view.findViewById(R.id.order1NextButton);
        desiredAmountBtn = view.findViewById(R.id.order1DesiredAmount);
        amountTypeBtn = view.findViewById(R.id.order1AmountType);
        amountTypeEt = view.findViewById(R.id.order1EtAmountType);
        // Set before the watcher is added below, so this initial text schedules no delayed price
        // update.
        amountTypeEt.setText("1");
        // Above-stock quantities still reach the cart, but only after the warning dialog's OK
        // button is pressed; both branches then build the same row and offer the continue dialog.
        nextButton.setOnClickListener(v -> {
            // A non-numeric or oversized entry is ignored and nothing is added.
            try {
                numberSelection = Integer.valueOf(amountTypeEt.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            Log.d("test", "stock " + stockAmount + "--" + numberSelection);
            // The typed number is compared with stockAmount as entered, whatever unit is selected.
            if (numberSelection > stockAmount) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setMessage("Stock belom diperbaharui, Harap konfirmasi ulang dengan penjual setelah proses checkout.")
                        .setNegativeButton("OK", (dialog, which) -> {
                            dialog.dismiss();
                            Calendar calendar = Calendar.getInstance();
                            Cart cartData = new Cart();
                            // The stored price is the per-unit finalPrice, not the total; the
                            // quantity is the raw text of the field.
                            cartData.setPrice(String.valueOf(finalPrice));
                            // Calendar.MONTH is zero-based and HOUR is the 12-hour field, so 3:05
                            // pm on 14 March yields "14/2/<year> 3:5:<seconds>", with no zero
                            // padding.
                            cartData.setDate(calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.MONTH) + "/" +
                                    calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE) +
                                    ":" + calendar.get(Calendar.SECOND));
                            cartData.setProduct_id(productId);
                            cartData.setProduct_name(getArguments().getString("product_name_to_be_ordered"));
                            cartData.setQuantity(amountTypeEt.getText().toString());
                            cartData.setSatuan_desc(typeSelection);
                            cartData.setSatuan_id(typeSelectionId);
                            cartData.setShop_id(getArguments().getString("shop_id"));
                            cartData.setShop_name(getArguments().getString("shop_name"));
                            cartData.setStatus("1");
                            boleciCartSqlHelper.insert(cartData);
                            // Shown only after the row has been inserted.
                            initPopupContinueOrNot();
                        });
                alertDialog.show();
            } else {
                Calendar calendar = Calendar.getInstance();
                Cart cartData = new Cart();
                cartData.setPrice(String.valueOf(finalPrice));
                cartData.setDate(calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.MONTH) + "/" +
                        calendar.get(Calendar.YEAR) + " " + calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE) +
                        ":" + calendar.get(Calendar.SECOND));
                cartData.setProduct_id(productId);
                cartData.setProduct_name(getArguments().getString("product_name_to_be_ordered"));
                cartData.setQuantity(amountTypeEt.getText().toString());
                cartData.setSatuan_desc(typeSelection);
                cartData.setSatuan_id(typeSelectionId);
                cartData.setShop_id(getArguments().getString("shop_id"));
                cartData.setShop_name(getArguments().getString("shop_name"));
                cartData.setStatus("1");
                boleciCartSqlHelper.insert(cartData);
                initPopupContinueOrNot();
            }
        });

        desiredAmountBtn.setOnClickListener(v -> {
            dialogBuilder("number");
        });

        amountTypeBtn.setOnClickListener(v -> dialogBuilder("type"));

        amountTypeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit creates its own handler on the current thread and schedules its own
                // run 2000 ms later, so typing "12" triggers two runs, each reading whatever the
                // field holds at that moment.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        if (amountTypeEt.getText().toString().isEmpty()) {
                            // This setText fires afterTextChanged again, scheduling another run
                            // that then parses 0.
                            amountTypeEt.setText("0");
                        }
                        // An oversized entry is ignored.
                        try {
                            numberSelection = Integer.valueOf(amountTypeEt.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Only the price views are refreshed; desiredAmountBtn keeps its earlier
                        // number.
                        updatePriceText();
                    }
                }, 2000);
            }
        });
    }

    /**
     * After an insert, "Ya" calls goToDrawer and "Tidak" calls goToCart with the static total,
     * count, unit and the per-unit finalPrice in the pricePerPiece slot.
     */
    private void initPopupContinueOrNot() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("Product Telah Masuk Ke Dalam Keranjang Belanja, Apakah Anda ingin Lanjut Berbelanja?")
                .setPositiveButton("Ya", (dialog, which) -> callbackCart.goToDrawer())
                .setNegativeButton("Tidak", (dialog, which) -> callbackCart.goToCart(String.valueOf(total),
                        String.valueOf(numberSelection), typeSelection, finalPrice, typeSelectionId, productId));
        alertDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        BoleciUtilSqlHelper boleciUtilSqlHelper = new BoleciUtilSqlHelper(getContext());

        stockTypeUsed = new ArrayList<>();
        stockTypeIdUsed = new ArrayList<>();
        priceList = new ArrayList<>();

        stockType = new ArrayList<>();
        imgUrl = getArguments().getString("imgUrl", "");
        productId = getArguments().getString("id_product_to_be_ordered");
        pricePerPiece = getArguments().getLong("price");
        // For example a piece price of 1500 gives defaults of 18000 and 30000.
        hargaLusin = pricePerPiece * 12;
        hargaKodi = pricePerPiece * 20;
        qtyTypeFromGson = getArguments().getString("availableQtyType", "0");

        stockStringFromSql = new ArrayList<>();
        stockStringIdFromSql = new ArrayList<>();

        // Descriptions and ids of the unit rows are copied into two parallel lists so an id from
        // the price pairs can be mapped to its description by index.
        stockTypeFromSql = boleciUtilSqlHelper.getAllData("bolecisatuan");
        for (int i = 0; i < stockTypeFromSql.size(); i++) {
            stockStringFromSql.add(i, stockTypeFromSql.get(i).getDescriptionUtil());
            stockStringIdFromSql.add(i, stockTypeFromSql.get(i).getIDUtil());
        }
        if (!qtyTypeFromGson.equals("0")) {
            // For example "18000,2;30000,3" gives pairs ("18000","2") and ("30000","3"); if id 2's
            // description is "Lusin", priceList gets "18000", the unit lists get that description
            // and id, and hargaLusin becomes 18000.
            String[] stockTypeArray = qtyTypeFromGson.split(";");
            for (int i = 0; i < stockTypeArray.length; i++) {
                // Each pair must contain a comma, or typeAndNumber[1] throws; stockType stays
                // index-aligned with the pairs.
                String[] typeAndNumber = stockTypeArray[i].split(",");
                stockType.add(i, typeAndNumber[1]);
                for (int j = 0; j < stockStringIdFromSql.size(); j++) {
                    Log.d("sixzeformsql", "" + stockStringIdFromSql.size());
                    if (stockType.get(i).equals(stockStringIdFromSql.get(j))) {
                        // Only pairs with a matching unit id are appended, together with their
                        // price, so the unit lists stay index-aligned with priceList used by
                        // initTextViewChange.
                        priceList.add(typeAndNumber[0]);
                        stockTypeUsed.add(stockStringFromSql.get(j));
                        stockTypeIdUsed.add(stockStringIdFromSql.get(j));
                        if (stockStringFromSql.get(j).equalsIgnoreCase("lusin"))
                            hargaLusin = Integer.valueOf(typeAndNumber[0]);
                        else if (stockStringFromSql.get(j).equalsIgnoreCase("kodi"))
                            hargaKodi = Integer.valueOf(typeAndNumber[0]);
                    }
                }
            }
        } else {
            // Both names now refer to the table lists themselves, and priceList stays empty, so
            // initTextViewChange adds no price rows in this case.
            stockTypeUsed = stockStringFromSql;
            stockTypeIdUsed = stockStringIdFromSql;
        }
        // Integer division gives whole packs: a stock of 45 yields 2 for the 20 divisor and 3 for
        // the 12 divisor, while a stock of 5 yields 0 for both, raised to 1.
        stockAmount = getArguments().getLong("stockQty");
        jumlahKodi = stockAmount / 20;
        if (jumlahKodi == 0) {
            jumlahKodi = 1;
        }
        jumlahLusin = stockAmount / 12;
        if (jumlahLusin == 0) {
            jumlahLusin = 1;
        }

        // typeSelection and typeSelectionId are static, so a choice made on an earlier instance of
        // this screen survives recreation and is reused while this product offers that unit;
        // otherwise the first available unit is picked, which throws if no unit is available at all.
        if (!stockTypeIdUsed.contains(typeSelectionId)) {
            numberSpinnerList = new ArrayList<>();
            Log.d("checkid", "" + stockTypeUsed.size());
            typeSelection = stockTypeUsed.get(0);
            typeSelectionId = stockTypeIdUsed.get(0);
            // Rebuilds the count list for the chosen unit and resets numberSelection to 1.
            amountSpinnerData(typeSelection);
        } else {
            amountSpinnerData(typeSelection);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initUi() {
        priceListContainer = view.findViewById(R.id.order1PriceContainer);
        stockPicture = view.findViewById(R.id.order1PictureContainer);
        stockNumber = view.findViewById(R.id.order1StokBarang);
        amountTypeText = view.findViewById(R.id.order1PriceText);
        priceForEachType = view.findViewById(R.id.order1PriceAmount);
        orderAmount = view.findViewById(R.id.order1GoodsAmount);
        totalPrice = view.findViewById(R.id.order1TotalPrice);

        // Shows the count that amountSpinnerData set during initData.
        desiredAmountBtn.setText(String.valueOf(numberSelection));
        amountTypeBtn.setText(typeSelection);
        // Unlike the unit picker, this label keeps the raw description even for "Satuan".
        amountTypeText.setText("Harga 1 " + typeSelection);
        updatePriceText();
        // Adds one row per entry of priceList, so only units that came with a price pair are
        // listed.
        initTextViewChange(priceList.size());
        initPict();
    }

    private void initTextViewChange(int priceListSize) {
        for (int i = 0; i < priceListSize; i++) {
            TextView textView = new TextView(getContext());
            // Index i reads priceList and stockTypeUsed together, relying on the alignment built
            // in initData; Long.valueOf throws on a non-numeric price string.
            String formattedPrice = Utils.priceForLong(Long.valueOf(priceList.get(i)));
            textView.setText(stockTypeUsed.get(i) + " = " + formattedPrice);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setTextSize(14);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 8);
            textView.setLayoutParams(params);
            priceListContainer.addView(textView);
        }
        // Stock is shown in raw units, not converted to the selected pack.
        String stockAmountText = stockAmount + " Unit";
        stockNumber.setText(stockAmountText);
    }

    private void initPict() {
        stockPicture.setImageResource(R.drawable.placeholder_product);
        if (imgUrl != null && !imgUrl.isEmpty()) {
            // Picasso skips the memory cache for both reading and writing, showing loadingfoto
            // until the load completes; the callbacks do nothing.
            Picasso.with(getContext())
                    .load(imgUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .placeholder(R.drawable.loadingfoto)
                    .into(stockPicture, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onError() {
                        }
                    });
        }
    }

    /**
     * "type" opens a list of units and "number" a list of counts; any other value shows a dialog
     * with only the cancel button.
     */
    private void dialogBuilder(String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Tentukan Pilihan Anda");
        builder.setNegativeButton("cancel", (dialog, id) -> dialog.dismiss());
        Log.d("test", "masuk");
        if (type.equals("type")) {
            Log.d("test", "masuk sini");
            final ArrayAdapter<String> modeArray = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_dropdown_item_1line);
            modeArray.addAll(stockTypeUsed);
            builder.setAdapter(modeArray, (dialogInterface, i) -> {
                String strName = modeArray.getItem(i);
                typeSelection = strName;
                // The adapter was filled from stockTypeUsed in order, so position i also indexes
                // the matching id.
                typeSelectionId = stockTypeIdUsed.get(i);
                amountTypeBtn.setText(typeSelection);
                if (typeSelection.equals("Satuan")) {
                    amountTypeText.setText("Harga 1 Pcs");
                } else
                    amountTypeText.setText("Harga 1 " + typeSelection);
                amountSpinnerData(typeSelection);
                // Changing the unit resets the picker to 1 but then reprices with the number typed
                // in the text field; an emptied or oversized field keeps the picker's value.
                try {
                    numberSelection = Integer.valueOf(amountTypeEt.getText().toString());
                } catch (NumberFormatException e) {
                    // keeps the picker's value
                }
                updatePriceText();
            });
        }
        if (type.equals("number")) {
            final ArrayAdapter<Integer> modeArray = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_dropdown_item_1line);
            // Lists the counts built by the most recent amountSpinnerData call.
            modeArray.addAll(numberSpinnerList);
            builder.setAdapter(modeArray, (dialogInterface, i) -> {
                Integer intName = modeArray.getItem(i);
                numberSelection = intName;
                desiredAmountBtn.setText(String.valueOf(numberSelection));
                updatePriceText();
            });
        }
        builder.create();
        builder.show();
    }

    @SuppressLint("SetTextI18n")
    private void amountSpinnerData(String type) {
        numberSpinnerList = new ArrayList<>();
        switch (type) {
            case "Satuan":
                // Like the pack counts, at least 1 is offered even with zero stock.
                for (int i = 1; i <= Math.max(stockAmount, 1); i++) {
                    numberSpinnerList.add(i);
                }
                numberSelection = numberSpinnerList.get(0);
                desiredAmountBtn.setText(String.valueOf(numberSelection));
                break;
            case "Lusin":
                for (int j = 1; j <= jumlahLusin; j++) {
                    numberSpinnerList.add(j);
                }
                numberSelection = numberSpinnerList.get(0);
                desiredAmountBtn.setText(String.valueOf(numberSelection));
                break;
            case "Kodi":
                for (int k = 1; k <= jumlahKodi; k++) {
                    numberSpinnerList.add(k);
                }
                numberSelection = numberSpinnerList.get(0);
                desiredAmountBtn.setText(String.valueOf(numberSelection));
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updatePriceText() {
        Log.d("test", "masuk sini " + typeSelection);
        switch (typeSelection) {
            case "Satuan":
                finalPrice = pricePerPiece;
                total = finalPrice * numberSelection;
                totalPrice.setText(Utils.priceForLong(total));
                priceForEachType.setText(Utils.priceForLong(finalPrice));
                // "Satuan" counts are labelled "Pcs"; the pack units show their own description.
                orderAmount.setText(numberSelection + " Pcs");
                break;
            case "Lusin":
                finalPrice = hargaLusin;
                total = finalPrice * numberSelection;
                totalPrice.setText(Utils.priceForLong(total));
                priceForEachType.setText(Utils.priceForLong(finalPrice));
                orderAmount.setText(numberSelection + " " + typeSelection);
                break;
            case "Kodi":
                finalPrice = hargaKodi;
                total = finalPrice * numberSelection;
                totalPrice.setText(Utils.priceForLong(total));
                priceForEachType.setText(Utils.priceForLong(finalPrice));
                orderAmount.setText(numberSelection + " " + typeSelection);
                break;
        }
    }
}
