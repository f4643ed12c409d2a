/*
 * Tests MainActivity's tabs, back-press exit, repay-tab label and update check. Tab clicks start
 * LoginActivity until a login succeeds; after that, clicks and EventChangeMainTab events move the
 * ViewPager. The label of the repay tab is re-read from LoanBackend's settings when tabs change.
 * The update tests set build numbers on LoanBackend's two sources and control whether installs may
 * be requested. They then follow the flow through the settings request, the update dialog,
 * DownloadManager and the install intent.
 */
package com.obreno.xiyangyang;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fastlib.app.EventObserver;
import com.obreno.xiyangyang.account.activity.LoginActivity;
import com.obreno.xiyangyang.common.activity.MainActivity;
import com.obreno.xiyangyang.common.model.event.EventChangeMainTab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestBase {

    @Test
    public void tabsNeedALoginAndTwoBackPressesExit() throws Exception {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        main.findViewById(R.id.personBt).performClick();
        // Each blocked tab click starts LoginActivity once; startNext consumes each intent so that
        // the next assertion sees the following start.
        startNext(LoginActivity.class);
        main.findViewById(R.id.repayBt).performClick();
        startNext(LoginActivity.class);
        login("13800000010");
        main.findViewById(R.id.personBt).performClick();
        // Index 1 belongs to personBt and index 0 to homeBt; before the login the pager was not
        // asserted.
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.homeBt).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The event is sent with main as its context and moves the pager just as a click would.
        EventObserver.getInstance().sendEvent(main, new EventChangeMainTab(1));
        assertEquals(1, pager.getCurrentItem());

        main.onBackPressed();
        // 2100 ms of looper time separates the first press from the second. The second press
        // therefore does not finish the activity and acts as a new first press. The third press
        // comes without any idling and finishes it. The exit window is thus shorter than 2100 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void repayLabelFollowsTheMerchantConfig() throws Exception {
        backend.renewalStatus = 0;
        login("13800000011");
        MainActivity main = start(MainActivity.class);
        TextView repay = main.findViewById(R.id.repayBt);
        await(() -> "立即还款".equals(repay.getText().toString()));
        // The label is not refreshed by itself; the click on personBt makes MainActivity request
        // the settings again.
        backend.renewalStatus = 1;
        main.findViewById(R.id.personBt).performClick();
        await(() -> "展期还款".equals(repay.getText().toString()));
        // With a different owner the label returns to its first text even though renewalStatus is
        // still 1.
        backend.owner = "other";
        main.findViewById(R.id.homeBt).performClick();
        await(() -> "立即还款".equals(repay.getText().toString()));
    }

    private static DialogFragment updateDialog(MainActivity main) throws Exception {
        // Waits because the dialog is added only after the version reply arrives.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("update") != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update");
    }

    @Test
    public void aNewerFirstSourceBuildOffersTheUpdateAfterTheInstallPermission() throws Exception {
        backend.build1 = 54;
        // Installs are refused at first, so the app must ask for the unknown-sources setting
        // before it offers the update.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // Granting the permission and then passing back the settings result, with code 0 and no
        // data, is enough for the dialog to appear.
        shadowOf(main).receiveResult(settings, 0, null);
        DialogFragment dialog = updateDialog(main);
        // Builds from the first source are shown with a "1." prefix; compare the plain "54" for
        // the second source below.
        assertEquals("1.54", ((TextView) dialog.getDialog().findViewById(R.id.version)).getText().toString());

        dialog.getDialog().findViewById(R.id.update).performClick();
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        // Request ids are not exposed, so ids are scanned upward from 0 until the single request
        // asserted above is found.
        long id = 0;
        while (shadowDm.getRequest(id) == null) id++;
        DownloadManager.Request request = shadowDm.getRequest(id);
        assertEquals("http://update.loanapp.example/download/app.apk", shadowOf(request).getUri().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the found id, so the app's receiver can match it to the
        // download it queued and start the install.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
    }

    @Test
    public void theSecondSourceDecidesWhenTheFirstHasNoNewerBuild() throws Exception {
        // The install permission is already granted, so no settings request stands between the
        // version replies and the dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainActivity current = start(MainActivity.class);
        // One second of real time lets both version replies arrive, so the missing dialog below
        // shows that no update was offered, not that none was offered yet.
        long replied = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > replied);
        assertNull(current.getSupportFragmentManager().findFragmentByTag("update"));
        backend.build2 = 54;
        MainActivity main = start(MainActivity.class);
        // A second MainActivity is needed because the first one has already made its check.
        assertEquals("54", ((TextView) updateDialog(main).getDialog().findViewById(R.id.version)).getText().toString());
    }
}
