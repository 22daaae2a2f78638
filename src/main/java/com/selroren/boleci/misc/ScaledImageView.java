/*
 * An ImageView that keeps its measured width and takes its height from the drawable's aspect
 * ratio, capped at the height the parent measured. With no drawable set, the default measurement
 * stands.
 */
package com.selroren.boleci.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaledImageView extends ImageView {
    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable d = getDrawable();
        if (d != null) {
            int width = getMeasuredWidth();
            // Multiplying before dividing keeps integer precision: a 400 px width with an 800x600
            // drawable gives 400 * 600 / 800 = 300.
            int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            if (height > getMeasuredHeight())
                height = getMeasuredHeight();
            setMeasuredDimension(width, height);
        }
    }
}
