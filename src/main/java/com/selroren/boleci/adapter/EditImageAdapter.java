/*
 * Binds the images of an existing product on the edit screen. An entry with null status loads its
 * remote URL through Picasso. An entry with status "from local" decodes its local file. Any other
 * status hides both the image and its delete button. Position 0 becomes the add-photo tile while
 * the remaining count is four or fewer. The delete button at position 1 is always hidden. Delete
 * taps are counted in __deleteImage, and that count is subtracted from the list size when choosing
 * how to show the add tile. Clicks reach EditImageAdapterInterface with the position and the
 * entry's multipleId.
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class EditImageAdapter extends RecyclerView.Adapter<EditImageAdapter.EditImageViewHolder> {
    private List<ProductImage> imageUpload;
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
    private EditImageAdapterInterface listener;
    private BitmapDrawable background=null;

    /**
     * __deleteImage only grows for this adapter's lifetime. __sizeNow is recomputed from it on
     * every bind.
     */
    private Integer __deleteImage=0,__sizeNow=0;
    private String singleImages;

    /**
     * The multipleImages list is kept by reference and is read again on every bind and click, so
     * the host must notify the adapter after changing it.
     */
    public  EditImageAdapter(Context context, List<BoleciMultipleImage> multipleImages,EditImageAdapterInterface listener) {
        this.context = context;
        this.listener = listener;
        this.multipleImages = multipleImages;
    }

    @Override
    public EditImageAdapter.EditImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_image_list, parent, false);
        return new EditImageAdapter.EditImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EditImageAdapter.EditImageViewHolder holder, int position) {

        BoleciMultipleImage multipleImage = new BoleciMultipleImage();
          multipleImage = multipleImages.get(position);

        // Holders are recycled, so visibility and enabled state are reset before the status
        // branches below hide anything.
        holder.addImage.setVisibility(View.VISIBLE);
        holder.deleteImage.setVisibility(View.VISIBLE);
        holder.deleteImage.setEnabled(true);
        // Cancels any earlier Picasso load into this recycled view, so it cannot finish later and
        // overwrite the image for this position.
        Picasso.with(context).cancelRequest(holder.addImage);

        // A null status marks an image already stored remotely; it loads from getImageUrl, with a
        // placeholder shown until it arrives.
        if(multipleImage.getStatus() == null){
            Picasso.with(context).load(multipleImage.getImageUrl()).placeholder(R.drawable.placeholder_product).into(holder.addImage, new Callback() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onError() {
                }
            });
            Log.d("SIZE", "deleteImage: multipleImages.getStatus() "+multipleImage.getStatus());
        }else {
            // Only the exact string "from local" takes this path; any other non-null status falls
            // to the else branch and hides the item.
            if(multipleImage.getStatus().equals("from local")){
                bmImg = BitmapFactory.decodeFile(String.valueOf(multipleImage.getLocalPath()));
                background = new BitmapDrawable(bmImg);
                holder.addImage.setImageDrawable(background);
            }else{
                holder.deleteImage.setVisibility(View.GONE);
                holder.addImage.setVisibility(View.GONE);
            }
            Log.d("SIZE", "deleteImage: multipleImages.getStatus() "+multipleImage.getStatus());
        }

        // Example: 6 entries with 2 delete taps gives 4, which is not above four, so position 0 is
        // drawn as the add tile.
        __sizeNow = multipleImages.size()-__deleteImage;
        Log.d("SIZE", "deleteImage: multipleImages.size() "+multipleImages.size());

        if(__sizeNow >4){

            // With more than four remaining, position 0 is hidden completely and cannot be tapped
            // to add another image.
            if (position==0) {
                holder.deleteImage.setVisibility(View.GONE);
                holder.deleteImage.setEnabled(false);
                holder.addImage.setVisibility(View.GONE);
            }else if (position==1){
                holder.deleteImage.setVisibility(View.GONE);
            }
        }else{
            // The remote branch above may already have started a load into position 0, so it is
            // cancelled again before the add icon is set.
            if (position==0) {
                holder.addImage.setVisibility(View.VISIBLE);
                Picasso.with(context).cancelRequest(holder.addImage);
                holder.addImage.setImageResource(R.drawable.icon_addphoto);
                holder.deleteImage.setVisibility(View.GONE);
            }else if(position==1){
                holder.deleteImage.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return multipleImages != null ? multipleImages.size() : 0;
    }


    public interface EditImageAdapterInterface {
        void editImage(int position,String multipleId);
        void deleteImage(int position,String multipleId);
    }

    public class EditImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView addImage;
        private Button deleteImage;
        public EditImageViewHolder(View itemView) {
            super(itemView);
            addImage = itemView.findViewById(R.id.preview_image_create_item);
            deleteImage = itemView.findViewById(R.id.delete_preview_image);
            addImage.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks up the entry before acting; a click during removal, with NO_POSITION, is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The entry is fetched at click time so that the reported multipleId matches the
            // current position.
            BoleciMultipleImage multipleImage = multipleImages.get(getAdapterPosition());
            if(v == addImage){
                listener.editImage(getAdapterPosition(), multipleImage.getMultipleId());
            }else if(v == deleteImage){
                // The counter is increased before the callback, so a rebind triggered by the host
                // already sees the new count.
                __deleteImage++;
                Log.d("SIZE", "deleteImage: __deleteImage"+String.valueOf(__deleteImage));
                listener.deleteImage(getAdapterPosition(), multipleImage.getMultipleId());
            }
        }
    }

}
