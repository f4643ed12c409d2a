/*
 * Tests the borrowing path from the home page to an applied loan. The home page loads its banner
 * and amount and term pickers, and asks for a login before borrowing. A logged-in but unverified
 * user is sent through a confirm dialog to VerifyCenterActivity. A refused identity there leads to
 * VerifyFailActivity, and a verified user reaches BorrowDetailActivity. That screen chooses an
 * amount from a scrolling strip, recomputes the real amount, opens the contract page for that
 * amount and applies. It ignores the borrow button while a loan is open.
 */
package com.obreno.xiyangyang;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obreno.xiyangyang.account.activity.VerifyCenterActivity;
import com.obreno.xiyangyang.common.activity.MainActivity;
import com.obreno.xiyangyang.common.activity.VerifyFailActivity;
import com.obreno.xiyangyang.common.activity.WebViewActivity;
import com.obreno.xiyangyang.product.activity.BorrowDetailActivity;
import com.obreno.xiyangyang.product.activity.BorrowSuccessActivity;
import com.obreno.xiyangyang.product.adapter.BorrowMoneyAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends AppTestBase {

    @Test
    public void homePageShowsTheBannerAndThePickers() throws Exception {
        MainActivity main = start(MainActivity.class);
        ImageView cover = main.findViewById(R.id.cover);
        // The banner image is set only after the home request and image load complete, so it is
        // awaited.
        await(() -> cover.getDrawable() != null);
        NumberPicker money = main.findViewById(R.id.borrowMoney);
        assertEquals("3000", money.getDisplayedValues()[0]);
        // getMaxValue is the last index of getDisplayedValues, so this reads the last entry.
        assertEquals("8000", money.getDisplayedValues()[money.getMaxValue()]);
        assertEquals("3500", money.getDisplayedValues()[1]);
        assertEquals(Arrays.asList("7"), Arrays.asList(((NumberPicker) main.findViewById(R.id.dateLimit)).getDisplayedValues()));
        main.findViewById(R.id.commit).performClick();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void borrowingNeedsVerificationFirst() throws Exception {
        login("13800000020");
        MainActivity main = start(MainActivity.class);
        Fragment index = main.getSupportFragmentManager().getFragments().get(0);
        main.findViewById(R.id.commit).performClick();
        // The confirm dialog belongs to the home fragment's child FragmentManager, not to the
        // activity's, so confirm must be given that manager.
        confirm(index.getChildFragmentManager());
        VerifyCenterActivity verify = startNext(VerifyCenterActivity.class);
        verify.findViewById(R.id.commit).performClick();
        // The check for empty fields runs before any request, so the toast is read without
        // waiting.
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.name, "张三");
        type(verify, R.id.idCard, "110105201503070011");
        verify.findViewById(R.id.commit).performClick();
        await(() -> "年龄不符合借款要求".equals(ShadowToast.getTextOfLatestToast()));
        // After the age refusal, VerifyFailActivity opens with its credit section shown.
        assertTrue(startNext(VerifyFailActivity.class).findViewById(R.id.creditLayout).isShown());
        verify();
        main.findViewById(R.id.commit).performClick();
        await(AppTestBase::started);
        startNext(BorrowDetailActivity.class);
    }

    @Test
    public void borrowDetailPicksAnAmountAndApplies() throws Exception {
        login("13800000021");
        verify();
        BorrowDetailActivity detail = start(BorrowDetailActivity.class);
        RecyclerView strip = detail.findViewById(R.id.borrowList);
        BorrowMoneyAdapter adapter = (BorrowMoneyAdapter) strip.getAdapter();
        // 1178.75 for 1250 and, below, 943 for 1000 are both 0.943 times the chosen amount.
        await(() -> "1178.75".equals(text(detail, R.id.realBorrowPrice)));
        // 13 items in all, with "500" at position 2 and "1250" at position 10, which is the
        // default choice.
        assertEquals(13, adapter.getItemCount());
        assertEquals("500", adapter.getItemAtPosition(2));
        assertEquals("1250", adapter.getItemAtPosition(10));
        assertEquals("1250", text(detail, R.id.borrowCount));
        assertEquals("7天", text(detail, R.id.borrowDateLimit));

        // Five items fit across the strip. For example, a strip 1000 px wide gives 200 px per item
        // and a scroll of -600 - 66 = -666 px, a little more than three items to the left.
        int itemWidth = strip.getWidth() / 5;
        strip.smoothScrollBy(-3 * itemWidth - itemWidth / 3, 0);
        // The amount changes from 1250 to 1000 once the scroll settles, followed by the real
        // amount, which is awaited on its own.
        await(() -> "1000".equals(text(detail, R.id.borrowCount)));
        await(() -> "943".equals(text(detail, R.id.realBorrowPrice)));
        // Child 2 is the middle of the five visible children, so the settled item sits in the
        // center.
        assertEquals("1000", ((TextView) strip.getChildAt(2).findViewById(R.id.text)).getText().toString());

        TextView protocol = detail.findViewById(R.id.protocol);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        await(AppTestBase::started);
        WebViewActivity page = startNext(WebViewActivity.class);
        // The contract URL carries the amount picked on the strip, not the default 1250.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("loanAmt=1000"));

        detail.findViewById(R.id.next).performClick();
        assertEquals("请先同意借款合同", ShadowToast.getTextOfLatestToast());
        ((CheckBox) detail.findViewById(R.id.protocolCheckBox)).setChecked(true);
        detail.findViewById(R.id.next).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("borrowDetailInfo");
        assertEquals("1000元", ((TextView) dialog.getDialog().findViewById(R.id.borrowCount)).getText().toString());
        assertEquals("7天", ((TextView) dialog.getDialog().findViewById(R.id.borrowDateLimit)).getText().toString());
        dialog.getDialog().findViewById(R.id.commit).performClick();
        // closed before the reply: the applied loan still opens its success page
        dialog.getDialog().findViewById(R.id.cancel).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        await(AppTestBase::started);
        BorrowSuccessActivity success = startNext(BorrowSuccessActivity.class);
        success.findViewById(R.id.next).performClick();
        assertTrue(success.isFinishing());

        // an open loan: the borrow button does nothing
        BorrowDetailActivity.startBorrowDetailActivity(detail, detail.getSupportFragmentManager());
        long replied = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > replied);
        // After a second of real time no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The latest toast is still the one from the earlier unchecked click, so the blocked
        // button showed no toast either.
        assertEquals("请先同意借款合同", ShadowToast.getTextOfLatestToast());
    }
}
