/*
 * Builds one owned-item card in code: a grey outer box, a black bordered panel inside it, a
 * thumbnail that fills the panel, and a translucent bottom strip with the title, the price and a
 * thin white line. createContainer is the entry point. It stores the item's JSON text first, then
 * calls createEachContainer, which calls createThumbnail and then createMiniContainer, which
 * builds the price before the title. Each call replaces the view fields with the new views, so
 * setTitle and setPrice act on the card built last. The image is loaded asynchronously with
 * Picasso, which bypasses its memory cache here.
 */
package com.selroren.boleci.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selroren.boleci.R;
import com.selroren.boleci.activity.EditItemActivity;
import com.selroren.boleci.misc.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * Cards are returned from createContainer rather than added to this layout, so the caller must
 * attach the returned view to a parent itself.
 */
public class OwnedItemListFragment extends RelativeLayout {



    /**
     *
     * DECLARATION
     *
     */

//########## LIST VIEW INTRODUCTION
    private ImageView iEachImage, iArrowLeft, iArrowRight;
    /**
     * These fields are reassigned on every createContainer call and keep only the latest card's
     * views; createTitle reads iEachPrice's id, so the price view must exist first.
     */
    private TextView iEachPrice, iEachTitle ;
    /**
     * Raw JSON text for the card being built; createThumbnail copies it into the image tag, where
     * the click handler reads it back.
     */
    private String iJsonObject ;
    private Integer heightContainer ;
    private RelativeLayout iEachContainerItem ;
    private RelativeLayout iInsideContainer, iMiniContainer ;

//############# CLASS CONSTRUCTOR
    public OwnedItemListFragment(Context context) {
        super(context);
        // initUi and initControl have empty bodies, so construction only sets up the
        // RelativeLayout itself.
        initUi();
        initControl();
    }

    public OwnedItemListFragment (Context context, AttributeSet attrs){
        super(context, attrs);
        initUi();
        initControl();
    }

// ############### CREATE METHOD SECTION

    public View createContainer(String jsonObject, String title, String price, String image, final Point point) {

        Context cContext= getContext();
        final  float density = getResources().getDisplayMetrics().density ;

        // Must be set before createEachContainer runs, because createThumbnail copies this value
        // into the image tag while it builds the card; in the other order the image would carry
        // the previous card's JSON, or null on the first card.
        iJsonObject = jsonObject ;

// INIT NEW CONTAINER ITEM
        iEachContainerItem = new RelativeLayout(cContext);
        // Width is two thirds of point.x in pixels using integer division, e.g. point.x = 1080
        // gives 720; height fills the parent.
        final RelativeLayout.LayoutParams reLayout = new RelativeLayout.LayoutParams(point.x*2 /3, FrameLayout.LayoutParams.MATCH_PARENT);
        // Turns 5 dp into pixels and truncates, e.g. density 1.5 gives 7.5, cast to 7 px on each
        // side.
        reLayout.setMargins((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
        // The same fixed id 10 goes to every card, so ids repeat when several cards share a
        // parent.
        iEachContainerItem.setId(10);
        iEachContainerItem.setBackgroundColor(Color.parseColor("#ededed"));

// RETURN EACH CONTAINER
        iEachContainerItem.addView(createEachContainer(title, price, image));

// SET LAYOUT
        iEachContainerItem.setLayoutParams(reLayout);

        return iEachContainerItem ;
    }

    /**
     * Fills the card with a black panel that has a 1 px white stroke; the thumbnail is added
     * before the bottom strip, so the strip is drawn over the image.
     */
    private View createEachContainer(String title, String price, String image){

        Context cContext= getContext();
        final float density = getResources().getDisplayMetrics().density ;

// PLACE THE IMAGE INSIDE THIS CONTAINER
        iInsideContainer = new RelativeLayout(cContext);
        final RelativeLayout.LayoutParams reLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.BLACK);
        shape.setStroke(1,Color.WHITE);
        iInsideContainer.setBackgroundDrawable(shape);
        reLayout.setMargins((int) (0 * density), (int) (0 * density), (int) (0 * density), (int) (0 * density));
        reLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iInsideContainer.setLayoutParams(reLayout);
        iInsideContainer.addView(createThumbnail(image));
        iInsideContainer.addView(createMiniContainer(title, price));

// TO HANDLE EACH ITEM CLICK
        iInsideContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Fitur untuk mengedit item masih dalam proses development, mohon maaf atas ketidak nyamanannya", Toast.LENGTH_LONG).show();
            }
        });
        return iInsideContainer ;
    }
    
    /**
     * The bottom strip is 150 raw pixels high, not scaled by density, and pinned to the panel's
     * bottom; the alpha byte cc (204 of 255) makes its black about 80 percent opaque.
     */
    private View createMiniContainer(String title, String price){

// CREATE BOTTOM CONTAINER
        Context cContext= getContext();

        final float density = getResources().getDisplayMetrics().density ;

        iMiniContainer = new RelativeLayout(cContext);
        final RelativeLayout.LayoutParams reLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 150);
        iMiniContainer.setBackgroundColor(Color.parseColor("#cc000000"));
        reLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        reLayout.setMargins((int) (0 * density), (int) (0 * density), (int) (0 * density), (int) (0 * density));
        iMiniContainer.setLayoutParams(reLayout);

// ADD THE ITEM TITLE AND PRICE
        iMiniContainer.addView(createPrice(price));
        iMiniContainer.addView(createTitle(title));

// THIS IS FOR LINE ABOVE THE PRICE TEXT VIEW
        final View cView = new View(cContext);
        final RelativeLayout.LayoutParams cView_Param = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,2);
        cView_Param.addRule(RelativeLayout.BELOW, iEachTitle.getId());
        cView_Param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        cView_Param.setMargins(0, 5, 0, 0);
        cView.setLayoutParams(cView_Param);
        cView.setBackgroundColor(Color.WHITE);

// ADD ALL
        iMiniContainer.addView(cView);

        return iMiniContainer ;

    }

    /**
     * The title spans the strip at 16 sp and sits above the price; its fixed id 1 is what the
     * separator line is anchored to.
     */
    private View createTitle(String title){

// CREATE TITTLE TEXTVIEW
        Context cContext= getContext();
        final float density = getResources().getDisplayMetrics().density ;

        iEachTitle = new TextView(cContext);
        iEachTitle.setText(title);
        iEachTitle.setId(1);
        iEachTitle.setTextSize(16);
        RelativeLayout.LayoutParams reLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        reLayout.addRule(RelativeLayout.ABOVE, iEachPrice.getId());
        iEachTitle.setTextColor(Color.WHITE);
        reLayout.setMargins((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
        iEachTitle.setLayoutParams(reLayout);

        return iEachTitle ;

    }

    /**
     * Integer.parseInt needs a plain decimal integer in int range: "15000" works, while "1.500",
     * "" or null throws NumberFormatException before Utils.priceForInt formats the value. The view
     * is bold 18 sp, id 5, pinned to the strip's bottom.
     */
    private  View createPrice(String price){

// CREATE PRICE TEXTVIEW
        Context cContext= getContext();
        final float density = getResources().getDisplayMetrics().density ;

        iEachPrice = new TextView(cContext);
        String  priceValueTemplate = Utils.priceForInt(Integer.parseInt(price));
        iEachPrice.setText(priceValueTemplate);
        iEachPrice.setTextColor(Color.WHITE);
        iEachPrice.setId(5);
        iEachPrice.setTextSize(18);
        iEachPrice.setTypeface(null, Typeface.BOLD);
        RelativeLayout.LayoutParams reLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        reLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        reLayout.setMargins((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
        iEachPrice.setLayoutParams(reLayout);

        return iEachPrice ;

    }

    /**
     * Creates an image view pinned to the bottom-left corner; no drawable is set, and the view is
     * only returned, not added to a parent.
     */
    private View addArrowLeft(){

//GENERATE ARROW LEFT
        Context cContext= getContext();

        iArrowLeft = new ImageView(cContext);
        RelativeLayout.LayoutParams reLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        reLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        reLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iArrowLeft.setLayoutParams(reLayout);

        return iArrowLeft ;

    }

    /**
     * Mirror of addArrowLeft, pinned to the bottom-right corner with no drawable set.
     */
    private View addArrowRight(){

        //GENERATE ARROW RIGHT
        Context cContext= getContext();

        iArrowRight = new ImageView(cContext);
        RelativeLayout.LayoutParams reLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        reLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        reLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iArrowRight.setLayoutParams(reLayout);

        return iArrowRight ;

    }

    /**
     * The ic_ppdefault background is always set. When image is null or empty, the layout params
     * are never applied and no load starts, so only that background shows.
     */
    private View createThumbnail (String image){

        Context cContext= getContext();
        final float density = getResources().getDisplayMetrics().density ;

        iEachImage = new ImageView(cContext);
        iEachImage.setId(2);
        iEachImage.setTag(iJsonObject);
        final RelativeLayout.LayoutParams reLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        iEachImage.setBackgroundResource(R.drawable.ic_ppdefault);
        if(image != null && !image.equalsIgnoreCase("")) {
            reLayout.setMargins((int) (0 * density), (int) (0 * density), (int) (0 * density), (int) (0 * density));
            reLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iEachImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iEachImage.setLayoutParams(reLayout);

            Log.d("Url Image", image);
            // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it, so
            // every card fetches its image again through Picasso's loader.
            Picasso
                    .with(cContext)
                    .load(image)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(iEachImage) ;
        }


//   HANDLE THE CLICK
        iEachImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //GETTING THE STRING DATA FORM EACH ITEM
                final String iObjectData = v.getTag().toString() ;
                // the intent is prepared but not started
                Intent intent = new Intent(getContext(), EditItemActivity.class);
                intent.putExtra("editItemDetail", iObjectData);
            }
        });

        return  iEachImage ;
    }

    // ################### GETTER AND SETTER FOR LIST VIEW ####################//

    public void setTitle (String title){
        // Acts on the latest card's title; before any createContainer call the field is null and
        // this throws NullPointerException.
        iEachTitle.setText(title);
    }

    public void setPrice(String price){
        // Unlike createPrice, this only prefixes the raw text and skips Utils.priceForInt, e.g.
        // "15000" shows as "IDR 15000".
        iEachPrice.setText("IDR " + price);
    }

    public void setImage(){

    }

    // ############## CREATE LIST VIEW
    public void drawList(String jsonData, String judulItem, String urlImage){

    }


    /**
     *
     * METHOD UI INITIALIZATION SECTION
     *
     */

    private void initUi() {
    }

    private void initControl() {
    }
}
