package com.telraro.jgcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

public class LoginTest extends AppTestBase {

    @Test
    public void goodCredentialsOpenTheDashboardWhoseButtonsOpenTheLists() {
        Dashboard dashboard = login();
        assertTrue(JConfig.isLogined);
        assertFalse(dashboard.isFinishing());

        dashboard.findViewById(R.id.ongoinDashboad_btn).performClick();
        startNext(OngoingProjectList.class);
        dashboard.findViewById(R.id.completedDashboad_btn).performClick();
        startNext(CompletedProjectList.class);
    }

    @Test
    public void blankOrWrongCredentialsShowAToastAndStayLoggedOut() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login.findViewById(R.id.userNameLogin), "field1");
        // Only the user name is filled in, so the click shows the toast without sending a request,
        // and the button keeps its label.
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("Kindly fill user name and password", lastToast());
        assertEquals("Login", login.loginBtn.getText().toString());

        login = submitLogin("field1", "wrong");
        assertEquals("Invalid user name or password", lastToast());
        assertFalse(JConfig.isLogined);
        assertFalse(login.isFinishing());
    }

    @Test
    public void failedRequestsShowTheirCodes() throws Exception {
        JConfig.API_HOST_PROTOCOL += "/missing";
        submitLogin("field1", "site-visit");
        assertEquals("Some thing went wrong [L-000F78]", lastToast());

        // Opening and closing a socket yields a port with no listener, so the connection fails and
        // JRequest returns status -1.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        JConfig.API_HOST_PROTOCOL = "http://localhost:" + closed.getLocalPort();
        submitLogin("field1", "site-visit");
        assertEquals("Some thing went wrong [L-000C08]", lastToast());
        assertFalse(JConfig.isLogined);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheDashboard() {
        Dashboard dashboard = login();
        dashboard.onBackPressed();
        assertEquals("Tap back button in order to exit", lastToast());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void screensCloseWhenLoggedOutOrWhileUsbDebuggingIsOn() {
        // Built directly, without a log-in, so the Dashboard finishes at once.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertTrue(dashboard.isFinishing());
        assertEquals("Please Login", lastToast());

        // With the setting on, even the launcher finishes in onStart.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(Robolectric.buildActivity(Login.class).setup().get().isFinishing());
    }
}
