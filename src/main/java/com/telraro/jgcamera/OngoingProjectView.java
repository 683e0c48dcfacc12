/*
 * Holds the views of one project row, looked up once when the holder is created so that binding a
 * recycled row does no lookups.
 */
package com.telraro.jgcamera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class OngoingProjectView extends RecyclerView.ViewHolder {
    TextView projectName;
    TextView assetType;
    TextView govAgency;
    TextView address;
    TextView estmCost;
    ImageView cameraIcon = null;
    ImageView updateAssetIcon = null;
    ImageView gpsDirection = null;
    /**
     * Each id must exist in ongoing_project_row; otherwise the field stays null and binding that
     * row ends in the adapter's catch.
     */
    public OngoingProjectView(@NonNull View itemView) {
        super(itemView);

        projectName = itemView.findViewById(R.id.textProjectNameOGPR);
        assetType = itemView.findViewById(R.id.textAssetTypeOGPR);
        govAgency = itemView.findViewById(R.id.textGovAgencyOGPR);
        address = itemView.findViewById(R.id.textAddressOGPR);
        estmCost = itemView.findViewById(R.id.textCostOGPR);
        cameraIcon = itemView.findViewById(R.id.iconViewCameraOGPR);
        updateAssetIcon = itemView.findViewById(R.id.iconUpdateWorkOGPR);
        gpsDirection = itemView.findViewById(R.id.iconGPSOGPR);
    }
}
