/*
 * A web view that hides an optional loading view once a page finishes. configure must be called
 * before loadPage, or no client is there to hide it.
 */
package com.talrerel.osmose.android.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

class TalrerelWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    /** Shown until the page has loaded. */
    var loadingView: View? = null

    fun loadPage(url: String, headers: LinkedHashMap<String, String>) = loadUrl(url, headers)

    fun configure() {
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // With no loading view set, nothing happens.
                loadingView?.visibility = View.GONE
            }
        }
    }
}
