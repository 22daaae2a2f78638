/*
 * Lets a shop manage its premium banners: it fetches the shop's banners from the server, shows
 * them in a grid whose first cell is an "add" tile, and lets the user pick an image by camera or
 * gallery, preview it and upload it. Each other cell has a delete icon that asks for confirmation
 * before calling the delete request. After a successful upload or delete, bannerList is cleared
 * and initData runs again, and initGridView puts the add tile back at index 0. iGlobalImagePath
 * carries the picked file's path from the image callback to upload_banner, and one shared
 * progressDialog is reused by every request.
 */
package com.selroren.boleci.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciBannerPremium;
import com.selroren.boleci.data.ImageInvoker;
import com.selroren.boleci.storage.ShopStorage;
import com.selroren.boleci.transport.HTTPGetBanner;
import com.selroren.boleci.transportion.IONDeleteBannerPremium;
import com.selroren.boleci.transportion.IONUploadBannerPremium;
import com.selroren.ramdhanyapi.GalleryCameraInvokerFactory;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AddBannerPremiumActivity extends Activity
{
    /**
     * Parsed banners in server order; once initGridView has run, index 0 holds an empty
     * BoleciBannerPremium used as the add tile, so real banners start at index 1.
     */
    private ArrayList<BoleciBannerPremium> bannerList = new ArrayList<>();
    /**
     * Reassigned for each JSON object while parsing, so it only ever refers to the most recently
     * parsed banner.
     */
    private BoleciBannerPremium bannerStorage;
    /**
     * iGlobalImagePath is set when an image is picked and read by upload_banner when the preview's
     * OK button is pressed.
     */
    private String shop_id,iGlobalImagePath;
    private ProgressDialog progressDialog;
    private GridView gridForItem;
    private ImageButton backButton;
    private ListCameraGalleryInvoker invoker;
    private AlertDialog dialogPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_banner_premium);

        initUI();

        // Registers the "bannerPremium" invoker with the factory early, so onActivityResult has an
        // invoker to forward results to even before the add tile is tapped.
        invoker = GalleryCameraInvokerFactory.getInstance().
                createOrGetInstance("bannerPremium", new ListCameraGalleryInvoker() {
                    @Override
                    protected int maxImageWidth() {
                        // Every invoker this activity creates overrides maxImageWidth to return
                        // 350, both here and in add_banner.
                        return 350;
                    }
                });
        invoker.setActivity(this);

        initData();
    }

    private void initUI()
    {
        progressDialog = new ProgressDialog(this);
        backButton = (ImageButton)findViewById(R.id.btn_display_shop_back);
        gridForItem = (GridView)findViewById(R.id.list_display_banner);
    }

    private void initData()
    {
        // The shop ID is read once per load and reused by the upload and delete requests.
        shop_id = ShopStorage.getStorage(this).getShopID();

        progressDialog.setMessage(getString(R.string.global_loading_title));
        progressDialog.setCancelable(false);
        // The dialog is not cancelable, so the screen stays blocked until one of the three
        // callbacks dismisses it.
        progressDialog.show();

        HTTPGetBanner.getBannerPremium(this, shop_id, new HTTPGetBanner.getBannerInterface() {
            @Override
            public void bannerSucces(ArrayList<JsonObject> jsonObjectArrayList)
            {
                // This only appends, so callers that reload first clear bannerList; otherwise
                // banners would appear twice.
                for (int i = 0; i < jsonObjectArrayList.size(); i++)
                {
                    bannerStorage = new BoleciBannerPremium();
                    bannerStorage.JsonParse(jsonObjectArrayList.get(i));
                    bannerList.add(bannerStorage);
                }
                progressDialog.dismiss();
                initGridView();
            }

            @Override
            public void bannerFailed()
            {
                progressDialog.dismiss();
                errorHttpDialog();
            }

            // An empty result still builds the grid, so the add tile appears even when the shop
            // has no banners.
            @Override
            public void bannerEmpty()
            {
                progressDialog.dismiss();
                initGridView();
            }
        });
    }

    private void initGridView()
    {
        // first cell is the "add banner" tile
        bannerList.add(0, new BoleciBannerPremium());

        CustomGridAdapter adapter = new CustomGridAdapter(AddBannerPremiumActivity.this, bannerList);
        gridForItem.setAdapter(adapter);
        gridForItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Only the add tile reacts to a cell tap; other banners act only through their
                // delete icon.
                if (i == 0) add_banner();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }

    private void add_banner()
    {
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA ,
                Manifest.permission.WRITE_EXTERNAL_STORAGE ,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // If any of the three permissions is missing, all three are requested with code 1 and
        // nothing else happens; the picker opens only on a later tap, once everything is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
               ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        else
        {
            // Asked for again because onBitmapResult destroys the "bannerPremium" invoker after
            // each pick, so a second pick needs a new one with the same width.
            invoker = GalleryCameraInvokerFactory.getInstance().
                    createOrGetInstance("bannerPremium", new ListCameraGalleryInvoker() {
                        @Override
                        protected int maxImageWidth() {
                            return 350;
                        }
                    });

            invoker.invokeGalleryAndCamera(this, new ListCameraGalleryInvoker.CallbackWithProcessing() {
                @Override
                public void onProcessing() {
                    progressDialog.setMessage("Memproses gambar..");
                    progressDialog.show();
                }

                @Override
                public void onBitmapResult(ImageInvoker imageInvoker) {
                    progressDialog.dismiss();
                    // A result without a file ends the flow quietly, with no preview and no change
                    // to iGlobalImagePath.
                    if (imageInvoker.GetInvokerFile() == null) return;

                    BitmapDrawable ldr = null;
                    try (FileInputStream in = new FileInputStream(imageInvoker.GetInvokerFile())) {
                        Bitmap b = BitmapFactory.decodeStream(in);
                        ldr = new BitmapDrawable(getResources(), b);
                    } catch (IOException e) {
                        // On an IOException ldr stays null, and the preview dialog still opens,
                        // just without an image.
                        e.printStackTrace();
                    }

                    cek_gambar(ldr);

                    // The path is stored after the dialog is shown, but upload_banner reads it
                    // only when OK is clicked, so the upload uses this image's path.
                    iGlobalImagePath = imageInvoker.getInvokerPath();
                    GalleryCameraInvokerFactory.getInstance().destroyInvoker("bannerPremium");
                }
            });
        }
    }

    /**
     * Reuses the confirmation layout as an image preview: the question text is hidden and the
     * image view is shown instead.
     */
    private void cek_gambar(BitmapDrawable image_value)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout_view = getLayoutInflater().inflate(R.layout.dialog_konfirmasi, null);

        builder.setView(layout_view);

        final TextView poAsk = (TextView) layout_view.findViewById(R.id.poAsk);
        final Button btnCancel = (Button) layout_view.findViewById(R.id.poDialogKonCancel);
        final Button btnOK = (Button) layout_view.findViewById(R.id.poDialogKonOK);
        final ImageView view_order_image = (ImageView) layout_view.findViewById(R.id.po_image_dialog);

        poAsk.setVisibility(View.GONE);
        view_order_image.setVisibility(View.VISIBLE);
        view_order_image.setImageDrawable(image_value);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // dialogPopup is assigned by builder.create() further down, before show(), so it
                // is set by the time either button can be clicked.
                dialogPopup.dismiss();
                upload_banner();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialogPopup.dismiss();
            }
        });

        dialogPopup = builder.create();
        // Not cancelable, so only OK or Cancel can close it; Cancel drops the pick without
        // uploading.
        dialogPopup.setCancelable(false);
        // Closes the processing dialog opened by onProcessing in case it is still showing.
        progressDialog.dismiss();
        dialogPopup.show();
    }

    private void upload_banner()
    {
        progressDialog.setMessage(getString(R.string.global_loading_title));
        progressDialog.show();
        IONUploadBannerPremium.uploadBannerPremium(this, shop_id, iGlobalImagePath, new IONUploadBannerPremium.CallbackInterface() {
            @Override
            public void callbackSuccess(Object o)
            {
                progressDialog.dismiss();
                bannerList.clear();
                initData();
            }

            @Override
            public void callbackProgress(long l, long l1)
            {
                // Multiplying before dividing keeps integer precision: 250 of 1000 bytes gives
                // 250*100/1000 = 25%, whereas (250/1000)*100 would be 0.
                progressDialog.setMessage("Proses Upload : " + ((l*100)/l1) + "%");
            }

            @Override
            public void callbackFailed()
            {
                progressDialog.dismiss();
                // On failure the list is left as it was and nothing is reloaded.
                Toast.makeText(AddBannerPremiumActivity.this, "Upload Banner Premium Gagal", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * banner_id comes from the tapped cell's BoleciBannerPremium; the request also sends shop_id.
     */
    private void delete_banner(final String banner_id)
    {
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage("Anda yakin ingin menghapus banner ini?");

        // "No" has an empty handler; the dialog closes itself and nothing is deleted.
        ad.setNegativeButton("Tidak", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        ad.setPositiveButton("Ya", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                progressDialog.setMessage(getString(R.string.global_loading_title));
                progressDialog.show();
                IONDeleteBannerPremium.deleteBannerPremium(AddBannerPremiumActivity.this, shop_id, banner_id, new IONDeleteBannerPremium.CallbackInterface() {
                    @Override
                    public void callbackSuccess(Object o)
                    {
                        progressDialog.dismiss();
                        // Clearing before initData keeps the reload from appending to the old
                        // entries and the old add tile.
                        bannerList.clear();
                        initData();
                    }

                    @Override
                    public void callbackProgress()
                    {

                    }

                    @Override
                    public void callbackFailed()
                    {
                        progressDialog.dismiss();
                        Toast.makeText(AddBannerPremiumActivity.this, "Delete Banner Premium Gagal", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        ad.create();
        ad.show();
    }

    /**
     * Shown when the banner request fails; Refresh runs initData again, and Cancel runs initUI,
     * which looks the views up again.
     */
    private void errorHttpDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.global_loading_gagal_koneksi)).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                initUI();
            }
        }).setPositiveButton("Refresh", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                initData();
            }
        });

        builder.create();
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result other than request code 0 is handed to the invoker, which matches it to its
        // own camera or gallery request.
        if (requestCode != 0)
        {
            if (invoker != null) invoker.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissionN, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissionN, grantResults);
        switch (requestCode)
        {
            // Code 1 is the one add_banner uses; each denied permission gets its own toast, and
            // the picker is not reopened here even when all three are granted.
            case 1:
                for (int i = 0; i < permissionN.length; i++)
                {
                    String permission = permissionN[i];
                    int grantResult = grantResults[i];
                    if(permission.equalsIgnoreCase(Manifest.permission.CAMERA))
                    {
                        if(grantResult != PackageManager.PERMISSION_GRANTED)
                        {
                            Toast.makeText(this, "Permission denied to access Camera", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE))
                    {
                        if(grantResult != PackageManager.PERMISSION_GRANTED)
                        {
                            Toast.makeText(this, "Permission denied to read storage", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        if(grantResult != PackageManager.PERMISSION_GRANTED)
                        {
                            Toast.makeText(this, "Permission denied to write storage", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Caches a grid cell's three child views in the cell's tag, so recycled cells skip
     * findViewById.
     */
    static class ViewHolder
    {
        ImageView bannerImage;
        ImageView deleteBanner;
        FrameLayout frameLoading;
    }

    /**
     * Wraps the list it is given; initGridView passes bannerList itself, and each reload builds
     * and sets a new adapter.
     */
    private class CustomGridAdapter extends BaseAdapter
    {
        private Activity activity;
        private ArrayList<BoleciBannerPremium> bannerForGrid;

        public CustomGridAdapter(Activity activity,
                                 ArrayList<BoleciBannerPremium> banner_for_grid)
        {
            this.activity = activity;
            this.bannerForGrid = banner_for_grid;
        }

        @Override
        public int getCount()
        {
            return bannerForGrid.size();
        }

        @Override
        public Object getItem(int position)
        {
            return bannerForGrid.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every position reports item ID 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = activity.getLayoutInflater().inflate(R.layout.display_item_list_banner, parent, false);
                holder = new ViewHolder();

                holder.bannerImage = (ImageView) convertView.findViewById(R.id.image_banner);
                holder.frameLoading = (FrameLayout) convertView.findViewById(R.id.frame_banner_loading);
                holder.deleteBanner = (ImageView) convertView.findViewById(R.id.btn_delete_banner);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }

            // Position 0 is always the add tile, so its loading overlay and delete icon are
            // hidden, and it shows a centered drawable instead of a banner.
            if (position == 0)
            {
                holder.frameLoading.setVisibility(View.GONE);
                holder.deleteBanner.setVisibility(View.GONE);

                holder.bannerImage.setScaleType(ImageView.ScaleType.CENTER);
                holder.bannerImage.setImageResource(R.drawable.add_banner_background);
            }

            else
            {
                // The loading overlay stays visible until Picasso reports success or error for
                // this cell.
                holder.frameLoading.setVisibility(View.VISIBLE);
                holder.deleteBanner.setVisibility(View.VISIBLE);
                holder.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // A null or empty banner path skips loading, so the overlay is hidden right away
                // and the image is centered rather than cropped.
                if (bannerForGrid.get(position).getBannerPath() != null && !bannerForGrid.get(position).getBannerPath().equalsIgnoreCase(""))
                {
                    // The callback needs a final reference to the holder that was current when the
                    // load began.
                    final ViewHolder finalHolder = holder;

                    Picasso
                            .with(AddBannerPremiumActivity.this)
                            .load(bannerForGrid.get(position).getBannerPath())
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .placeholder(R.drawable.placeholder_product)
                            .into(holder.bannerImage,
                                    new Callback()
                                    {
                                        @Override
                                        public void onSuccess()
                                        {
                                            finalHolder.frameLoading.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError()
                                        {
                                            finalHolder.frameLoading.setVisibility(View.GONE);
                                        }
                                    });
                }
                else
                {
                    holder.frameLoading.setVisibility(View.GONE);
                    holder.bannerImage.setScaleType(ImageView.ScaleType.CENTER);
                }
            }

            // A listener is set for every position, including 0, but the icon is hidden there;
            // position is final, so each cell deletes its own banner ID.
            holder.deleteBanner.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    delete_banner(bannerForGrid.get(position).getBannerId());
                }
            });
            return convertView;
        }
    }
}
