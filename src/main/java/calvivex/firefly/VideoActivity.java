/*
 * Shows a web page in an AdvancedWebView with JavaScript, cookies and geolocation turned on.
 * onCreate takes the "url" extra only when its scheme is http or https; otherwise it keeps the
 * default address. The action bar title comes from the "title" extra. As each page starts,
 * onPageStarted sends some URLs to other apps and ends the process on one marker, and a page error
 * swaps in a local error image that links back to the failing address. Lifecycle and
 * activity-result calls are passed on to the web view, and Back walks the web view's history
 * before leaving.
 */
package calvivex.firefly;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import im.delight.android.webview.AdvancedWebView;

public class VideoActivity extends AppCompatActivity implements
        AdvancedWebView.Listener {

    private AdvancedWebView webView;
    private String url = "https://media.example/books/";
    private String gcmid = "";
    private View progressBar;
    private ProgressDialog progressDialog;
    private String title;
    private AlertDialog.Builder builder;

    /**
     * Returns true only on API 23 and up with the permission granted; below API 23 it always
     * returns false.
     */
    public boolean checkPermissionForReadExternalStorage() {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.web);

        progressBar = findViewById(R.id.ProgressBar01);

        // Without extras the default url is kept and title stays null.
        if (getIntent().getExtras() != null) {
            String requestedUrl = getIntent().getStringExtra("url");
            if (isWebUrl(requestedUrl)) {
                url = requestedUrl;
            }
            title = getIntent().getStringExtra("title");
        }

        getSupportActionBar().setTitle(title);

        startWebView(url);

    }

    /**
     * The scheme test ignores case, so "HTTPS:" passes. "javascript:" fails, and so does a value
     * with no scheme, because getScheme returns null.
     */
    private static boolean isWebUrl(String value) {
        if (value == null) {
            return false;
        }
        String scheme = Uri.parse(value).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    private void startWebView(String url) {
        // Host of the first page, taken once. A geolocation prompt is granted only to an origin
        // with this same host, compared without case, so pages reached later on another host are
        // refused.
        final String startHost = Uri.parse(url).getHost();
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setThirdPartyCookiesEnabled(true);
        webView.setCookiesEnabled(true);
        // Registers this activity for the page-start, finish, error and download callbacks below.
        webView.setListener(VideoActivity.this, VideoActivity.this);
        webView.loadUrl(url);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                String originHost = origin == null ? null : Uri.parse(origin).getHost();
                boolean allow = startHost != null && startHost.equalsIgnoreCase(originHost);
                // The final false means the answer is not retained, so the same origin is asked
                // again next time.
                callback.invoke(origin, allow, false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        progressBar.setVisibility(View.VISIBLE);
        // mailto and tel are scheme checks, the others substring tests on the whole URL. Nothing
        // here stops the web view's own load.
        if (url.contains("whatsapp") || url.startsWith("mailto:")
                || url.startsWith("tel:")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        // Plain substring tests: any URL holding ".pdf" anywhere, even in a query, is also handed
        // to another app.
        if (url.contains(".pdf")||url.contains(".docx")||url.contains("youtube")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        if (url.contains("exited")) {

            // System.exit ends the whole app process, not only this screen.
            finish();
            System.exit(0);


        }
    }

    @Override
    public void onPageFinished(String url) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        // Paused before super and resumed after it, so the web view only runs while the activity
        // is resumed.
        webView.onPause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passed on so the web view receives results of activities it started.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageError(int errorCode, String description,
                            String failingUrl) {

        String mimeType = "text/html";
        String encoding = "utf-8";

        // error image that links back to the failing page
        String data = "<a href=\"" + TextUtils.htmlEncode(String.valueOf(failingUrl))
                + "\"><img src=\'errornew.png\' style=\'width:100%\' /></a>";

        // This base lets the relative errornew.png resolve to the app's drawable resources.
        String baseUrl = "file:///android_res/drawable/";
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);

        progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Download requests are ignored, so nothing is saved.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename,
                                    String mimeType, long contentLength, String contentDisposition,
                                    String userAgent) {}

    @Override
    public void onExternalPageRequest(String url) { }

}
