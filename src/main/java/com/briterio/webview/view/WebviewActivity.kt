package com.briterio.webview.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.briterio.base.R
import com.briterio.base.view.CoreDetailActivity

/**
 * Shows the web page of the intent's data in the app, with the page title in the toolbar.
 */
class WebviewActivity : CoreDetailActivity() {

    companion object {
        /**
         * Video and live-stream pages open in their own apps, not in the web view.
         */
        fun supportsOpeningInWebview(url: String?): Boolean {
            if (url != null) {
                if (url.contains("youtube.com") || url.contains("youtu.be")) {
                    return false
                }
                if (url.contains("stream.example") || url.contains("#live")) {
                    return false
                }
            }
            return true
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened over another screen, so closing it goes back there.
        mIsTopLevel = false
        setContentView(R.layout.webview_activity)

        val webView = findViewById<WebView>(R.id.webview)!!
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                setToolbarTitle(view.title)
            }
        }
        intent.data?.let { webView.loadUrl(it.toString()) }
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webview)!!
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
