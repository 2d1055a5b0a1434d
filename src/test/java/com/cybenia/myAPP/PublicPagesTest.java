/*
 * Tests the public screens reached without signing in: the launcher home with its three choices
 * and the two WebViewActivity pages it opens. open launches home, clicks a choice by its text and
 * builds the started activity. Each page must close on Chiudi.
 */
package com.cybenia.myAPP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.Test;

import okhttp3.mockwebserver.RecordedRequest;
import okio.Okio;

public class PublicPagesTest extends AppDriver {

    @Test
    public void launcherOpensHomeWithThreeChoices() throws Exception {
        Activity home = launch();
        assertTrue(home instanceof PublicHomePageActivity);
        // Each choice must appear as text or content description somewhere in the window.
        for (String choice : new String[] {"Area personale", "Rete assistenza", "Contatti"}) {
            assertNotNull(choice, withText(home.getWindow().getDecorView(), choice));
        }
    }

    private static WebViewActivity open(String choice) throws Exception {
        Activity home = launch();
        click(home, choice);
        return next(home);
    }

    @Test
    public void reteAssistenzaFetchesPortalPageWithWebviewTemplate() throws Exception {
        WebViewActivity page = open("Rete assistenza");
        WebView wv = page.findViewById(R.id.wv);
        String url = BuildConfig.HOST + "area-personale/rete-assistenza";
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());

        // An own-host GET is fetched by the app and returns the portal page, sent with the webview
        // template header. A POST returns null, which leaves it to the WebView.
        WebResourceResponse response = shadowOf(wv).getWebViewClient().shouldInterceptRequest(wv, request("GET", url));
        assertTrue(Okio.buffer(Okio.source(response.getData())).readUtf8().contains("\"rete_assistenza\""));
        RecordedRequest request = requested("/area-personale/rete-assistenza");
        assertEquals("webview", request.getHeader("X-ALD-Template"));
        assertNull(shadowOf(wv).getWebViewClient().shouldInterceptRequest(wv, request("POST", url)));

        click(page, "Chiudi");
        assertTrue(page.isFinishing());
    }

    @Test
    public void contattiShowsBundledPageAndCloses() throws Exception {
        WebViewActivity page = open("Contatti");
        WebView wv = page.findViewById(R.id.wv);
        String url = shadowOf(wv).getLastLoadedUrl();
        assertEquals("file:///android_asset/rubrica_webview/rubrica.html", url);
        // Opening the asset path that follows the prefix shows the bundled page exists, since open
        // throws when the file is absent.
        page.getAssets().open(url.substring("file:///android_asset/".length())).close();

        click(page, "Chiudi");
        assertTrue(page.isFinishing());
    }
}
