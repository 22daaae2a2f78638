/*
 * Shows a paged list of giro or resi records for the stored user, picked by the "state" argument,
 * and passes a tapped record to the host activity through giroListFragmentInterface. Each page is
 * requested through HTTPGetGiroResi with the running offset in currentPage. The callback parses
 * rows into GiroStorage, keeps only rows that carry an image, and appends them to listGiroResi; it
 * then either builds the list view on first data or notifies the adapter. Reaching the bottom of
 * the list through ScrollListenerPaging asks for the next page, and the refresh button in
 * GiroActivity restarts from offset zero.
 */
package com.selroren.boleci.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.GiroActivity;
import com.selroren.boleci.listener.ScrollListenerPaging;
import com.selroren.boleci.storage.GiroStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPGetGiroResi;

import java.util.ArrayList;
import java.util.List;

public class GiroListFragment extends Fragment {

    private View view;
    private ListView listView;
    private LinearLayout giroHolder;
    private TextView noGiro;
    private ProgressDialog progressDialog;
    private CountDownTimer dismissTimer;
    /**
     * Backing list shared by reference with the adapter, so it is cleared and appended in place;
     * replacing it while an adapter exists would leave the ListView showing the old list.
     */
    private List<GiroStorage> listGiroResi;
    /**
     * Reused as scratch for each parsed row; every row gets a fresh instance before it is added to
     * the list.
     */
    private GiroStorage giroStorage;
    private String userId, state;
    private giroAdapter adapter;
    private ScrollListenerPaging pagingListener;
    private View viewloading;

    // Paging offset: number of items loaded so far
    private String currentPage = "0";

    /**
     * In-flight request handles; a future that is not done blocks refresh, and cancelling one
     * makes failConnection return early.
     */
    private Future<JsonObject> giroION;
    private Future<JsonObject> resiION;

    giroListFragmentInterface callback;

    public interface giroListFragmentInterface{
        void giroListCallback(GiroStorage giro);
        void resiListCallback(GiroStorage resi);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // giroListFragmentInterface.
        callback =(giroListFragmentInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_giro_list, container, false);
        initData();
        initControl();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the requests, dismissing the dialog and stopping the timer stop callbacks
        // from touching this view or window after it is gone.
        if (giroION != null) {
            giroION.cancel();
        }
        if (resiION != null) {
            resiION.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        super.onDestroyView();
    }

    private void initUI(){
        giroHolder = (LinearLayout) view.findViewById(R.id.giroListHolder);
        listView = (ListView) view.findViewById(R.id.giroList);
        noGiro = (TextView) view.findViewById(R.id.nogiroText);

        // An empty first page leaves the adapter null, so the next result comes back through here
        // again.
        if(listGiroResi.size() != 0){
           initListview();
        } else {
            noGiro.setVisibility(View.VISIBLE);
            removeFooterLoading();
        }
    }

    public void initData(){
        userId = UserStorage.getStorage(getContext()).getUserID();
        // The arguments must hold "state"; a value other than "giro" or "resi" starts no request,
        // and the progress dialog shown just before is then never dismissed.
        state = getArguments().getString("state");
        listGiroResi = new ArrayList<>();
        adapter = null;

        currentPage = "0";
        if(pagingListener != null){
            pagingListener.changeFetchState(false);
        }

        createDialog();

        if(state.equals("giro")){
            getNextGiro();
        } else if(state.equals("resi")){
            getNextResi();
        }
    }

    private void refreshData(){
        // && binds tighter than ||, so this returns while either the giro or the resi request is
        // still running.
        if(giroION != null && !giroION.isDone() || resiION != null && !resiION.isDone()){
            return;
        }

        Log.d("listFragment", "refresh data");

        // Disabled here and enabled again either after the delayed dialog dismissal or on a
        // connection failure.
        GiroActivity.refreshButton.setEnabled(false);

        userId = UserStorage.getStorage(getContext()).getUserID();
        state = getArguments().getString("state");

        currentPage = "0";

        if(pagingListener != null){
            pagingListener.changeFetchState(false);
        }

        createDialog();

        // Detaching the scroll listener stops a bottom-of-list fetch from running at the same time
        // as the offset-zero request.
        removePagingListener();

        if(listGiroResi != null) {
            // Cleared in place rather than replaced, so the adapter (which holds this same list)
            // shows it as empty at once.
            listGiroResi.clear();
            refreshAdapter();
        } else {
            listGiroResi = new ArrayList<>();
        }

        // Puts back the loading footer if an earlier last-page result removed it.
        if(listView != null && listView.getFooterViewsCount() <= 0 && viewloading != null){
            listView.addFooterView(viewloading);
        }

        if(state.equals("giro")){
            getNextGiro();
        } else if(state.equals("resi")){
            getNextResi();
        }
    }

    private void refreshAdapter(){
        Log.d("listFragment", "refresh adapter");

        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private void createDialog(){
        Log.d("listFragment", "createdialog");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.global_loading_title));
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    private void dismissDialog(){
        Log.d("listFragment", "dismiss dialog");

        // Interval equals duration, so onTick does nothing and only onFinish matters: the dialog
        // stays up 1500 ms after data arrives before it closes and the refresh button is enabled
        // again.
        dismissTimer = new CountDownTimer(1500,1500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Log.d("listFragment", "dismiss dialog finish");
                if(progressDialog != null){
                    progressDialog.dismiss();
                }

                GiroActivity.refreshButton.setEnabled(true);
            }
        }.start();

    }

    private void getNextGiro(){
        Log.d("listFragment", "getnextgiro");
        giroION = HTTPGetGiroResi.getGiro(getContext(), userId, currentPage, new HTTPGetGiroResi.getGiroResi() {
            @Override
            public void giroResiCallback(ArrayList<JsonObject> giroList) {
                Log.d("listFragment", "giroresicallback");
                for (int i = 0; i < giroList.size(); i++) {
                    giroStorage = new GiroStorage();
                    giroStorage.JsonParse(giroList.get(i));
                    String giroImage = giroStorage.getGiro_image();

                    // Giro rows need an image value that is neither "" nor "-"; with a page of 10
                    // rows where 3 fail this test, 7 are added and the offset still moves by 10.
                    if (state.equals("giro") && !giroImage.equals("") && !giroImage.equals("-")) {
                        listGiroResi.add(giroStorage);
                    }
                }

                // The offset sent to the server counts every row received, including rows dropped
                // by the image filter, so the next request starts after this page.
                currentPage = String.valueOf(Integer.parseInt(currentPage) + giroList.size());

                if (adapter == null) {
                    Log.d("listFragment", "giroresicllback adapter null");
                    initUI();
                } else {
                    Log.d("listFragment", "giroresicallback refresh adapter");
                    refreshAdapter();
                    addPagingListener();
                }

                // Passes false to the fetch state after each page, the opposite of the true passed
                // at the last page.
                if (pagingListener != null) {
                    pagingListener.changeFetchState(false);
                }
                dismissDialog();
            }

            @Override
            public void failConnection() {
                Log.d("listFragment", "giro fail");
                // A cancelled future is one stopped in onDestroyView, so no dialog is shown for a
                // view that is gone.
                if (giroION != null && giroION.isCancelled()) {
                    return;
                }
                // Dismissed at once instead of after the delay, so the error dialog is not shown
                // behind the progress dialog.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                errorHttpDialog();

                GiroActivity.refreshButton.setEnabled(true);
            }

            @Override
            public void poEmpty() {
                Log.d("listFragment", "giro empty");
                dismissDialog();
                isLastPage();
            }
        });
    }

    private void getNextResi(){

        resiION = HTTPGetGiroResi.getResi(getContext(), userId, currentPage, new HTTPGetGiroResi.getGiroResi() {
            @Override
            public void giroResiCallback(ArrayList<JsonObject> giroList) {

                for (int i = 0; i < giroList.size(); i++) {
                    giroStorage = new GiroStorage();
                    giroStorage.JsonParse(giroList.get(i));
                    String resiImage = giroStorage.getResi_image();

                    // Resi rows only need a non-empty image value; unlike giro, "-" is kept.
                    if (state.equals("resi") && !resiImage.equals("")) {
                        listGiroResi.add(giroStorage);
                    }
                }

                currentPage = String.valueOf(Integer.parseInt(currentPage) + giroList.size());

                if (adapter == null) {
                    initUI();
                } else {
                    refreshAdapter();
                    addPagingListener();
                }

                if (pagingListener != null) {
                    pagingListener.changeFetchState(false);
                }
                dismissDialog();
            }

            @Override
            public void failConnection() {
                if (resiION != null && resiION.isCancelled()) {
                    return;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                errorHttpDialog();

                GiroActivity.refreshButton.setEnabled(true);
            }

            @Override
            public void poEmpty() {
                dismissDialog();
                isLastPage();
            }
        });
    }

    private void isLastPage(){
        Log.d("listFragment", "islastpage");
        // Passes true to the fetch state once the server reports no more rows, and drops the
        // spinner footer; refreshData passes false and re-adds the footer.
        if(pagingListener != null){
            pagingListener.changeFetchState(true);
        }

        removeFooterLoading();
    }

    private void removeFooterLoading(){
        Log.d("listFragment", "remove footer loading");
        // Does nothing before initListview has inflated the footer, as on an empty first page.
        if(viewloading != null && listView != null){
            listView.removeFooterView(viewloading);
        }
    }

    private void initControl(){

        GiroActivity.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same in-flight guard as refreshData, so a tap during a load is ignored.
                if(giroION != null && !giroION.isDone() || resiION != null && !resiION.isDone()){
                    return;
                }

                refreshData();
            }
        });
    }

    private void initListview(){
        Log.d("listFragment", "init listview");
        giroHolder.setVisibility(View.VISIBLE);

        if(adapter == null){
            // Built once over listGiroResi itself, so later appends only need
            // notifyDataSetChanged.
            adapter = new giroAdapter(getActivity(), listGiroResi);
        }

        // The footer is added before setAdapter, which older ListView versions require.
        viewloading = getActivity().getLayoutInflater().inflate(R.layout.loading_view_normal, null, false);
        listView.addFooterView(viewloading);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes straight into the list; this holds because the only
                // footer comes after the data rows, and a tap on the footer is ignored.
                if (i >= listGiroResi.size()) {
                    return;
                }
                if(state.equals("resi")){
                    callback.resiListCallback(listGiroResi.get(i));
                } else {
                    callback.giroListCallback(listGiroResi.get(i));
                }
            }
        });

        addPagingListener();
    }

    private void addPagingListener(){
        Log.d("listFragment", "add paging listener");
        // A new listener replaces any earlier one on each call; onGetToBottom requests the next
        // page for the current state from the saved offset.
        pagingListener = new ScrollListenerPaging(false, new ScrollListenerPaging.ScrollListenerInterface() {
            @Override
            public void onGetToBottom() {
                if(state.equals("resi")){
                    getNextResi();
                } else if(state.equals("giro")){
                    getNextGiro();
                }
            }

            @Override
            public void onScroll(int i, int i1, int i2) {
            }
        });

        listView.setOnScrollListener(pagingListener);
    }

    private void removePagingListener(){
        Log.d("listFragment", "remove paging listener");
        if(pagingListener != null && listView != null) {
            // Only the ListView's reference is cleared; pagingListener is kept, so later
            // fetch-state changes still reach it.
            listView.setOnScrollListener(null);
        }
    }

    private void errorHttpDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.global_loading_gagal_koneksi));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Cancelling the error dialog builds the UI from whatever items are already
                // loaded, unless the list view is already set up; then paging is turned on again.
                if (adapter == null || listGiroResi.isEmpty()) {
                    initUI();
                } else {
                    addPagingListener();
                }
            }
        });

        builder.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                refreshData();
            }
        });

        builder.create();
        // Skips showing the dialog while the activity is finishing, since showing a window then
        // can fail.
        if (!getActivity().isFinishing()) {
            builder.show();
        }
    }

    /**
     * Caches a row's two TextViews in the row view's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView noinvoice;
        TextView buyerName;

    }

    private class giroAdapter extends BaseAdapter {

        Activity activity;
        List<GiroStorage> list;

        public giroAdapter(Activity activty, List<GiroStorage> list) {
            activity = activty;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0; the click handler works by position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so one is inflated and
            // tagged; otherwise the cached holder is reused.
            if(convertView == null){
                convertView = activity.getLayoutInflater().inflate(R.layout.giro_list_item, viewGroup, false);
                holder = new ViewHolder();
                holder.noinvoice = (TextView) convertView.findViewById(R.id.giro_noinvoice);
                holder.buyerName = (TextView) convertView.findViewById(R.id.buyer_name_giro);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.noinvoice.setText(list.get(position).getNo_invoice());
            holder.buyerName.setText(list.get(position).getBuyerName());

            return convertView;
        }
    }
}
