/*
 * Loads the url passed to start into the layout's WebView with JavaScript on, and destroys that
 * WebView when the activity is destroyed.
 */
package com.solrifen.media.fiveonehl.ui.web

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.haiwang.app1.R
import com.solrifen.media.fiveonehl.core.MyThemeActivity

/** Shows an inner:// link's page in the app. */
class WebActivity : MyThemeActivity<Any>() {

    companion object {
        fun start(context: Context, url: String) =
            context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url))
    }

    override fun getLayoutId() = R.layout.act_web

    /**
     * The top bar shows no visible title.
     */
    override fun getTopBarTitle() = " "

    override fun bindEvent() {
        findViewById<WebView>(R.id.web_container).apply {
            settings.javaScriptEnabled = true
            // With a plain WebViewClient set, links the page opens load inside this WebView
            // instead of being handed to another app.
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }

    override fun onDestroy() {
        // Destroying the WebView here releases its resources when the screen closes.
        findViewById<WebView>(R.id.web_container).destroy()
        super.onDestroy()
    }
}
