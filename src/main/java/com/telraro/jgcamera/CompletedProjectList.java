/*
 * Shows the department's completed projects, either all of them or those near the device, and
 * narrows them as the user types. The two callProjectList overloads build the request and
 * PostToAsync runs it: doInBackground calls JRequest off the main thread, and onPostExecute
 * rebuilds dataRows and dataRowsFiltered on the main thread. dataRowsFiltered is the same list
 * object the adapter holds, so the loader and the search watcher both refill it in place and then
 * notify the adapter. The nearby path needs the location flag in JRequestPermission set first, and
 * once it has a location fix it keeps reusing that fix.
 */
package com.telraro.jgcamera;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationRequest;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.telraro.jgcamera.httprequest.JRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompletedProjectList extends AppCompatActivity {


    RecyclerView recyclerView=null;
    CompletedProjectAdapter completedProjectAdapter=null;
    /**
     * Full result of the last successful load; the search filter always reads from this list.
     */
    ArrayList<CompletedProjectDataSet> dataRows=new ArrayList<CompletedProjectDataSet>();
    /**
     * Rows on screen. It is handed to the adapter, so it must be cleared and refilled in place,
     * never replaced with a new list.
     */
    ArrayList<CompletedProjectDataSet> dataRowsFiltered=new ArrayList<CompletedProjectDataSet>();
    EditText searchBox=null;
    ProgressBar progressBar=null;
    JRequestPermission jRequestPermission=null;

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_project_list);

        // Stored for the adapter's click handler and for the toasts below, which all use this
        // static context.
        JConfig.context=getApplicationContext();
        if (!JConfig.isLogined) {
            Toast.makeText(getApplicationContext(), "Please Login", Toast.LENGTH_SHORT).show();
            finish();
        }
        
        
        
        recyclerView=findViewById(R.id.recyclerViewCompletedProjects);
        searchBox=findViewById(R.id.searchBoxOngoingProjects);
        progressBar=findViewById(R.id.progressbar);
        completedProjectAdapter= new CompletedProjectAdapter(this,dataRowsFiltered);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(completedProjectAdapter);

        // Loads every project for the department right away; the nearby list loads only from the
        // menu.
        callProjectList();

        
        //search
        
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                dataRowsFiltered.clear();  //clear old data

                // An empty query copies every row back, so clearing the box restores the full
                // list.
                if(charSequence.length()==0)
                {
                    int size=dataRows.size();
                    for (int ia=0;ia<size;ia++)
                    {
                        dataRowsFiltered.add(dataRows.get(ia));
                    }
                }
                else
                {
                    // Case-insensitive substring match on name, asset type, address and agency;
                    // cost and id are not searched. Typing "Road" becomes "road", which matches a
                    // name such as "Main Road Works".
                    String searchText = charSequence.toString().toLowerCase();    //change to lowwer case and find pattern

                    //create new filterdata array
                    int size=dataRows.size();
                    for (int ia=0;ia<size;ia++)
                    {
                        CompletedProjectDataSet rec=dataRows.get(ia);
                        if(rec.projectName.toLowerCase().indexOf(searchText)>=0  ||
                                rec.assetType.toLowerCase().indexOf(searchText)>=0  ||
                                rec.addess.toLowerCase().indexOf(searchText)>=0  ||
                                rec.govAgency.toLowerCase().indexOf(searchText)>=0  )
                        {
                            dataRowsFiltered.add(rec);
                        }
                    }
                }
                completedProjectAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Its grant flags are static, so a grant recorded by an earlier instance of this screen
        // still counts here.
        jRequestPermission=new JRequestPermission();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.gps_menus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.menu_gps_clocation:
                // Loads projects near the device, asking for location permission first when the
                // flag is not set.
                loadCurrentLocationalProject();
                return true;
            case R.id.menu_my_all:
                // Reloads the full department list, replacing any nearby results.
                callProjectList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request is handled here. Just fine location is requested, so only
        // index 0 is read. A cancelled dialog gives no results and counts as not granted.
        if (requestCode == jRequestPermission.REQUEST_LOCATION_PERMISSION)
        {

            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                jRequestPermission.REQUEST_LOCATION_PERMISSION_GRANTED=true;
            }
            else
            {
                jRequestPermission.REQUEST_LOCATION_PERMISSION_GRANTED=false;
            }
        }
    }


    void loadCurrentLocationalProject()
    {
        System.out.println("LOCATION-A-----------------");

        // Without the flag, this call only asks for permission, or sets the flag when permission
        // is already held; nothing loads until the user picks the menu item again.
        if(!jRequestPermission.REQUEST_LOCATION_PERMISSION_GRANTED)
        {
            System.out.println("LOCATION-B-----------------");
            jRequestPermission.locationPermission(this);
        }
        else if(jRequestPermission.REQUEST_LOCATION_PERMISSION_GRANTED) {
            System.out.println("LOCATION-D-----------------");
            // With no cached fix, the last known location is fetched asynchronously; otherwise the
            // cached fix is reused and no newer one is requested.
            if(currentLocation==null)
            {
                fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                try {
                    Task<Location> task = fusedLocationProviderClient.getLastLocation();
                    task.addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location)
                        {
                            // getLastLocation can report null when no fix is known, and then
                            // nothing loads.
                            if (location != null)
                            {

                                // A fix is replaced, and the list reloaded, only when the new one
                                // is at least 25 m away: a fix 30 m off reloads, while one 10 m
                                // off is ignored.
                                if(currentLocation!=null)
                                {
                                    if(location.distanceTo(currentLocation)>=25)
                                    {
                                        currentLocation=location;
                                        callProjectList(currentLocation.getLatitude(),currentLocation.getLongitude());
                                    }
                                }
                                else
                                {
                                    currentLocation=location;
                                    callProjectList(currentLocation.getLatitude(),currentLocation.getLongitude());
                                }
                            }
                        }
                    });
                }
                catch (Exception ee) {
                    System.out.println("LOCATION EX-9888:"+ee);
                }
            }
            else
            {
                // Reuses the first fix, so moving the device does not change what this path loads.
                callProjectList(currentLocation.getLatitude(),currentLocation.getLongitude());
            }

        }
    }


     void callProjectList()
    {
        // Only the department is sent, so the request asks for all of its completed projects.
        HashMap<String,String> paramHash= new HashMap<String,String>();
        paramHash.put("DepartmentId",JConfig.DEPARTMENT_ID);
        JRequest req=new JRequest(JConfig.API_HOST_PROTOCOL,JConfig.COMPLETED_PROJECTS_PAGE,paramHash);
        PostToAsync postToAsync=new PostToAsync(req);
        postToAsync.execute();

    }

    FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest mLocationRequest;
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Cached last fix; it stays null until the first location lookup returns a location.
     */
    Location currentLocation=null;

    void callProjectList(double lat,double lng)
    {
        HashMap<String,String> paramHash= new HashMap<String,String>();
        paramHash.put("DepartmentId",JConfig.DEPARTMENT_ID);
        // The coordinates are sent as decimal text made by concatenating the doubles onto an empty
        // string.
        paramHash.put("Lat",""+lat);
        paramHash.put("Lng",""+lng);

        JRequest req=new JRequest(JConfig.API_HOST_PROTOCOL,JConfig.COMPLETED_NEAREST_LATLNG_PROJECTS_PAGE,paramHash);
        PostToAsync postToAsync=new PostToAsync(req);
        postToAsync.execute();

    }




    class PostToAsync extends AsyncTask<Void, JSONObject, JSONObject> {

        /**
         * Set once by the constructor. An AsyncTask can be executed only once, so every load
         * creates a new PostToAsync.
         */
        JRequest request=null;
        PostToAsync(JRequest _request)
        {
            request=_request;
        }
        void disableUI()
        {
            System.out.println("Wait...");
        }
        void enableUI()
        {
            System.out.println("Enabled");
        }

        @Override
        protected void onPreExecute()
        {
            disableUI();
        }
        @Override
        protected JSONObject doInBackground(Void... params) {

            try
            {
                // Any exception, including a network failure, becomes a null result, which
                // onPostExecute ignores apart from calling enableUI.
                return  request.start();
            }
            catch (Exception e)
            {
                return null;

            }

        }
        @Override
        protected void onPostExecute(JSONObject result)
        {
            if(result!=null)
            {
                try
                {
                    // The reply has two layers: an outer status and, when that is 1, a "data"
                    // field that holds a JSON string. That string is parsed again and carries its
                    // own status and row array.
                    if(result.getInt("status")==1)
                    {
                        JSONObject _obj=new JSONObject(result.getString("data"));

                        if(_obj.getInt("status")==1)
                        {
                            JSONArray recs=_obj.getJSONArray("data");

                            //clear data
                            dataRows.clear();
                            dataRowsFiltered.clear();

                            // The new rows replace the old ones rather than adding to them; text
                            // already in the search box is not applied again until it changes.
                            for (int i=0;i<recs.length();i++)
                            {
                                JSONObject jsonRec=recs.getJSONObject(i);

                                CompletedProjectDataSet dataRow=new CompletedProjectDataSet();
                                dataRow.projectName=jsonRec.getString("WorkName");
                                // Asset type, agency and address are stored in lower case, so rows
                                // show them that way; name and cost keep their case.
                                dataRow.assetType=jsonRec.getString("AssetType").toLowerCase();
                                dataRow.govAgency=jsonRec.getString("GovAgency").toLowerCase();
                                dataRow.addess=jsonRec.getString("Addess_").toLowerCase();

                                // AssetId becomes the project id that the row's camera icon passes
                                // on.
                                dataRow.projectId=jsonRec.getString("AssetId");

                                dataRow.estmCost=jsonRec.getString("EstmCost");




                                dataRows.add(dataRow);
                                dataRowsFiltered.add(dataRow);

                                System.out.println("----------"+dataRow.projectName);

                            }
                            completedProjectAdapter.notifyDataSetChanged();


                            // The progress bar is hidden and the list shown only after a
                            // successful load; any other outcome leaves both as they were.
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            return;

                        }
                        else if(_obj.getInt("status")==0)
                        {
                            // Inner status 0 carries a message from the server, which is shown
                            // unchanged.
                            Toast.makeText(JConfig.context, _obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }


                    }
                    else if(result.getInt("status")==0)
                    {
                        // Outer status 0 and -1 each show a fixed message with its own code; any
                        // other status shows nothing.
                        Toast.makeText(JConfig.context, "Some thing went wrong [L-000F78]", Toast.LENGTH_SHORT).show();
                    }
                    else if(result.getInt("status")==-1)
                    {
                        Toast.makeText(JConfig.context, "Some thing went wrong [L-000C08]", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                }
            }
            // Reached after every outcome other than success, including a null result and any JSON
            // error swallowed above.
            enableUI();
        }
    }

}
