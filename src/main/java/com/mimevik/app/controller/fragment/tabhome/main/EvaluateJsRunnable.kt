/*
 * Calls the named JavaScript function in the bridge's WebView with the fragment's viewState as
 * Gson JSON, then false; does nothing without a WebView.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.google.gson.Gson

class EvaluateJsRunnable(val bridge: HomeTabMainFragment.EWSNavigationInterface, val functionName: String, val fragment: HomeTabMainFragment) :
  Runnable {
  override fun run() {
    val webView = bridge.webView
    if (webView != null) {
      webView.evaluateJavascript(
        functionName + "(" + Gson().toJson(fragment.viewState) + ", false)",
        null
      )
    }
  }
}
