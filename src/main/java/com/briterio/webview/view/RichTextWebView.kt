/*
 * Renders an HTML body in a transparent WebView. bind wraps the text in a page whose CSS takes its
 * text and link colours from app styles. The client intercepts every link. A URL starting with the
 * app's scheme goes to CoreApp.open, and any other starts an ACTION_VIEW intent, so the WebView
 * itself never navigates away.
 */
package com.briterio.webview.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.util.StyleUtil

/**
 * Shows a rich text (HTML) body in the colours of the detail_body style, on the background of the
 * screen. Links in the app's scheme open in the app, others in their own app.
 */
class RichTextWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    init {
        setBackgroundColor(Color.TRANSPARENT)
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                val app = CoreApp.from(view.context)
                if (url.startsWith(app.urlScheme)) {
                    app.open(view.context, request.url)
                } else {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                // Returning true for every URL keeps the WebView on the bound page.
                return true
            }
        }
    }

    fun bind(text: String?) {
        // Text falls back to black when the style has no textColor, and links fall back to the
        // text colour.
        val textColor = StyleUtil.getColorFromStyle(context, R.style.detail_body, android.R.attr.textColor, Color.BLACK)
        val linkColor = StyleUtil.getColorFromStyle(context, R.style.detail_body_link, android.R.attr.textColor, textColor)
        // A null text gives an empty body rather than the word null.
        val html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>" +
                "body{margin:0;color:${css(textColor)};font-family:sans-serif;}a{color:${css(linkColor)};}" +
                "</style></head><body>${text ?: ""}</body></html>"
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    /**
     * Masks off the alpha byte and prints six hex digits, e.g. 0xFF336699 gives #336699, the form
     * CSS accepts here.
     */
    private fun css(color: Int) = String.format("#%06X", 0xFFFFFF and color)
}
