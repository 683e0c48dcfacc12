/*
 * Lets the user set a work-progress percentage and remarks for the project chosen in the list, and
 * posts them to the server. The record comes from the static MainActivity.onGoingSelectedRec,
 * which the adapter sets before launching this screen. The slider starts at the record's progress,
 * and currentValue tracks the slider until submit sends it. On success the same record object's
 * progress is updated, so the record held by the list changes too, and the button stays disabled.
 */
package com.telraro.jgcamera;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.telraro.jgcamera.httprequest.JRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateWorkStatus extends AppCompatActivity {
    TextView progessValueTextViewUWS = null;
    AppCompatSeekBar seekBar = null;
    EditText remarksUWS = null;
    Button submitUWS = null;
    /**
     * The percentage that will be sent; the slider's listener keeps it equal to the slider.
     */
    int currentValue = 0;
    @Override
    protected void onStart() {
        super.onStart();
        if(JTools.isDebugEnabled())finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_work_status);
        // finish() does not return, so the rest of onCreate still runs.
        if(!JConfig.isLogined){
            Toast.makeText(getApplicationContext(),"Please Login",Toast.LENGTH_SHORT).show();
            finish();
        }
        seekBar = findViewById(R.id.progessValueUWS);
        progessValueTextViewUWS = findViewById(R.id.progessValueTextViewUWS);
        remarksUWS = findViewById(R.id.remarksUWS);
        submitUWS = findViewById(R.id.submitUWS);

        // Requires onGoingSelectedRec to have been set; the value is applied before the listener
        // is attached.
        currentValue = MainActivity.onGoingSelectedRec.currentWorkProgress;
        seekBar.setProgress(currentValue);
        progessValueTextViewUWS.setText(currentValue+"%");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so any change to the slider updates the value.
                currentValue = progress;
                progessValueTextViewUWS.setText(currentValue+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        submitUWS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remarks = remarksUWS.getText().toString().trim();
                // Blank or whitespace-only remarks block the request.
                if(remarks.length() == 0){
                    Toast.makeText(JConfig.context,"Kindly fill remarks",Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String,String> paramHash = new HashMap<String,String>();
                paramHash.put("assetId", MainActivity.onGoingSelectedRec.projectId);
                // Sent as text, e.g. a slider at 40 gives wsRange "40".
                paramHash.put("wsRange",""+currentValue);
                paramHash.put("remarks",remarks);

                JRequest request = new JRequest(JConfig.API_HOST_PROTOCOL,JConfig.UPDATE_PROJECTS_PROGRESS_PAGE,paramHash);
                PostToAsync pta = new PostToAsync(request);
                pta.execute();

            }
        });


    }


    class PostToAsync extends AsyncTask<Void, JSONObject, JSONObject> {
        JRequest request = null;
        PostToAsync(JRequest request){
            this.request = request;
        }
        void disableUI(){
            // The button is disabled while the request runs, so a second tap cannot send it again.
            UpdateWorkStatus.this.submitUWS.setText("WAIT...");
            UpdateWorkStatus.this.submitUWS.setEnabled(false);
        }
        void enableUI() {
            UpdateWorkStatus.this.submitUWS.setText("Submit");
            UpdateWorkStatus.this.submitUWS.setEnabled(true);
        }


        protected void onPreExecute() {
            disableUI();
        }

        protected JSONObject doInBackground(Void... args) {
            JSONObject jsonRes = null;
            try {
                jsonRes = this.request.start();
            } catch (Exception ex) {
            }

            return jsonRes;
        }

        /**
         * Uses the same nested status envelope as the list screen: outer status 1 wraps a JSON
         * string whose inner status decides the result.
         */
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    int status = json.getInt("status");
                    if (status == 1) {
                        json = new JSONObject(json.getString("data"));
                        status = json.getInt("status");
                        if (status == 1) {

                            // Success returns before enableUI, so the button stays disabled and
                            // reads "Submitted", and the shared record takes the sent value.
                            submitUWS.setText("Submitted");
                            MainActivity.onGoingSelectedRec.currentWorkProgress = currentValue;
                            Toast.makeText(JConfig.context,"Successfuly work progress rate has been updated", Toast.LENGTH_SHORT).show();
                            return;

                        } else if (status == 0) {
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
            // Reached on any failure, null response or parse error, and re-enables the button for
            // another try.
            enableUI();
        }
    }
}
