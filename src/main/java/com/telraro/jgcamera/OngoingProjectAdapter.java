/*
 * Binds each ongoing-project record to a row and wires the row's three icons to their actions. The
 * adapter holds the caller's list reference and reads it at bind and click time, so the caller may
 * rebuild that list in place. Clicks pass the chosen record to the next screen through static
 * fields on MainActivity before starting it from JConfig.context.
 */
package com.telraro.jgcamera;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class OngoingProjectAdapter extends RecyclerView.Adapter<OngoingProjectView> {
    Context context = null;
    /**
     * Read on every bind and click; the caller changes its contents and then calls
     * notifyDataSetChanged.
     */
    ArrayList<OngoingProjectDataSet> dataRow = null;

    public OngoingProjectAdapter(Context context, ArrayList<OngoingProjectDataSet> dataRow){
        this.context = context;
        this.dataRow = dataRow;
    }

    public OngoingProjectView onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        View view=layoutInflater.inflate(R.layout.ongoing_project_row,parent,false);
        return new OngoingProjectView(view);
    }

    public void onBindViewHolder(OngoingProjectView holder, int position) {

        // Any exception stops binding this row at that point and is only printed, so the remaining
        // fields and listeners keep whatever the recycled holder had.
        try{
            holder.projectName.setText(dataRow.get(position).projectName);
            holder.assetType.setText(dataRow.get(position).assetType);
            holder.govAgency.setText(dataRow.get(position).govAgency);
            holder.address.setText(dataRow.get(position).addess);

            holder.estmCost.setText(dataRow.get(position).estmCost);

            // The tag carries the project id, which the click handler reads back from the clicked
            // view.
            holder.cameraIcon.setTag(dataRow.get(position).projectId);
            holder.cameraIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JConfig.context,MainActivity.class);
                    MainActivity.photoId = v.getTag().toString();

                    // JConfig.context is the application context, and Android only allows starting
                    // an activity from a non-activity context with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    JConfig.context.startActivity(intent);
                }
            });

            // The position is stored as text and parsed back on click to fetch the record from the
            // current list, e.g. tag "3" gives dataRow.get(3).
            holder.updateAssetIcon.setTag(""+position);
            holder.updateAssetIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JConfig.context,UpdateWorkStatus.class);
                    int index = Integer.parseInt(v.getTag().toString());

                    OngoingProjectDataSet dataSet =  dataRow.get(index);
                    // UpdateWorkStatus reads onGoingSelectedRec in its onCreate, so both statics
                    // must be set before the activity starts.
                    MainActivity.projectId = dataSet.projectId;
                    MainActivity.onGoingSelectedRec = dataSet;

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    JConfig.context.startActivity(intent);
                }
            });

            // A latitude of zero or below counts as no coordinates, and the direction icon is
            // hidden.
            if(dataRow.get(position).Lat > 0){
                // recycled holders may have had the icon hidden
                holder.gpsDirection.setVisibility(View.VISIBLE);
                // Coordinates are joined as "lat:lng", e.g. 12.5 and 77.25 give "12.5:77.25",
                // which the click handler splits back into two strings.
                holder.gpsDirection.setTag(dataRow.get(position).Lat+":"+dataRow.get(position).Lng);
                holder.gpsDirection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String latLngStr = v.getTag().toString();
                        String []latLngArr = latLngStr.split(":");
                        // Anything other than exactly two parts is ignored and no map is opened.
                        if(latLngArr.length == 2){
                            JTools.openNavigationMap(latLngArr[0],latLngArr[1]);
                        }
                    }
                });
            }
            else{
                holder.gpsDirection.setVisibility(View.INVISIBLE);
            }

        }
        catch(Exception ex){
            System.out.println("EXP:7777777777777777777:"+ex.toString());
        }
    }

    @Override
    public int getItemCount() {
        System.out.println("---------------------- Count Get:"+this.dataRow.size());
        return (this.dataRow != null)? this.dataRow.size(): 0;
    }
}
