/*
 * A shipping-cost form with origin and destination city spinners, a weight field and a submit
 * button that passes the chosen city ids, names and weight to the host activity. City names come
 * from MasterRajaOngkirStorage when it holds data. Otherwise they come from a network call through
 * IONGetRajaOngkir, with a progress frame shown during the call and a no-data frame with a refresh
 * button on failure. onCreateView runs initUi before initData and initCntrl, because both use the
 * views that initUi finds. initData runs again on every resume and on refresh, and the cities
 * chosen at submit are saved and later restored as spinner positions.
 */
package com.selroren.boleci.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.misc.CurrencyUtil;
import com.selroren.boleci.storage.MasterRajaOngkirStorage;
import com.selroren.boleci.transportion.IONGetRajaOngkir;

import java.util.ArrayList;
import java.util.List;

public class POCekOngkirFragment extends androidx.fragment.app.Fragment{

    private Spinner spinner_origin, spinner_destination;
    private ArrayAdapter adapterOrginRajaOngkir, adapterDestionationRajaOngkir, adapterCourierRajaOngkir;
    private EditText poInputWeightOngkir;
    private Button btnPoShowCekOngkir, btnPoRefreshFormRajaOngkir;
    private FrameLayout framePbFormRajaOngkir, frameNoDataRajaOngkir;
    private LinearLayout lnFormShowRajaOngkir;
    /**
     * Rebuilt empty on each initData call and filled only in the network branch; the submit
     * handler reads city ids from storage, not from these lists.
     */
    private List<String> cityList, idCityList, courierList;
    private View view ;

    // -- interface callback
    private poCekOngkirInterface caalback ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement poCekOngkirInterface, or this cast throws
        // ClassCastException at attach time.
        caalback = (poCekOngkirInterface) activity ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_cek_ongkir, container, false);
        initUi();
        initData();
        initCntrl();
        return view ;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs right after onCreateView on first display too, so the spinner adapters are rebuilt
        // on every resume, including the first.
        initData();

    }

//    MASTER INTERFACE
    public interface poCekOngkirInterface{

        /**
         * Arguments in order are origin city id, destination city id, weight text with dots
         * removed, courier code, origin name, destination name, and the weight text again; the
         * only caller passes the same dot-stripped value for both weight arguments.
         */
        void listCostRajaOngkir(String strOrigin, String strDestination, String strBerat, String strKurir, String getSpinnerOriginName, String getSpinnerDesttinationName, String poInputWeightOngkirName);

    }

    private void initUi() {

        framePbFormRajaOngkir = (FrameLayout) view.findViewById(R.id.framePbFormRajaOngkir);
        frameNoDataRajaOngkir = (FrameLayout) view.findViewById(R.id.frameNoDataRajaOngkir);
        lnFormShowRajaOngkir  = (LinearLayout) view.findViewById(R.id.lnFormShowRajaOngkir);
        spinner_origin = view.findViewById(R.id.spinner_origin);
        spinner_destination = view.findViewById(R.id.spinner_destination);
        poInputWeightOngkir     = (EditText) view.findViewById(R.id.poInputWeightOngkir);
        poInputWeightOngkir.setText("");
        // The weight field has CurrencyUtil as its text watcher; the submit handler later strips
        // every dot from the text before use.
        poInputWeightOngkir.addTextChangedListener(new CurrencyUtil(poInputWeightOngkir));
        btnPoShowCekOngkir      = (Button) view.findViewById(R.id.poShowCekOngkir);
        btnPoRefreshFormRajaOngkir      = (Button) view.findViewById(R.id.btnPoRefreshFormRajaOngkir);

    }

    private void initData() {

        // Submit stays disabled until city names are in place, then is enabled at once in the
        // storage branch or in the network callback.
        btnPoShowCekOngkir.setEnabled(false);
        cityList        = new ArrayList<>();
        idCityList      = new ArrayList<>();

        if (MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).isEmpty()){
            framePbFormRajaOngkir.setVisibility(View.VISIBLE);
            lnFormShowRajaOngkir.setVisibility(View.GONE);
            btnPoShowCekOngkir.setVisibility(View.GONE);

            Log.d("test ", "raja ongkir get from api");
            IONGetRajaOngkir.getCityRajaOngkir(getContext(), new IONGetRajaOngkir.interfaceCaalbackCity() {
                @Override
                public void caalbackMasterRajaOngkir(List<String> cId, List<String> cName) {
                    // The callback may arrive after the fragment is detached; with no activity
                    // there is no context for the adapters, so the result is dropped.
                    if (getActivity() == null) {
                        return;
                    }

                    btnPoShowCekOngkir.setEnabled(true);

                    spinner_origin.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, cName));
                    spinner_destination.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, cName));
                    idCityList.addAll(cId);
                    cityList.addAll(cName);

                    framePbFormRajaOngkir.setVisibility(View.GONE);
                    lnFormShowRajaOngkir.setVisibility(View.VISIBLE);
                    btnPoShowCekOngkir.setVisibility(View.VISIBLE);
                    btnPoShowCekOngkir.setEnabled(true);

                    // Restores selections only after the adapters are set, since setSelection
                    // needs items to exist.
                    initSetSpinner();

                }

                @Override
                public void failConnection(String str) {
                    // On failure the form and submit button are hidden and the no-data frame
                    // shown; the refresh handler in initCntrl hides that frame again and retries.
                    framePbFormRajaOngkir.setVisibility(View.GONE);
                    frameNoDataRajaOngkir.setVisibility(View.VISIBLE);
                    lnFormShowRajaOngkir.setVisibility(View.GONE);
                    btnPoShowCekOngkir.setVisibility(View.GONE);
                }
            });

        }else {

            Log.d("test ", "raja ongkir get from sharedpreferences");
            // Both spinners use the same stored name list, so origin and destination offer the
            // same choices.
            spinner_origin.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getCity_nameList()));
            spinner_destination.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item, MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getCity_nameList()));

            btnPoShowCekOngkir.setEnabled(true);
            initSetSpinner();
        }

    }

    /**
     * Turns stored ids into spinner positions by subtracting one, which assumes ids start at 1 in
     * the same order as the name list; e.g. stored "23" selects index 22. A non-numeric stored
     * value makes Integer.valueOf throw NumberFormatException.
     */
    private void initSetSpinner() {
        if (MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getOriginRajaOngkir() != null && !MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getOriginRajaOngkir().equals("")) {
            Log.d("test ", "str origin raja ongkir spref" + MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getOriginRajaOngkir());
            spinner_origin.setSelection(Integer.valueOf(MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getOriginRajaOngkir()) - 1);
        }
        if (MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getDestinationRajaOngkir() != null && !MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getDestinationRajaOngkir().equals("")) {
            spinner_destination.setSelection(Integer.valueOf(MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getDestinationRajaOngkir()) - 1);
        }

    }

    private void initCntrl(){

        btnPoShowCekOngkir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ids are read from the stored id list at the spinner position, so that list must
                // be in the same order as the names shown; in the network branch the names come
                // from the callback while the ids still come from storage.
                final String getStringSpinnerOrigin         = MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getCity_idList().get(spinner_origin.getSelectedItemPosition());
                final String getStringSpinnerDestination    = MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).getCity_idList().get(spinner_destination.getSelectedItemPosition());
                final String poInputWeightOngkirName        = poInputWeightOngkir.getText().toString().replaceAll("[.]","");
                final  String getSpinnerOriginName          = spinner_origin.getSelectedItem().toString();
                final  String getSpinnerDesttinationName    = spinner_destination.getSelectedItem().toString();
                final String poInputWeightOngkirName2        = poInputWeightOngkir.getText().toString().replaceAll("[.]","");
                Log.d("test ", "str origin raja ongkir " + getStringSpinnerOrigin);
                Log.d("test ", "str origin raja destination " + getStringSpinnerDestination);
                // Only the exact strings "0" and "" are refused with a toast; e.g. "1.500" becomes
                // "1500" after dot removal and passes.
                if (poInputWeightOngkirName.equals("0")){
                    Toast.makeText(getActivity(), "Mohon masukkan berat barang anda", Toast.LENGTH_LONG).show();
                }else if (poInputWeightOngkirName.equals("")){
                    Toast.makeText(getActivity(), "Mohon masukkan berat barang anda", Toast.LENGTH_LONG).show();
                }else {
                    // Saving the ids before calling back lets initSetSpinner restore these choices
                    // on the next initData run; the courier is always "jne".
                    MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).setOriginRajaOngkir(getStringSpinnerOrigin);
                    MasterRajaOngkirStorage.getMasterRajaOngkirStorage(getContext()).setDestinationRajaOngkir(getStringSpinnerDestination);
                    caalback.listCostRajaOngkir(getStringSpinnerOrigin, getStringSpinnerDestination, poInputWeightOngkirName, "jne",getSpinnerOriginName, getSpinnerDesttinationName, poInputWeightOngkirName2);
                }
            }
        });

        btnPoRefreshFormRajaOngkir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows progress and hides the no-data frame before reloading; initData then
                // chooses between storage and network again.
                framePbFormRajaOngkir.setVisibility(View.VISIBLE);
                frameNoDataRajaOngkir.setVisibility(View.GONE);
                initData();

            }
        });

    }

    private void errorHttpDialog(){

    }

}
