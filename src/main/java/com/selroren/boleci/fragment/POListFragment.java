/*
 * Shows PoStorage records in a paged ListView with two tabs, tab 0 and tab 1, which share one
 * ListView, one adapter, one request future and one parsing task. initData clears the active tab's
 * list and page offset, then getPOStatus1 or getPOStatus2 asks IONGetPO for the page at that
 * offset. Each result is parsed into PoStorage rows and appended, and the offset becomes the new
 * row count. Reaching the bottom of the list requests the next page, and a poEmpty callback marks
 * that tab as finished. Taps on items go to the host activity, which must implement
 * poListFragmentInterface.
 */
package com.selroren.boleci.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.selroren.boleci.R;
import com.selroren.boleci.activity.POActivity;
import com.selroren.boleci.listener.ScrollListenerPaging;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.storage.PoStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transportion.IONGetPO;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that holds both tabs. Switching tabs swaps the list the adapter shows rather than the
 * ListView itself.
 */
@SuppressWarnings("ALL")
public class POListFragment extends Fragment {

    /**
     * Shared by both tabs. While it is null, the next successful load calls initUi, which builds a
     * new adapter.
     */
    private poAdapter adapter;
    /**
     * Scratch field that the getPOStatus2 callback reuses for each row it parses.
     */
    private PoStorage poStorage;
    /**
     * Rows of tab 0. initData replaces it with a new empty list, and addToListView appends each
     * parsed page to it.
     */
    private List<PoStorage> poListOnProgress;
    /**
     * Rows of tab 1. getPOStatus2 appends to it; initData or the tab button creates it.
     */
    private List<PoStorage> poListComplete;
    /**
     * Background parsing task for tab 0 pages. No new fetch starts until its status is FINISHED.
     */
    private AsyncTask addToListViewStatus;
    /**
     * One request future shared by both tabs, so only one page request runs at a time. onDetach
     * cancels it.
     */
    private Future<JsonObject> ionPolist;

    private ProgressDialog progressDialog;
    private ListView poListView;
    private TextView noPoText;
    private Button onProgressBtn;
    private Button completeBtn;
    /**
     * Rebuilt on every initListView call and attached as the ListView's scroll listener.
     */
    private ScrollListenerPaging paging;
    private View view;
    private String userId;
    /**
     * Footer shown while more pages may follow. It is inflated once and added to or removed from
     * the ListView as needed.
     */
    private View viewloading;

    /**
     * Offsets sent with each page request. Each one always equals the number of rows loaded so far
     * for its tab, and "0" means the first page.
     */
    private String currentPageList1 = "0", currentPageList2 = "0";
    /**
     * First visible row of each tab, saved when the user leaves a tab and restored when the user
     * comes back.
     */
    private int currentTab1Position = 0;
    private int currentTab2Position = 0;
    /**
     * Set by poEmpty when the server has no more rows for that tab. While set, that tab gets no
     * loading footer.
     */
    private boolean isStatus2Finished = false, isStatus1Finished;
    /**
     * Per-row scratch values that getView overwrites for each row it binds.
     */
    private String viewType, viewStatus, typeMsg, statusMsg, viewGiroType, viewGiroImage;
    private LinearLayout btnContainer, listContainer;
    private int currentTab = 0; // 0 == onprogress list, 1 == complete list

    /**
     * Host activity, set in onAttach. listControl sends item taps to it.
     */
    poListFragmentInterface callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement poListFragmentInterface, or this cast throws
        // ClassCastException.
        callback = (poListFragmentInterface) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated before initControl and initData run, because the methods and
        // callbacks they start look up children of this.view.
        view = inflater.inflate(R.layout.fragment_polist, container, false);
        // Inflated with no parent so it can later be attached as a ListView footer.
        viewloading = getActivity().getLayoutInflater().inflate(R.layout.loading_view_normal, null, false);
        initControl();
        initData();

        view.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops the pending page request so it does not finish after the fragment has left its
        // activity.
        if (ionPolist != null)
            ionPolist.cancel();
    }

    /**
     * Restarts loading for the active tab only; the other tab keeps its rows and offset. Nothing
     * happens while a request or a parsing task is still running, so repeated refresh taps cannot
     * start overlapping loads.
     */
    public void initData(){
        userId = UserStorage.getStorage(getContext()).getUserID();

        if((ionPolist != null && !ionPolist.isDone())
        ||
        (addToListViewStatus != null && addToListViewStatus.getStatus() != AsyncTask.Status.FINISHED))
            return;
        else
        {

            Log.d("listfragment","init data getPOStatus1");

            // Tab 0 gets a fresh list, offset "0" and a cleared finished flag before its first
            // page is requested. Tab 1 gets the same below.
            if(currentTab == 0){
                poListOnProgress = new ArrayList<>();
                currentPageList1 = "0"; isStatus1Finished = false;

                getPOStatus1();
            }
            else if(currentTab == 1){
                poListComplete = new ArrayList<>();
                currentPageList2 = "0"; isStatus2Finished = false;

                getPOStatus2();
            }
        }
    }

    /**
     * Finds each child view only once, then picks between the list and the empty-state text. If
     * either tab has rows, the tab buttons and list are shown and wired; if both are empty, only
     * noPoText is visible.
     */
    private void initUi(){
        //ui declarations
        if(poListView == null)
            poListView = (ListView) view.findViewById(R.id.poList);

        if(noPoText == null)
            noPoText = (TextView) view.findViewById(R.id.noPoText);

        if(btnContainer == null)
            btnContainer = (LinearLayout) view.findViewById(R.id.poListButtonHolder);

        if(listContainer == null)
            listContainer = (LinearLayout) view.findViewById(R.id.poListHolder);

        if(onProgressBtn == null)
            onProgressBtn = (Button) view.findViewById(R.id.poListOnProgressBtn);

        if(completeBtn == null)
            completeBtn = (Button) view.findViewById(R.id.poListCompletedBtn);

        // Either tab having rows is enough to show the tab bar, so an empty active tab can still
        // sit beside a filled one.
        if((poListComplete != null && poListComplete.size() != 0) || (poListOnProgress != null && poListOnProgress.size() != 0))
        {
            btnContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            poListView.setVisibility(View.VISIBLE);
            noPoText.setVisibility(View.GONE);

            // initListView must run before listControl, because it creates the adapter that item
            // taps read from.
            initListView();
            listControl();
        }
        else
        {
            //tampilkan pesan tidak ada pesanan
            btnContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.GONE);
            poListView.setVisibility(View.GONE);
            noPoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the activity's shared static refresh button to reset and reload. addToListView
     * replaces this listener while parsing and calls this method again afterwards to put it back.
     */
    private void initControl(){
        if (POActivity.refreshBtn == null) return;

        POActivity.refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dropping the adapter makes the next successful load call initUi, which binds a
                // new adapter to the new list that initData creates.
                adapter = null;
                initData();
            }
        });
    }

    /**
     * Styles the buttons as if tab 0 were active, adds the loading footer if needed, then binds or
     * refreshes the adapter. It also installs the paging listener and both tab-button listeners,
     * replacing any earlier ones.
     */
    private void initListView(){

        onProgressBtn.setTextColor(Color.parseColor("#383838"));
        onProgressBtn.setBackgroundColor(Color.parseColor("#e6e6e6"));
        completeBtn.setTextColor(Color.parseColor("#999999"));
        completeBtn.setBackgroundColor(Color.parseColor("#f7f7f7"));

        // The footer is added only while neither tab is finished and no footer is attached yet, so
        // it is never added twice.
        if(!isStatus1Finished && !isStatus2Finished && poListView.getFooterViewsCount() <= 0)
            addListLoadingView();

        if(adapter == null)
        {
            // The first adapter always starts on tab 0's list. changeToCompletedList later points
            // it at tab 1's rows.
            adapter = new poAdapter(getActivity(), poListOnProgress);
            poListView.setAdapter(adapter);
        }
        else {
            adapter.notifyDataSetChanged();
        }

        paging = new ScrollListenerPaging(false, new ScrollListenerPaging.ScrollListenerInterface() {
            @Override
            public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            // Requests the next page of the active tab when the user scrolls to the end, but only
            // if nothing is loading and the tab already has rows. The first page of each tab comes
            // from initData or the tab button instead.
            @Override
            public void onGetToBottom() {
                Log.d("listfragment", "ongetbottom polistprogress = " + (poListOnProgress != null) + ", size = " + poListOnProgress.size());
                if((ionPolist != null && !ionPolist.isDone())
                        ||
                        (addToListViewStatus != null && addToListViewStatus.getStatus() != AsyncTask.Status.FINISHED))
                    return;

                switch (currentTab){

                    case 0:
                        if(poListOnProgress != null && poListOnProgress.size() > 0)
                            getPOStatus1();
                        break;

                    case 1:
                        if(poListComplete != null && poListComplete.size() > 0)
                            getPOStatus2();
                        break;

                }
            }
        });

        poListView.setOnScrollListener(paging);

        onProgressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("listfragment", "currentTab1Position = " + currentTab1Position);
                Log.d("listfragment", "currentTab2Position = " + currentTab2Position);

                // The tab index changes before changeToOnProgressList runs, and the position being
                // saved belongs to tab 1, which was showing until now.
                currentTab = 0;

                currentTab2Position = poListView.getFirstVisiblePosition();

                // Keeps the footer in step with tab 0's finished flag. If tab 0 still has pages,
                // the footer is added and paging's fetch state is reset; if it is finished, any
                // footer is removed.
                if(!isStatus1Finished && poListView.getFooterViewsCount() <= 0){
                    paging.changeFetchState(false);

                    addListLoadingView();
                }
                else if(isStatus1Finished && poListView.getFooterViewsCount() > 0)
                    removeListLoadingView();

                changeToOnProgressList();

                // The saved position is applied after the next layout pass, so it lands on the
                // newly swapped list. The listener removes itself so it runs only once. API 16
                // renamed the removal method, hence the version check.
                poListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        poListView.setSelection(currentTab1Position);
                        if (Build.VERSION.SDK_INT >= 16) {
                            poListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            poListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        });

        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("listfragment", "currentTab2Position = " + currentTab2Position);
                Log.d("listfragment", "currentTab1Position = " + currentTab1Position);

                // The position saved here belongs to tab 0, which was showing until now.
                currentTab = 1;

                currentTab1Position = poListView.getFirstVisiblePosition();

                if(!isStatus2Finished && poListView.getFooterViewsCount() <= 0){
                    paging.changeFetchState(false);
                    addListLoadingView();
                }
                else if(isStatus2Finished && poListView.getFooterViewsCount() > 0)
                    removeListLoadingView();

                // The first visit to tab 1 may find this list unset, because initData creates it
                // only when tab 1 is active.
                if(poListComplete == null)
                    poListComplete = new ArrayList<>();

                // An empty tab 1 starts a fetch instead of switching at once. The fetch callback
                // calls changeToCompletedList once rows arrive and currentTab is still 1.
                if (poListComplete.size() <= 0){

                    Log.d("listfragment", "polistcomplete size 0 ");

                    getPOStatus2();

                } else {

                    Log.d("listfragment", "polistcomplete size != 0 ");
                    changeToCompletedList();

                    Log.d("listfragment", "polistcomplete size != 0 2");
                }

                Log.d("listfragment", "completeBtn setSelection ");

                poListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        poListView.setSelection(currentTab2Position);
                        if (Build.VERSION.SDK_INT >= 16) {
                            poListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            poListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Points the adapter at tab 1's rows, restyles the buttons, and moves the highlight to tab 1's
     * indicator bar. With rows, the list is shown and the empty text hidden; with no rows, only
     * noPoText is made visible and the containers keep their current visibility.
     */
    private void changeToCompletedList(){

        View completed_indikator = this.view.findViewById(R.id.poListCompletedBtnLIST);
        View onprogress_indikator = this.view.findViewById(R.id.poListOnProgressBtnLIST);

        if(adapter != null)
            adapter.changeList(poListComplete);

        onProgressBtn.setTextColor(Color.parseColor("#999999"));
        onProgressBtn.setBackgroundColor(Color.parseColor("#f7f7f7"));
        completeBtn.setTextColor(Color.parseColor("#383838"));
        completeBtn.setBackgroundColor(Color.parseColor("#e6e6e6"));

        onprogress_indikator.setBackgroundColor(Color.parseColor("#f7f7f7"));
        completed_indikator.setBackgroundColor(Color.parseColor("#2a80c5"));

        if(poListComplete != null && poListComplete.size() != 0)
        {
            btnContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            poListView.setVisibility(View.VISIBLE);
            noPoText.setVisibility(View.GONE);
        }
        else
            noPoText.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of changeToCompletedList for tab 0: swaps in tab 0's rows, highlights tab 0's
     * indicator, and shows the list or the empty text.
     */
    private void changeToOnProgressList(){

        View completed_indikator = this.view.findViewById(R.id.poListCompletedBtnLIST);
        View onprogress_indikator = this.view.findViewById(R.id.poListOnProgressBtnLIST);

        if(adapter != null)
            adapter.changeList(poListOnProgress);

        onProgressBtn.setTextColor(Color.parseColor("#383838"));
        onProgressBtn.setBackgroundColor(Color.parseColor("#e6e6e6"));
        completeBtn.setTextColor(Color.parseColor("#999999"));
        completeBtn.setBackgroundColor(Color.parseColor("#f7f7f7"));

        onprogress_indikator.setBackgroundColor(Color.parseColor("#2a80c5"));
        completed_indikator.setBackgroundColor(Color.parseColor("#f7f7f7"));

        if(poListOnProgress != null && poListOnProgress.size() != 0)
        {
            btnContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            poListView.setVisibility(View.VISIBLE);
            noPoText.setVisibility(View.GONE);
        }
        else
        {
            noPoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the next tab 0 page from offset currentPageList1. With no network it shows the error
     * dialog. If a request or parse is already running, it only shows the loading dialog. Rows are
     * handed to addToListView, and poEmpty ends paging for this tab.
     */
    private void getPOStatus1(){

        if(!Utils.isNetworkAvailable(getActivity()))
        {
            errorHttpDialog();
            return;
        }

        if((ionPolist != null && !ionPolist.isDone())
                ||
                (addToListViewStatus != null && addToListViewStatus.getStatus() != AsyncTask.Status.FINISHED))
        {
            showLoading(true);
            return;
        }

        // The blocking dialog appears only for the first page, when nothing is loaded; later pages
        // rely on the list footer.
        if(poListOnProgress != null && poListOnProgress.size() <= 0)
            showLoading(true);

        Log.d("listfragment","getPOStatus1 ion start");

        //access ionGet
        ionPolist = IONGetPO.getPOList1(getContext(), userId, currentPageList1, new IONGetPO.getPoInterface() {
            @Override
            public void poCallback(final ArrayList<JsonObject> poJsonList) {

                // Parsing is moved to a background task, and rows are appended on the UI thread in
                // onPostExecute.
                addToListView(poJsonList);
            }

            @Override
            public void isCanceled() {
                Log.d("listfragment","getPOStatus1 is canceled");
            }

            @Override
            public void failConnection(String message) {
                dismissLoading();

                // The error dialog appears only when the tab is still empty. If rows are already
                // loaded, a failed page only closes the loading dialog, and scrolling to the
                // bottom can retry it.
                if(poListOnProgress.size() <= 0)
                    errorHttpDialog();
            }

            @Override
            public void poEmpty() {
                Log.d("listfragment","getPOStatus1 is empty");

                dismissLoading();
                // Marks tab 0 as finished and removes the footer. If nothing was ever loaded,
                // initUi and changeToOnProgressList then show the empty-state text.
                isStatus1Finished = true;

                removeListLoadingView();

                if(poListOnProgress != null && poListOnProgress.size() <= 0)
                {
                    initUi();
                    changeToOnProgressList();
                }
            }
        });
    }

    /**
     * Turns one page of JSON objects into PoStorage rows in the background. onPostExecute appends
     * them to tab 0, advances the offset and refreshes the views.
     */
    private void addToListView(final ArrayList<JsonObject> poJsonList){

        Log.d("listfragment","getPOStatus1 poCallback");
        Log.d("listfragment","getPOStatus1 poCallback pojsonlist size = " + poJsonList.size());
        final List<PoStorage> parsedList = new ArrayList<>();
        addToListViewStatus = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // A non-cancelable dialog covers parsing, and the refresh button temporarily just
                // shows that dialog again. This stops a refresh from replacing the list while rows
                // are still being appended.
                dismissLoading();
                showLoading(false);
                POActivity.refreshBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(false);
                    }
                });
            }

            @Override
            protected Void doInBackground(Void... params) {

                // This runs off the UI thread and fills a local list; onPostExecute appends it to
                // the list the adapter shows.
                for(int index = 0; index < poJsonList.size(); index++)
                {
                    PoStorage parsed = new PoStorage();
                    parsed.JsonParse(poJsonList.get(index));

                    parsedList.add(parsed);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Puts back the normal refresh listener that onPreExecute replaced.
                initControl();

                poListOnProgress.addAll(parsedList);

                // The next offset is the total row count. For example, 20 rows already loaded plus
                // a page of 20 parsed rows gives "40".
                currentPageList1 = String.valueOf(poListOnProgress.size());
                dismissLoading();

                // On the first page after a reset, the adapter is still null, so initUi creates it
                // and wires the list.
                if(adapter == null)
                    initUi();

                // Rows are always appended, but views are switched only when tab 0 is the active
                // tab, so a late tab 0 page does not override tab 1's display.
                if(currentTab == 0)
                    changeToOnProgressList();

                paging.changeFetchState(false);
            }
        }.execute();
    }

    /**
     * Fetches the next tab 1 page from offset currentPageList2. It follows the same network check,
     * loading dialog and poEmpty handling as getPOStatus1, but parses rows directly in the
     * UI-thread callback.
     */
    private void getPOStatus2(){

        if(!Utils.isNetworkAvailable(getActivity()))
        {
            errorHttpDialog();
            return;
        }

        if(ionPolist != null && !ionPolist.isDone())
        {
            showLoading(true);
            return;
        }

        if(poListComplete != null && poListComplete.size() <= 0)
            showLoading(true);


        //access ionGet
        ionPolist = IONGetPO.getPoList2(getContext(), userId, currentPageList2, new IONGetPO.getPoInterface() {
            @Override
            public void poCallback(ArrayList<JsonObject> jsonArray) {

                // Appends to poListComplete, which must already exist. initData or the tab button
                // creates it before this request starts.
                for(int index = 0; index < jsonArray.size(); index++)
                {
                    poStorage = new PoStorage();
                    poStorage.JsonParse(jsonArray.get(index));
                    poListComplete.add(poStorage);
                }

                // Same offset rule as tab 0: the next request starts after the rows already
                // loaded.
                currentPageList2 = String.valueOf(poListComplete.size());
                dismissLoading();
                if(adapter == null)
                    initUi();

                // Only switches the display when tab 1 is active, so a page that arrives after the
                // user has gone back to tab 0 stays hidden.
                if(currentTab == 1)
                    changeToCompletedList();

                paging.changeFetchState(false);
            }

            @Override
            public void isCanceled() {
                Log.d("listfragment", "getPOStatus2 is canceled");
            }

            @Override
            public void failConnection(String message) {

                dismissLoading();
                // As with tab 0, a failure is reported with a dialog only while tab 1 has no rows.
                if(poListComplete.size() <= 0) {

                    errorHttpDialog();
                }
            }

            @Override
            public void poEmpty() {
                Log.d("listfragment","getPOStatus2 is empty");

                dismissLoading();
                // Ends paging for tab 1 and drops the footer. An empty tab 1 then shows the
                // empty-state text.
                isStatus2Finished = true;

                removeListLoadingView();

                if(poListComplete != null && poListComplete.size() <= 0)
                {
                    initUi();
                    changeToCompletedList();
                }

            }
        });
    }

    /**
     * Reuses a single dialog. It is shown only when the activity is not finishing and the dialog
     * is not already open, so calling it again only updates the loading message and the cancelable
     * flag.
     */
    private void showLoading(boolean cancelable){
        if(progressDialog == null)
            progressDialog = new ProgressDialog(getContext());

        progressDialog.setMessage(getString(R.string.global_loading_title));

        progressDialog.setCancelable(cancelable);
        if(!getActivity().isFinishing() && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissLoading(){
        // The dialog is closed only while the activity is alive, which keeps callbacks that arrive
        // during activity teardown from touching it.
        if(progressDialog != null && progressDialog.isShowing() && getActivity() != null && !getActivity().isFinishing())
            progressDialog.dismiss();
    }

    /**
     * In power-saver mode, the animated part of the footer is hidden and its text is shown.
     * Otherwise the footer is attached with the visibilities it already has.
     */
    private void addListLoadingView(){ //method ini ya untuk scrolling load more

        if (Utils.isPowerSaverModeEnabled(getActivity())){
            viewloading.findViewById(R.id.loading_view_normal).setVisibility(View.GONE);
            viewloading.findViewById(R.id.loading_view_loadingtext).setVisibility(View.VISIBLE);
            if (poListView != null)
                poListView.addFooterView(viewloading);
            Log.d("listFragment", "addListLoadingView powersaving");
        }else {
            if (poListView != null)
                poListView.addFooterView(viewloading);
            Log.d("listFragment", "addListLoadingView bukan powersaving");
        }
    }

    /**
     * Removes the shared footer. This is called even when no footer is attached, such as from
     * poEmpty.
     */
    private void removeListLoadingView(){

        //remove footer untuk scrolling loadmore
        if(viewloading != null && poListView != null)
            poListView.removeFooterView(viewloading);
    }

    /**
     * Sends the tapped row's PoStorage to the host activity. The row is read through the ListView,
     * so the position counts the footer too.
     */
    private void listControl(){
        if(poListView != null)
        {
            poListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    callback.poListCallback((PoStorage) parent.getItemAtPosition(position));
                }
            });
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose a button.
     * Cancel calls initUi to show the list or the empty text. Refresh clicks the shared refresh
     * button and runs whatever listener it currently has.
     */
    private void errorHttpDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.global_loading_gagal_koneksi));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initUi();
            }
        });
        builder.setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                POActivity.refreshBtn.performClick();

            }
        });
        builder.setCancelable(false);
        builder.create();
        if(!getActivity().isFinishing())
            builder.show();
    }

    /**
     * Caches each recycled row's child views so getView does not look them up again.
     */
    static class ViewHolder {
        TextView typeView, statusView, dateView, shopView, itemNameView, itemQty, itemQtyType;
        ImageView pendingIcon, imageBag;
        Button jmlItem;
    }

    /**
     * Adapter for both tabs. It keeps a reference to whichever fragment list changeList last gave
     * it, so rows appended to that list appear after notifyDataSetChanged.
     */
    private class poAdapter extends BaseAdapter {

        Activity activity;
        List<PoStorage> poList;

        public poAdapter(Activity activity, List<PoStorage> poList) {

            this.activity = activity;

            // A null list becomes an empty one, so getCount and getView can rely on a non-null
            // list.
            if(poList == null)
                this.poList = new ArrayList<>();
            else
                this.poList = poList;
        }

        @Override
        public int getCount() {
            if(poList == null)
                return 0;
            else
                return poList.size();
        }

        /**
         * Switches which list is shown without copying it, then redraws.
         */
        public void changeList(List<PoStorage> newList){
            this.poList = newList;

            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end returns a blank PoStorage instead of throwing an exception.
            if(position >= poList.size())
                return new PoStorage();
            else
                return poList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers cannot tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder viewHolder;

            // A new row is inflated and its child views cached in a ViewHolder tag. A recycled row
            // reuses its tag.
            if(view == null){
                view = activity.getLayoutInflater().inflate(R.layout.po_list_item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.typeView = (TextView) view.findViewById(R.id.typePo);
                viewHolder.statusView = (TextView) view.findViewById(R.id.statusPo);
                viewHolder.pendingIcon = (ImageView) view.findViewById(R.id.pending_status);
                viewHolder.dateView = (TextView) view.findViewById(R.id.datePoItemList);
                viewHolder.shopView = (TextView) view.findViewById(R.id.itemPoListShopName);
                viewHolder.itemNameView = (TextView) view.findViewById(R.id.itemPoListItemName);
                viewHolder.itemQty = (TextView) view.findViewById(R.id.itemPoListItemQty);
                viewHolder.itemQtyType = (TextView) view.findViewById(R.id.itemPoListItemQtyType);
                viewHolder.jmlItem = (Button) view.findViewById(R.id.jumlah_item_list);
                viewHolder.imageBag = (ImageView) view.findViewById(R.id.image_bag);

                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewType = poList.get(position).getType();
            viewStatus = poList.get(position).getStatus();
            viewGiroType = poList.get(position).getType_giro();
            viewGiroImage = poList.get(position).getGiro_image();
            final String payment_type = poList.get(position).getPayment_type();

            // A type of "1" picks one label and a green bag icon; any other type picks the other
            // label and the plain bag icon.
            if( viewType.equals("1") ){
                typeMsg = getString(R.string.po_status_pembeli);
                viewHolder.typeView.setText(typeMsg);
                viewHolder.imageBag.setImageResource(R.drawable.icon_po_bag_green2);
            }else{
                typeMsg = getString(R.string.po_status_penjual);
                viewHolder.typeView.setText(typeMsg);
                viewHolder.imageBag.setImageResource(R.drawable.icon_po_bag);
            }

            // Each status string chooses the status text and icon. "98" is shown the same way as
            // "1", and any unlisted value falls to the default case.
            switch (viewStatus) {

                case "0":
                    statusMsg = getString(R.string.po_status_0_penjual);
                    viewHolder.statusView.setText(statusMsg);
                    viewHolder.pendingIcon.setImageResource(R.drawable.icon_status_tunggu_konfirmasi);
                    break;

                case "1":
                    if ( viewType.equals("1")){
                        statusMsg = getString(R.string.po_status_1_pembeli);
                    }else {
                        statusMsg = getString(R.string.po_status_1_penjual);
                    }

                    viewHolder.statusView.setText(statusMsg);
                    viewHolder.pendingIcon.setImageResource(R.drawable.icon_status_tunggu_pembayaran);
                    break;

                case "2":
                    if (viewType.equals("1")){
                        statusMsg = getString(R.string.po_status_2_pembeli);
                    }
                    else
                        statusMsg = getString(R.string.po_status_2_penjual);

                    viewHolder.statusView.setText(statusMsg);
                    viewHolder.pendingIcon.setImageResource(R.drawable.icon_status_selesai_bayar);
                    // For statuses "2" and "3", a payment type of "0" replaces the bag icon set
                    // above.
                    if(payment_type.equals("0")){
                        viewHolder.imageBag.setImageResource(R.drawable.icon_status_giro_cheque);
                    }
                    break;

                case "3":
                    statusMsg = getString(R.string.po_status_3_penjual);
                    viewHolder.statusView.setText(statusMsg);
                    viewHolder.pendingIcon.setImageResource(R.drawable.icon_status_selesai);
                    if(payment_type.equals("0")){
                        viewHolder.imageBag.setImageResource(R.drawable.icon_status_giro_cheque);
                    }
                    break;

                case "4":
                    statusMsg = getString(R.string.po_status_4_penjual);
                    viewHolder.statusView.setText(statusMsg);
                    viewHolder.pendingIcon.setImageResource(R.drawable.icon_warning);
                    viewHolder.imageBag.setImageResource(R.drawable.icon_status_giro_cheque);
                    break;

                case "5":
                    statusMsg = getString(R.string.po_status_5_penjual);
                    viewHolder.pendingIcon.setImageResource(R.drawable.icon_status_tunggu_konfirmasi);
                    viewHolder.imageBag.setImageResource(R.drawable.icon_status_giro_cheque);
                    // Status "5" switches to the alternate text and a warning icon only when both
                    // giro fields are non-empty; otherwise it keeps the defaults set just above.
                    if(!viewGiroType.equals("") && !viewGiroImage.equals("")){
                        statusMsg = getString(R.string.po_status_5_isi_resi_penjual);
                        viewHolder.pendingIcon.setImageResource(R.drawable.icon_warning);
                    }
                    viewHolder.statusView.setText(statusMsg);
                    break;

                case "98":
                    if ( viewType.equals("1")){
                        statusMsg = getString(R.string.po_status_1_pembeli);
                    }else {
                        statusMsg = getString(R.string.po_status_1_penjual);
                    }
                    viewHolder.statusView.setText(statusMsg);
                    viewHolder.pendingIcon.setImageResource(R.drawable.icon_status_tunggu_pembayaran);
                    break;

                default:
                    statusMsg = getString(R.string.po_status_99_penjual);
                    viewHolder.statusView.setText(statusMsg);
                    viewHolder.pendingIcon.setImageResource(R.drawable.icon_status_failed);
                    break;
            }

            // Uses only the first 10 characters of the creation date, so every date must be at
            // least that long.
            String dateString = Utils.stringToTimestampWithoutTime( poList.get(position).getCreatedDate().substring(0, 10));
            viewHolder.dateView.setText(dateString);

            // Shows the date only on the first row of each run of rows with the same date. For
            // example, rows dated A, A, B show their dates at positions 0 and 2 only.
            if(position != 0) {
                String date1 = poList.get(position).getCreatedDate().substring(0, 10);
                String date2 = poList.get(position - 1).getCreatedDate().substring(0, 10);

                if (date1.equals(date2))
                    viewHolder.dateView.setVisibility(View.GONE);
                else
                    viewHolder.dateView.setVisibility(View.VISIBLE);
            }
            else
                viewHolder.dateView.setVisibility(View.VISIBLE);

            viewHolder.shopView.setText(poList.get(position).getShopName());

            String jmlItemList;

            // The count is the number of qty entries. Counts below 2, including 0, use the
            // singular string, so 1 gives "1" + po_item and 3 gives "3" + po_items.
            if( poList.get(position).getQty().size() < 2){
                jmlItemList = poList.get(position).getQty().size() + getString(R.string.po_item);
                viewHolder.jmlItem.setText(jmlItemList);
            }

            else{
                jmlItemList = poList.get(position).getQty().size() + getString(R.string.po_items);
                viewHolder.jmlItem.setText(jmlItemList);
            }


            return view;
        }
    }

    /**
     * Callback the host activity must implement to receive the PoStorage of a tapped row.
     */
    public interface poListFragmentInterface{
        void poListCallback(PoStorage poStorage);
    }
}
