/*
 * Shows the cart kept in a local SQL store as a list with one row per shop, and each row holds one
 * view per item of that shop, taken from the full item list. Changing an item's quantity saves it
 * after a 2-second delay and refreshes the item, shop and overall totals. Deleting a shop removes
 * its items and runs initControl again to rebuild the list. Checkout starts ShipingActivity with
 * the current overall total as a string extra.
 */
package com.selroren.boleci.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selroren.boleci.R;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.Cart;
import com.selroren.boleci.sql.BoleciCartSqlHelper;

import java.util.ArrayList;

public class CartDetailActivity extends Activity {
    private ListView iCartListView;
    private TextView allGrandTotal;
    private Button checkOut;
    private  CartAdapter adapter;
    private  ImageButton back;
    private BoleciCartSqlHelper sqlHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUi();
        initControl();
    }

    private void initUi(){
        setContentView(R.layout.activity_cart);

        iCartListView = (ListView)findViewById(R.id.cartList);
        allGrandTotal = (TextView)findViewById(R.id.cartallgrandtotal);
        checkOut = (Button)findViewById(R.id.btn_checkout);
        back = (ImageButton)findViewById(R.id.btn_back);
    }

    /**
     * Builds a new helper, adapter and listeners on each call; the shop delete button calls it
     * again to redraw the list from the store.
     */
    private  void initControl(){
        sqlHelper= new BoleciCartSqlHelper(this);
        // The grouped list gives one entry per shop for the rows; the full list gives every item,
        // and rows filter it by shop ID.
        ArrayList<Cart> cartAll = sqlHelper.GetAllItemsGroupBy();
        ArrayList<Cart> cartAllDetail = sqlHelper.GetAllItems();

        adapter = new CartAdapter(this, 0, cartAll, cartAllDetail);

        iCartListView.setAdapter(adapter);

        allGrandTotal.setText(String.valueOf(Utils.priceForLong(sqlHelper.GetGrandTotalAll())));
        checkOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(CartDetailActivity.this, ShipingActivity.class);
                // The total is read when Checkout is clicked, so it includes quantity edits whose
                // delayed save has already run.
                next.putExtra("total",String.valueOf(sqlHelper.GetGrandTotalAll()));
                Log.d("total", String.valueOf(sqlHelper.GetGrandTotalAll()));
                startActivity(next);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private class CartAdapter extends ArrayAdapter<Cart>{
        private Context context;
        /**
         * dataSource holds one Cart per shop (one per row); allDataSource holds every cart item
         * across shops.
         */
        private ArrayList<Cart> dataSource, allDataSource;

        /**
         * Overwritten on every GenerateCartItems call, so code that must keep pointing at one item
         * view copies it into a local first.
         */
        private  View singleView;

        public CartAdapter(Context context, int resource, ArrayList<Cart> objects, ArrayList<Cart> objects2) {
            super(context, resource, objects);
            this.context = context;
            this.dataSource = objects;
            this.allDataSource = objects2;

        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their old item views, so the detail list is cleared below before
            // it is filled again.
            if(convertView == null)
            {
                LayoutInflater vi =  getLayoutInflater();
                convertView = vi.inflate(R.layout.single_cart_items, null);
            }

            TextView iShopName = (TextView)convertView.findViewById(R.id.cartshopname);
            LinearLayout iDetailList = (LinearLayout)convertView.findViewById(R.id.cartdetaillist);
            LinearLayout.LayoutParams lparamsList = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            iShopName.setText(dataSource.get(position).getShop_name());

            iDetailList.removeAllViews();

            ImageButton btnDelete = (ImageButton)convertView.findViewById(R.id.cartdeleteimgbtn);
            // Deletes every item of this row's shop, then rebuilds everything through initControl,
            // so totals and rows are recomputed.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sqlHelper.deleteOneShopCart(dataSource.get(position).getShop_id());
                    initControl();
                }
            });

            // the shop's grand total is shown under the last item of that shop
            for (int j=0;j<allDataSource.size(); j++){
                if (allDataSource.get(j).getShop_id().toString().equalsIgnoreCase(dataSource.get(position).getShop_id())){
                    if (j < allDataSource.size()-1){
                            if (!allDataSource.get(j).getShop_id().equalsIgnoreCase(allDataSource.get(j+1).getShop_id())){
                                iDetailList.addView(GenerateCartItems(allDataSource.get(j), true));
                            }
                            else {
                                iDetailList.addView(GenerateCartItems(allDataSource.get(j), false));
                            }
                    }
                    else {
                        iDetailList.addView(GenerateCartItems(allDataSource.get(j), true));
                    }
                }
            }
            iDetailList.setLayoutParams(lparamsList);


            return convertView;
        }

        /**
         * separator decides whether this item shows the shop's grand total below it; the line
         * total is price times quantity, for example price "15000" and quantity "3" give 45000.
         */
        private View GenerateCartItems(final Cart cart, boolean separator) {
            singleView = getLayoutInflater().inflate(R.layout.single_cart_details_items, null);
            TextView productName = (TextView)singleView.findViewById(R.id.cartproductname);
            TextView hargaPer = (TextView)singleView.findViewById(R.id.cartkethargaper);
            TextView harga = (TextView)singleView.findViewById(R.id.carthargaper);
            final EditText qty = (EditText)singleView.findViewById(R.id.cartqty);
            TextView satuan = (TextView)singleView.findViewById(R.id.cartsatuan);
            final TextView pricetotal = (TextView)singleView.findViewById(R.id.cartpricetotal);

            View grandtotalsprtr = singleView.findViewById(R.id.separatorgrandtotal);
            FrameLayout grandtotalcontainer = (FrameLayout)singleView.findViewById(R.id.cartgrandtotalcontainer);
            TextView grandtotaltext = (TextView)singleView.findViewById(R.id.cartgrandtotal);

            productName.setText(cart.getProduct_name());
            hargaPer.setText("Harga Per "+cart.getSatuan_desc());
            harga.setText(Utils.priceForLong(Long.valueOf(cart.getPrice())));
            qty.setText(cart.getQuantity());
            satuan.setText(cart.getSatuan_desc());
            // An empty quantity is stored as "0" so that Long.valueOf below does not fail on an
            // empty string.
            if (cart.getQuantity().isEmpty()){
                cart.setQuantity("0");
            }
            Long total = Long.valueOf(cart.getPrice()) * Long.valueOf(cart.getQuantity());
            pricetotal.setText(Utils.priceForLong(total));

            // Kept final because singleView changes on the next call; the delayed task needs this
            // item's own view to find its siblings.
            final View itemView = singleView;
            qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each text change posts its own task 2000 ms later, so typing "12" saves
                    // twice, and the last save holds the final text.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cart.setQuantity(qty.getText().toString());
                            sqlHelper.insert(cart);
                            // An empty field counts as 0 for the line total.
                            String q = cart.getQuantity().isEmpty() ? "0" : cart.getQuantity();
                            pricetotal.setText(Utils.priceForLong(Long.valueOf(cart.getPrice()) * Long.valueOf(q)));
                            // Updates the cartgrandtotal text in every sibling item view of this
                            // shop, including hidden ones, so the one that is visible shows the
                            // new shop total.
                            ViewGroup list = (ViewGroup) itemView.getParent();
                            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                                ((TextView) list.getChildAt(i).findViewById(R.id.cartgrandtotal)).setText(Utils.priceForLong(sqlHelper.GetGrandTotalPerShop(cart.getShop_id())));
                            }

                            allGrandTotal.setText(String.valueOf(Utils.priceForLong(sqlHelper.GetGrandTotalAll())));

                        }
                    }, 2000);
                }
            });

            // Only the item chosen by the loop in getView shows the separator and the shop total;
            // the others hide both.
            if (separator){
                grandtotalsprtr.setVisibility(View.VISIBLE);
                grandtotalcontainer.setVisibility(View.VISIBLE);

                grandtotaltext.setText(Utils.priceForLong(sqlHelper.GetGrandTotalPerShop(cart.getShop_id())));
            }
            else {
                grandtotalsprtr.setVisibility(View.GONE);
                grandtotalcontainer.setVisibility(View.GONE);
            }
            return singleView;
        }
    }
}
