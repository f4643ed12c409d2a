/*
 * Base class for every Robolectric test here; each test gets its own LoanBackend, started before
 * the test and stopped after it. Setting the JVM's HTTP proxy properties sends the app's
 * plain-HTTP requests to that local server whatever host their URLs name. The static helpers drive
 * screens in a fixed pattern. A click or request is followed by await, which interleaves real
 * sleeps with looper time until a condition holds. The next started intent is then turned into a
 * live activity with startNext. login and verify chain these steps to bring a user to the state
 * that later tests expect.
 */
package com.obreno.xiyangyang;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fastlib.net.NetManager;
import com.obreno.xiyangyang.account.activity.LoginActivity;
import com.obreno.xiyangyang.account.activity.VerifyCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.LoanBackend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, reached through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new instance per test object, so values a test sets on it, such as renewalStatus or
     * build1, do not carry over into other tests.
     */
    protected final LoanBackend backend = new LoanBackend();

    @Before
    public void startBackend() {
        // The proxy host and port are set before any request of the test is made, so each
        // connection opened afterwards goes to the port that start() returned.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.start()));
        NetManager.getInstance().setGlobalParams();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Runs the main looper, its clock and real time going on together, until done or 15 s.
     */
    protected static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, so one that already holds returns at once.
        // Otherwise each round adds 20 ms of sleep and 20 ms of looper time, giving at most about
        // 750 rounds before the 15000 ms assertion fails.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Opens the activity that the app started last, which must be of class cls.
     */
    protected static <T extends Activity> T startNext(Class<T> cls) {
        // getNextStartedActivity removes the intent it returns. Two starts in a row therefore need
        // two calls, and the assertion fails if the earlier start was not consumed first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static boolean started() {
        // Only peeks, so await(AppTestBase::started) can be followed by startNext, which still
        // finds the same intent.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the message dialog that the app shows through fm.
     */
    protected static void confirm(FragmentManager fm) throws Exception {
        await(() -> fm.findFragmentByTag("fastDialog") != null);
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("fastDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted to the main looper before the caller looks for its
        // effects.
        shadowOf(getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void login(String phone) throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, "secret");
        login.findViewById(R.id.login).performClick();
        // The login screen finishes only after a successful reply, so this also waits for the
        // session to be stored.
        await(login::isFinishing);
    }

    protected static void verify() throws Exception {
        final VerifyCenterActivity verify = start(VerifyCenterActivity.class);
        type(verify, R.id.name, "张三");
        // Here the identity number is accepted by LoanBackend; ProductTest uses a different number
        // that is refused.
        type(verify, R.id.idCard, "11010519900307001X");
        verify.findViewById(R.id.commit).performClick();
        await(verify::isFinishing);
    }
}
