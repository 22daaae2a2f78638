/*
 * Shows one shop: a header with cover image, name, address, phone, a premium badge, follow and
 * direction buttons, and under it a grid of the shop's products. The caller hands over the shop
 * with setCurrentShop and may call showPlaceholder before the view is built. populateData copies
 * the shop into the header and the shared product list. reloadData fetches the shop again with
 * HTTPGetShopItem and repopulates on success. Follow status is checked with ShopFollowStatusTask
 * on resume and for other people's shops, and the follow button starts HTTPTransportFollowShop.
 * The three AsyncTask handles let the fragment skip duplicate requests and cancel them in
 * onDestroy. For the user's own shop the fragment also registers with EventBus and reloads on
 * SHOP_DETAILS events.
 */
package com.selroren.boleci.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selroren.boleci.R;
import com.selroren.boleci.activity.MessageDetailActivity;
import com.selroren.boleci.adapter.ProductAdapter;
import com.selroren.boleci.asynctask.BaseTask;
import com.selroren.boleci.asynctask.ShopFollowStatusTask;
import com.selroren.boleci.eventbus.EventShopState;
import com.selroren.boleci.misc.Utils;
import com.selroren.boleci.model.Product;
import com.selroren.boleci.model.Shop;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPGetShopItem;
import com.selroren.boleci.transport.HTTPTransportFollowShop;
import com.selroren.transport.UiHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class handle show shop info and list all products in shop.
 */
@SuppressWarnings({"WeakerAccess"})
public class ShopFragment extends Fragment {
    // Stays null until setCurrentShop; checkStatus, populateData, reloadData and getDirection
    // return early while it is null.
    private Shop currentShop;

    private ImageView ivShop;
    private ImageButton ibVerifyStat;
    private TextView tvShopName;
    private TextView tvShopLocation;
    private TextView tvShopPhone;
    private TextView tvShopDesc;
    private ImageButton btnFollowShop;
    private View btnDirection;

    // The spinner for a whole-shop reload; loadingHeaderView is a different spinner inside the
    // header, shown while the cover image loads.
    private View loadingView;
    private View loadingHeaderView;
    // These handles let each action skip a new request while its previous task is RUNNING, and let
    // onDestroy cancel them.
    private AsyncTask<?, ?, ?> reloadTask;
    private AsyncTask<?, ?, ?> statusTask;
    private AsyncTask<?, ?, ?> followTask;

    private ShopFollowStatusTask.OnShopFollowChangeListener followListener;

    // Both flags are set by showPlaceholder and read only in onCreateView, so they take effect
    // only if set before the view is created.
    private boolean showPlaceholder;
    private boolean isLoading;
    private OnLoadMoreClickListener loadClickListener;

    // The same list instance is given to ProductAdapter; populateData clears and refills it, then
    // notifies the adapter instead of replacing it.
    private final List<Product> products = new ArrayList<>();
    private ProductAdapter productAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shop, container, false);

        loadingView = v.findViewById(R.id.pb_loading);
        loadingView.setVisibility(View.GONE);

        GridViewWithHeaderAndFooter gv = v.findViewById(R.id.gv_shop);
        // The header is inflated with the grid as parent for its layout params but not attached,
        // then added as a grid header so it scrolls with the products.
        View shopHeader = inflater.inflate(R.layout.header_shop, gv, false);
        gv.addHeaderView(shopHeader);

        loadingHeaderView = shopHeader.findViewById(R.id.pb_loading);

        btnFollowShop = shopHeader.findViewById(R.id.ib_header_shop_follow);
        btnFollowShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followShop();
            }
        });

        ivShop = shopHeader.findViewById(R.id.iv_header_shop);
        ivShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Messaging opens only when the shop has an owner ID that differs from the
                // logged-in user, so owners can't message their own shop. The extras put the shop
                // owner as senderid and the current user as receiverid.
                if(currentShop != null && currentShop.userID != null && !currentShop.userID.equals(UserStorage.getStorage(getContext()).getUserID())){
                    Intent intent = new Intent(getContext(), MessageDetailActivity.class);
                    intent.putExtra("senderid", currentShop.userID);
                    intent.putExtra("receiverid", UserStorage.getStorage(getContext()).getUserID());
                    intent.putExtra("PreTextMessage", "Hai saya ingin bertanya mengenai produk yang dijual di " + currentShop.name);
                    intent.putExtra("ProductName", currentShop.name);
                    intent.putExtra("isHeader", true);
                    startActivity(intent);
                }
            }
        });

        ibVerifyStat = shopHeader.findViewById(R.id.verified_shop);

        tvShopName = shopHeader.findViewById(R.id.tv_header_shop_name);
        tvShopLocation = shopHeader.findViewById(R.id.tv_header_shop_location);
        tvShopPhone = shopHeader.findViewById(R.id.tv_header_shop_phone);
        tvShopDesc = shopHeader.findViewById(R.id.tv_header_shop_desc);
        btnDirection = shopHeader.findViewById(R.id.btn_direction);
        btnDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDirection();
            }
        });

        productAdapter = new ProductAdapter(getActivity(), products);
        gv.setAdapter(productAdapter);

        // The load-more footer stays hidden unless placeholder mode is on and no load is in
        // progress.
        final View loadMoreFooter = v.findViewById(R.id.btn_load_more);
        loadMoreFooter.setVisibility(View.GONE);

        // Placeholder mode hides the grid, header included, and shows either the spinner or a
        // load-more button that forwards clicks to the listener given to showPlaceholder.
        if(showPlaceholder){
            gv.setVisibility(View.GONE);
            if(isLoading){
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadMoreFooter.setVisibility(View.VISIBLE);
                loadMoreFooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(loadClickListener != null){
                            loadClickListener.onLoadMore();
                        }
                    }
                });
            }
        }

        // Does nothing if no shop has been set yet.
        populateData();

        return v;
    }

    @Override
    public void onResume() {
        //check shop follow status
        checkStatus();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The EventBus registration only happens in reloadData, for the user's own shop, so it is
        // removed conditionally. Running tasks, including statusTask, are cancelled here.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(reloadTask != null){
            reloadTask.cancel(true);
        }
        if(followTask != null){
            followTask.cancel(true);
        }
        if(statusTask != null){
            statusTask.cancel(true);
        }
        super.onDestroy();
    }

    private void getDirection() {
        // A missing shop or location makes the button do nothing, although populateData already
        // hides it when location is null.
        if(currentShop == null || currentShop.location == null) {return;}
        // %s inserts each coordinate in its string form, so latitude -6.2 and longitude 106.8 give
        // daddr=-6.2,106.8. setPackage limits the intent to the Google Maps app, and when that app
        // can't resolve it a dialog is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse(String.format("http://maps.google.com/maps?daddr=%s,%s", currentShop.location.latitude, currentShop.location.longitude)));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "Get Direction"));
          } else {
            Utils.showConfirmationDialog(getContext(),
                    "Gagal mendapatkan petunjuk arah, pastikan Anda memiliki aplikasi 'Maps'."
            );
        }
    }

    /**
     * Listener for handling clicking the 'load more' button.
     */
    public interface OnLoadMoreClickListener {
        /**
         * Called when the placeholder's load-more button is clicked.
         */
        void onLoadMore();
    }

    /**
     * Show placeholder view before shop detail info is loaded / fetched.
     * @param isLoading True to disable the 'load more' button click.
     * @param listener Listener object.
     */
    public void showPlaceholder(boolean isLoading, OnLoadMoreClickListener listener){
        // Only stores the settings; onCreateView applies them later.
        this.showPlaceholder = true;
        loadClickListener = listener;
        this.isLoading = isLoading;
    }

    /*
        REGION BUSINESS RELATED
     */

    private final BaseTask.TaskListener followTaskListener = new BaseTask.TaskListener() {
        // This listener is passed to ShopFollowStatusTask: it shows the loading icon on start and
        // sets the on or off icon from the result.
        @Override
        public void onPreExecute() {
            btnFollowShop.setImageResource(R.drawable.but_fav_loading);
        }

        @Override
        public void onPostExecute(Object result) {
            // The result must be a non-null Boolean, because the cast and unboxing throw
            // otherwise; true shows the followed icon.
            if((Boolean) result){
                btnFollowShop.setImageResource(R.drawable.btn_fav_on);
            } else {
                btnFollowShop.setImageResource(R.drawable.btn_fav_off);
            }
        }
    };

    private void checkStatus() {
        if(currentShop == null){
            return;
        }
        // A task that is still RUNNING blocks a new one; a finished task is simply replaced.
        if(statusTask != null && statusTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // Follow changes reported by the task reach followListener only when the shop passed in is
        // non-null.
        statusTask = new ShopFollowStatusTask(getActivity(), currentShop, followTaskListener, new ShopFollowStatusTask.OnShopFollowChangeListener() {
            @Override
            public void onFollow(Shop shop) {
                if(followListener != null && shop != null){
                    followListener.onFollow(shop);
                }
            }
        }).execute();

        // The adapter is notified as soon as the task starts, not when it finishes.
        if(productAdapter != null){
            productAdapter.notifyDataSetChanged();
        }
    }

    private void followShop() {
        // Clicks are ignored while a follow request is running. The handle is stored before
        // execute, so the guard covers the request from its start.
        if(followTask != null && followTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        final HTTPTransportFollowShop followHandler = new HTTPTransportFollowShop(getActivity(), currentShop, new UiHandler(){
            @Override
            public void onChange(Type type, Object data) {
                // A null context means the fragment is detached, so the callback changes no
                // widgets.
                if(getContext() == null){
                    return;
                }
                // The button stays disabled from start until any other callback type arrives. Its
                // icon is then taken from currentShop.isFollowed() as read at that moment, and a
                // confirmation toast appears only in the followed state.
                if(type == Type.start){
                    btnFollowShop.setEnabled(false);
                    btnFollowShop.setImageResource(R.drawable.but_fav_loading);
                } else {
                    btnFollowShop.setEnabled(true);
                    if(currentShop.isFollowed()){
                        btnFollowShop.setImageResource(R.drawable.btn_fav_on);
                        Toast.makeText(getContext(),
                                "Anda telah mem-follow " + currentShop.name + ". Anda akan mendapatkan informasi terbaru dari " + currentShop.name,
                                Toast.LENGTH_LONG
                        ).show();
                    } else {
                        btnFollowShop.setImageResource(R.drawable.btn_fav_off);
                    }

                    if(followListener != null && currentShop != null){
                        followListener.onFollow(currentShop);
                    }
                }
            }
        });
        // The transport's AsyncTask is kept for the running guard above, for the cancellation in
        // reloadData and for onDestroy.
        followTask = followHandler.getTransport();

        // Unfollowing needs confirmation in a dialog, while following runs at once. If the dialog
        // is cancelled, the stored task never runs, and the next click creates a new one.
        if(currentShop.isFollowed()){
            new AlertDialog.Builder(getActivity())
                    .setMessage("Unfollow " + currentShop.name + "?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            followHandler.execute();
                        }
                    }).setNegativeButton("Cancel", null)
                    .show();
            return;
        }
        followHandler.execute();
    }

    /**
     * Populate data and update UI.
     */
    public void populateData(){
        if(currentShop == null){
            return;
        }

        // The shop IDs are compared ignoring case. For the user's own shop the follow button is
        // made INVISIBLE, which keeps its space, and the verify value is saved to ShopStorage. A
        // non-null isPremium then overwrites that saved value.
        if(currentShop.ID.equalsIgnoreCase(ShopStorage.getStorage(getActivity()).getShopID())){
            btnFollowShop.setVisibility(View.INVISIBLE);

            //simpan data verify ke shopstorage
            ShopStorage verifyStorage = ShopStorage.getStorage(getContext());
            verifyStorage.setVerify(currentShop.verifyStat);
            if(currentShop.isPremium != null){
                verifyStorage.setVerify(currentShop.isPremium);
            }
            Log.d("verify","input verify "+currentShop.verifyStat);
            Log.d("verify","input premium "+currentShop.isPremium);
        } else {
            btnFollowShop.setVisibility(View.VISIBLE);
            // Only other people's shops get a follow-status check.
            checkStatus();
        }

        // CENTER suits the placeholder; the image switches to CENTER_CROP only after a successful
        // load, so on error the placeholder stays centred.
        ivShop.setScaleType(ImageView.ScaleType.CENTER);
        if(currentShop.coverShop != null && currentShop.coverShop.imgURL != null && currentShop.coverShop.imgURL.length() > 0){
            loadingHeaderView.setVisibility(View.VISIBLE);
            // Both memory-cache policies make every populateData call fetch the cover image again.
            Picasso.with(getActivity())
                .load(currentShop.coverShop.imgURL)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .placeholder(R.drawable.placeholder_merchant)
                .error(R.drawable.placeholder_merchant)
                .into(ivShop, new Callback() {
                    @Override
                    public void onSuccess() {
                        loadingHeaderView.setVisibility(View.GONE);
                        ivShop.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    @Override
                    public void onError() {
                        loadingHeaderView.setVisibility(View.GONE);
                    }
                });
        } else {
            loadingHeaderView.setVisibility(View.GONE);
            ivShop.setImageResource(R.drawable.placeholder_merchant);
        }

        tvShopName.setText(currentShop.name);
        tvShopLocation.setText(currentShop.address);
        tvShopPhone.setText(currentShop.contactNum);

        Log.d("testverify","name "+currentShop.name);
        Log.d("testverify","stat "+currentShop.verifyStat);
        Log.d("testverify","stat "+currentShop.isPremium);

        // The badge shows only when isPremium equals "1"; when isPremium is null its visibility is
        // not changed.
        if(currentShop.isPremium != null){
            if(currentShop.isPremium.equals("1")){
                ibVerifyStat.setVisibility(View.VISIBLE);
            }else{
                ibVerifyStat.setVisibility(View.GONE);
            }
        }

        if(currentShop.location != null){
            btnDirection.setVisibility(View.VISIBLE);
        } else {
            btnDirection.setVisibility(View.GONE);
        }

        // The list is replaced in place, and currentShop.products must not be null because addAll
        // throws on null.
        products.clear();
        products.addAll(currentShop.products);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Reload shop detail info.
     */
    public void reloadData(){
        // A reload needs a non-empty shop ID, and it skips when a reload is already running.
        if(currentShop == null || currentShop.ID == null || currentShop.ID.length() <= 0){
            return;
        }
        if(reloadTask != null && reloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        //cancel/stop any previous follow action
        if(followTask != null && followTask.getStatus() == AsyncTask.Status.RUNNING) {
            // A running follow request is cancelled before the shop is fetched again.
            followTask.cancel(true);
        }
        reloadTask = new HTTPGetShopItem(getActivity(), currentShop, new UiHandler(){
            @Override
            public void onChange(Type type, Object data) {
                // populateData runs only on success while the fragment is attached, and cancel,
                // success and error all hide the spinner.
                if(type == Type.success && getContext() != null){
                    populateData();
                }
                if(type == Type.cancel || type == Type.success || type == Type.error){
                    loadingView.setVisibility(View.GONE);
                }
            }
        }).execute();

        // Only the user's own shop listens for EventBus events; onDestroy removes the
        // registration.
        if(currentShop.ID.equalsIgnoreCase(ShopStorage.getStorage(getActivity()).getShopID())) {
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }

        // The spinner is shown after the request is started and stays until a cancel, success or
        // error callback hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Set current shop object.
     */
    public void setCurrentShop(Shop currentShop) {
        // Only stores the shop; the UI changes only when populateData or reloadData is called.
        this.currentShop = currentShop;
    }

    /**
     * Set follow listener object.
     */
    public void setFollowListener(ShopFollowStatusTask.OnShopFollowChangeListener listener){
        // The listener receives the shop after a status check reports a change, and after each
        // follow or unfollow callback that is not a start.
        this.followListener = listener;
    }

    // greenrobot EventBus calls this by name for posted EventShopState events while the fragment
    // is registered; only SHOP_DETAILS starts a reload, and other types are ignored.
    public void onEvent(EventShopState event){
        if(event.getEventType() == EventShopState.Type.SHOP_DETAILS){
            reloadData();
        }
    }
}
