package com.selroren.boleci.misc;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Regroups a number field with period thousands separators while the user types, for example
 * "1500000" becomes "1.500.000". Readers strip the periods to get the digits back.
 */
public class CurrencyUtil implements TextWatcher {

    private EditText editText;

    public CurrencyUtil(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "").replaceFirst("^0+(?=[0-9])", "");
        String grouped = digits.replaceAll("\\B(?=([0-9]{3})+$)", ".");
        if (!grouped.equals(s.toString())) {
            editText.removeTextChangedListener(this);
            editText.setText(grouped);
            editText.setSelection(grouped.length());
            editText.addTextChangedListener(this);
        }
    }
}
