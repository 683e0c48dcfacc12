package com.telraro.jgcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.telraro.jgcamera.stub.BackendStandIn;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the backend stand-in of stubs/ on a loopback port for each test and drives the app's
 * screens from the launcher on, as a user would, on a screen tall enough for every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public abstract class AppTestBase {
    @Rule public TemporaryFolder uploads = new TemporaryFolder();
    BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(new File("stubs/backend/data.json"), uploads.getRoot());
        String host = "http://localhost:" + backend.start(0);
        JConfig.API_HOST_PROTOCOL = host;
        JConfig.IMAGE_UPLOAD_HOST = host;
        JConfig.DEPARTMENT_ID = "Education";
        JConfig.SESSION_ID = "";
        JConfig.isLogined = false;
        JConfig.context = RuntimeEnvironment.getApplication();
        JRequestPermission.REQUEST_LOCATION_PERMISSION_GRANTED = false;
        JRequestPermission.REQUEST_WRITE_PERMISSION_GRANTED = false;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Types into and clicks the launcher's log-in form, and waits for its reply. */
    Login submitLogin(String user, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login.findViewById(R.id.userNameLogin), user);
        type(login.findViewById(R.id.passwordLogin), password);
        login.findViewById(R.id.loginBtn).performClick();
        // The button is enabled again once a failed reply has been handled, and the screen
        // finishes on success, so either condition ends the wait.
        await(() -> login.loginBtn.isEnabled() || login.isFinishing());
        return login;
    }

    /** Logs in with good credentials and opens the Dashboard that the launcher starts. */
    Dashboard login() {
        Login login = submitLogin("field1", "site-visit");
        // Uses the Dashboard intent that the launcher started, so the Dashboard opens after a real
        // log-in.
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(Dashboard.class, next).setup().get();
    }

    /** Starts, as the device would, the screen that the app last asked the system to start. */
    static <T extends Activity> T startNext(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails when the app started a different screen; reading the intent also removes it, so
        // the next call sees the next one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the main looper and the background requests run until done holds, 10 s at most. */
    static void await(BooleanSupplier done) {
        // 400 rounds of 25 ms give the 10 s limit; each round first runs the work queued on the
        // main thread, such as onPostExecute.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
