/*
 * Holds one web view taken from a shared wrapper and moves it between parent view groups,
 * switching it between visible and gone. createWebView must run before destroy, because destroy
 * reads the lateinit wrapper; destroy then destroys the view and clears the wrapper's instance.
 */
package com.alvivel.android.aoc.h5

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.alvivel.android.aoc.widget.AocCoreWebView
import com.alvivel.android.aoc.widget.AocCoreWebViewWrapper

abstract class BaseWebViewContainer(
	open val context: Context,
	override val container: ViewGroup,
) : WebViewHost {
	lateinit var webViewWrapper: AocCoreWebViewWrapper

	var webView: AocCoreWebView? = null
		private set

	override fun createWebView() {
		webViewWrapper = AocCoreWebViewWrapper.getOrCreate(context)
		webView = webViewWrapper.requireCoreWebView()
	}

	/**
	 * The view is first detached from any current parent, because a view can have only one parent
	 * and addView would throw otherwise. It is then added to fill the target and stays hidden
	 * until setWebViewVisible(true).
	 */
	override fun attachWebViewTo(viewItem: ViewGroup) {
		if (webView is View) {
			val parent: ViewParent? = webView?.parent
			if (parent != null) {
				(parent as ViewGroup).removeView(webView)
			}
			if (viewItem.indexOfChild(webView) == -1) {
				viewItem.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
				webView?.visibility = View.GONE
			}
		}
	}

	override fun removeWebViewFromContainer() {
		if (webView is View && container.indexOfChild(webView) != -1) {
			container.removeView(webView)
		}
	}

	override fun destroy() {
		if (webView is View) {
			(webView?.parent as? ViewGroup)?.removeView(webView)
		}
		webView?.destroy()
		webView = null
		webViewWrapper.clearInstance()
		removeWebViewFromContainer()
	}

	override fun isWebViewVisible(): Boolean {
		return webView is View && webView?.visibility == View.VISIBLE
	}

	/**
	 * The current state is compared first, so a request that matches it leaves visibility
	 * untouched.
	 */
	override fun setWebViewVisible(visible: Boolean) {
		if (visible != isWebViewVisible()) {
			if (webView is View) {
				webView?.visibility = if (visible) View.VISIBLE else View.GONE
			}
		}
	}
}
