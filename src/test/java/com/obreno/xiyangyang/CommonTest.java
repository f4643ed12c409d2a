/*
 * Covers the shared screens and the request models' hook methods. The first test checks that
 * VerifyFailActivity shows its credit section only when its extra asks for it. It then follows the
 * credit link into WebViewActivity and fetches the loaded page directly. The second test drives
 * WebViewActivity through a remote URL with extra headers and then through local HTML; it also
 * checks that the page's end is posted as an EventWebFinish that this test object receives. The
 * third test shows that each *Callback hook on ProductInterface_G runs on every reply, whether or
 * not a listener was passed.
 */
package com.obreno.xiyangyang;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fastlib.annotation.Event;
import com.fastlib.app.EventObserver;
import com.fastlib.net.Request;
import com.fastlib.net.listener.SimpleListener;
import com.fastlib.widget.TitleBar;
import com.obreno.xiyangyang.common.activity.VerifyFailActivity;
import com.obreno.xiyangyang.common.activity.WebViewActivity;
import com.obreno.xiyangyang.common.model.event.EventWebFinish;
import com.obreno.xiyangyang.common.model.response.Response;
import com.obreno.xiyangyang.common.model.response.ResponseIndex;
import com.obreno.xiyangyang.product.model.ProductInterface_G;
import com.obreno.xiyangyang.product.model.response.ResponseAdvertisingConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonTest extends AppTestBase {
    /**
     * Filled only in the web-page test, which is the only test that subscribes this object to
     * EventObserver.
     */
    private final List<String> finishedPages = new ArrayList<>();

    @Event
    private void eWebFinish(EventWebFinish event) {
        finishedPages.add(event.getUrl());
    }

    /**
     * Builds the refusal page directly from an intent, bypassing the verification flow, so either
     * value of the credit flag can be tested.
     */
    private static VerifyFailActivity verifyFail(boolean creditOpen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyFailActivity.class)
                .putExtra(VerifyFailActivity.ARG_BOOL_CREDIT_OPEN, creditOpen);
        return Robolectric.buildActivity(VerifyFailActivity.class, intent).setup().get();
    }

    @Test
    public void verifyRefusedPageShowsCreditOnlyWhenOpen() throws Exception {
        // Checked before any login, which shows that the flag alone hides the section.
        assertEquals(View.GONE, verifyFail(false).findViewById(R.id.creditLayout).getVisibility());
        login("13800000040");
        VerifyFailActivity page = verifyFail(true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.creditLayout).getVisibility());
        page.findViewById(R.id.creditBt).performClick();
        await(AppTestBase::started);
        WebViewActivity web = startNext(WebViewActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only a URL path fragment is checked, since the host and the query depend on the app's
        // configuration.
        assertTrue(url.contains("/credit/page"));
        // The URL is opened from the test JVM, so it also goes through the proxy to LoanBackend.
        // The page must name the logged-in phone number, which ties the link to the current
        // session.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户13800000040的信用评估"));
        }
    }

    @Test
    public void webPageLoadsWithHeadersShowsItsTitleAndReportsItsEnd() throws Exception {
        EventObserver.getInstance().subscribe(this);
        // A bare Activity works as the caller: launcherH5 only needs a context to start from, and
        // the started intent is then read off its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("access_token", "t1");
        WebViewActivity.launcherH5(host, "http://api.loanapp.example/protocol/page?loanAmt=600", headers);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        WebView webView = controller.get().findViewById(R.id.webView);
        assertEquals("http://api.loanapp.example/protocol/page?loanAmt=600", shadowOf(webView).getLastLoadedUrl());
        // The headers map given to launcherH5 must reach loadUrl unchanged, compared entry by
        // entry.
        assertEquals(headers, shadowOf(webView).getLastAdditionalHttpHeaders());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "借款合同");
        TitleBar titleBar = controller.get().findViewById(R.id.titleBar);
        assertEquals("借款合同", titleBar.getTitle().getText().toString());
        // Child 0 of the TitleBar is clicked as the back control; this finishes the page without
        // pressing the system back button.
        titleBar.getChildAt(0).performClick();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Checked after destroy, and it expects exactly one entry, so the finish event is not sent
        // twice across finish and destroy.
        assertEquals(Collections.singletonList("http://api.loanapp.example/protocol/page?loanAmt=600"), finishedPages);

        WebViewActivity.launcherH5ByLocal(host, "<p>本地</p>");
        WebViewActivity local = Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Local HTML goes through loadDataWithBaseURL, not loadUrl, so it is read from that
        // record.
        assertEquals("<p>本地</p>", shadowOf((WebView) local.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void callsWithoutAListenerStillReachTheirHooks() throws Exception {
        final List<Object> hooked = new ArrayList<>();
        // Only the *Callback hooks are overridden, so the request methods themselves run as they
        // are and then call these hooks on each reply.
        ProductInterface_G model = new ProductInterface_G() {
            @Override
            public void getIndexCallback(Request r, Response<ResponseIndex> t) {
                hooked.add(t);
            }

            @Override
            public void statisticalCallback(Request r, String t) {
                hooked.add(t);
            }

            @Override
            public void getAdvertisingConfigCallback(Request r, Response<ResponseAdvertisingConfig> t) {
                hooked.add(t);
            }
        };
        model.getIndex();
        await(() -> hooked.size() == 1);
        // The code and a non-null data field are all that is checked of the index reply.
        assertEquals("000000", ((Response<?>) hooked.get(0)).code);
        assertNotNull(((Response<?>) hooked.get(0)).data);
        model.statistical("store");
        await(() -> hooked.size() == 2);
        // Successive statistical calls get different replies, "1" and then "2", so the index read
        // out of hooked pins down which call a reply belongs to.
        assertEquals("1", hooked.get(1));
        final String[] heard = new String[1];
        model.statistical("store", new SimpleListener<String>() {
            @Override
            public void onResponseListener(Request r, String result) {
                heard[0] = result;
            }
        });
        await(() -> heard[0] != null);
        assertEquals("2", heard[0]);
        // The hook fired for the call that had a listener too, at index 2, alongside the listener.
        assertEquals("2", hooked.get(2));
        backend.renewalStatus = 0;
        final List<Response<ResponseAdvertisingConfig>> configs = new ArrayList<>();
        model.getAdvertisingConfig(backend.owner, new SimpleListener<Response<ResponseAdvertisingConfig>>() {
            @Override
            public void onResponseListener(Request r, Response<ResponseAdvertisingConfig> result) {
                configs.add(result);
            }
        });
        await(() -> configs.size() == 1);
        assertEquals(0, configs.get(0).data.renewalStatus);
        // assertSame shows that the listener and the hook got the same parsed object, not two
        // separate parses.
        assertSame(configs.get(0), hooked.get(3));
    }
}
