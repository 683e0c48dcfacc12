/*
 * Holds the single image view of one pager page, found once so MyImagesPagerAdapter can set its
 * bitmap and click handler on each bind.
 */
package com.telraro.jgcamera;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

class ImageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;

    public ImageViewHolder(View view) {
        super(view);

        imageView=view.findViewById(R.id.imageViewinViewPager);

    }

    public ImageView getImageView() {
        return imageView;
    }
}
