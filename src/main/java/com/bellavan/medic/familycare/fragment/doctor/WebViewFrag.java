/*
 * Creates a WebView that is the fragment's whole view, loads NetConfig.Knowladge_url with
 * JavaScript on, and destroys it together with the view.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellavan.medic.familycare.config.NetConfig;

/**
 * 健康知识: the knowledge pages of the server, browsed inside the tab.
 */
public class WebViewFrag extends Fragment {
    private WebView mWebView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code rather than inflated, so every onCreateView makes a new WebView and loads
        // the page again.
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(NetConfig.Knowladge_url);
        return mWebView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the WebView when the view goes; the next onCreateView assigns a new one to
        // mWebView.
        mWebView.destroy();
    }
}
