package com.symerex.client.connect.mobile.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.symerex.client.connect.core.BaseFragment

/**
 * A screen that shows one web page. Subclasses give the page's address under "webViewUrl" in
 * [createWebArguments], which is read each time the view is created.
 */
abstract class BaseWebFragment : BaseFragment() {

    /** The arguments of the page to show; "webViewUrl" holds its address. */
    abstract fun createWebArguments(): Bundle

    /** A WebView loading the "webViewUrl" of [createWebArguments]; nothing is loaded without one. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val webView = WebView(inflater.context)
        val url = createWebArguments().getString("webViewUrl")
        if (url != null) {
            webView.loadUrl(url)
        }
        return webView
    }
}
