/*
 * Launches the app the way a launcher would and prints the labels of the three tab buttons on the
 * screen reached after the launch screen. It resolves the launcher activity from the package
 * manager and builds it. It then advances the main looper's clock so that the launch screen's
 * delayed start fires, and builds the activity that start asked for. Finally it waits in real time
 * so network replies can land before the labels are read.
 */
package com.obreno.xiyangyang;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app from the manifest's launcher against the backend stand-in and
 * prints what MainActivity shows after the launch screen. Left out of the test run.
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        // Moves only the looper's clock, 2500 ms in one step, so any delayed post up to that point
        // runs before the next started intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // This deadline is in wall-clock time because replies from LoanBackend arrive on other
        // threads and need real time to come back.
        long settled = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > settled);
        System.out.println("Screen: " + main.getClass().getSimpleName());
        for (int id : new int[]{R.id.homeBt, R.id.repayBt, R.id.personBt})
            System.out.println("  [" + ((TextView) main.findViewById(id)).getText() + "]");
    }
}
