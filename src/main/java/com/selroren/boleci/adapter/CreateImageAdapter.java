/*
 * Binds product images on the create-product screen into a RecyclerView. Position 0 is always an
 * add-photo tile. Every other position decodes the file path from ProductImage.getImageName into a
 * bitmap. Taps on a tile or its delete button go to ImageAdapterInterface with the current adapter
 * position. The host owns productImages and must notify the adapter after changing it. Once the
 * list holds more than four entries, the add tile is hidden.
 */
package com.selroren.boleci.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroren.boleci.R;
import com.selroren.boleci.data.BoleciMultipleImage;
import com.selroren.boleci.data.ImageInvoker;
import com.selroren.boleci.model.ProductImage;
import com.selroren.ramdhanyapi.ListCameraGalleryInvoker;

import java.io.File;
import java.util.List;

public class CreateImageAdapter extends RecyclerView.Adapter<CreateImageAdapter.CreateImageViewHolder> {
    /**
     * The caller's list is kept by reference, so changes the host makes show up after it notifies
     * the adapter.
     */
    private List<ProductImage> productImages;
    private Context context;
    private List<BoleciMultipleImage> multipleImages;
    private ImageInvoker filex;
    private ListCameraGalleryInvoker invoker;

    private File iGlobalImageFile = null;
    private String picturePathGlobal = "";

    private Bitmap bmImg;

    private String ProductOtherStatus = "0";
    private String productIsNew = "1";
    private String iCategoryIdGlobal, iSatuanIdGlobal, ProductId;
    private ImageAdapterInterface listener;


    /**
     * The list may be null; getItemCount then reports zero items.
     */
    public  CreateImageAdapter(List<ProductImage> productImages, ImageAdapterInterface listener) {
        this.productImages = productImages;
        this.listener = listener;
    }

    @Override
    public CreateImageAdapter.CreateImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_image_list, parent, false);
        return new CreateImageAdapter.CreateImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CreateImageAdapter.CreateImageViewHolder holder, int position) {
        ProductImage model = productImages.get(position);

        // Index 0 is reserved for the add tile, so whatever entry sits there is never decoded or
        // shown.
        if (position==0){
            holder.deleteImage.setVisibility(View.GONE);
            holder.deleteImage.setEnabled(false);
            holder.addImage.setImageResource(R.drawable.icon_addphoto);
        }else{
            // BitmapFactory.decodeFile returns null when the path cannot be decoded, and the tile
            // then draws no image. bmImg and background are overwritten on every bind.
            bmImg = BitmapFactory.decodeFile(String.valueOf(model.getImageName()));
            background = new BitmapDrawable(bmImg);
            holder.addImage.setImageDrawable(background);
            holder.addImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setVisibility(View.VISIBLE);
            holder.deleteImage.setEnabled(true);
        }

        // Example: 5 entries means the add tile plus four photos, so the add tile is hidden and no
        // more photos can be picked through it. With 4 entries it stays visible.
        if(productImages.size()>4){
            if (position==0) {
                holder.deleteImage.setEnabled(false);
                holder.addImage.setVisibility(View.GONE);
            }
        }else{
            // Holders are recycled, so the add tile is made visible again whenever the list drops
            // back to four or fewer entries.
            if (position==0) {
                holder.addImage.setVisibility(View.VISIBLE);
            }
        }

        Log.d("ajkhfljdhsf", "onBindViewHolder: fdsfsadfds"+model.getImageName());
    }

    @Override
    public int getItemCount() {
        return productImages != null ? productImages.size() : 0;
    }


    /**
     * Implemented by the host screen, which opens the picker or removes the entry at the reported
     * position.
     */
    public interface ImageAdapterInterface {
        void createImage(int position);
        void deleteImage(int position);
    }

    private BitmapDrawable background=null;

    public class CreateImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView addImage;
        private Button deleteImage;
        /**
         * The listeners are set once per holder. The position is read at click time, so a recycled
         * holder reports the slot it currently shows.
         */
        public CreateImageViewHolder(View itemView) {
            super(itemView);
            addImage = itemView.findViewById(R.id.preview_image_create_item);
            deleteImage = itemView.findViewById(R.id.delete_preview_image);
            addImage.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the current adapter position; a click during removal, with NO_POSITION, is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Views are matched by identity against this holder's own tile and button.
            if(v == addImage){
                Log.d("CreateImageAdapter","onlick add adapter "+getAdapterPosition());
                listener.createImage(getAdapterPosition());
            }else if(v == deleteImage){
                listener.deleteImage(getAdapterPosition());
            }
        }
    }

}
