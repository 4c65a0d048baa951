/*
 * Shows the game's help page from the bundled assets in a WebView with JavaScript on and zoom off,
 * choosing manual.html when the device language is Spanish and tutorial.html otherwise, after
 * applying the fullscreen preference to the window.
 */
package bingo.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public class Tutorial extends Activity {
  private WebView mWebView;

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    // Requested before setContentView below, which must follow any window feature request.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setVolumeControlStream(AudioManager.STREAM_MUSIC); 
    SharedPreferences prefs = PreferenceManager
        .getDefaultSharedPreferences(getBaseContext());
    boolean fullscreen = prefs.getBoolean("fullscreen", false);
    if (fullscreen)
      getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.tutorial);
    mWebView = (WebView) findViewById(R.id.webview);
    WebSettings webSettings = mWebView.getSettings();
    //Seguridad
    webSettings.setSavePassword(false);
    webSettings.setSaveFormData(false);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(false);
    // A plain WebChromeClient is attached so JavaScript dialogs such as alert are handled.
    mWebView.setWebChromeClient(new WebChromeClient());
    Locale loc = java.util.Locale.getDefault();
    // Compares only the language code, so every Spanish region variant gets manual.html.
    if (loc.getLanguage().equalsIgnoreCase("es"))
    	mWebView.loadUrl("file:///android_asset/manual.html");
    else
    	mWebView.loadUrl("file:///android_asset/tutorial.html");
  }
}
