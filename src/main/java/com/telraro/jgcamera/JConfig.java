/*
 * Process-wide settings and session state kept in static fields. They hold the department sent
 * with list requests, the server host and page paths passed to JRequest, a session name and id,
 * and the login flag checked by the list screens and Dashboard.
 */
package com.telraro.jgcamera;

import android.app.Activity;
import android.content.Context;

public class JConfig
{

    public static String DEPARTMENT_ID="Education";

    /**
     * Set to the application context in onCreate of the launcher and the list screens, and used to start activities
     * and show toasts.
     */
    public static Context context = null;
    public static Activity topActivity = null;

    public static String SESSION_NAME="PHPSESSID";
    public static String SESSION_ID="";

    public static String IMAGE_UPLOAD_HOST="https://assets.example";
    public static String API_HOST_PROTOCOL="https://assets.example";


    public static String IMAGE_UPLOAD_LOCALTION="/vi/data/fdhgw84623gs87r6324619284";
    public static String LOGIN_PAGE="/vi/post/login";
    public static String ONGOING_PROJECTS_PAGE="/kvbsdyursnu8493rjssj04385";
    public static String COMPLETED_PROJECTS_PAGE="/87562gdfhg87r2y39847ydsf7634";
    public static String UPDATE_PROJECTS_PROGRESS_PAGE="/vi/data/459vnkdfbsru380urhd8ru320r98";
    public static String ONGOING_NEAREST_LATLNG_PROJECTS_PAGE="/vi/data/ndvbshkdfjskdnfjdksfhjsnf";
    public static String COMPLETED_NEAREST_LATLNG_PROJECTS_PAGE="/vi/data/453fjabskfhasfjkashnfjasfhs";

    /**
     * When this is false, Dashboard and CompletedProjectList show "Please Login" and finish in
     * onCreate.
     */
    protected static boolean isLogined=false;
}
