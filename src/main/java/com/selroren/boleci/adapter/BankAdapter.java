/*
 * Feeds a list of Bank entries into a spinner. The closed view and each dropdown row show the
 * fixed "--Pilih Bank--" prompt at position 0 and the entry's bankName at every other position.
 * getItem swaps a null entry for a new Bank, so the name lookups in both views never dereference
 * null. Because position 0 always shows the prompt, the list entry stored at index 0 is never
 * displayed.
 */
package com.selroren.boleci.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selroren.boleci.R;
import com.selroren.boleci.model.Bank;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends ArrayAdapter<Bank> {
    /**
     * Prompt text for row 0 in both the closed spinner and its dropdown.
     */
    private static String PILIH_BANK = "--Pilih Bank--";
    private List<Bank> bankList;
    private int resource;

    public BankAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Bank> objects) {
        super(context, resource, objects);
        bankList = new ArrayList<>(objects);
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        if(view==null){
            // The cast requires the adapter to have been built with an Activity context; any other
            // Context throws ClassCastException here.
            Activity activity = (Activity) getContext();
            view = activity.getLayoutInflater().inflate(resource, null);
        }
        // The inflated layout must contain R.id.text_spinner, or setText below throws a
        // NullPointerException.
        TextView textView = (TextView) view.findViewById(R.id.text_spinner);
        if(position == 0) {
            textView.setText(PILIH_BANK);
        }else{
            // getItem never returns null, so bank.bankName is safe even for a null entry, which
            // falls back to a new Bank's default name.
            Bank bank = getItem(position);
            textView.setText(bank.bankName);
        }
        return view;
    }
    @Override
    public View getDropDownView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
        // This calls ArrayAdapter's own getView, not the override above, so the layout root itself
        // must be a TextView. Its default toString text is then replaced below.
        TextView textView = (TextView) super.getView(position, view, viewGroup);
        if(textView == null) {
            textView = new TextView(getContext());
        }
        if(position == 0) {
            textView.setText(PILIH_BANK);
        }else{
            Bank bank = getItem(position);
            textView.setText(bank.bankName);
        }
        return textView;
    }

    @Nullable
    @Override
    public Bank getItem(int position) {
        // Any null element of the list is replaced by a new Bank on each call; the replacement is
        // not stored back into the list.
        Bank bank = super.getItem(position);
        if(bank == null) {
            bank = new Bank();
        }
        return bank;
    }
}
