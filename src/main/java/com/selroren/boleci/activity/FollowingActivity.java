/*
 * Shows the shops the user follows, fetched by HTTPTransportGetFollowing, either as a swipeable
 * pager or as a vertical list, both over one shared shops list. onCreate builds the two adapters
 * over that list and wires the mode, back and refresh buttons, then calls reloadData and writes a
 * usage log row. The reload callback replaces the list contents and decides which of the pager,
 * list, refresh button or hint is visible. Unfollowing a shop in the pager removes it from the
 * shared list and notifies both adapters, and tapping a list row moves the pager to that position.
 */
package com.selroren.boleci.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.selroren.boleci.R;
import com.selroren.boleci.adapter.ShopAdapter;
import com.selroren.boleci.adapter.ShopListAdapter;
import com.selroren.boleci.asynctask.ShopFollowStatusTask;
import com.selroren.boleci.data.BoleciLog;
import com.selroren.boleci.model.Shop;
import com.selroren.boleci.sql.BoleciLogSqlHelper;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPTransportGetFollowing;
import com.selroren.transport.ServerException;
import com.selroren.transport.UiHandler;

import java.util.ArrayList;
import java.util.List;

public class FollowingActivity extends FragmentActivity {

    private ImageButton btnListShowcase;
    private ImageButton btnListVertical;
    private ViewPager vpShowcase;
    private ListView lvList;
    private View btnRefresh;
    private View pbLoading;
    private View viewHint;

    /**
     * Both adapters share this list, and it is only changed in place, so after any change both
     * adapters must be notified.
     */
    private final List<Shop> shops = new ArrayList<Shop>();
    private ShopAdapter showcaseAdapter;
    private ShopListAdapter listAdapter;
    /**
     * The fetch in progress; reloadData checks it to avoid starting a second fetch, and onDestroy
     * cancels it.
     */
    private AsyncTask<?, ?, ?> reloadTask;

    /**
     * The mode the user chose; it is reapplied after a reload with results, because the views are
     * shown again through setListType.
     */
    private ListType listType;
    private BoleciLogSqlHelper logSqlHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);

        btnListShowcase = (ImageButton) findViewById(R.id.btn_list_showcase);
        btnListVertical = (ImageButton) findViewById(R.id.btn_list_vertical);
        vpShowcase = (ViewPager) findViewById(R.id.vp_shop);
        lvList = (ListView) findViewById(R.id.lv_shop);
        btnRefresh = findViewById(R.id.btn_refresh);
        viewHint =  findViewById(R.id.view_placeholder);
        pbLoading = findViewById(R.id.pb_loading);

        viewHint.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);

        showcaseAdapter = new ShopAdapter(getSupportFragmentManager(), shops,  new ShopFollowStatusTask.OnShopFollowChangeListener() {

            @Override
            public void onFollow(Shop shop) {
                // Only an unfollow changes anything: the shop leaves the shared list and both
                // views refresh. Any exception is printed and ignored.
                if (!shop.isFollowed()) {
                    try {
                        shops.remove(shop);
                        showcaseAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetChanged();
                        // Removing the last shop shows the hint view.
                        if (shops.size() == 0) {
                            viewHint.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        listAdapter = new ShopListAdapter(this, shops);
        listAdapter.setCallback(new onAdapterClick() {
            @Override
            public void onAdapterClick(int pos) {
                // A row position equals the pager page index because both adapters index the same
                // list.
                vpShowcase.setCurrentItem(pos);
            }
        });

        vpShowcase.setAdapter(showcaseAdapter);
        lvList.setAdapter(listAdapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnListShowcase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListType(ListType.LIST_SHOWCASE);
            }
        });
        btnListVertical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListType(ListType.LIST_VERTICAL);
            }
        });

        findViewById(R.id.tv_no_result).setVisibility(View.GONE);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        setListType(ListType.LIST_SHOWCASE);
        reloadData();
        saveLog();
    }

    /**
     * Writes one usage row with the name "following", the stored user ID and the time in whole
     * seconds, using a new helper on each call.
     */
    public void saveLog(){

        BoleciLog boleciLog = new BoleciLog();
        long unixTime = System.currentTimeMillis() / 1000L;
        boleciLog.setDate(String.valueOf(unixTime));
        boleciLog.setActivityName("following");
        boleciLog.setUserId(UserStorage.getStorage(this).getUserID());
        logSqlHelper = new BoleciLogSqlHelper(this);
        logSqlHelper.insertRecord(boleciLog);
        Log.d("logzz", "following Inserted");
    }

    @Override
    protected void onDestroy() {
        // Only a running task is cancelled; cancel(true) also asks for its worker thread to be
        // interrupted.
        if (reloadTask != null && reloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            reloadTask.cancel(true);
        }
        super.onDestroy();
    }

    public void setListType(ListType type) {
        listType = type;
        // Both buttons are reset to their off icons first, so only the selected mode's button ends
        // up on.
        btnListShowcase.setImageResource(R.drawable.but_view_showlist_off);
        btnListVertical.setImageResource(R.drawable.btn_list_off);
        if (type == ListType.LIST_SHOWCASE) {
            btnListShowcase.setImageResource(R.drawable.but_view_showlist_on);
            vpShowcase.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        } else if (type == ListType.LIST_VERTICAL) {
            btnListVertical.setImageResource(R.drawable.btn_list_on);
            vpShowcase.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
        }
    }

    private void reloadData() {
        // A refresh tap while a fetch is running is ignored, so only the first fetch's result is
        // applied.
        if(reloadTask != null && reloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        btnRefresh.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);

        reloadTask = new HTTPTransportGetFollowing(this, new UiHandler() {
            @Override
            public void onChange(Type type, Object data) {
                // Cancel also hides the spinner but touches nothing else, so the refresh button
                // stays hidden after a cancelled fetch.
                if(type == Type.cancel || type == Type.success || type == Type.error){
                    pbLoading.setVisibility(View.GONE);
                }
                if (type == Type.success) {
                    try {
                        shops.clear();
                        // The success payload is cast to a list of Shop; if the cast fails, the
                        // exception is printed after the list was already cleared, so the refresh
                        // button is shown below.
                        shops.addAll((List<Shop>) data);
                        showcaseAdapter.notifyDataSetChanged();
                        listAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (type == Type.error) {
                    if(data instanceof  Exception){
                        // An exception's own message is shown when there is one; any other error
                        // payload gets the fixed server-trouble text.
                        Toast.makeText(getApplicationContext(),((Exception)data).getMessage(),Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getApplicationContext(),"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti",Toast.LENGTH_LONG).show();
                    }
                }
                if(type == Type.success || type == Type.error ) {
                    // A ServerException hides every view except the hint. Otherwise, a non-empty
                    // list restores the chosen mode through setListType, and an empty one shows
                    // only the refresh button. An error that is not a ServerException keeps the
                    // previous shops and shows them.
                    if(data instanceof ServerException){
                        vpShowcase.setVisibility(View.GONE);
                        lvList.setVisibility(View.GONE);
                        btnRefresh.setVisibility(View.GONE);
                        viewHint.setVisibility(View.VISIBLE);
                    }else if(shops.size() > 0) {
                        btnRefresh.setVisibility(View.GONE);
                        viewHint.setVisibility(View.GONE);
                        setListType(listType);
                    } else {
                        vpShowcase.setVisibility(View.GONE);
                        lvList.setVisibility(View.GONE);
                        btnRefresh.setVisibility(View.VISIBLE);
                        viewHint.setVisibility(View.GONE);
                    }
                }
            }
        }).execute();
    }

    public enum ListType {
        LIST_SHOWCASE,
        LIST_VERTICAL
    }
    /**
     * Called by ShopListAdapter with the tapped row's position, which onCreate uses to move the
     * pager to that page.
     */
    public interface onAdapterClick {
        void onAdapterClick(int position);
    }
}
