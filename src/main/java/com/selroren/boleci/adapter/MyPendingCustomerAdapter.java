/*
 * Shows pending customers as a list with status section headers and reject/accept icons, and sends
 * the chosen decision to the server. getView binds each row and attaches click listeners that open
 * a confirmation dialog through showPendingOption. Confirming calls updateStatus (reject) or
 * acceptFollower (accept), which show a progress dialog while IONPendingFollower runs the request.
 * On success the customer is deleted from the local pending-customer table and removed from the
 * shown list and from originalList, and notifyDataSetChanged(boolean) refreshes the list and
 * informs the optional PendingCustomerInterface. ItemFilter replaces the shown list with a
 * username-filtered copy of originalList.
 */
package com.selroren.boleci.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selroren.boleci.R;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.sql.MyCustomerSqlHelper;
import com.selroren.boleci.storage.PendingCustomer;
import com.selroren.boleci.transportion.IONPendingFollower;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are expected to be grouped by status: a header appears only on a row whose status differs
 * from the previous row's, so ungrouped input repeats headers.
 */
public class MyPendingCustomerAdapter extends BaseAdapter implements Filterable {

    /**
     * Replaced on each progressDialogShow call, so progressDialogDismiss dismisses whichever
     * dialog was created last.
     */
    private ProgressDialog pd;
    /**
     * May be null, in which case notifyDataSetChanged(boolean) only refreshes the list.
     */
    private PendingCustomerInterface pendingInterface;

    /**
     * Cast to Activity for the inflater and for the isFinishing checks, so it must be an Activity
     * instance.
     */
    private Context context;
    /**
     * Both lists start as the same instance passed in by the caller. Removals through
     * customerListAdapter therefore also change originalList until a filter replaces
     * customerListAdapter with a new list; after that, removed rows are taken out of originalList
     * separately.
     */
    List<PendingCustomer> originalList;
    /**
     * The list that rows are read from; getCount treats null as empty, but getItem and getView
     * assume it is set.
     */
    List<PendingCustomer> customerListAdapter;

    /**
     * One filter instance, returned by every getFilter call.
     */
    ItemFilter filter = new ItemFilter();
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only describes
     * that row during that call.
     */
    ViewHolder viewHolder = null;

    public MyPendingCustomerAdapter(Context context, List<PendingCustomer> customerList, PendingCustomerInterface pendingInterface){
        this.context = context;
        this.originalList = customerList;
        this.customerListAdapter = customerList;
        this.pendingInterface = pendingInterface;
    }

    @Override
    public int getCount() {
        return customerListAdapter == null ? 0 : customerListAdapter.size();
    }

    @Override
    public Object getItem(int position) {
        return customerListAdapter.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The previous row decides whether this row starts a new status section; position 0 has no
        // previous row, so it always takes the header branch.
        PendingCustomer pendingfol = customerListAdapter.get(position);
        PendingCustomer prevPendingFol = null;

        if(position != 0){
            prevPendingFol = customerListAdapter.get(position - 1);
        }

        // Recycled rows keep their holder in the view tag, so the findViewById lookups run only
        // when a row is first inflated.
        if(convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_mycustomer_pending, parent, false);

            viewHolder.sectionFrame = (FrameLayout) convertView.findViewById(R.id.frame_section_mycustomer);
            viewHolder.tvSection = (TextView) convertView.findViewById(R.id.section_mycustomer);
            viewHolder.tvNameFollower = (TextView) convertView.findViewById(R.id.item_follower_name);
            viewHolder.tvPhoneFollower = (TextView) convertView.findViewById(R.id.item_follower_phone);
            viewHolder.tvOnImage = (TextView) convertView.findViewById(R.id.text_on_image_contact);
            viewHolder.ivPhotoFollower = (ImageView) convertView.findViewById(R.id.imagenya_si_follower);
            viewHolder.iconRejectCustomer = convertView.findViewById(R.id.iconRejectCustomer);
            viewHolder.iconAcceptCustomer = convertView.findViewById(R.id.iconAcceptCustomer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvNameFollower.setText(pendingfol.username);
        viewHolder.tvPhoneFollower.setText(pendingfol.phone);

        // Both icons are reset to visible first because a recycled view may have had its reject
        // icon hidden by an earlier status "2" row.
        viewHolder.iconRejectCustomer.setVisibility(View.VISIBLE);
        viewHolder.iconAcceptCustomer.setVisibility(View.VISIBLE);

        // Type 1 means reject and type 2 means accept; showPendingOption and its dialog use the
        // same codes.
        viewHolder.iconRejectCustomer.setOnClickListener(getOnclickForButton(pendingfol, 1, position));
        viewHolder.iconAcceptCustomer.setOnClickListener(getOnclickForButton(pendingfol, 2, position));

        // Example: statuses ["1","1","2"] give a "Pending" header on row 0, no header on row 1,
        // and a "Ditolak" header on row 2. Status "2" rows, the value written when rejecting,
        // never show the reject icon.
        if(prevPendingFol != null && prevPendingFol.status.equals(pendingfol.status)){
            viewHolder.sectionFrame.setVisibility(View.GONE);

            if(pendingfol.status.equals("2")) viewHolder.iconRejectCustomer.setVisibility(View.GONE);
        } else {
            // A status other than "1" or "2" that starts a section sets neither the header text
            // nor its visibility, so a recycled row keeps its earlier header state.
            if(pendingfol.status.equals("2")) {
                viewHolder.sectionFrame.setVisibility(View.VISIBLE);
                viewHolder.iconRejectCustomer.setVisibility(View.GONE);
                viewHolder.tvSection.setText("Ditolak");
            } else if(pendingfol.status.equals("1")) {
                viewHolder.sectionFrame.setVisibility(View.VISIBLE);
                viewHolder.tvSection.setText("Pending");
            }
        }

        //Menampilkan nama di gambar
        if (pendingfol.username != null) {
            viewHolder.tvNameFollower.setText(pendingfol.username);
            // Takes the first character of the username, or "U" when the username is empty.
            viewHolder.tvOnImage.setText(pendingfol.username.isEmpty() ? "U" : pendingfol.username.substring(0, 1).toUpperCase());
        } else {
            viewHolder.tvNameFollower.setText("unnamed");
            viewHolder.tvOnImage.setText("U");
        }
        return convertView;
    }

    /**
     * Used after a decision succeeds: it refreshes the list, then passes the flag to the
     * interface. The inherited no-argument version, used by the filter, does not call the
     * interface.
     */
    public void notifyDataSetChanged(boolean isNoData){
        super.notifyDataSetChanged();
        if(pendingInterface != null) pendingInterface.onNotifydataSetChange(isNoData);
    }

    /**
     * Captures the customer, action type and row position at bind time; each bind replaces the
     * listener, so it matches the row currently shown.
     */
    private View.OnClickListener getOnclickForButton(final PendingCustomer pendingFol, final int type, final int position){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPendingOption(pendingFol, type, position);
            }
        };
    }

    /**
     * Builds the confirmation dialog with a bold title chosen by type and a body holding the
     * customer's name ("unnamed" when null), phone and a question for the type. Only "Ya" acts;
     * "Tidak" just closes the dialog.
     */
    private void showPendingOption(final PendingCustomer pendingFol, final int type, final int position){
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View title = layoutInflater.inflate(R.layout.textview_bold_title, null);
        View customDialogView = layoutInflater.inflate(R.layout.dialog_mycustomer, null);

        TextView titleDialog = title.findViewById(R.id.textviewTitle);
        TextView nameCustomer = customDialogView.findViewById(R.id.name_dialog_mycustomer);
        TextView numberCustomer = customDialogView.findViewById(R.id.number_dialog_mycustomer);
        TextView status = customDialogView.findViewById(R.id.text2_dialog_mycustomer);

        numberCustomer.setText(pendingFol.phone);
        if (pendingFol.username == null) {
            nameCustomer.setText("unnamed");
        }else{
            nameCustomer.setText(pendingFol.username);
        }

        if(type == 1) { titleDialog.setText("Tolak akses aplikasi?"); }
        else { titleDialog.setText("Perbolehkan akses aplikasi?"); }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customDialogView).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (type == 1){
                    updateStatus(pendingFol, "2", position);
                } else if (type == 2){
                    acceptFollower(pendingFol, position);
                }
            }
        }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        switch (type) {
            case 1:
                status.setText("Sebagai customer yang tidak diperbolehkan untuk akses aplikasi?");
                break;
            case 2:
                status.setText("Sebagai customer yang diperbolehkan untuk akses aplikasi?");
                break;
        }

        // The dialog is skipped when the Activity is finishing, because showing a window on a
        // finishing Activity can fail.
        if (context != null && !((Activity) context).isFinishing()) {
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Sends a new status for the follower's user id; rejection passes "2". Without a network
     * connection it only shows a toast and changes nothing.
     */
    private void updateStatus(final PendingCustomer pendingfol, String status, final int position){

        if(Utils.isNetworkAvailable(context)) {
            progressDialogShow();

            // Success deletes the customer locally and then removes the row. Failure only shows a
            // toast, so the row stays and the action can be retried. Progress reports are ignored,
            // and notices only show a toast.
            IONPendingFollower.updatePendingFollower(context, pendingfol.user_id_follower, status, new IONPendingFollower.PendingCallback() {
                @Override
                public void callbackSuccess(List<PendingCustomer> pendingCustomers) {
                    progressDialogDismiss();

                    // hapus
                    MyCustomerSqlHelper dbHelper = new MyCustomerSqlHelper(context);
                    // The row is removed by index from the shown list and by object from
                    // originalList. The index is the position captured when the row was bound.
                    dbHelper.deletePendingCustomer(pendingfol);

                    // data list
                    customerListAdapter.remove(position);
                    if (originalList != customerListAdapter) originalList.remove(pendingfol);

                    notifyDataSetChanged(true);
                }

                @Override
                public void callbackFailed(String message) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    progressDialogDismiss();
                }

                @Override
                public void callbackProgress(long size, long current) {
                }

                @Override
                public void callbackNotice(String message) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.global_loading_gagal_koneksi), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the same flow as updateStatus but calls the accept request; on success the row
     * leaves the pending list as well.
     */
    private void acceptFollower(final PendingCustomer pendingfol, final int position){

        if(Utils.isNetworkAvailable(context)) {
            progressDialogShow();

            IONPendingFollower.acceptPendingFollower(context, pendingfol.user_id_follower, new IONPendingFollower.PendingCallback() {
                @Override
                public void callbackSuccess(List<PendingCustomer> pendingCustomers) {
                    progressDialogDismiss();

                    // hapus
                    MyCustomerSqlHelper dbHelper = new MyCustomerSqlHelper(context);
                    dbHelper.deletePendingCustomer(pendingfol);

                    // data list
                    customerListAdapter.remove(position);
                    if (originalList != customerListAdapter) originalList.remove(pendingfol);

                    notifyDataSetChanged(true);
                }

                @Override
                public void callbackFailed(String message) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    progressDialogDismiss();
                }

                @Override
                public void callbackProgress(long size, long current) {
                }

                @Override
                public void callbackNotice(String message) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.global_loading_gagal_koneksi), Toast.LENGTH_LONG).show();
        }
    }

    private void progressDialogShow(){
        // A new dialog is built each time. The user cannot cancel it, so only the callbacks
        // dismiss it.
        pd = new ProgressDialog(context);
        pd.setMessage("Harap tunggu");
        pd.setCancelable(false);
        if(checkContextAndProgressDialog()) pd.show();
    }

    private void progressDialogDismiss(){
        if(checkContextAndProgressDialog()) pd.dismiss();
    }

    /**
     * True when a dialog exists and the Activity is not finishing; a null context counts as
     * active.
     */
    private boolean checkContextAndProgressDialog(){
        boolean isActiveContext = true;
        if(context != null){
            isActiveContext = !((Activity)context).isFinishing();
        }

        if(pd != null && isActiveContext){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after a removal or a filter run.
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Implemented by the host to react after a decision has changed the list.
     */
    public interface PendingCustomerInterface{
        void onNotifydataSetChange(boolean isNoData);
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    private static class ViewHolder{
        FrameLayout sectionFrame;
        TextView tvSection;
        TextView tvNameFollower,tvPhoneFollower, tvOnImage;
        ImageView ivPhotoFollower, iconAcceptCustomer, iconRejectCustomer;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Matching is a case-insensitive substring test on username, so "an" matches both
            // "Andi" and "Diana". Rows with a null username never match a non-blank query. The
            // query is not trimmed for matching, so leading spaces must match as well.
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            List<PendingCustomer> filteredList = new ArrayList<PendingCustomer>();

            // A blank or whitespace-only query returns a new copy of originalList, not the same
            // instance, so after any filter run customerListAdapter and originalList are separate
            // lists.
            if(filterString.trim().equals("")){
                filteredList.addAll(originalList);
            } else {
                for(PendingCustomer each : originalList){
                    if(each.username != null){
                        if(each.username.toLowerCase().contains(filterString)){
                            filteredList.add(each);
                        }
                    }
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Swaps in a new list instance. From here on, removed rows are also taken out of originalList separately.
            customerListAdapter = (List<PendingCustomer>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
