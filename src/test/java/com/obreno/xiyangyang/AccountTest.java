/*
 * Robolectric tests of the account flow: launching with a saved token, login validation and
 * failures, login updating main, and the personal page's history and logout. The tests drive
 * activities through the AppTestBase helpers login, start, startNext, type and await, and idle the
 * main looper or await conditions while replies arrive.
 */
package com.obreno.xiyangyang;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fastlib.net.NetManager;
import com.obreno.xiyangyang.account.UserManager;
import com.obreno.xiyangyang.account.activity.LoginActivity;
import com.obreno.xiyangyang.common.activity.LauncherActivity;
import com.obreno.xiyangyang.common.activity.MainActivity;
import com.obreno.xiyangyang.order.activity.BorrowHistoryActivity;
import com.obreno.xiyangyang.order.activity.RepayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Test
    public void launchShowsMainAfterTheLaunchScreenWithTheSavedToken() throws Exception {
        login("13800000001");
        NetManager.getInstance().setGlobalParams(); // a new process has no global params
        LauncherActivity launcher = start(LauncherActivity.class);
        // Together with the next step, this pins the launch delay: still open at 2400 ms and
        // finishing by 2500 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertFalse(launcher.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(launcher.isFinishing());
        MainActivity main = startNext(MainActivity.class);
        // only a request carrying the saved token gets past the backend's login check
        main.findViewById(R.id.repayBt).performClick();
        await(AppTestBase::started);
        startNext(RepayActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswords() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, "13800000002");
        login.findViewById(R.id.login).performClick();
        // Only the phone was typed, so the empty password triggers the local prompt and no request
        // is sent.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        // Logging in and then clearing the user makes the number known to the backend, while the
        // wrong-password attempt starts logged out.
        login("13800000002");
        UserManager.getInstance().setUser(null);
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.login).performClick();
        // The toast text is the server's message, shown by AppListener's default error.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login must leave the page open and store nothing.
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void loginSavesTheUserAndTellsMain() throws Exception {
        MainActivity main = start(MainActivity.class);
        TextView repay = main.findViewById(R.id.repayBt);
        // The label before any login; the await below waits for main to switch it after login.
        assertEquals("还款", repay.getText().toString());
        login("13800000003");
        assertEquals("13800000003", UserManager.getInstance().getUser().phone);
        await(() -> "展期还款".equals(repay.getText().toString()));
    }

    @Test
    public void personalPageShowsTheUserOpensHistoryAndLogsOut() throws Exception {
        login("13800000004");
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        main.findViewById(R.id.personBt).performClick();
        // The person button selects the second page of the pager.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("13800000004", ((TextView) main.findViewById(R.id.phone)).getText().toString());
        main.findViewById(R.id.history).performClick();
        startNext(BorrowHistoryActivity.class);
        main.findViewById(R.id.logout).performClick();
        // Logging out sends the pager back to the first page, clears the stored user and resets
        // the repay label.
        assertEquals(0, pager.getCurrentItem());
        assertNull(UserManager.getInstance().getUser());
        assertEquals("还款", ((TextView) main.findViewById(R.id.repayBt)).getText().toString());
    }
}
