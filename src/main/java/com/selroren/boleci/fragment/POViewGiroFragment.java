/*
 * Shows the stored details of a giro payment as a read-only form, using only the values passed in
 * the fragment arguments. onCreateView stores the inflated layout, then initData copies each
 * argument into a string field, logs the whole bundle and calls initUI. initUI finds the widgets,
 * fills them, hides the action button, disables most inputs and, when an image URL is present,
 * loads it with Picasso behind a progress spinner. onResume runs initData again, so the form is
 * rebuilt from the same arguments each time the fragment resumes.
 */
package com.selroren.boleci.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.util.Set;

public class POViewGiroFragment extends Fragment{
    View view;

    /**
     * Raw argument strings; initData overwrites them on every call, and initUI reads them right
     * away.
     */
    private String no_invoice;
    private String tanggal_jatuh_tempo;
    private String nama_pengirim;
    private String no_giro;
    private String bank_issue;
    private String jumlah_str;
    private String giro_image;

    private TextView noInvoice;
    private EditText namaPengirim;
    private EditText noGiro;
    private EditText bankIssue;
    private EditText jumlah;
    private EditText tanggalJatuhTempo;
    private ImageView fotoGiro;
    private Button isiResi;
    private ProgressBar loading;

    private ListCameraGalleryInvoker invoker;

    private String iGlobalImagePath;

    public POViewGiroFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initUI finds every widget through it, so it must be set before
        // initData runs.
        view = inflater.inflate(R.layout.fragment_poinput_giro, container, false);
        initData();
        initControl();
        return view;
    }

    @Override
    public void onResume() {
        // Runs the whole read-and-fill path again on each resume, which also restarts the image
        // load.
        initData();
        super.onResume();
    }

    private void initData() {
        // getArguments must not be null here; a key that is missing becomes the empty string.
        no_invoice = getArguments().getString("no_invoice", "");
        tanggal_jatuh_tempo = getArguments().getString("jatuh_tempo", "");
        nama_pengirim = getArguments().getString("nama_pengirim", "");
        no_giro = getArguments().getString("no_giro", "");
        bank_issue = getArguments().getString("bank_issue", "");
        jumlah_str = getArguments().getString("jumlah", "");
        giro_image = getArguments().getString("giro_image", "");

        //print init data
        Bundle bundle = getArguments();
        // Logs every key in the bundle under the tag viewGiro, including keys this fragment does
        // not read.
        Set<String> keys = bundle.keySet();
        for(String k : keys){
            Log.d("viewGiro", k + " = \"" + bundle.get(k) + "\"");
        }

        initUI();
    }

    private void initUI() {
        noInvoice = view.findViewById(R.id.poInputGiroNoInvoice);
        namaPengirim = view.findViewById(R.id.poInputGiroNamaPengirim);
        noGiro = view.findViewById(R.id.poInputGiroNoGiro);
        bankIssue = view.findViewById(R.id.poInputGiroBankIssue);
        jumlah = view.findViewById(R.id.poInputGiroJumlah);
        tanggalJatuhTempo = view.findViewById(R.id.poInputGiroJatuhTempo);
        fotoGiro = view.findViewById(R.id.poInputGiroUploadFoto);
        isiResi = view.findViewById(R.id.poInputGiroIsiResi);
        loading = view.findViewById(R.id.foto_loading);

        // The form only displays data, so the action button is hidden.
        isiResi.setVisibility(View.GONE);

        noInvoice.setText(this.no_invoice);
        tanggalJatuhTempo.setText(this.tanggal_jatuh_tempo);
        namaPengirim.setText(this.nama_pengirim);
        noGiro.setText(this.no_giro);
        bankIssue.setText(this.bank_issue);
        // jumlah must hold a decimal integer string, because Long.valueOf throws
        // NumberFormatException for anything else, including the empty default.
        jumlah.setText(Utils.priceForLongwithoutIDR(Long.valueOf(jumlah_str)));
        // Disabling these fields stops the user from editing the displayed values.
        namaPengirim.setEnabled(false);
        noGiro.setEnabled(false);
        bankIssue.setEnabled(false);
        jumlah.setEnabled(false);

        // A load starts only for a non-empty URL; otherwise the image view and spinner keep their
        // layout defaults.
        if(giro_image != null && giro_image.length() > 0){
            loading.setVisibility(View.VISIBLE);
            // The NO_CACHE and NO_STORE policies skip Picasso's memory cache both for reading and
            // for writing, so every call fetches the image again. The same drawable serves as
            // placeholder and as error image.
            Picasso.with(getActivity()).
                    load(giro_image).
                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).
                    placeholder(R.drawable.add_photo_bukti).
                    error(R.drawable.add_photo_bukti).
                    into(fotoGiro, new Callback() {
                // Both callbacks hide the spinner, so it disappears whether the load succeeds or
                // fails.
                @Override
                public void onSuccess() {loading.setVisibility(View.GONE);}
                @Override
                public void onError() {loading.setVisibility(View.GONE);}
            });
        }
    }

    private void initControl(){

    }
}
