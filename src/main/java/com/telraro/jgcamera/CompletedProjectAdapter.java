/*
 * Binds each completed-project record to a row view and turns the row's camera icon into a
 * launcher for MainActivity. The adapter keeps the list it was given, not a copy, so the owning
 * screen changes rows by mutating that list and then calling notifyDataSetChanged. Each row's icon
 * carries its project id as a view tag, and the click handler hands that id to MainActivity
 * through a static field before starting it.
 */
package com.telraro.jgcamera;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class CompletedProjectAdapter  extends RecyclerView.Adapter<CompletedProjectView> {


    Context context;
    ArrayList<CompletedProjectDataSet> dataRow;




    public CompletedProjectAdapter(Context context,ArrayList<CompletedProjectDataSet> _dataRow) {
        this.context = context;
        this.dataRow=_dataRow;
    }

    @NonNull
    @Override
    public CompletedProjectView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.completed_project_row, viewGroup, false);
        return new CompletedProjectView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CompletedProjectView viewHolder, final int position) {
        try
        {
            viewHolder.projectName.setText(dataRow.get(position).projectName);
            viewHolder.assetType.setText(dataRow.get(position).assetType);
            viewHolder.govAgency.setText(dataRow.get(position).govAgency);
            viewHolder.address.setText(dataRow.get(position).addess);
            viewHolder.estmCost.setText(dataRow.get(position).estmCost);
            // The id is stored on the icon itself, so the click handler reads the project the row
            // shows now, even after the holder is recycled for another position.
            viewHolder.cameraIcon.setTag(dataRow.get(position).projectId);


            viewHolder.cameraIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Built from the static application context, which is not an Activity, so the
                    // FLAG_ACTIVITY_NEW_TASK set below is needed for startActivity to work.
                    Intent intx = new Intent(JConfig.context, MainActivity.class);


                    // Set before startActivity so the value is already in place when the new
                    // screen starts.
                    MainActivity.photoId=view.getTag().toString();
                    intx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    JConfig.context.startActivity(intx);

                }
            });





        }
        catch (Exception ee)
        {
            System.out.println("EXP:7777777777777777777:"+ee.toString());
        }
    }

    @Override
    public int getItemCount()
    {
        System.out.println("---------------------- Count Get:"+dataRow.size());
        if (dataRow != null) {
            return dataRow.size();
        }
        return 0;
    }
}
