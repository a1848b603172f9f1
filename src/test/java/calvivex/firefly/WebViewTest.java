/*
 * Starts VideoActivity and SplashActivity with intent extras under Robolectric, then checks what
 * each screen's AdvancedWebView was told to load through its ShadowWebView. The open and web
 * helpers give a started screen and the shadow of its web view. follow loads a URL the way a
 * tapped link would, so a test can then read the next started activity to see whether the screen
 * passed the link to another app. Each test covers one behaviour: choosing the start URL, handing
 * links out, the error page, back navigation, the geolocation grant, and the file screen's URL.
 */
package calvivex.firefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import im.delight.android.webview.AdvancedWebView;

/** The web view screen and the file screen built on it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private static VideoActivity open(String url) {
        return Phone.start(VideoActivity.class, new Intent().putExtra("url", url).putExtra("title", "Plants"));
    }

    private static ShadowWebView web(VideoActivity screen) {
        return shadowOf((AdvancedWebView) screen.findViewById(R.id.web));
    }

    /** Loads a page in the screen's web view as a tap on a link does, with the client's callbacks. */
    private static void follow(VideoActivity screen, String url) {
        // This has to be set before loadUrl, so that the shadow runs the client's page-load
        // callbacks for this load as a real view would.
        web(screen).performSuccessfulPageLoadClientCallbacks();
        screen.<AdvancedWebView>findViewById(R.id.web).loadUrl(url);
        // Running the main looper until idle makes any work that the callbacks queued on the main
        // thread finish before the caller checks for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsAWebUrlAndKeepsItsDefaultForAnyOther() {
        VideoActivity page = open("https://app.example/play.php?video_code=aqz-KE-bpKQ");
        assertEquals("https://app.example/play.php?video_code=aqz-KE-bpKQ", web(page).getLastLoadedUrl());
        assertEquals("Plants", page.getSupportActionBar().getTitle().toString());

        // A file URL and a bare relative path both fall back to the same default page, so only a
        // web URL is loaded as it was given.
        assertEquals("https://media.example/books/", web(open("file:///sdcard/plants.html")).getLastLoadedUrl());
        assertEquals("https://media.example/books/", web(open("books/maths.pdf")).getLastLoadedUrl());
    }

    @Test
    public void handsMailAndDocumentLinksToOtherApps() {
        VideoActivity page = open("https://app.example/lesson.html");
        follow(page, "https://app.example/page2.html");
        // getNextStartedActivity also removes the intent it returns, so each check sees only what
        // the latest follow started; null means the page stayed in the web view.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        follow(page, "https://hotel.example/rooms.html");
        assertEquals("a page is no phone link", null, shadowOf(page).getNextStartedActivity());

        follow(page, "mailto:office@school.example");
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:office@school.example", mail.getDataString());

        // A PDF under the uploads folder goes to another app, and its full URL is the intent's
        // data.
        follow(page, "https://app.example/assets/uploads/books/science.pdf");
        assertEquals("https://app.example/assets/uploads/books/science.pdf",
                shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void showsTheErrorPageLinkingBackToTheFailingUrl() {
        VideoActivity page = open("https://app.example/lesson.html");
        // The deprecated callback is called directly with -2, the value of
        // WebViewClient.ERROR_HOST_LOOKUP; the stub forwards it to the listener's onPageError, and
        // the failing URL holds a quote to test escaping.
        web(page).getWebViewClient().onReceivedError(page.findViewById(R.id.web), -2,
                "net::ERR_NAME_NOT_RESOLVED", "https://app.example/a\"b");

        ShadowWebView.LoadDataWithBaseURL error = web(page).getLastLoadDataWithBaseURL();
        // The error HTML is loaded with the drawable folder as its base URL, so the relative
        // errornew.png resolves there.
        assertEquals("file:///android_res/drawable/", error.baseUrl);
        // The quote must appear as &quot; so that it can't end the href attribute early.
        assertTrue(error.data.contains("<a href=\"https://app.example/a&quot;b\">"));
        assertTrue(error.data.contains("errornew.png"));
    }

    @Test
    public void backWalksTheHistoryBeforeClosing() {
        VideoActivity page = open("https://app.example/lesson.html");
        // Two history entries make one step back possible.
        web(page).pushEntryToHistory("https://app.example/lesson.html");
        web(page).pushEntryToHistory("https://app.example/page2.html");

        page.onBackPressed();
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // After the first goBack the shadow's history holds one entry, so the view can't go back
        // any more and the second back finishes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void locationIsGrantedToTheStartingHostOnly() {
        VideoActivity page = open("https://books.example/games/leaves/index.html");
        // The lambdas can't assign local variables, so each answer is written into this array.
        boolean[] granted = new boolean[2];
        // The origin differs from the start host only in letter case and is still granted, while
        // another host is denied.
        web(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://BOOKS.example",
                (origin, allow, retain) -> granted[0] = allow);
        web(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.example",
                (origin, allow, retain) -> granted[1] = allow);
        assertTrue(granted[0]);
        assertFalse(granted[1]);
    }

    @Test
    public void fileScreenOpensADocumentAtItsPageOrAVideoFile() {
        // The page number is added to the uploads URL as a #page= fragment.
        SplashActivity document = Phone.start(SplashActivity.class, new Intent()
                .putExtra("book_file", "books/science.pdf").putExtra("page_no", "12").putExtra("title", "Science Explorer"));
        assertEquals("https://app.example/assets/uploads/books/science.pdf#page=12", web(document).getLastLoadedUrl());
        assertEquals("Science Explorer", document.getSupportActionBar().getTitle().toString());

        SplashActivity video = Phone.start(SplashActivity.class, new Intent()
                .putExtra("url", "https://app.example/play.php?video_code=").putExtra("video_file", "videos/seed.mp4"));
        assertEquals("https://app.example/assets/uploads/videos/seed.mp4", web(video).getLastLoadedUrl());
    }
}
