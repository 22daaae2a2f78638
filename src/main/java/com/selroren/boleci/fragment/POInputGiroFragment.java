package com.selroren.boleci.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.data.ImageInvoker;
import com.selroren.boleci.misc.CurrencyUtil;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.transportion.IONUploadGiro;
import com.selroren.ramdhanyapi.GalleryCameraInvokerFactory;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Form fragment for recording a giro/cheque payment on an invoice: it shows the invoice number and
 * due date from its arguments, collects sender, giro number, issuing bank, amount and a photo,
 * uploads them through IONUploadGiro, and then hands the entered values to the host activity
 * through poInputGiroFragmentInterface.
 */
public class POInputGiroFragment extends Fragment {
    /**
     * Set in onAttach by casting the host activity, so any activity hosting this fragment must
     * implement poInputGiroFragmentInterface or attaching throws ClassCastException.
     */
    poInputGiroFragmentInterface callback;

    /**
     * no_invoice and tanggal_jatuh_tempo come from the arguments; the other four stay null until
     * kirimgiro copies them from the inputs.
     */
    private String no_invoice, tanggal_jatuh_tempo, nama_pengirim, no_giro, bank_issue, jumlah_str;

    View view;
    private TextView noInvoice;
    private Button isiResi, keResi;
    private EditText namaPengirim, noGiro, bankIssue, jumlah, tanggalJatuhTempo;

    private ImageView fotoGiro;
    private AlertDialog dialogPopup2;
    private ListCameraGalleryInvoker invoker;
    /**
     * Path of the chosen photo; kirimgiro refuses to upload while it is null.
     */
    private String iGlobalImagePath;
    private ProgressDialog progressDialog;
    /**
     * Kept so the previous watcher can be removed before a new one is added when initUI runs
     * again.
     */
    private CurrencyUtil jumlahWatcher;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.callback = (poInputGiroFragmentInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the field because initUI looks up every child view from it,
        // including on later onResume calls.
        view = inflater.inflate(R.layout.fragment_poinput_giro,container,false);

        initData();
        initUI();
        initControl();

        return view;
    }

    @Override
    public void onResume() {
        // Runs the same three setup steps as onCreateView again, so arguments are re-read, views
        // re-bound and click listeners replaced on every resume.
        initData();
        initUI();
        initControl();

        super.onResume();
    }

    private void initData() {
        // getArguments() must be non-null, so the fragment has to be created with a Bundle;
        // missing keys fall back to empty strings, which also keeps the Log.d calls below from
        // receiving null.
        no_invoice              = getArguments().getString("no_invoice","");
        tanggal_jatuh_tempo     = getArguments().getString("jatuh_tempo","");

        Log.d("pocb-no_invoice", no_invoice);
        Log.d("pocb-jatuh_tempo", tanggal_jatuh_tempo);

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
        keResi = view.findViewById(R.id.poInputGiroKeResi);

        // Without this removal each resume would stack one more CurrencyUtil watcher on the same
        // field, and every edit would be reformatted once per watcher.
        if (jumlahWatcher != null) {
            jumlah.removeTextChangedListener(jumlahWatcher);
        }
        jumlahWatcher = new CurrencyUtil(jumlah);
        jumlah.addTextChangedListener(jumlahWatcher);

        // Overwrites the invoice and due-date views with the argument values each time initUI
        // runs.
        noInvoice.setText(no_invoice);
        tanggalJatuhTempo.setText(tanggal_jatuh_tempo);
    }

    private void initControl(){

        // Tapping the photo opens the picker only when camera, read-storage and write-storage
        // permissions are all granted; otherwise it asks for them with request code 1, and the
        // user must tap again after granting.
        fotoGiro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissionAllow = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };

                Log.d("version", "checkself" + ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA));

                if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                ) {
                    Log.d("version", "camera and storage granted " + ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA));
                    // The factory keeps invokers under a string key, so this reuses an existing
                    // "boleciinputgiro" invoker if one is still alive; the override caps picked
                    // images at 350 pixels wide.
                    invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("boleciinputgiro", new ListCameraGalleryInvoker() {
                        @Override
                        protected int maxImageWidth() {
                            return 350;
                        }
                    });
                    invoker.invokeGalleryAndCamera(POInputGiroFragment.this, new ListCameraGalleryInvoker.CallbackWithProcessing() {
                        @Override
                        public void onProcessing() {
                            // Shown while the picker processes the image and dismissed first thing
                            // in onBitmapResult.
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setMessage(getString(R.string.global_loading_title));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }

                        @Override
                        public void onBitmapResult(ImageInvoker invoker) {
                            progressDialog.dismiss();
                            // A result without a file leaves the current photo and
                            // iGlobalImagePath unchanged.
                            if (invoker.GetInvokerFile() == null) return;
                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(140,140);
                            BitmapDrawable drawable = null;
                            try {
                                FileInputStream stream = new FileInputStream(invoker.GetInvokerFile());
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(stream);
                                } finally {
                                    stream.close();
                                }
                                // If opening or reading the file throws IOException, drawable
                                // stays null, so the ImageView below is cleared while the path is
                                // still recorded.
                                drawable = new BitmapDrawable(getResources(), bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                            fotoGiro.setImageDrawable(drawable);
                            iGlobalImagePath = invoker.getInvokerPath();
                            // Releasing the keyed invoker after each result makes the next tap
                            // create a fresh one, although the field still points at this instance
                            // for onActivityResult.
                            GalleryCameraInvokerFactory.getInstance().destroyInvoker("boleciinputgiro");
                        }
                    });
                } else {
                    Log.d("version", "camera or storage not granted " + ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA));
                    // The outcome arrives in onRequestPermissionsResult under request code 1.
                    POInputGiroFragment.this.requestPermissions(permissionAllow, 1);
                }
            }
        });


        // Submitting goes through a confirm/cancel dialog; only the OK button calls kirimgiro.
        isiResi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_konfirmasi,null);
                alert.setView(view);

                final Button batalDialog,oke;

                batalDialog = view.findViewById(R.id.poDialogKonCancel);
                oke = view.findViewById(R.id.poDialogKonOK);
                oke.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPopup2.dismiss();
                        kirimgiro();
                    }
                });
                batalDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPopup2.dismiss();
                    }
                });

                // Stored in a field so the two button listeners, created before the dialog exists,
                // can dismiss it when clicked.
                dialogPopup2 = alert.create();
                dialogPopup2.show();
            }
        });

        keResi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the upload and forwards the last values kirimgiro captured, which are all
                // null if nothing was submitted yet; "1" is passed as gpsStatusInput.
                callback.poInputGiroCallback(nama_pengirim, no_giro, bank_issue, jumlah_str, "1");
            }
        });

    }

    private void kirimgiro(){
        // The amount is reduced with a character class that removes I, D, R, space, dollar sign,
        // comma and period, so "IDR 1.500.000" becomes "1500000".
        nama_pengirim = namaPengirim.getText().toString();
        no_giro = noGiro.getText().toString();
        bank_issue = bankIssue.getText().toString();
        // strip currency formatting to leave only the digits
        jumlah_str = jumlah.getText().toString().replaceAll("[IDR $,.]", "");

        // Without a photo the user only sees a prompt; nothing is uploaded.
        if (iGlobalImagePath == null){
            String stringImage = "Tambahkan foto Giro/Cheque yang Anda terima";

            Utils.showConfirmationDialog(getContext(), stringImage);
        } else {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.global_loading_title));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Dismissing the progress dialog and the follow-up dialogs all happen in the
            // callbacks, so this method returns while the upload is still running.
            IONUploadGiro.uploadGiro(getContext(), no_invoice, nama_pengirim, no_giro, bank_issue, jumlah_str, iGlobalImagePath,
                    new IONUploadGiro.uploadGiroInterface() {
                @Override
                public void giroSuccess(Object obj) {

                    progressDialog.dismiss();

                    inputGiroSuccess();
                }

                @Override
                public void giroFailed() {
                    progressDialog.dismiss();

                    Utils.showErrorDialog(getContext(), "Upload Failed");
                }

                @Override
                public void giroProgress(long progress, long total) {
                    // Multiplying before dividing keeps whole-percent precision in long
                    // arithmetic, e.g. progress 512 of total 2048 gives 51200/2048 = 25, shown as
                    // "Proses Upload : 25%".
                    progressDialog.setMessage("Proses Upload : "+(100*progress)/total+"%");
                }
            });
        }
    }

    private void inputGiroSuccess(){
        // The dialog cannot be cancelled, so the user must pick one path: continue to the receipt
        // step (Ya) or return to the PO list (Tidak).
        new AlertDialog.Builder(getContext()) .setTitle("Konfirmasi") .setMessage("Data Giro/Cheque Anda telah berhasil disimpan. Lanjut mengisi Data Resi Pengiriman?") .setCancelable(false) .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both buttons pass the same values captured by kirimgiro and the same "1" status;
                // they differ only in which callback method they call.
                callback.poInputGiroCallback( nama_pengirim, no_giro, bank_issue, jumlah_str, "1");
            }
        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                callback.poInputGiroBacktoPOList( nama_pengirim, no_giro, bank_issue, jumlah_str, "1");
            }
        } ).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are routed to the invoker; cancelled results, or results
        // arriving while no invoker has been created, go to the default handling.
        if (invoker != null && resultCode==Activity.RESULT_OK){
            invoker.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // permissions and grantResults are parallel arrays, so index x pairs each permission
            // with its result; a toast appears for each denied permission, and granting does not
            // reopen the picker.
            for (int x = 0; x < permissions.length; x++) {
                String permission = permissions[x];
                int grantResult = grantResults[x];
                if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    if (grantResult != (PackageManager.PERMISSION_GRANTED)) {
                        Toast.makeText(getContext(), "Permission denied to access Camera", Toast.LENGTH_SHORT).show();
                    }
                } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResult != (PackageManager.PERMISSION_GRANTED)) {
                        Toast.makeText(getContext(), "Permission denied to read storage", Toast.LENGTH_SHORT).show();
                    }
                } else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResult != (PackageManager.PERMISSION_GRANTED)) {
                        Toast.makeText(getContext(), "Permission denied to write storage", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host activity; the last parameter carries the status string, which this
     * fragment always sends as "1".
     */
    public interface poInputGiroFragmentInterface {
        public void poInputGiroCallback(String pengirim, String noGiro, String bankIssue, String jumlah, String gpsStatusInput);
        public void poInputGiroBacktoPOList(String pengirim, String noGiro, String bankIssue, String jumlah, String gpsStatusInput);
    }
}
