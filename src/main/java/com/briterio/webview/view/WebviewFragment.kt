/*
 * Loads the URL from the ARG_URL argument into a WebView with JavaScript enabled. After each page
 * finishes loading, it writes the page title into the fragment's toolbar.
 */
package com.briterio.webview.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.briterio.base.R
import com.briterio.base.view.CoreFragment

/**
 * Shows the web page of the argument "WebviewFragment.URL" inside the main screen, with the page
 * title in its toolbar.
 */
class WebviewFragment : CoreFragment(R.layout.webview_fragment) {

    companion object {
        /**
         * Key of the fragment argument that holds the URL string; without it, nothing is loaded.
         */
        const val ARG_URL = "WebviewFragment.URL"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webView = view.findViewById<WebView>(R.id.webview)!!
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(page: WebView, url: String?) {
                // Looks the toolbar up through the fragment's current view, so a page that
                // finishes after the view is destroyed sets nothing instead of failing.
                this@WebviewFragment.view?.findViewById<TextView>(R.id.txt_toolbar_title)?.text = page.title
            }
        }
        arguments?.getString(ARG_URL)?.let { webView.loadUrl(it) }
    }
}
