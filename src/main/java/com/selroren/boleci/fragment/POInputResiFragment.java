/*
 * Collects the shipping-receipt details for one order and uploads them with a photo of the
 * receipt. The invoice number, shipping cost and order id come from the fragment arguments. The
 * arrival estimate is chosen through a date picker that refuses past days. The photo is picked
 * through a keyed camera/gallery invoker, and its resulting path is kept in iGlobalImagePath. The
 * finish button opens a confirmation dialog whose OK button starts kirimresi, which refuses to
 * upload until a photo path exists; after a successful upload a dialog hands the entered values to
 * the host activity through poInputResiFragmentInterface.
 */
package com.selroren.boleci.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.transportion.IONUploadResi;
import com.selroren.ramdhanyapi.GalleryCameraInvokerFactory;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 */
public class POInputResiFragment extends Fragment {
    View view;
    /**
     * Host activity, set in onAttach; it receives the entered receipt values after a successful
     * upload.
     */
    poInputResiFragmentInterface callback;
    //icon
    private TextView noInvoice;
    private EditText noResi;
    private EditText ekspedisi;
    private EditText noTelpEkspedisi;
    private EditText estimasiBarangSampai;
    private EditText biayaPengiriman;
    private ImageView fotoResi;
    private Button selesai;

    //cameragallery
    private ListCameraGalleryInvoker invoker;
    /**
     * Path of the picked receipt photo. It stays null until onBitmapResult receives a file, and
     * kirimresi blocks the upload while it is null.
     */
    private String iGlobalImagePath;
    /**
     * A new confirmation dialog is created on each finish tap; its OK and cancel listeners dismiss
     * whichever instance is stored here at click time.
     */
    private AlertDialog dialogPopup2;
    /**
     * Shared by photo processing and the upload; each use creates a new dialog, so a dismiss acts
     * on whichever dialog was stored last.
     */
    private ProgressDialog progressDialog;


    //CUSTOM DATEPICKER
    private  Calendar calendar;
    /**
     * Today's year, zero-based month and day, taken in initUI as the date picker's starting
     * selection.
     */
    private  int tahun,bulan,hari;
    private DatePickerDialog datePickerDialog;


    //variabel data
    private String no_invoice;
    /**
     * Shipping cost argument as a string; initUI parses it with Long.valueOf, so it must be a
     * valid long, which the empty default is not.
     */
    private String biaya_pengiriman;
    private String order_id;
    /**
     * Filled by kirimresi just before the upload, so the success dialog passes the host the same
     * values that were sent.
     */
    private String no_resi;
    private String ekspedisi_str;
    private String no_telp_ekspedisi;
    private String estimasi;


    public POInputResiFragment() {
        Log.d("fragment","POInputResiFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement poInputResiFragmentInterface; otherwise this cast
        // throws ClassCastException when the fragment is attached.
        callback = (poInputResiFragmentInterface)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_poinput_resi, container, false);

        // Order matters: initUI reads the argument fields set by initData, and initControl
        // attaches listeners to the views initUI looks up.
        initData();
        initUI();
        initControl();

        return view;
    }

    @Override
    public void onResume() {
        // Repeats the same three steps on every resume: arguments are re-read, views rebound, the
        // date picker reset to today and each click listener replaced.
        initData();
        initUI();
        initControl();
        super.onResume();
    }

    private void initData(){
        // getArguments() must be non-null; missing keys fall back to empty strings.
        no_invoice = getArguments().getString("no_invoice","");
        biaya_pengiriman = getArguments().getString("ongkir","");
        order_id = getArguments().getString("order_id","");
        Log.d("pocb-no_invoice",no_invoice);
        Log.d("pocb-biaya_kirim",biaya_pengiriman);
    }

    private void initUI(){
        noInvoice = (TextView) view.findViewById(R.id.poInputResiNoInvoice);
        noResi = (EditText) view.findViewById(R.id.poInputResiNoResi);
        ekspedisi = (EditText) view.findViewById(R.id.poInputResiEkspedisi);
        noTelpEkspedisi = (EditText) view.findViewById(R.id.poInputResiNoTelp);
        estimasiBarangSampai = (EditText) view.findViewById(R.id.poInputResiEstimasiSampai);
        biayaPengiriman = (EditText) view.findViewById(R.id.poInputResiBiayaPengiriman);
        fotoResi = (ImageView) view.findViewById(R.id.poInputResiUploadFoto);
        selesai = (Button) view.findViewById(R.id.poInputResiSelesai);

        calendar = Calendar.getInstance();
        tahun = calendar.get(Calendar.YEAR);
        bulan = calendar.get(Calendar.MONTH);
        hari = calendar.get(Calendar.DATE);

        noInvoice.setText(no_invoice);
        // Long.valueOf throws NumberFormatException if the ongkir argument is empty or not a whole
        // number, so that argument is required.
        biayaPengiriman.setText(Utils.priceForLong(Long.valueOf(biaya_pengiriman)));

        // The picker opens on today, and its result goes through myDateListener rather than
        // straight into the field.
        datePickerDialog = new DatePickerDialog(getContext(),myDateListener,tahun,bulan,hari);
    }

    private void showDate(int tahun,int bulan,int hari){
        // Writes day-month-year without zero padding, e.g. day 7 of month 9 becomes "7-9-"
        // followed by the year.
        estimasiBarangSampai.setText(new StringBuilder().append(hari).append("-").append(bulan).append("-").append(tahun));
    }
    // rejects dates before today, otherwise shows the picked date
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {



            Date currentDate = new Date();
            // The deprecated Date constructor takes the year minus 1900 and a zero-based month.
            // Setting the time to 23:59:59 of the picked day means picking today passes the check
            // below while yesterday fails.
            Date dateInput = new Date(datePicker.getYear()-1900,datePicker.getMonth(), datePicker.getDayOfMonth(), 23, 59, 59);
            Log.d("testDate-pick",dateInput.toString());
            Log.d("testDate-skrng",currentDate.toString());


            if(dateInput.before(currentDate)){
                Toast.makeText(getContext(),"Pilih tanggal hari ini atau yang akan datang.", Toast.LENGTH_LONG).show();

            }else {

                // Arguments are year, month, day. The picker's month is zero-based, so one is
                // added for display, e.g. index 8 is shown as 9.
                showDate(i, i1 + 1, i2);
            }

        }
    };
    private void initControl(){
        estimasiBarangSampai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the dialog built in initUI, so its starting selection is the date taken at
                // the last initUI call.
                datePickerDialog.show();
            }
        });

        selesai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(getActivity());
                View dialogView = getActivity().getLayoutInflater().inflate(R.layout
                        .dialog_konfirmasi, null);
                builder.setView(dialogView);
                Button cancel = (Button) dialogView.findViewById(R.id.poDialogKonCancel);
                Button OK = (Button) dialogView.findViewById(R.id.poDialogKonOK);
                OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // dialogPopup2 is assigned below before the dialog is shown, so it is set
                        // by the time either button can be clicked.
                        dialogPopup2.dismiss();
                        kirimresi();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogPopup2.dismiss();
                    }
                });


                dialogPopup2 = builder.create();
                dialogPopup2.show();
            }
        });

        fotoResi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //permission camera gallery
                String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                // The invoker starts only when camera, read-storage and write-storage are all
                // granted. Otherwise the permissions are requested, and the user has to tap the
                // photo again because the result handler only shows denial toasts.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

                    // The "boleciinputresi" key lets the factory return an existing invoker for
                    // this screen; onBitmapResult destroys it under the same key once a photo
                    // arrives. The override caps the processed image width at 350.
                    invoker = GalleryCameraInvokerFactory.getInstance().createOrGetInstance("boleciinputresi",new ListCameraGalleryInvoker() {
                        //Options can be edit here if needed
                        @Override
                        protected int maxImageWidth() {
                            return 350;
                        }

                    });
                    // Passing this fragment routes the camera or gallery result to
                    // onActivityResult below, which forwards it to the invoker.
                    invoker.invokeGalleryAndCamera(POInputResiFragment.this,new ListCameraGalleryInvoker.CallbackWithProcessing() {
                        @Override
                        public void onProcessing() {
                            // Shown from onProcessing and dismissed at the start of
                            // onBitmapResult.
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setMessage(getString(R.string.global_loading_title));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }

                        @Override
                        public void onBitmapResult(ImageInvoker invoker) {
                            progressDialog.dismiss();
                            // A result without a file leaves the current image and
                            // iGlobalImagePath unchanged.
                            if (invoker.GetInvokerFile() == null) return;

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(140, 140);
                            Bitmap bm = null;
                            BitmapDrawable background = null;
                            // If reading fails, the error is printed and a null drawable is set on
                            // the image view below, while the path is still stored.
                            try (FileInputStream fis = new FileInputStream(invoker.GetInvokerFile())) {
                                bm = BitmapFactory.decodeStream(fis);
                                background = new BitmapDrawable(getResources(),bm);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            fotoResi.setImageDrawable(background);
                            // Storing the path is what lets kirimresi proceed with the upload.
                            iGlobalImagePath = invoker.getInvokerPath();
                            GalleryCameraInvokerFactory.getInstance().destroyInvoker("boleciinputresi");
                        }
                    });
                }else {
                    // Request code 1 is the case handled in onRequestPermissionsResult.
                    requestPermissions(PERMISSIONS, 1);
                }
            }
        });
    }

    /**
     * Copies the typed fields, then uploads them with the invoice number, order id and photo path.
     * Text fields are sent as typed, even when empty; only a missing photo stops the upload.
     */
    private void kirimresi(){
        no_resi = noResi.getText().toString();
        ekspedisi_str = ekspedisi.getText().toString();
        no_telp_ekspedisi = noTelpEkspedisi.getText().toString();
        estimasi = estimasiBarangSampai.getText().toString();

        if (iGlobalImagePath == null){
            Utils.showConfirmationDialog(getContext(),"Tambahkan foto Resi Pengiriman");
        }else {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.global_loading_title));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // All three callbacks act on the progress dialog shown just above: progress rewrites
            // its message, while success and failure dismiss it.
            IONUploadResi.uploadResi(getContext(),no_invoice,order_id,no_resi,ekspedisi_str,no_telp_ekspedisi,estimasi,iGlobalImagePath, new IONUploadResi.uploadResiInterface() {
                @Override
                public void resiSuccess(Object data) {
                    progressDialog.dismiss();
                    inputResiSuccess();

                }
                @Override
                public void resiProgress(long value,long target){
                    // Integer percentage: value 512 of target 2048 gives 51200 / 2048 = 25. target
                    // must be non-zero, or the division throws ArithmeticException.
                    long progress = (value*100) / target;
                    progressDialog.setMessage("Proses Upload : " + progress + "%");
                }
                @Override
                public void resiFailed() {
                    progressDialog.dismiss();
                    Utils.showErrorDialog(getContext(),"Upload Failed");
                }
            });
        }
    }

    private void inputResiSuccess(){
        // The dialog is not cancelable, so the host callback runs only when the user presses Ok.
        new AlertDialog.Builder(getContext())
                .setTitle("Konfirmasi")
                .setMessage("Data Resi Anda telah berhasil disimpan")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Passes the values captured in kirimresi, not the current field contents.
                        callback.poInputResiCallback(no_resi,ekspedisi_str,no_telp_ekspedisi,estimasi);
                    }
                }).show();
    }


    //override method
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the invoker; cancelled or failed ones, and any result
        // before an invoker exists, go to the default handling.
        if(invoker != null && resultCode == Activity.RESULT_OK){
            invoker.onActivityResult(requestCode, resultCode, data);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // permissions and grantResults are parallel arrays. Each denied entry among the
                // three requested permissions gets its own toast, while granted ones are silent.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantRes = grantResults[i];

                    // Names are matched case-insensitively; permissions other than these three are
                    // ignored.
                    if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                        if (grantRes != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getContext(), "Permission denied to access Camera", Toast.LENGTH_SHORT).show();
                        }
                    } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantRes != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getContext(), "Permission denied to read storage", Toast.LENGTH_SHORT).show();
                        }

                    } else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantRes != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getContext(), "Permission denied to write storage", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }


    //INTERFACE
    public interface poInputResiFragmentInterface{
        /**
         * Receives the receipt number, expedition, expedition phone and estimated arrival text as
         * the user entered them.
         */
        void poInputResiCallback(String no_resi, String ekspedisi, String no_telp, String estimasi);
    }

}
