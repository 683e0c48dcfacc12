/*
 * Shows the department's ongoing projects in a searchable list, loaded either in full or near the
 * device's current location. Both loads post a request through the inner AsyncTask, and its result
 * replaces dataRows and dataRowsFiltered. The adapter is bound to dataRowsFiltered, so search
 * edits and reloads rebuild that list in place and then notify the adapter. The nearby load needs
 * location permission, whose result is kept in a static JRequestPermission flag, and a last-known
 * location that is cached in currentLocation.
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

import androidx.annotation.NonNull;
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

public class OngoingProjectList extends AppCompatActivity {
    RecyclerView recyclerView = null;
    OngoingProjectAdapter ongoingProjectAdapter = null;
    /**
     * Every record from the last successful load; the search filter reads only from this list.
     */
    ArrayList<OngoingProjectDataSet> dataRows = new ArrayList<OngoingProjectDataSet>();
    /**
     * The list the adapter shows. It is cleared and refilled but never reassigned, so the
     * adapter's reference stays valid.
     */
    ArrayList<OngoingProjectDataSet> dataRowsFiltered = new ArrayList<OngoingProjectDataSet>();
    EditText searchBox = null;
    ProgressBar progressBar = null;
    JRequestPermission jRequestPermission = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so the screen closes whenever JTools reports debugging enabled.
        if(JTools.isDebugEnabled())finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ongoing_project_list);
        // Stored for the adapter and the request callbacks, which start activities and show toasts
        // from it.
        JConfig.context = getApplicationContext();
        // finish() only schedules the close, so the rest of onCreate still runs and the list
        // request is still sent.
        if(!JConfig.isLogined){
            Toast.makeText(getApplicationContext(),"Please Login",Toast.LENGTH_SHORT).show();
            finish();
        }

        searchBox = findViewById(R.id.searchBoxOngoingProjects);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recyclerViewOngoingProjects);
        // The adapter gets dataRowsFiltered, so it shows the filtered records, not dataRows.
        ongoingProjectAdapter = new OngoingProjectAdapter(this,dataRowsFiltered);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(ongoingProjectAdapter);

        // Loads the full department list as soon as the screen opens.
        callOngoingList();

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the filtered list from dataRows on every keystroke; an empty box
                // restores all records.
                dataRowsFiltered.clear();
                if(s.length() == 0){
                    int len = dataRows.size();
                    for(int i = 0;i < len;i++){
                        dataRowsFiltered.add(dataRows.get(i));
                    }
                }
                else{
                    // Matching is a case-insensitive substring test on name, asset type, address
                    // and agency, e.g. "road" keeps a record whose address is "ring road". The
                    // last three are already lower-cased at parse time, so lower-casing here
                    // changes only projectName.
                    String searchString = s.toString().toLowerCase();
                    int len = dataRows.size();
                    for(int i = 0;i < len;i++){
                        OngoingProjectDataSet dataRec = dataRows.get(i);
                        if(dataRec.projectName.toLowerCase().indexOf(searchString) >= 0 ||
                                dataRec.assetType.toLowerCase().indexOf(searchString) >= 0 ||
                                dataRec.addess.toLowerCase().indexOf(searchString) >= 0 ||
                                dataRec.govAgency.toLowerCase().indexOf(searchString) >= 0
                        ) {
                            dataRowsFiltered.add(dataRec);
                        }
                    }
                }

                // A full refresh, since any number of rows may have appeared or gone.
                ongoingProjectAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        jRequestPermission = new JRequestPermission();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gps_menus,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            // Loads nearby projects, which may first ask for location permission.
            case R.id.menu_gps_clocation:
                loadCurrentLocationalProject();
                return true;
            // Reloads the full department list, replacing any nearby results.
            case R.id.menu_my_all:
                callOngoingList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private LocationRequest mLocationRequest;

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        //check for permission
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled. The result is kept in a static flag that
        // loadCurrentLocationalProject reads.
        if (requestCode == jRequestPermission.REQUEST_LOCATION_PERMISSION) {
            // An empty result array means the request was cancelled, which counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                JRequestPermission.REQUEST_LOCATION_PERMISSION_GRANTED = true;

            } else {
                JRequestPermission.REQUEST_LOCATION_PERMISSION_GRANTED = false;
            }
        }
    }
    FusedLocationProviderClient fusedLocationProviderClient;
    Location currentLocation = null;
    private double currentLatitude ;
    private double currentLongitude ;
    void loadCurrentLocationalProject(){
        System.out.println("LOCATION-A-----------------");
        // Without permission this only asks for it. The result handler just sets the flag, so the
        // user must pick the menu item again to load nearby projects.
        if (!(JRequestPermission.REQUEST_LOCATION_PERMISSION_GRANTED)) {
            System.out.println("LOCATION-B-----------------");
            jRequestPermission.locationPermission(this);

        } else {
            if(JRequestPermission.REQUEST_LOCATION_PERMISSION_GRANTED) {
                System.out.println("LOCATION-D-----------------");
                // The device location is looked up only once; later selections reuse the cached
                // location, so the search point stays where it was first found.
                if(currentLocation == null) {
                    fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
                    try{
                        // getLastLocation can succeed with null when no location is known, and
                        // then nothing is loaded.
                        Task<Location> task = fusedLocationProviderClient.getLastLocation();
                        task.addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    if(currentLocation != null){
                                        // Reached only if another lookup already stored a
                                        // location; a new one less than 25 metres away is ignored,
                                        // so the request is not repeated.
                                        if(location.distanceTo(currentLocation) >= 25) {
                                            currentLocation = location;
                                            callOngoingList(currentLocation.getLatitude(),currentLocation.getLongitude());
                                        }
                                    }else{
                                        currentLocation = location;
                                        callOngoingList(currentLocation.getLatitude(),currentLocation.getLongitude());
                                    }
                                }
                            }
                        });
                    }catch (Exception ex){
                        // A lookup that throws, such as for a missing permission, is only printed,
                        // and no list is loaded.
                        System.out.println("LOCATION EX-9888:"+ex);
                    }

                }else{
                    callOngoingList(currentLocation.getLatitude(),currentLocation.getLongitude());
                }
            }
        }
    }

    void loadCurrentLocationalProject0(){

    }

    /**
     * Requests all ongoing projects of JConfig.DEPARTMENT_ID.
     */
    void callOngoingList(){
        HashMap<String,String> paramHash = new HashMap<String,String>();
        paramHash.put("DepartmentId", JConfig.DEPARTMENT_ID);

        JRequest request = new JRequest(JConfig.API_HOST_PROTOCOL,JConfig.ONGOING_PROJECTS_PAGE,paramHash);
        PostToAsync pta = new PostToAsync(request);
        pta.execute();
    }

    /**
     * Same as the full load, but posted to the nearest-projects endpoint with the coordinates sent
     * as decimal text, e.g. 12.5 becomes "12.5".
     */
    void callOngoingList(double lat,double lng){

        HashMap<String,String> paramHash = new HashMap<String,String>();
        paramHash.put("DepartmentId", JConfig.DEPARTMENT_ID);
        paramHash.put("Lat", ""+lat);
        paramHash.put("Lng", ""+lng);

        JRequest request = new JRequest(JConfig.API_HOST_PROTOCOL,JConfig.ONGOING_NEAREST_LATLNG_PROJECTS_PAGE,paramHash);
        PostToAsync pta = new PostToAsync(request);
        pta.execute();
    }
    /**
     * Runs one request off the UI thread and applies the result on it; disableUI and enableUI here
     * only print.
     */
    class PostToAsync extends AsyncTask<Void, JSONObject, JSONObject> {
        JRequest request = null;
        PostToAsync(JRequest request){
            this.request = request;
        }
        void disableUI(){
            System.out.println("Wait...");
        }
        void enableUI() {
            System.out.println("Enabled");

        }


        protected void onPreExecute() {
            disableUI();
        }

        protected JSONObject doInBackground(Void... args) {
            JSONObject jsonRes = null;
            try {
                // Any failure is swallowed and yields null, which onPostExecute treats as nothing
                // to show.
                jsonRes = this.request.start();
            } catch (Exception ex) {
            }

            return jsonRes;
        }

        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    // The response is nested: an outer status of 1 means the data field holds
                    // another JSON object as a string, with its own status and, on success, the
                    // row array.
                    int status = json.getInt("status");
                    if (status == 1) {
                        json = new JSONObject(json.getString("data"));
                        status = json.getInt("status");
                        if (status == 1) {

                            JSONArray jsonArray = json.getJSONArray("data");
                            // Both lists are cleared and refilled with the same objects, so text
                            // in the search box is not reapplied until it changes.
                            dataRows.clear();
                            dataRowsFiltered.clear();
                            for(int i = 0; i < jsonArray.length(); i++) {
                                json = jsonArray.getJSONObject(i);

                                OngoingProjectDataSet dataRow = new OngoingProjectDataSet();

                                dataRow.projectName = json.getString("WorkName");
                                // Asset type, agency and address are stored lower-cased.
                                // getString, getDouble and getInt throw on a missing or
                                // wrong-typed field, which ends the loop in the catch below.
                                dataRow.assetType = json.getString("AssetType").toLowerCase();
                                dataRow.govAgency = json.getString("GovAgency").toLowerCase();
                                dataRow.addess = json.getString("Addess_").toLowerCase();
                                dataRow.projectId = json.getString("AssetId");
                                dataRow.estmCost = json.getString("EstmCost");
                                dataRow.Lat = json.getDouble("Lat");
                                dataRow.Lng = json.getDouble("Lng");
                                // ProgressRatio later seeds the slider in UpdateWorkStatus.
                                dataRow.currentWorkProgress = json.getInt("ProgressRatio");

                                dataRows.add(dataRow);
                                dataRowsFiltered.add(dataRow);
                                System.out.println("----------"+dataRow.projectName);
                            }

                            ongoingProjectAdapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Success returns before enableUI; only on this path is the progress
                            // bar hidden and the list shown.
                            return;

                        } else if (status == 0) {
                            // An inner status of 0 carries a server message; other status values
                            // show nothing.
                            Toast.makeText(JConfig.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (status == 0) {
                        Toast.makeText(JConfig.context,"Some thing went wrong [L-000F78]", Toast.LENGTH_SHORT).show();
                    } else if (status == -1) {
                        Toast.makeText(JConfig.context,"Some thing went wrong [L-000C08]", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Json Parse Exception..
                }
            }
            enableUI();
        }
    }

}
