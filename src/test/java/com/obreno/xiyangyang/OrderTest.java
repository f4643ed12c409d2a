/*
 * Tests the repay, extension and history screens end to end against LoanBackend. Helpers build up
 * the needed state in order: login, then verify, then borrow through ProductInterface_G, then open
 * RepayActivity from the main page's repay tab. Repayment and extension are confirmed through
 * dialogs and end on PaybackSuccessActivity, whose type extra tells the two apart. Timings on
 * LoanBackend (auditMs, processMs) and renewalStatus decide which branch a test reaches. This
 * includes the empty or auditing entry pages, polling while processing, and a hidden extension
 * button.
 */
package com.obreno.xiyangyang;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fastlib.annotation.Event;
import com.fastlib.app.EventObserver;
import com.fastlib.widget.TitleBar;
import com.obreno.xiyangyang.common.AppListener;
import com.obreno.xiyangyang.common.activity.MainActivity;
import com.obreno.xiyangyang.common.model.event.EventBorrowStatusChanged;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.order.activity.AuditingActivity;
import com.obreno.xiyangyang.order.activity.BorrowHistoryActivity;
import com.obreno.xiyangyang.order.activity.PaybackSuccessActivity;
import com.obreno.xiyangyang.order.activity.RepayActivity;
import com.obreno.xiyangyang.order.adapter.BorrowHistoryAdapter;
import com.obreno.xiyangyang.order.model.OrderInterface_G;
import com.obreno.xiyangyang.product.activity.BorrowDetailActivity;
import com.obreno.xiyangyang.product.model.ProductInterface_G;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestBase {
    /**
     * Counts EventBorrowStatusChanged deliveries; it stays 0 unless openExtension has subscribed
     * this object.
     */
    private int borrowStatusChanges;

    @Event
    private void eBorrowStatusChanged(EventBorrowStatusChanged event) {
        borrowStatusChanges++;
    }

    /**
     * Applies for a loan directly through the model, without the borrow screens, and returns once
     * the success callback has run.
     */
    private static void borrow(String amount) throws Exception {
        final boolean[] lent = {false};
        new ProductInterface_G().loanApply("7", amount, new AppListener<String>() {
            @Override
            public void onSuccess(Response<String> rawResult, String data) {
                lent[0] = true;
            }
        });
        await(() -> lent[0]);
    }

    /**
     * A verified user with a lent loan of 1000, on the repay page opened from the main page.
     */
    private RepayActivity openRepay() throws Exception {
        login("13800000030");
        verify();
        borrow("1000");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.repayBt).performClick();
        await(AppTestBase::started);
        RepayActivity repay = startNext(RepayActivity.class);
        // RepayActivity fills its fields after its own request, so the amount is awaited before
        // the page is handed back.
        await(() -> "1000.00".equals(text(repay, R.id.borrowMoney)));
        return repay;
    }

    private static void confirmRepay(RepayActivity repay) throws Exception {
        repay.findViewById(R.id.repay).performClick();
        confirm(repay.getSupportFragmentManager());
    }

    /**
     * The page lists the stand-in's merchants of type 2, the first bound in its row.
     */
    private static void assertMerchantRows(Activity page) throws Exception {
        RecyclerView list = page.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The adapter count can be right before the RecyclerView has laid out its children; idling
        // makes getChildAt(0) return a row.
        shadowOf(getMainLooper()).idle();
        assertEquals("快易贷", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("极速审批", ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());
    }

    private static PaybackSuccessActivity paidBack(int type) throws Exception {
        await(AppTestBase::started);
        PaybackSuccessActivity success = startNext(PaybackSuccessActivity.class);
        // 1 is the type after a repayment and 2 after an extension; every caller here passes one
        // of the two.
        assertEquals(type, success.getIntent().getIntExtra(PaybackSuccessActivity.ARG_INT_TYPE, 0));
        return success;
    }

    @Test
    public void repayEntryOpensTheEmptyPageOrTheAuditingPage() throws Exception {
        login("13800000031");
        verify();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.repayBt).performClick();
        await(AppTestBase::started);
        RepayActivity empty = startNext(RepayActivity.class);
        // Right after verification there is no loan, so the repay tab opens RepayActivity in its
        // empty state and not the auditing page.
        await(() -> empty.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.repayLayout).getVisibility());

        // 60000 ms keeps the new loan in audit for longer than any await lasts, so the repay tab
        // now leads to AuditingActivity.
        backend.auditMs = 60000;
        borrow("800");
        main.findViewById(R.id.repayBt).performClick();
        await(AppTestBase::started);
        AuditingActivity auditing = startNext(AuditingActivity.class);
        assertEquals("审核进度", ((TitleBar) auditing.findViewById(R.id.titleBar)).getTitle().getText().toString());
        ((TitleBar) auditing.findViewById(R.id.titleBar)).getChildAt(0).performClick();
        assertTrue(auditing.isFinishing());
    }

    @Test
    public void repayShowsTheLoanAndMerchantsAndPaysItBack() throws Exception {
        RepayActivity repay = openRepay();
        // The due date is seven days from today, computed on the same clock LoanBackend uses.
        assertEquals(LocalDate.now().plusDays(7).toString(), text(repay, R.id.repayDate));
        assertEquals("0.00", text(repay, R.id.punishPrice));
        assertMerchantRows(repay);
        confirmRepay(repay);
        PaybackSuccessActivity success = paidBack(1);
        // The success page lists the same merchant rows as the repay page.
        assertMerchantRows(success);
        assertEquals("还款成功", ((TitleBar) success.findViewById(R.id.titleBar)).getTitle().getText().toString());
        assertEquals("还款成功，欢迎再次借贷！", text(success, R.id.hint));
        success.findViewById(R.id.borrowAgain).performClick();
        await(AppTestBase::started);
        startNext(BorrowDetailActivity.class);
    }

    @Test
    public void aProcessingRepaymentIsPolledUntilDone() throws Exception {
        // A 1500 ms processing time makes the first status replies report processing, so success
        // only comes through the app's repeated polling.
        backend.processMs = 1500;
        confirmRepay(openRepay());
        paidBack(1);
    }

    @Test
    public void aRepaymentStillProcessingAfterTenSecondsStopsPolling() throws Exception {
        // Processing outlasts the app's polling period. It gives up with a toast and no success
        // page, and the page then shows status "12" as LoanBackend reports it.
        backend.processMs = 60000;
        RepayActivity repay = openRepay();
        confirmRepay(repay);
        await(() -> "还款处理中，请稍后查看".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(started());
        await(() -> "12".equals(text(repay, R.id.status)));
    }

    private DialogFragment openExtension(RepayActivity repay) throws Exception {
        EventObserver.getInstance().subscribe(this);
        // The extension button gets a tag only after the repay page's data has loaded; clicking
        // earlier would open the dialog without it.
        await(() -> repay.findViewById(R.id.extension).getTag() != null);
        // closed before its fees arrive, then opened again
        FragmentManager fm = repay.getSupportFragmentManager();
        repay.findViewById(R.id.extension).performClick();
        // Runs the show transaction now, so that the tagged fragment can be found right away.
        fm.executePendingTransactions();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("loanExtension");
        TextView closedFee = dialog.getDialog().findViewById(R.id.extensionFee);
        dialog.getDialog().findViewById(R.id.close).performClick();
        fm.executePendingTransactions();
        // The fee view of the closed dialog still receives the late reply; the await shows the
        // reply is not dropped when the dialog closes.
        await(() -> "100.00元".equals(closedFee.getText().toString()));
        repay.findViewById(R.id.extension).performClick();
        shadowOf(getMainLooper()).idle();
        // The same DialogFragment object is read again, so reopening reuses the instance that got
        // the late fee.
        await(() -> "100.00元".equals(((TextView) dialog.getDialog().findViewById(R.id.extensionFee)).getText().toString()));
        assertEquals("1000.00元", ((TextView) dialog.getDialog().findViewById(R.id.extensionCount)).getText().toString());
        assertEquals("7天", ((TextView) dialog.getDialog().findViewById(R.id.extensionTimeLimit)).getText().toString());
        dialog.getDialog().findViewById(R.id.commit).performClick();
        return dialog;
    }

    @Test
    public void extensionMovesTheRepaymentDateOnTheRepayPage() throws Exception {
        RepayActivity repay = openRepay();
        openExtension(repay);
        PaybackSuccessActivity success = paidBack(2);
        assertEquals("展期成功", ((TitleBar) success.findViewById(R.id.titleBar)).getTitle().getText().toString());
        // Exactly one status-change event, so the extension reports itself once and not once per
        // poll.
        assertEquals(1, borrowStatusChanges);
        // Extending moves the due date from today+7 to today+14 on the repay page, which is still
        // open.
        await(() -> LocalDate.now().plusDays(14).toString().equals(text(repay, R.id.repayDate)));

        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.personBt).performClick();
        // backFirst selects tab 0 on the MainActivity that is still open, which was moved to tab 1
        // just before, and finishes the success page.
        success.findViewById(R.id.backFirst).performClick();
        assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(success.isFinishing());
        // After the extension, the same loan can still be repaid, and that ends with a type-1
        // result.
        confirmRepay(repay);
        paidBack(1);
    }

    @Test
    public void aProcessingExtensionIsPolledUntilDone() throws Exception {
        backend.processMs = 1500;
        openExtension(openRepay());
        paidBack(2);
        assertEquals(1, borrowStatusChanges);
    }

    @Test
    public void extensionIsHiddenWhenTheMerchantAllowsNone() throws Exception {
        // With renewalStatus 0 the repay page hides the extension button once its data arrives.
        backend.renewalStatus = 0;
        RepayActivity repay = openRepay();
        await(() -> repay.findViewById(R.id.extension).getVisibility() == View.GONE);
    }

    @Test
    public void historyListsTheLoansAndReloadsOnPull() throws Exception {
        login("13800000032");
        verify();
        BorrowHistoryActivity empty = start(BorrowHistoryActivity.class);
        await(() -> empty.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        borrow("600");
        BorrowHistoryActivity history = start(BorrowHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, history.findViewById(R.id.empty).getVisibility());
        final boolean[] extended = {false};
        // The extension is made through OrderInterface_G for the listed order id. The list on
        // screen is unchanged until the pull below reloads it.
        new OrderInterface_G().loanExtension(String.valueOf(((BorrowHistoryAdapter) list.getAdapter()).getItemAtPosition(0).orderId), "600",
                new AppListener<String>() {
                    @Override
                    public void onSuccess(Response<String> rawResult, String data) {
                        extended[0] = true;
                    }
                });
        await(() -> extended[0]);

        // the pull gesture ends in the layout's refresh listener; Robolectric runs no view animation
        SwipeRefreshLayout refresh = history.findViewById(R.id.refresh);
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
        // and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first so that the await below can wait for the app to clear it, which
        // shows that the reload has finished.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reload lists two records for the one order, one from the loan and one from the
        // extension.
        await(() -> list.getAdapter().getItemCount() == 2 && !refresh.isRefreshing());
        shadowOf(getMainLooper()).idle();
        // Row 0 is "3" and row 1 is "5", with the 600.00 amount on row 1, as LoanBackend's history
        // lists them.
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.status)).getText().toString());
        assertEquals("5", ((TextView) list.getChildAt(1).findViewById(R.id.status)).getText().toString());
        assertEquals("600.00", ((TextView) list.getChildAt(1).findViewById(R.id.borrowMoney)).getText().toString());
    }
}
