/*
 * Robolectric tests of the first-launch consent popup. Each test goes through launch(), which
 * builds MainActivity, runs pending main-thread work and returns the latest popup window. SDK
 * starts are counted from log entries under the "SjmSdk" tag, and dimming is read from the
 * activity window's alpha. clear() empties SPUtils storage after every test, so stored consent
 * never carries into the next test.
 */
package com.book.easydao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.book.easydao.activity.MainActivity;
import com.book.easydao.activity.UserAgreementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private MainActivity activity;

    @After
    public void clear() {
        SPUtils.getInstance().clear();
    }

    private PopupWindow launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work posted during setup, so any popup has been shown before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no popup was shown; the later-launch test relies on this.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private float alpha() {
        return activity.getWindow().getAttributes().alpha;
    }

    private int sdkStarts() {
        // SjmSdk.init logs exactly once per call under this tag, so this count equals the number
        // of SDK starts.
        return ShadowLog.getLogsForTag("SjmSdk").size();
    }

    @Test
    public void launchShowsPopupWithTwoOrangeLinksAndDims() {
        PopupWindow popup = launch();
        assertTrue(popup.isShowing());
        // An alpha of 0.5 shows the activity is dimmed behind the popup.
        assertEquals(0.5f, alpha(), 0);
        Spanned text = (Spanned) ((TextView) popup.getContentView().findViewById(R.id.content)).getText();
        String links = "";
        // Every colored span must use the same color, and joining their texts in span order must
        // give both link titles with nothing else colored.
        for (ForegroundColorSpan color : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            assertEquals(0xFFFFAB27, color.getForegroundColor());
            links += text.subSequence(text.getSpanStart(color), text.getSpanEnd(color));
        }
        assertEquals("《用户协议》《隐私政策》", links);
    }

    @Test
    public void agreeStoresConsentStartsSdkAndBrightens() {
        PopupWindow popup = launch();
        popup.getContentView().findViewById(R.id.sure).performClick();
        assertFalse(SPUtils.getInstance().getBoolean("needShow", true));
        assertTrue(SPUtils.getInstance().getBoolean("agree"));
        assertEquals(1, sdkStarts());
        assertFalse(popup.isShowing());
        assertEquals(1f, alpha(), 0);
    }

    @Test
    public void disagreeExitsAndStoresNothing() {
        PopupWindow popup = launch();
        // Turns System.exit into a SecurityException that carries the status, so exit 0 can be
        // checked without ending the test JVM; the empty checkPermission lets all other checks
        // pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            popup.getContentView().findViewById(R.id.cancel).performClick();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so the remaining tests run without this manager.
            System.setSecurityManager(null);
        }
        // An empty store shows that cancel wrote neither needShow nor agree.
        assertTrue(SPUtils.getInstance().getAll().isEmpty());
    }

    @Test
    public void linksOpenAgreementPages() {
        TextView content = launch().getContentView().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] pages = {"/soa-admin/yhxy.html", "/soa-admin/yinsi.html"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertTrue(intent.getStringExtra("url").endsWith(pages[i]));
            // Starting the page from the captured intent checks that its WebView loaded exactly
            // the passed url.
            UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
            WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void laterLaunchStartsSdkAndShowsNoPopup() {
        assertEquals(0, sdkStarts());
        SPUtils.getInstance().put("needShow", false);
        SPUtils.getInstance().put("agree", true);
        // Re-running application startup with consent stored should start the SDK once, and
        // needShow being false means no popup appears.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, sdkStarts());
        assertNull(launch());
    }
}
