/*
 * Opens PrivacyPolicyActivity and checks that its WebView was given the activity's data string as
 * HTML with JavaScript on. It also checks that the back icon finishes the activity.
 */
package com.oblerio.sunandmoon.ui;

import android.webkit.WebView;

import com.oblerio.sunandmoon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void policyIsLoadedAsHtmlAndBackCloses() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The shadow records the last loadData call, so the test reads what was loaded without
        // rendering.
        ShadowWebView.LoadData loaded = shadowOf(webView).getLastLoadData();
        assertEquals(activity.data, loaded.data);
        assertEquals("text/html", loaded.mimeType);
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
