/*
 * Holds the views of one completed-project row, found once by id in the inflated row so that
 * binding only sets text, a tag and a click listener. CompletedProjectAdapter creates it, fills
 * the five text fields and tags the camera icon with the project id.
 */
package com.telraro.jgcamera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class CompletedProjectView extends RecyclerView.ViewHolder {

        TextView projectName;
        TextView assetType;
        TextView govAgency;
        TextView address;
        TextView estmCost;
        ImageView cameraIcon=null;



        public CompletedProjectView(@NonNull View itemView) {
            super(itemView);

            projectName=itemView.findViewById(R.id.textProjectNameOGPR);
            assetType=itemView.findViewById(R.id.textAssetTypeOGPR);
            govAgency=itemView.findViewById(R.id.textGovAgencyOGPR);
            address=itemView.findViewById(R.id.textAddressOGPR);
            estmCost=itemView.findViewById(R.id.textCostOGPR);
            cameraIcon=itemView.findViewById(R.id.iconViewCameraOGPR);
        }
}
