/*
 * Shows a local HTML chat page in a WebView and, once it loads, passes the primary user's identity
 * to it and opens the chat through JavaScript. onCreate inflates the binding and calls
 * setupWebView, which sets up the WebView and loads the asset page.
 * PageLoadWebViewClient.onPageFinished then defines qimoClientId in the page and calls back into
 * executeJs. executeJs runs two delayed script calls on an Rx timer kept in disposables, and
 * onDestroy clears it so steps that have not yet run are dropped.
 */
package com.alvivel.android.aoc.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.alvivel.android.aoc.model.Datas
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import app.ui.binding.ActivityCustomerServiceBinding
import java.util.concurrent.TimeUnit

class CustomerServiceActivity : AppCompatActivity() {
    private lateinit var viewBinding: ActivityCustomerServiceBinding
    /**
     * Holds the delayed chain started by executeJs, so that clearing it in onDestroy cancels any
     * script calls still pending.
     */
    private val disposables = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityCustomerServiceBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        setupWebView()
        viewBinding.backButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    fun setupWebView() {
        viewBinding.webView.webChromeClient = WebChromeClient()
        // The client gets the binding and the activity so it can run script in this same WebView
        // and start executeJs after the page loads.
        viewBinding.webView.webViewClient = PageLoadWebViewClient(viewBinding, this)
        viewBinding.webView.isVerticalScrollBarEnabled = false
        viewBinding.webView.isHorizontalScrollBarEnabled = false
        viewBinding.webView.webChromeClient = WebChromeClient()
        viewBinding.webView.settings.defaultTextEncodingName = "utf-8"
        viewBinding.webView.settings.domStorageEnabled = true
        viewBinding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        viewBinding.webView.settings.javaScriptEnabled = true
        viewBinding.webView.settings.databaseEnabled = true
        // Serves cached resources even when they are stale and goes to the network only when
        // nothing is cached.
        viewBinding.webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        viewBinding.webView.settings.mediaPlaybackRequiresUserGesture = false
        // Keeps page text at the page's own size whatever the system font scale is.
        viewBinding.webView.settings.textZoom = 100
        viewBinding.webView.loadUrl("file:///android_asset/Alo7Client.html")
    }

    class PageLoadWebViewClient(private val binding: ActivityCustomerServiceBinding, private val activity: CustomerServiceActivity) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Each value is wrapped in double quotes to become a JS string literal; e.g. uuid abc
            // and lesson 7 give userId "abc" and nickName "7/abc".
            val userId = "\"" + Datas.getPrimaryUserUuid() + "\""
            val nickName = "\"" + Datas.getLessonId() + "/" + Datas.getPrimaryUserUuid() + "\""
            val js = "javascript:var qimoClientId = {userId: $userId, nickName: $nickName}"
            binding.webView.loadUrl(js)
            // onPageFinished can fire on every page load, so each load injects the identity again
            // and schedules another openChat sequence.
            activity.executeJs()
        }
    }

    // Opens the chat after a delay, then makes the page content visible
    private fun executeJs(){
        // By default delay emits on a background scheduler, so loadUrl is posted to the WebView's
        // thread. openChat runs about 1000 ms after the call, and the visibility script runs about
        // 500 ms after that.
        disposables.add(Observable.just(1).delay(1000, TimeUnit.MILLISECONDS).flatMap {
            viewBinding.webView.post {
                viewBinding.webView.loadUrl("javascript: qimosdk.openChat()")
            }
                Observable.just(0)
        }.delay(500, TimeUnit.MILLISECONDS).subscribe({
                viewBinding.webView.post {
                    // Only the first element with class content is made visible, 500 ms after this
                    // script starts inside the page.
                    viewBinding.webView.loadUrl("javascript: setTimeout(function () {var contentItem = document.getElementsByClassName('content')[0];contentItem.style.visibility = 'visible';}, 500)")
                }
        }, { it.printStackTrace() }))
    }
}
