/*
 * Collects buyer details for an order and, after the user confirms, passes them to the hosting
 * activity's callback. Amounts, quantity and product ids come from the fragment arguments, while
 * the user id, phone and name come from UserStorage. The order button runs checkDataValidation,
 * which also copies the form fields into the *Sent fields. It then shows either the confirmation
 * dialog, whose OK calls doOrder, or an error dialog.
 */
package com.selroren.boleci.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.storage.UserStorage;

public class OrderFillFormFragment extends Fragment {

    View view; //implement ui pada onCreateView
    EditText addressEntry, emailEntry, altPhoneEntry, nameEntry; //implement kolom edittext
    TextView phoneNumber, usernameView; //implement username field sama phone number
    RadioGroup buyMethodRadioGroup; //implement radio grup untuk methode pembelian
    RadioButton pickUpBtn, deliveryBtn; //implement untuk radio button pick up atau delivery
    Button orderButton; //implement button order
    Boolean validation; //cek validity data udah diisi apa belum
    String userIdSent, totalSent, qtySent, nameSent, addressSent, emailSent, phoneSent, altPhoneSent, itemId; //string dengan variabel yang akan dikirim
    int selectedMethod; //simpan radio button yang diselect
    String qtyTypeSent; //simpan jenis tipe unit
    String typeIdSent;  //simpan nilai type Id
    String username;    //menyimpan username
    long pricePerPiece;
    private LinearLayout flexibleContainer;
    private View singleView;

    /**
     * The host activity, cast in onAttach, that receives the finished order.
     */
    private orderFillFormCallback callback;
    /**
     * The host must implement this, or the cast in onAttach throws ClassCastException. Its
     * parameters are filled from this fragment's *Sent fields in confirmationDialog.
     */
    public interface orderFillFormCallback {
        public void doOrder(String userId, String total, String custName, String custAddress, String custEmail, String custPhone, String custSenderPhone, String offerId, String qty, String qtyType);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (orderFillFormCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must run before initUi, because initUi displays the phone and name that
        // initData loads. initControl runs last because it wires listeners to the views.
        view = inflater.inflate(R.layout.fragment_order_fill_form, container, false);
        initData();
        initUi();
        initControl();
        return view;
    }

    private void initData(){
        // Every value is read from getArguments(), so the fragment must be created with an
        // arguments Bundle. Missing String keys come back as null, and a missing long key comes
        // back as 0.
        totalSent = getArguments().getString("total");
        qtySent = getArguments().getString("qty");
        itemId = getArguments().getString("product_id");
        qtyTypeSent = getArguments().getString("qty_type");
        pricePerPiece = getArguments().getLong("price_per_piece");
        typeIdSent = getArguments().getString("type_id");

        userIdSent = UserStorage.getStorage(getContext()).getUserID();
        phoneSent = UserStorage.getStorage(getContext()).getPhone();
        username = UserStorage.getStorage(getContext()).getName();
    }

    private void initUi(){
        phoneNumber = (TextView) view.findViewById(R.id.order2PhoneNumber);
        usernameView = (TextView) view.findViewById(R.id.order2Username);
        nameEntry = (EditText) view.findViewById(R.id.order2CustomerName);
        altPhoneEntry = (EditText) view.findViewById(R.id.order2AltPhoneNumber);
        emailEntry = (EditText) view.findViewById(R.id.order2Email);
        addressEntry = (EditText) view.findViewById(R.id.order2AddressField);
        flexibleContainer = (LinearLayout) view.findViewById(R.id.price_flexibleContainer);
        // Concatenating with "" shows the text "null" rather than failing when the stored phone or
        // name is null.
        phoneNumber.setText(""+phoneSent);
        usernameView.setText(""+username);
    }

    private void initControl(){
        orderButton = (Button) view.findViewById(R.id.order2OrderButton);
        buyMethodRadioGroup = (RadioGroup) view.findViewById(R.id.order2RadioGroup);
        deliveryBtn = (RadioButton)view.findViewById(R.id.radioBtnDelivery);
        pickUpBtn = (RadioButton)view.findViewById(R.id.radioBtnPickUp);
        buyMethodRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Pick-up hides the address field; any other checked button shows it again.
                if (checkedId == R.id.radioBtnPickUp){
                    addressEntry.setVisibility(View.GONE);
                }
                else{
                    addressEntry.setVisibility(View.VISIBLE);
                }
            }
        });
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation also stores the current form values, so the dialog that follows sends
                // exactly what was checked here.
                validation = checkDataValidation();
                if (validation) {
                    // For pick-up, the address is cleared so that text typed before switching
                    // methods is not sent.
                    if (selectedMethod == pickUpBtn.getId()) {
                        addressSent = "";
                    }
                    confirmationDialog();
                }
                else{
                    errorDialog();
                }
            }
        });
    }

    private boolean checkDataValidation(){
        // Name and email are always required. The alternate phone is required only when the stored
        // phone is empty, and the address only when the method is not pick-up. With no button
        // checked, the id is -1, which is not pick-up, so the address becomes required. For
        // example, pick-up with an empty stored phone and a blank alternate phone returns false.
        selectedMethod = buyMethodRadioGroup.getCheckedRadioButtonId();
        nameSent = nameEntry.getText().toString();
        altPhoneSent = altPhoneEntry.getText().toString();
        emailSent = emailEntry.getText().toString();
        addressSent = addressEntry.getText().toString();
        if (selectedMethod == pickUpBtn.getId()) {
            if(phoneSent.equals(""))
                return !nameSent.equals("") && !emailSent.equals("") && !altPhoneSent.equals("");
            else
                return !nameSent.equals("") && !emailSent.equals("");
        }
        else {
            if(phoneSent.equals(""))
                return !nameSent.equals("") && !emailSent.equals("") && !altPhoneSent.equals("") && !addressSent.equals("");
            else
                return !nameSent.equals("") && !emailSent.equals("") && !addressSent.equals("");
        }
    }

    private void confirmationDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Konfirmasi Order");
        alertDialog.setMessage("Apakah anda yakin dengan order anda?");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For pick-up, the address passed here is the empty string set in the order button
                // handler. Cancel leaves the form as it is for editing.
                callback.doOrder(userIdSent, totalSent, nameSent, addressSent, emailSent, phoneSent, altPhoneSent, itemId, qtySent, typeIdSent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Shown when any required field is blank. OK only dismisses it, leaving the form unchanged.
     */
    private void errorDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("Order Gagal");
        alertDialog.setMessage("Harap isi data dengan lengkap");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

}
