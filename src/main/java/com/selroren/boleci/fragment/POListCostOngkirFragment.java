/*
 * Shows shipping cost options for a route: origin, destination, weight and courier come from the
 * fragment arguments, the display names and weight are put on screen, and
 * IONCostRajaOngkir.postCostRajaOngkir is called with the raw values. Its callback either fills
 * the ListView from the "costs" array of the first result or hides the progress frame and shows a
 * message in the no-data frame. initData runs from onCreateView and again from onResume, so the
 * request is sent on both, and the retry button sends it once more. The view fields must be bound
 * by initUi before initData writes to them.
 */
package com.selroren.boleci.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selroren.boleci.R;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.transportion.IONCostRajaOngkir;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class POListCostOngkirFragment extends Fragment {

    private View view;
    private ListView rv_costRajaOngkir;
    private List<String> listCostOngkirType;
    private List<String> listCostOngkirDetail;
    private List<String> listCostOngkirPrice;
    private TextView tvNoDataCostRajaOngkir, tv_valueOriginOngkir, tv_valueDestinationOngkir, tv_valueWeightOngkir;
    private List<JsonArray> listCost,listCost2;
    private FrameLayout framePbCostRajaOngkir, frameNoDataCostRajaOngkir;
    private Button btnPoListCostRajaOngkir;
    private costRajaOngkirAdapter costRajaOngkirAdapter;
    private ArrayList<JsonObject> data,data2;
    /**
     * The plain fields (origin, destination, weight, courier) are what the request sends; the
     * *Name fields are only displayed.
     */
    private String strOrigin, strDestination, strWeight, strCourier, strOriginName, strDestinationName, strWeightName;
    private LinearLayout lnListCostRajaOngkir;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list_cost_ongkir, container, false);
        // initUi has to come first, because initData writes straight into the TextViews it binds.
        initUi();
        initData();
        initCntrl();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("test ","ini onresume list cost ongkir ");
        // Arguments are read again and the cost request is repeated each time the fragment
        // resumes, including right after onCreateView.
        initData();
    }

    private void initUi(){
        rv_costRajaOngkir = view.findViewById(R.id.rv_costRajaOngkir);
        // An empty View is added as a footer, so the list always has one extra blank row after the
        // cost rows.
        rv_costRajaOngkir.addFooterView(new View(getContext()));
        tvNoDataCostRajaOngkir = view.findViewById(R.id.tvNoDataCostRajaOngkir);
        tv_valueOriginOngkir = view.findViewById(R.id.tv_valueOriginOngkir);
        tv_valueDestinationOngkir = view.findViewById(R.id.tv_valueDestinationOngkir);
        tv_valueWeightOngkir = view.findViewById(R.id.tv_valueWeightOngkir);
        framePbCostRajaOngkir = view.findViewById(R.id.framePbCostRajaOngkir);
        frameNoDataCostRajaOngkir = view.findViewById(R.id.frameNoDataCostRajaOngkir);
        lnListCostRajaOngkir = view.findViewById(R.id.lnListCostRajaOngkir);
        btnPoListCostRajaOngkir = view.findViewById(R.id.btnPoListCostRajaOngkir);
    }

    private void initData(){
        // getArguments() must not be null here; a missing key falls back to "".
        strOrigin = getArguments().getString("originOngkir","");
        strDestination = getArguments().getString("destinationOngkir","");
        strWeight = getArguments().getString("weightOngkir","");
        strCourier = getArguments().getString("courierOngkir","");
        strOriginName = getArguments().getString("originOngkirName","");
        strDestinationName = getArguments().getString("destinationOngkirName","");
        strWeightName = getArguments().getString("weightOngkirName","");

        tv_valueOriginOngkir.setText(strOriginName);
        tv_valueDestinationOngkir.setText(strDestinationName);
        // Weight names longer than three characters must be numeric; they are parsed as a Long and
        // formatted by Utils.priceForLongwithoutIDR, so "1500" goes through the formatter while
        // "800" is shown as "800 gr".
        if(strWeightName.length() > 3){
            tv_valueWeightOngkir.setText(Utils.priceForLongwithoutIDR(Long.valueOf(strWeightName)) + " gr");
        }else {
            tv_valueWeightOngkir.setText(strWeightName + " gr");
        }

        // The callback is the first argument; origin, destination, weight and courier follow it.
        IONCostRajaOngkir.postCostRajaOngkir(getContext(), new IONCostRajaOngkir.interfaceCaalbackCost() {
            @Override
            public void caalbackCostRajaOngkir(ArrayList<JsonObject> data) {
                // The lists are created fresh on every callback, so a reload does not add to the
                // previous results.
                listCostOngkirType = new ArrayList<>();
                listCostOngkirDetail = new ArrayList<>();
                listCostOngkirPrice = new ArrayList<>();
                listCost = new ArrayList<>();
                listCost2 = new ArrayList<>();

                if (data != null) {
                    for(int i = 0; i< data.size(); i++){
                        Log.d("test ","ini result cost raja ongkir fragment "+ data.get(i).getAsJsonArray("costs"));
                        listCost.add(data.get(i).getAsJsonArray("costs"));
                    }
                    // Only the first result's "costs" array reaches the adapter, so data must hold
                    // at least one element here.
                    JsonArray jsonArray = data.get(0).getAsJsonArray("costs");
                    Type listType = new TypeToken<ArrayList<JsonObject>>() {
                    }.getType();
                    // A TypeToken is used because the generic list type is erased at runtime; Gson
                    // turns each array element into a JsonObject.
                    ArrayList<JsonObject> data2 = new Gson().fromJson(jsonArray, listType);

                    // Each success builds a new adapter, which replaces the rows from any earlier
                    // load.
                    costRajaOngkirAdapter = new costRajaOngkirAdapter(getActivity(), data2);
                    rv_costRajaOngkir.setAdapter(costRajaOngkirAdapter);
                    // On success the progress frame is hidden here. The null branch hides it as
                    // well before showing the "No Result" frame.
                    frameNoDataCostRajaOngkir.setVisibility(View.GONE);
                    framePbCostRajaOngkir.setVisibility(View.GONE);
                    lnListCostRajaOngkir.setVisibility(View.VISIBLE);

                } else {
                    framePbCostRajaOngkir.setVisibility(View.GONE);
                    frameNoDataCostRajaOngkir.setVisibility(View.VISIBLE);
                    tvNoDataCostRajaOngkir.setText("No Result");
                }
            }

            @Override
            public void caalbackOnfailure(String message) {
                // On a connection failure the retry button stays visible, unlike in the not-found
                // and null-cost cases.
                framePbCostRajaOngkir.setVisibility(View.GONE);
                frameNoDataCostRajaOngkir.setVisibility(View.VISIBLE);
                tvNoDataCostRajaOngkir.setText("Gagal menampilkan data, mohon periksa koneksi internet anda");
            }

            @Override
            public void caalbackisNotFound(String message) {
                // Here and in caalbackIsNullCost the retry button is hidden, and the message comes
                // from the callback.
                btnPoListCostRajaOngkir.setVisibility(View.GONE);
                framePbCostRajaOngkir.setVisibility(View.GONE);
                frameNoDataCostRajaOngkir.setVisibility(View.VISIBLE);
                tvNoDataCostRajaOngkir.setText(message);
            }

            @Override
            public void caalbackIsNullCost() {
                btnPoListCostRajaOngkir.setVisibility(View.GONE);
                framePbCostRajaOngkir.setVisibility(View.GONE);
                frameNoDataCostRajaOngkir.setVisibility(View.VISIBLE);
                tvNoDataCostRajaOngkir.setText("List biaya ongkos kirim tidak tersedia");
            }
        }, strOrigin, strDestination, strWeight, strCourier);

    }

    private void initCntrl(){
        btnPoListCostRajaOngkir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress frame is shown again before the reload; every callback hides it.
                framePbCostRajaOngkir.setVisibility(View.VISIBLE);
                initData();
            }
        });
    }

    /**
     * Each row is one service object, read for "description", "service" and a nested "cost" array.
     */
    private class costRajaOngkirAdapter extends BaseAdapter {
        Activity activity;
        List<JsonObject> costOngkirList;

        public costRajaOngkirAdapter(Activity activity, List<JsonObject> data) {
            this.activity = activity;
            this.costOngkirList = data;
        }

        @Override
        public int getCount() {
            return costOngkirList.size();
        }

        @Override
        public Object getItem(int pos) {
            return costOngkirList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int pos, View inflaterView, ViewGroup parent) {
            View view = inflaterView;
            ViewHolder holder;
            // A new row layout is inflated only when there is no recycled view; a recycled view
            // reuses the holder kept in its tag.
            if (view == null) {
                view = activity.getLayoutInflater().inflate(R.layout.cost_rajaongkir_list_item, parent, false);
                holder = new ViewHolder();
                holder.tv_typeRajaOngkir = view.findViewById(R.id.tv_typeRajaOngkir);
                holder.tv_detailRajaOngkir = view.findViewById(R.id.tv_detailRajaOngkir);
                holder.tv_priceRajaOngkir = view.findViewById(R.id.tv_priceRajaOngkir);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            // Only the first element of the service's "cost" array is read, for both the price and
            // "etd".
            JsonArray jsonArray = costOngkirList.get(pos).getAsJsonArray("cost");
            Type listType = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> data2 = new Gson().fromJson(jsonArray, listType);
            // The label is the trimmed description followed by the service in parentheses, for
            // example "Desc" and "SVC" give "Desc (SVC)".
            holder.tv_typeRajaOngkir.setText(costOngkirList.get(pos).getAsJsonPrimitive("description").getAsString().trim() +" ("+costOngkirList.get(pos).getAsJsonPrimitive("service").getAsString().trim()+")");
            // "value" must be an integer string; it is parsed as a Long and formatted by
            // Utils.priceForLong.
            holder.tv_priceRajaOngkir.setText(Utils.priceForLong(Long.valueOf(data2.get(0).getAsJsonPrimitive("value").getAsString().trim())));
            // An etd of "1-1" becomes "Proses 1 hari"; any other value is shown as is, so "2-3"
            // gives "Proses 2-3 hari".
            if(data2.get(0).getAsJsonPrimitive("etd").getAsString().trim().equals("1-1")){
                holder.tv_detailRajaOngkir.setText("Proses 1 hari");
            }else{
                holder.tv_detailRajaOngkir.setText("Proses " + data2.get(0).getAsJsonPrimitive("etd").getAsString().trim() + " hari");
            }
            return view;
        }
    }
    /**
     * Holds one row's three TextViews so that getView skips findViewById when a row is recycled.
     */
    static class ViewHolder {
        TextView tv_typeRajaOngkir;
        TextView tv_detailRajaOngkir;
        TextView tv_priceRajaOngkir;
    }

}
