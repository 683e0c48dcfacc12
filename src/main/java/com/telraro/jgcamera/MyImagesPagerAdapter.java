/*
 * Shows a list of image files as pages, decoding each file into a bitmap when its page is bound.
 * The adapter keeps the caller's list rather than a copy, so the owner adds or removes files there
 * and then notifies the adapter. Each page is inflated from camera_viewpagerimage_layout and held
 * by an ImageViewHolder.
 */
package com.telraro.jgcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class MyImagesPagerAdapter  extends RecyclerView.Adapter<ImageViewHolder> {


    Context context;
    ArrayList<File> images;





    public MyImagesPagerAdapter(Context context,ArrayList<File> _images) {
        this.context = context;
        this.images=_images;

        System.out.println("-------------------Adapter Initiated"+_images);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.camera_viewpagerimage_layout, viewGroup, false);

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder viewHolder, final int position) {


        // A failure is printed and leaves the page empty, not with what the recycled view last showed.
        try
        {
            System.out.println("IIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIII:"+position);

            File file= images.get(position);

            System.out.println("IIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIIII:"+file.getAbsolutePath());
            // Decoded on every bind through JCameraImage.resizeImage with 800 and true, so
            // scrolling back to a page reads its file again.
            Bitmap bitmap=   JCameraImage.resizeImage(file,800,true);

            ImageView imageView=viewHolder.getImageView();

            imageView.setImageBitmap(bitmap);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions start at zero, so tapping the first page reports image 1.
                    Toast.makeText(context, "you clicked image " + (position + 1), Toast.LENGTH_LONG).show();
                }
            });
        }
        catch (Exception ee)
        {
            System.out.println("EXP:7777777777777777777:"+ee.toString());
            viewHolder.getImageView().setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {

        System.out.println("---------------------- Count Get:"+images.size());
        if (images != null) {
            return images.size();
        }
        return 0;
    }
}
