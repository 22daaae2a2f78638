/*
 * Checkout form that collects contact and delivery details for the cart and places the order.
 * onCreate runs initData, which loads the stored user ID, phone and name, the "total" extra and
 * every cart row from SQLite, then initUi, then initControl. The order button validates the input,
 * and that validation also fills the *Sent fields that doOrder later sends, so it must run before
 * any order is placed. After a confirmation dialog, HTTPOrder sends the order. On success the
 * local cart is emptied and the user is taken to DrawerActivity; on a connection error everything
 * is kept so the order can be retried.
 */
package com.selroren.boleci.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selroren.boleci.R;
import com.selroren.boleci.model.Cart;
import com.selroren.boleci.sql.BoleciCartSqlHelper;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPOrder;

import java.util.ArrayList;

public class ShipingActivity extends AppCompatActivity {
    TextView phoneNumber, usernameView;
    EditText nameEntry, addressEntry, altPhoneEntry, emailEntry;
    ImageButton backButton;
    Button orderButton;
    RadioGroup buyMethodRadioGroup;
    RadioButton deliveryBtn, pickUpBtn;

    /**
     * phoneSent, username, userIdSent and totalSent are set once in initData; the other values are
     * refreshed from the form on each validation.
     */
    String phoneSent, username, nameSent, emailSent, altPhoneSent, addressSent, totalSent, userIdSent;
    /**
     * The checked radio ID, or -1 when neither option is checked.
     */
    int selectedMethod;

    BoleciCartSqlHelper sqlHelper;
    ArrayList<Cart> allCartItems;

    Boolean validation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiping);

        initData();
        initUi();
        initControl();
    }

    private void initData (){
        userIdSent = UserStorage.getStorage(this).getUserID();
        phoneSent = UserStorage.getStorage(this).getPhone();
        username = UserStorage.getStorage(this).getName();
        // The launching intent must carry extras containing "total"; this value is sent unchanged
        // as the order total.
        totalSent = getIntent().getExtras().getString("total");
        Log.d("total", totalSent);

        //Cart Items
        sqlHelper = new BoleciCartSqlHelper(this);
        // The cart is read once here, so changes made to the cart after this screen opens are not
        // included in the order.
        allCartItems = sqlHelper.GetAllItems();
    }

    private void initUi (){
        phoneNumber = (TextView)findViewById(R.id.order2PhoneNumber);
        usernameView = (TextView)findViewById(R.id.order2Username);
        nameEntry = (EditText)findViewById(R.id.order2CustomerName);
        altPhoneEntry = (EditText)findViewById(R.id.order2AltPhoneNumber);
        emailEntry = (EditText)findViewById(R.id.order2Email);
        addressEntry = (EditText)findViewById(R.id.order2AddressField);

        //set text
        phoneNumber.setText(String.valueOf(phoneSent));
        usernameView.setText(String.valueOf(username));
    }

    private void initControl (){
        orderButton = (Button)findViewById(R.id.order2OrderButton);
        backButton = (ImageButton)findViewById(R.id.orderActivityBackBtn);
        buyMethodRadioGroup = (RadioGroup)findViewById(R.id.order2RadioGroup);
        deliveryBtn = (RadioButton)findViewById(R.id.radioBtnDelivery);
        pickUpBtn = (RadioButton)findViewById(R.id.radioBtnPickUp);

        //to see the methodBuy
        buyMethodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioBtnPickUp){
                    addressEntry.setVisibility(View.GONE);
                }else {
                    addressEntry.setVisibility(View.VISIBLE);
                }
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validation = checkDataValidation();
                if (validation){
                    // For pickup, any address typed before switching options is dropped so that it
                    // is not sent.
                    if ( selectedMethod == pickUpBtn.getId()){
                        addressSent = "";
                    }
                    confirmationDialog();
                }else {
                    errorDialog();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Name and email are always required. The alternate phone is required only when no phone is
     * stored, and the address only for delivery. For example, pickup with stored phone "123", name
     * "A", email "a@b" and an empty alternate phone returns true. A field counts as empty only
     * when it is exactly "", so spaces count as filled.
     */
    private boolean checkDataValidation (){
        selectedMethod = buyMethodRadioGroup.getCheckedRadioButtonId();
        nameSent = nameEntry.getText().toString();
        altPhoneSent = altPhoneEntry.getText().toString();
        emailSent = emailEntry.getText().toString();
        addressSent = addressEntry.getText().toString();

        // With no option checked the ID is -1, which does not match pickup, so the delivery rules
        // apply.
        if (selectedMethod == pickUpBtn.getId()){
            // Pick Up
            if (phoneSent.equals("")){
                //case pickup and has no phone number
                if (!nameSent.equals("") && !emailSent.equals("") && !altPhoneSent.equals("")){
                    return true;
                }else{
                    return false;
                }
            }else {
                //case pickup and has phone number
                if (!nameSent.equals("") && !emailSent.equals("")){
                    return true;
                }else{
                    return false;
                }
            }
        }else{
            // Delivery
            if (phoneSent.equals("")) {
                //case has no phone number
                if (!nameSent.equals("") && !emailSent.equals("") && !altPhoneSent.equals("") && !addressSent.equals("")){
                    return true;
                }else {
                    return false;
                }
            }else {
                //case has phone number
                if (!nameSent.equals("") && !emailSent.equals("") && !addressSent.equals("")){
                    return true;
                }else{
                    return false;
                }
            }
        }
    }

    private void confirmationDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Konfirmasi Order");

        builder.setMessage("Apakah anda yakin dengan order anda?");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The order is only sent after this confirmation.
                doOrder();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create();

        builder.show();
    }

    /**
     * The progress dialog stays up until one of the two callbacks dismisses it. The values sent
     * are the ones captured by the last validation.
     */
    public void doOrder (){
        final ProgressDialog progDlg = new ProgressDialog(this);
        progDlg.setTitle("Konfirmasi Pemesanan");
        progDlg.setMessage("Harap Tunggu...");
        progDlg.show();

        HTTPOrder.doOrder(getBaseContext(),userIdSent,totalSent,nameSent,addressSent,emailSent,phoneSent,altPhoneSent,allCartItems, new HTTPOrder.httpOrderCallback() {
            @Override
            public void orderCallback() {
                // The cart is emptied only on success; a connection error leaves the rows in place
                // so the same order can be sent again.
                sqlHelper.truncateData();
                progDlg.dismiss();
                finishDialog();
            }

            @Override
            public void orderConnectionError() {
                progDlg.dismiss();
                errorHttpDialog();
            }
        });
    }

    /**
     * The message is the same whichever field failed, since validation returns only true or false.
     */
    private void errorDialog(){
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);

        errorDialog.setTitle("Order Gagal");

        errorDialog.setMessage("Harap isi data dengan lengkap");

        errorDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        errorDialog.create();

        errorDialog.show();
    }

    private void finishDialog(){
        AlertDialog.Builder finishDialog = new AlertDialog.Builder(this);

        finishDialog.setTitle("Pemesanan Berhasil");

        finishDialog.setMessage("Pesanan Anda Sudah Berhasil, Mohon Cek Kolom Purchase Order Untuk Melanjutkan Proses Pemesanan");

        finishDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // setFlags replaces any other flags, so CLEAR_TOP is the only flag set, which
                // returns the task to DrawerActivity.
                ShipingActivity.this.finish();
                Intent dash = new Intent(getBaseContext(), DrawerActivity.class);
                dash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(dash);
            }
        });

        finishDialog.create();

        finishDialog.show();
    }

    /**
     * The form stays open with its values intact, so pressing order again validates and sends once
     * more.
     */
    private void errorHttpDialog(){
        AlertDialog.Builder errorHttpDialog = new AlertDialog.Builder(this);

        errorHttpDialog.setTitle("Pemesanan Gagal");

        errorHttpDialog.setMessage("Koneksi Terputus, Mohon Periksa Koneksi Anda dan Coba Lagi");

        errorHttpDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        errorHttpDialog.create();

        errorHttpDialog.show();
    }
}
