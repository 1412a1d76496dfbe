package app.net.clothingapp.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.net.clothingapp.R;
import app.net.clothingapp.config.AppConfig;
import app.net.clothingapp.config.PreferenceKeys;

import com.wang.avi.AVLoadingIndicatorView;

public class TermsFragment extends Fragment {

    AVLoadingIndicatorView progressView;

    /**
     * Declare UI Widgets of the view.
     */
    WebView webView;

    public TermsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_terms_and_condition,container,false);

        webView =(WebView)v.findViewById(R.id.webview);
        progressView = (AVLoadingIndicatorView)v.findViewById(R.id.progressView);
        progressView.setIndicatorColor(Color.parseColor(PreferenceKeys.accentColor));
        webView.setWebViewClient(webViewClient);

        /**
         * Load URL in Web View.
         */
        String url = AppConfig.getTermsUrl();
        webView.loadUrl(url);

        return v;
    }

    /**
     * Implement WebViewClient method.
     */
    WebViewClient webViewClient = new WebViewClient()
    {
        /**
         * Action that takes place after webPage is loaded.
         * @param view Current Web View.
         * @param url The URL of Page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            progressView.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        /**
         * Action that takes place before webPage is loading.
         * @param view Current Web View.
         * @param url The URL of Page.
         * @param favicon The Favicon of Page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Resource requests are left to the default handling.
         * @param view  The current Window.
         * @param url   The Url to load.
         * @return Return the response.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Action which takes place after click of any link in WebView,
         * the WebView loads the URL as usual.
         *
         * @param view The current Window.
         * @param url  The Url to load.
         * @return Return the response.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            /**
             * Print the url which is loaded.
             */
            Log.i("Clothing:","intent url : " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
}
