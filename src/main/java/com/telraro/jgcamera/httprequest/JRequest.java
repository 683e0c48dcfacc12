/*
 * Sends one form-encoded POST and wraps the outcome in a status, so callers can branch without
 * handling exceptions. start builds the body from params, attaches the stored session cookie and
 * sends. On HTTP 200 it first stores any new session cookie from the reply and then reads the
 * body. The cookie lives in static JConfig fields, so every request after a successful log-in
 * carries it.
 */
package com.telraro.jgcamera.httprequest;

import com.telraro.jgcamera.JConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One form-encoded POST of params to host + page. The screens read a two-level reply, so start()
 * gives {"status":1,"data":"<the response body>"} on HTTP 200, {"status":0} on any other code and
 * {"status":-1} when the connection fails. The session cookie is sent from and kept in JConfig.
 */
public class JRequest {
    String host = null;
    String page = null;
    HashMap<String,String> params = null;

    public JRequest(String host, String page, HashMap<String,String> params){
        this.host = host;
        this.page = page;
        this.params = params;
    }

    public JSONObject start() throws JSONException {
        JSONObject result = new JSONObject();
        try {
            StringBuilder form = new StringBuilder();
            // HashMap order is not fixed, so the fields may arrive in any order; each key and
            // value is escaped as UTF-8, with spaces becoming +.
            for(Map.Entry<String,String> param : params.entrySet()){
                if(form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(host + page).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // An empty SESSION_ID, as before any log-in, sends no cookie.
            if(JConfig.SESSION_ID.length() > 0){
                connection.setRequestProperty("Cookie", JConfig.SESSION_NAME + "=" + JConfig.SESSION_ID);
            }
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
                return result.put("status", 0);
            }
            // Index 0 is the status line, which has no key, so the scan starts at 1 and stops at
            // the first missing key.
            for(int i = 1; connection.getHeaderFieldKey(i) != null; i++){
                if(connection.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")){
                    for(HttpCookie cookie : HttpCookie.parse(connection.getHeaderField(i))){
                        // Only the cookie named SESSION_NAME is kept; other cookies are ignored,
                        // and a reply without it keeps the old id.
                        if(cookie.getName().equals(JConfig.SESSION_NAME)) JConfig.SESSION_ID = cookie.getValue();
                    }
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for(int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            return result.put("status", 1).put("data", body.toString("UTF-8"));
        } catch (IOException ex) {
            // Any I/O failure, from connecting to reading the body, lands here as status -1; a
            // body that is not JSON is left for the caller to find when it parses data.
            return result.put("status", -1);
        }
    }
}
