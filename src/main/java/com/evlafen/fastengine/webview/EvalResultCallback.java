package com.evlafen.fastengine.webview;

import android.webkit.ValueCallback;

/**
 * For evaluateJavascript calls that need a callback but not the result.
 */
public final class EvalResultCallback
  implements ValueCallback<String> {
  // The result of the evaluated script is ignored.
  @Override
  public final void onReceiveValue(String value) {}
}
