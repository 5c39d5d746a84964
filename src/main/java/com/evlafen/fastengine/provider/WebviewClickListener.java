/*
 * Click handler for a ProvWebviewActivity. While the activity is loading it shows a wait toast and
 * does nothing else; otherwise, when the activity's requestCode is 3030, it runs the activity's
 * scriptSource in its web view.
 */
package com.evlafen.fastengine.provider;

import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.tarks.fastengine.R;

import im.delight.android.webview.AdvancedWebView;

public final class WebviewClickListener
  implements View.OnClickListener {
  public final ProvWebviewActivity activity;
  
  public WebviewClickListener(ProvWebviewActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view) {
    ProvWebviewActivity activity = this.activity;
    if (activity.loading) {
      Toast.makeText(activity, activity.getString(R.string.wait_alert), Toast.LENGTH_SHORT).show();
      return;
    } else if (activity.requestCode == 3030) {
      WebView webView = (AdvancedWebView) activity.findViewCached(R.id.webview);
      ScriptResultCallback callback = new ScriptResultCallback(activity);
      // The script's result goes asynchronously to a ScriptResultCallback bound to the same
      // activity.
      webView.evaluateJavascript(activity.scriptSource, callback);
    }
  }
}
