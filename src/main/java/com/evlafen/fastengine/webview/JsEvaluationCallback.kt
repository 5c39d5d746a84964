package com.evlafen.fastengine.webview

import android.webkit.ValueCallback

/**
 * Callback for retrieving JavaScript evaluation results
 * @param fragment Fragment that receives the evaluation result
 */
class JsEvaluationCallback(private val fragment: FEWebviewFragment) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // A JavaScript null or undefined result arrives as the string "null"; anything else counts
        // as a scripted colour.
        if (value != "null") fragment.isScriptedColor = true
        fragment.updateThemeColor(value ?: "null")
    }
}
