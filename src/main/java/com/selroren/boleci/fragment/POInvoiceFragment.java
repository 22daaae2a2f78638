/*
 * Shows a read-only invoice for one order, built from the fragment arguments. initData copies
 * scalar strings and string lists out of the arguments, and initUi then binds them to the views.
 * Empty shop or seller names fall back to the R.string.strip text, and an empty buyer address
 * switches the shipping method to the pick_up string. The grand total is computed from the first
 * entries of three amount lists. The item list is drawn by poDetailAdapter from four parallel
 * lists (qty2, qty_type2, itemPrice2, itemName2), one row per quantity entry, each showing its own
 * line total.
 */
package com.selroren.boleci.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.misc.ExpandableHeightListView;
import com.selroren.boleci.misc.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class POInvoiceFragment extends Fragment {
    View view;
    // variable
    private String poTotalPrice, poStatus, poBuyerName, poBuyerAddress, poBuyerEmail, poBuyerPhone;
    private String poExpedisi,poType;
    /**
     * These empty lists are replaced in initData by the argument lists, which are null for any key
     * the arguments lack.
     */
    private List<String> poQty = new ArrayList<>();
    private List<String> poQtyType = new ArrayList<>();
    private List<String> poItemPrice = new ArrayList<>();
    private List<String> poItemName = new ArrayList<>();
    private List<String> poReason = new ArrayList<>();
    private List<String> poStatTerima = new ArrayList<>();
    private List<String> poVirtualAccount = new ArrayList<>();
    private List<String> poOngkir2 = new ArrayList<>();
    private List<String> poDiskon2 = new ArrayList<>();
    private List<String> poAdmin2 = new ArrayList<>();
    private List<String> poTotalKeseluruhan = new ArrayList<>();
    private List<String> poQty2 = new ArrayList<>();
    private List<String> poQtyType2 = new ArrayList<>();
    private List<String> poItemName2 = new ArrayList<>();
    private List<String> poItemPrice2 = new ArrayList<>();
    private List<String> poItemId2 = new ArrayList<>();
    private String poOrderId;
    private String poSellerUsername;
    private String poShopName;
    private String poDate;
    private String poShopId;
    /**
     * Created once per onCreateView from the four qty2-based lists.
     */
    private poDetailAdapter poAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_poinvoice, container, false);
        // initData must run first because initUi reads the fields it fills.
        initData();
        initUi();
        return view;
    }

    private void initData(){

        // getArguments() must be non-null; absent string keys default to empty text, except
        // expedisi, which defaults to " - ".
        poTotalPrice = getArguments().getString("total", "");
        poStatus = getArguments().getString("status", "");
        poBuyerName = getArguments().getString("buyerName", "");
        poBuyerAddress = getArguments().getString("buyerAddress", "");
        poBuyerEmail = getArguments().getString("buyerEmail", "");
        poExpedisi = getArguments().getString("expedisi", " - ");
        poBuyerPhone = getArguments().getString("buyerPhone", "");
        poOrderId = getArguments().getString("order_id", "");
        poSellerUsername = getArguments().getString("sellerUsername", "");
        poShopName = getArguments().getString("shopName", "");

        poDate = getArguments().getString("created_date", "");
        poType = getArguments().getString("type", "");
        poShopId = getArguments().getString("shop_id", "");

        // These lists have no defaults. initUi reads index 0 of virtualAccount, ongkir2, diskon2
        // and totalKeseluruhan and calls size() on qty2, so those keys must be present and
        // non-empty, and the amount entries must parse as long values.
        poQty = getArguments().getStringArrayList("qty");
        poQtyType = getArguments().getStringArrayList("qty_type");
        poItemPrice = getArguments().getStringArrayList("itemPrice");
        poItemName = getArguments().getStringArrayList("itemName");
        poReason = getArguments().getStringArrayList("reason");
        poStatTerima = getArguments().getStringArrayList("statTerima");
        poVirtualAccount = getArguments().getStringArrayList("virtualAccount");
        poOngkir2 = getArguments().getStringArrayList("ongkir2");
        poDiskon2 = getArguments().getStringArrayList("diskon2");
        poAdmin2 = getArguments().getStringArrayList("admin2");
        poTotalKeseluruhan = getArguments().getStringArrayList("totalKeseluruhan");
        poQty2 = getArguments().getStringArrayList("qty2");
        poQtyType2 = getArguments().getStringArrayList("qty_type2");
        poItemPrice2 = getArguments().getStringArrayList("itemPrice2");
        poItemName2 = getArguments().getStringArrayList("itemName2");

    }

    private void initUi() {

        //icon
        TextView date,Expedisi,shopName,poVirtualAccountInv,namaPembeli,namaPenjual,alamatPembeli,teleponPembeli,namaEmail,total,ongkir,diskon,shippingMethod,totalKeseluruhan,adm;
        ExpandableHeightListView list;
        Button totalItem;
        date = (TextView) view.findViewById(R.id.datePoInvoice);
        poVirtualAccountInv = (TextView) view.findViewById(R.id.poInvoiceVirtualAccount);
        shippingMethod = (TextView) view.findViewById(R.id.poInvoiceShippingMethod);
        shopName = (TextView) view.findViewById(R.id.poInvoiceShopName);
        namaPenjual = (TextView) view.findViewById(R.id.poInvoiceNamaPenjual);
        namaPembeli = (TextView) view.findViewById(R.id.poInvoiceNamaPembeli);
        teleponPembeli = (TextView) view.findViewById(R.id.poInvoicePhoneNumber);
        alamatPembeli = (TextView) view.findViewById(R.id.poInvoiceAlamat);
        namaEmail = (TextView) view.findViewById(R.id.poInvoiceEmail);
        Expedisi = (TextView) view.findViewById(R.id.poDetailExpedisi);
        totalItem = (Button) view.findViewById(R.id.jumlah_item_invoice);
        total = (TextView) view.findViewById(R.id.poInvoiceTotal);
        ongkir = (TextView) view.findViewById(R.id.poInvoiceOngkir);
        diskon = (TextView) view.findViewById(R.id.poInvoiceDiskon);
        adm = (TextView) view.findViewById(R.id.poInvoiceAdmin);
        totalKeseluruhan = (TextView) view.findViewById(R.id.poInvoiceTotalKeseluruhan);

        list = (ExpandableHeightListView) view.findViewById(R.id.list_item_po_invoice);
        // Each row reads index i of all four lists, so qty_type2, itemPrice2 and itemName2 must be
        // at least as long as qty2, whose size sets the row count.
        poAdapter = new poDetailAdapter(getActivity(), poQty2, poQtyType2, poItemPrice2, poItemName2);
        list.setAdapter(poAdapter);
        list.setExpanded(true);

        if (!poShopName.equals("")){
            shopName.setText(poShopName);
        }else {
            shopName.setText(R.string.strip);
        }

        // The address also selects the shipping method: empty means pick-up with the
        // R.string.strip text as address; otherwise the delivery string is shown with the address.
        if (poBuyerAddress.equals("")){
            alamatPembeli.setText(getString(R.string.strip));
            shippingMethod.setText(getString(R.string.pick_up));
        }else {
            alamatPembeli.setText(poBuyerAddress);
            shippingMethod.setText(getString(R.string.delivery));
        }

        if (!poSellerUsername.equals("")){
            namaPenjual.setText(poSellerUsername);
        }else {
            namaPenjual.setText(R.string.strip);
        }

        poVirtualAccountInv.setText(poVirtualAccount.get(0));
        namaPembeli.setText(poBuyerName);
        teleponPembeli.setText(poBuyerPhone);
        namaEmail.setText(poBuyerEmail);
        Expedisi.setText(poExpedisi);
        // This line shows the first totalKeseluruhan value before shipping and discount are
        // applied.
        total.setText(Utils.priceForLong(Long.valueOf(poTotalKeseluruhan.get(0))));
        ongkir.setText(Utils.priceForLong(Long.valueOf((poOngkir2.get(0)))));
        diskon.setText(Utils.priceForLong(Long.valueOf(poDiskon2.get(0))));
        // Grand total = total + shipping - discount, using the first entries parsed as long, e.g.
        // 100000 + 15000 - 5000 = 110000.
        totalKeseluruhan.setText(Utils.priceForLong(Long.valueOf(poTotalKeseluruhan.get(0)) + Long.valueOf(poOngkir2.get(0)) - Long.valueOf(poDiskon2.get(0))));
        date.setText(Utils.stringToTimestamp(poDate));

        // Below two the label is singular, so 0 and 1 give "0 item" and "1 item", while 3 gives "3
        // items".
        if (poQty2.size() < 2) {
            totalItem.setText(poQty2.size() + " item");
        } else {
            totalItem.setText(poQty2.size() + " items");
        }
    }
    /**
     * Adapter over four parallel string lists; it keeps references to the lists passed in rather
     * than copies.
     */
    private class poDetailAdapter extends BaseAdapter {
        Activity activity;
        List<String> poQty;
        List<String> poQtyType;
        List<String> poItemPrice;
        List<String> poItemName;

        /**
         * Parameters are, in order, quantity, quantity type, unit price and item name.
         */
        public poDetailAdapter(Activity activity, List<String> list, List<String> listDua, List<String> listTiga, List<String> listEmpat) {
            this.activity = activity;

            this.poQty = list;
            this.poQtyType = listDua;
            this.poItemPrice = listTiga;
            this.poItemName = listEmpat;
        }

        @Override
        public int getCount() {
            // The row count comes from the quantity list alone.
            return poQty.size();
        }

        @Override
        public Object getItem(int i) {
            return poQty.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // A recycled row already carries its ViewHolder as its tag, so view lookups happen
            // only when a row is first inflated.
            if (view == null) {
                // inflate the layout
                LayoutInflater inflater = activity.getLayoutInflater();
                view = inflater.inflate(R.layout.po_detail_item, viewGroup, false);

                // well set up the ViewHolder
                viewHolder = new ViewHolder();
                viewHolder.namaItem = (TextView) view.findViewById(R.id.poDetailNamaItem);
                viewHolder.jumlahItem = (TextView) view.findViewById(R.id.poDetailJumlahItem);
                viewHolder.typeItem = (TextView) view.findViewById(R.id.poDetailTypeItem);
                viewHolder.typeItem2 = (TextView) view.findViewById(R.id.poDetailTypeItem2);
                viewHolder.hargaItem = (TextView) view.findViewById(R.id.poDetailHarga);
                viewHolder.jumlahItem2 = (TextView) view.findViewById(R.id.poDetailJumlahItem2);
                viewHolder.totalItem = (TextView) view.findViewById(R.id.poDetailTotalperBarang);
                viewHolder.harga1 = (TextView) view.findViewById(R.id.poDetailHarga1an);
                viewHolder.kali = (TextView) view.findViewById(R.id.poDetailx);
                viewHolder.point = (ImageView) view.findViewById(R.id.poDetailPoint);
                viewHolder.itemLayout = (LinearLayout)view.findViewById(R.id.poDetailItemLayout);
                // store the holder with the view.
                view.setTag(viewHolder);

            } else {
                // we've just avoided calling findViewById() on resource everytime
                // just use the viewHolder
                viewHolder = (ViewHolder) view.getTag();
            }

            // object item based on the position
            viewHolder.namaItem.setText(poItemName.get(i));
            // Quantity and type are each written to two views in the row.
            viewHolder.jumlahItem.setText(poQty.get(i));
            viewHolder.typeItem.setText(poQtyType.get(i));
            viewHolder.typeItem2.setText(poQtyType.get(i));
            viewHolder.hargaItem.setText(Utils.priceForLong(Long.valueOf(poItemPrice.get(i))));
            viewHolder.jumlahItem2.setText(poQty.get(i));
            // The product is computed in long; both strings must parse as integers.
            long tampungHarga = Long.valueOf(poQty.get(i)) * Long.valueOf(poItemPrice.get(i));
            // e.g. quantity "3" and unit price "25000" give 75000 for this row.
            viewHolder.totalItem.setText(Utils.priceForLong(tampungHarga));

            return view;
        }

    }

    //view Holder
    static class ViewHolder{
        /**
         * Row views are found once per inflated row and reused through the view tag.
         */
        TextView namaItem;
        TextView jumlahItem;
        TextView typeItem;
        TextView typeItem2;
        TextView hargaItem;
        TextView jumlahItem2;
        TextView totalItem;
        TextView harga1;
        TextView kali;
        ImageView point;
        LinearLayout itemLayout;

    }
}
