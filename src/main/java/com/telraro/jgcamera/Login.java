/*
 * Shows the log-in form, sends the user name and password as one POST on a background task and, on
 * success, marks the session logged in and opens the Dashboard in its place. The button's click
 * checks the fields, builds a JRequest and runs PostToAsync, whose onPreExecute disables the
 * button and whose onPostExecute reads the two-level reply on the main thread. onCreate must store
 * JConfig.context before any other screen, toast or request uses it.
 */
package com.telraro.jgcamera;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telraro.jgcamera.httprequest.JRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The launcher. A successful login keeps the session cookie (JRequest), sets JConfig.isLogined
 * and opens the Dashboard.
 */
public class Login extends AppCompatActivity {
    EditText userName = null;
    EditText password = null;
    Button loginBtn = null;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate, so JConfig.context is already set when isDebugEnabled reads
        // it.
        if(JTools.isDebugEnabled())finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Every later screen starts activities and shows toasts through this context.
        JConfig.context = getApplicationContext();

        userName = findViewById(R.id.userNameLogin);
        password = findViewById(R.id.passwordLogin);
        loginBtn = findViewById(R.id.loginBtn);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = userName.getText().toString().trim();
                String pass = password.getText().toString();
                // The user name is trimmed before it is sent, but the password is trimmed only for
                // this check: a password of blanks is refused, while one with spaces around it is
                // sent as typed.
                if(user.length() == 0 || pass.trim().length() == 0){
                    Toast.makeText(JConfig.context,"Kindly fill user name and password",Toast.LENGTH_SHORT).show();
                    return;
                }
                HashMap<String,String> paramHash = new HashMap<String,String>();
                paramHash.put("userName", user);
                paramHash.put("password", pass);

                JRequest request = new JRequest(JConfig.API_HOST_PROTOCOL,JConfig.LOGIN_PAGE,paramHash);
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
            loginBtn.setText("WAIT...");
            loginBtn.setEnabled(false);
        }
        void enableUI() {
            loginBtn.setText("Login");
            loginBtn.setEnabled(true);
        }

        protected void onPreExecute() {
            disableUI();
        }

        /**
         * Runs off the main thread; any exception from start leaves null, which onPostExecute
         * treats as no reply and only re-enables the button.
         */
        protected JSONObject doInBackground(Void... args) {
            JSONObject jsonRes = null;
            try {
                jsonRes = this.request.start();
            } catch (Exception ex) {
            }

            return jsonRes;
        }

        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    // The outer status comes from JRequest (1 for HTTP 200 with the body in data,
                    // 0 for another HTTP code, -1 for no connection); the inner one is the
                    // server's own verdict inside that body.
                    int status = json.getInt("status");
                    if (status == 1) {
                        json = new JSONObject(json.getString("data"));
                        status = json.getInt("status");
                        if (status == 1) {
                            JConfig.isLogined = true;
                            startActivity(new Intent(Login.this, Dashboard.class));
                            // The launcher closes so that back does not return to the form, and
                            // the return skips enableUI for the closing screen.
                            finish();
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
            enableUI();
        }
    }
}
