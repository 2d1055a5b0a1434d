/*
 * Shows a web page whose address comes from the "url" intent extra, in a WebView with JavaScript
 * turned on. A custom WebViewClient fetches each GET resource again through OkHttp with fixed
 * extra headers and hands the body back to the WebView. Other request methods load normally, and
 * clicked links open in the same WebView.
 */
package com.cybenia.myAPP;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybenia.myAPP.utils.BaseActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewActivity extends BaseActivity {

    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webview = findViewById(R.id.wv);


        // Remote inspection of the page is turned on only for debuggable builds. The API exists
        // from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        String url = getIntent().getStringExtra("url");

        WebViewClient wvc = new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url.trim())
                            .addHeader("Access-Control-Allow-Origin","*")
                            .addHeader("Access-Control-Max-Age","600")
                            .addHeader("Access-Control-Allow-Credentials","true")
                            .addHeader("Access-Control-Allow-Headers","accept, authorization, Content-Type")
                            .addHeader("X-ALD-Template","webview")
                            .build();
                    Response okhttp_response = httpClient.newCall(request).execute();
                    Log.d("WEBVIEW", "" + okhttp_response.code());
                    // The MIME type and encoding are left null and the status code is only logged,
                    // so an error page body is handed over as if it were the resource.
                    response = new WebResourceResponse(null, null, okhttp_response.body().byteStream());
                } catch (Exception e) {
                    // return (null) to webView if exception
                }

                // Null is returned when building or running the call throws, which lets the
                // WebView load the resource on its own.
                return response;
            }

            // For GET, the base class version forwards to the String overload above with the
            // request's URL.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // only a GET can be sent again without its body: other methods are left to the WebView
                return request.getMethod().equalsIgnoreCase("GET") ? super.shouldInterceptRequest(view, request) : null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Returning true after loading the address here keeps the clicked link in this
                // WebView.
                webview.loadUrl(url);
                return true;

            }

        };

        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(wvc);
        webview.loadUrl(url);
    }

    /**
     * The View parameter matches a layout onClick handler. The method just finishes the activity.
     */
    public void close(View v){
        finish();
    }

}
