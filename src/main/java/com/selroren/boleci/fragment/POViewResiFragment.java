/*
 * Shows a shipment receipt for an order as a read-only form built from the fragment arguments.
 * onCreateView keeps the inflated layout, then initData reads each argument into a string field,
 * logs the bundle and calls initUI. initUI finds the widgets, formats the shipping cost, fills and
 * disables the text fields, hides the finish button and loads the receipt photo with Picasso while
 * a spinner shows. onResume repeats initData, so the widgets are looked up and refilled from the
 * same arguments each time. A date listener and showDate can write a day-month-year string into
 * the estimate field.
 */
package com.selroren.boleci.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.misc.Utils;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Set;

public class POViewResiFragment extends Fragment{
    //init atribute untuk pilih tanggal
    private DatePicker datePicker;
    /**
     * DatePicker gives a zero-based month, so 1 is added before showDate; month index 0 becomes 1.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            showDate(i, i1 + 1, i2);
        }
    };
    /**
     * Date parts and a Calendar kept next to the date listener.
     */
    private int tahun;
    private int bulan;
    private int hari;
    private Calendar calendar;
    //end

    View view;

    /**
     * Copies of the argument values; each initData call refreshes them before initUI uses them.
     */
    private String no_invoice;
    private String biaya_pengiriman;
    private String order_id;
    private String no_resi;
    private String ekspedisi_str;
    private String telp_ekspedisi;
    private String estimasi_str;
    private String resi_image;

    private TextView noInvoice;
    private EditText noResi;
    private EditText ekspedisi;
    private EditText noTelpEkspedisi;
    private EditText estimasiBarangSampai;
    private EditText biayaPengiriman;
    private ImageView fotoResi;
    private Button selesai;
    private ProgressBar loading;

    private ListCameraGalleryInvoker invoker;

    private String iGlobalImagePath;

    public POViewResiFragment(){}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is stored before initData because initUI looks up all of its widgets through
        // this field.
        view = inflater.inflate(R.layout.fragment_poinput_resi, container, false);
        initData();
        initControl();
        return view;
    }

    @Override
    public void onResume() {
        // Re-reads the arguments and repaints the form on every resume, which also starts a new
        // photo load.
        initData();
        super.onResume();
    }

    private void initData() {
        // getArguments must not be null; each missing key falls back to the empty string. The
        // shipping cost comes from the key ongkir.
        no_invoice = getArguments().getString("no_invoice", "");
        biaya_pengiriman = getArguments().getString("ongkir", "");
        order_id = getArguments().getString("order_id", "");
        no_resi = getArguments().getString("no_resi", "");
        ekspedisi_str = getArguments().getString("ekspedisi","");
        telp_ekspedisi = getArguments().getString("telp_eks", "");
        estimasi_str = getArguments().getString("estimasi", "");
        resi_image = getArguments().getString("resi_image", "");

        //print debug
        Bundle bundle = getArguments();
        // Every bundle entry is logged, not only the keys read above.
        Set<String> keys = bundle.keySet();
        for(String k : keys){
            Log.d("Bundle Debug D", k + " = \"" + bundle.get(k) + "\"");
        }

        // The widgets are filled before the two values below are logged.
        initUI();
        Log.d("pocb-no_invoice",no_invoice);
        Log.d("pocb-biaya_kirim",biaya_pengiriman);
    }

    private void initUI(){
        noInvoice = view.findViewById(R.id.poInputResiNoInvoice);
        noResi = view.findViewById(R.id.poInputResiNoResi);
        ekspedisi = view.findViewById(R.id.poInputResiEkspedisi);
        noTelpEkspedisi = view.findViewById(R.id.poInputResiNoTelp);
        estimasiBarangSampai = view.findViewById(R.id.poInputResiEstimasiSampai);
        biayaPengiriman = view.findViewById(R.id.poInputResiBiayaPengiriman);
        fotoResi = view.findViewById(R.id.poInputResiUploadFoto);
        selesai = view.findViewById(R.id.poInputResiSelesai);
        loading = view.findViewById(R.id.foto_loading);

        // The form is view-only, so its finish button is hidden.
        selesai.setVisibility(View.GONE);

        noInvoice.setText(this.no_invoice);
        // ongkir must be a decimal integer string, because Long.valueOf throws
        // NumberFormatException on anything else, including the empty default. The number is then
        // formatted by Utils.priceForLong.
        biayaPengiriman.setText(Utils.priceForLong(Long.valueOf(biaya_pengiriman)));
        noResi.setText(no_resi);
        ekspedisi.setText(ekspedisi_str);
        noTelpEkspedisi.setText(telp_ekspedisi);
        estimasiBarangSampai.setText(estimasi_str);
        // These fields are disabled so the displayed receipt data can't be edited.
        noResi.setEnabled(false);
        ekspedisi.setEnabled(false);
        noTelpEkspedisi.setEnabled(false);
        estimasiBarangSampai.setEnabled(false);

        // The spinner and the load are used only for a non-empty URL; otherwise the view keeps its
        // layout drawable.
        if(resi_image != null && resi_image.length() > 0){
            loading.setVisibility(View.VISIBLE);
            // NO_CACHE with NO_STORE skips Picasso's memory cache in both directions, so each
            // resume fetches the photo again. The same drawable is used while the photo loads and
            // when it fails.
            Picasso.with(getActivity()).
                    load(resi_image).
                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                    placeholder(R.drawable.add_photo_bukti).
                    error(R.drawable.add_photo_bukti).
                    into(fotoResi, new Callback() {
                // The spinner is hidden on success and on error alike.
                @Override
                public void onSuccess() {loading.setVisibility(View.GONE);}
                @Override
                public void onError() {loading.setVisibility(View.GONE);}
            });
        }
    }

    //init method untuk show date pada kolom tanggal
    private void showDate(int tahun, int bulan, int hari) {
        // The text is built as day-month-year with no zero padding, so day 7 and month 5 produce
        // "7-5-" followed by the year.
        estimasiBarangSampai.setText(new StringBuilder().append(hari).append("-")
                .append(bulan).append("-").append(tahun));
    }

    private void initControl(){

    }
}
