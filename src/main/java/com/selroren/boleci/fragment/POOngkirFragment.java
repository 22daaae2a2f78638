/*
 * Lets the user enter a shipping cost and a discount for a purchase order and see the grand total.
 * The base amount is sisaTotal from the arguments. Calculate and accept both strip the currency
 * formatting from the two fields and reject a discount larger than base plus shipping. Accept then
 * hands the digit strings to the host activity through poOngkirFragmentInterface, and the check
 * button asks the host for a cost lookup. The host activity must implement that interface.
 */
package com.selroren.boleci.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.misc.CurrencyUtil;
import com.selroren.boleci.misc.Utils;

import java.util.ArrayList;
import java.util.List;

public class POOngkirFragment extends Fragment {

    /**
     * Filled from the "reason" and "statTerima" arguments and only logged.
     */
    private List<String> poReason = new ArrayList<>();
    private List<String> poStatTerima = new ArrayList<>();
    /**
     * poOngkir and poDiskon keep the digit-only strings last sent to the host.
     */
    private String poTotalPrice, poOngkir, poDiskon;
    private EditText ongkir, diskon;
    private TextView grandTotal;
    private String poDate;
    /**
     * The amounts are parsed again on each button click.
     */
    private long jml_total_sementara, jml_ongkir, jml_diskon;
    private String sisaTotal;
    View view;
    poOngkirFragmentInterface callback;
    //Interface
    public interface poOngkirFragmentInterface {
        void poOngkirCallback(String ongkir, String diskon);
        void poCekOngkir();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A ClassCastException is thrown here if the host activity does not implement the
        // interface.
        callback = (poOngkirFragmentInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_poongkir, container, false);
        // initData must run before initUi, which reads sisaTotal and poDate.
        initData();
        initUi();
        return view;
    }

    private void initData() {
        poTotalPrice = getArguments().getString("total", "");
        sisaTotal = getArguments().getString("sisaTotal", "");
        poDate = getArguments().getString("created_date", "");
        poReason = getArguments().getStringArrayList("reason");
        poStatTerima = getArguments().getStringArrayList("statTerima");
        // getStringArrayList gives null for a missing key, so both lists must be in the arguments
        // or toString fails.
        Log.d("pocb-reason", poReason.toString());
        Log.d("pocb-statterima", poStatTerima.toString());
    }

    private void initUi() {
        Button cekOngkir = view.findViewById(R.id.poCheckOngkir);
        TextView poDate = view.findViewById(R.id.datePoOngkir);
        TextView poTotal = view.findViewById(R.id.poOngkirTotal);
        ongkir = view.findViewById(R.id.poInputOngkir);
        diskon = view.findViewById(R.id.poInputDiskon);
        Button calculate = view.findViewById(R.id.poCalculateOngkir);
        grandTotal = view.findViewById(R.id.poOngkirTotalPrice);
        Button accept = view.findViewById(R.id.poTerimaOrder);

        // this.poDate is the date string field; the local TextView shadows it.
        poDate.setText(Utils.stringToTimestamp(this.poDate));
        ongkir.setText("");
        diskon.setText("");
        // sisaTotal must be a numeric string, since the "" default makes Long.valueOf throw.
        poTotal.setText(Utils.priceForLong(Long.valueOf(sisaTotal).longValue()));
        grandTotal.setText(Utils.priceForLong(Long.valueOf(sisaTotal).longValue()));
        // CurrencyUtil formats what is typed, which is why the clicks strip the formatting again
        // before parsing.
        ongkir.addTextChangedListener(new CurrencyUtil(ongkir));
        diskon.addTextChangedListener(new CurrencyUtil(diskon));

        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ponya-ongkir", "" + ongkir.getText());


                if (ongkir.getText() != null && !ongkir.getText().toString().equals("")) {
                    // The character class removes I, D, R, spaces, '$', ',' and '.', so "IDR
                    // 15.000" becomes "15000".
                    final String ongkirStr = ongkir.getText().toString().replaceAll("[IDR $,.]","");
                    jml_ongkir = Long.valueOf(ongkirStr);
                } else {
                    jml_ongkir = 0;
                }

                if (diskon.getText() != null && !diskon.getText().toString().equals("")) {
                    final String diskonStr = diskon.getText().toString().replaceAll("[IDR $,.]","");
                    jml_diskon = Long.valueOf(diskonStr);
                } else {
                    jml_diskon = 0;
                }

                jml_total_sementara = Long.valueOf(sisaTotal);

                Log.d("pocb-poOngkirDetail", "" + jml_ongkir + " - " + jml_diskon);
                // With a base of 100000, shipping of 10000 and a discount of 120000, 110000 <
                // 120000 and the toast is shown; a discount of 5000 gives 100000 - 5000 + 10000 =
                // 105000.
                if ((jml_total_sementara + jml_ongkir) < jml_diskon) {
                    Toast.makeText(getActivity(), "Total Keseluruhan minus. Pastikan potongan harga yang Anda berikan benar", Toast.LENGTH_LONG).show();
                } else {
                    long total = jml_total_sementara - jml_diskon + jml_ongkir;
                    grandTotal.setText(Utils.priceForLong(total));
                }
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ongkir.getText() != null && !ongkir.getText().toString().equals("")) {
                    final String ongkirStr = ongkir.getText().toString().replaceAll("[IDR $,.]","");
                    jml_ongkir = Long.valueOf(ongkirStr);
                } else {
                    jml_ongkir = 0;
                }

                if (diskon.getText() != null && !diskon.getText().toString().equals("")) {
                    final String diskonStr = diskon.getText().toString().replaceAll("[IDR $,.]","");
                    jml_diskon = Long.valueOf(diskonStr);
                } else {
                    jml_diskon = 0;
                }

                jml_total_sementara = Long.valueOf(sisaTotal);

                if ((jml_total_sementara + jml_ongkir) < jml_diskon) {
                    Toast.makeText(getActivity(), "Total Keseluruhan minus. Pastikan potongan harga yang Anda berikan benar", Toast.LENGTH_LONG).show();
                } else {
                    // The strings are stripped again for the callback, so a blank field is sent as
                    // "" even though its amount counted as 0.
                    final String ongkirStr = ongkir.getText().toString().replaceAll("[IDR $,.]","");
                    final String diskonStr = diskon.getText().toString().replaceAll("[IDR $,.]","");
                    poOngkir = ongkirStr;
                    poDiskon = diskonStr;
                    Log.d("pocb-poOngkirDetail", "" + poOngkir);
                    Log.d("pocb-poDiskonDetail", "" + poDiskon);
                    Log.d("pocb-poOngkirDetailget", "" + ongkir.getText().toString());
                    Log.d("pocb-poDiskonDetailget", "" + diskon.getText().toString());
                    // Both fields are cleared before the host is notified.
                    ongkir.setText("");
                    diskon.setText("");
                    callback.poOngkirCallback(poOngkir, poDiskon);
                }

            }
        });

        cekOngkir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.poCekOngkir();
            }
        });
    }


}
