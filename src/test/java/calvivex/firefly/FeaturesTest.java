/*
 * Runs each feature screen of a book against the server's data for the science book, ids 1, after
 * a student login in @Before so that Config is filled. Every screen starts with the same extras.
 * Each test follows the screen that a tap starts and checks the extras or address it carries.
 */
package calvivex.firefly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import im.delight.android.webview.AdvancedWebView;
/** A book's flash cards, videos, worksheets, certificates, games and index. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest extends OnSchoolServer {
    @Before
    public void logIn() {
        // Launching MainMenu is what reads the login into Config, which the screens' requests use.
        Phone.login("101", "5550100101", "Asha", "student");
        Phone.launch();
    }

    private static Intent scienceBook() {
        return new Intent().putExtra("ids", "1").putExtra("title", "Science Explorer")
                .putExtra("book_file", "books/science.pdf");
    }

    @Test
    public void flashCardsShowOneCardAPage() {
        BookCards cards = Phone.start(BookCards.class, scienceBook());
        ViewPager pager = cards.findViewById(R.id.pager);
        // The pager gets its adapter only when the cards reply arrives.
        Phone.waitFor(() -> pager.getAdapter() != null);

        PagerAdapter pages = pager.getAdapter();
        assertEquals(3, pages.getCount());
        // instantiateItem adds the page to the given container, so a throwaway FrameLayout is used
        // instead of the pager; position 1 is the second card.
        View second = (View) pages.instantiateItem(new FrameLayout(cards), 1);
        assertEquals("Root", Phone.text(second, R.id.companyname));
        assertEquals("Plants", Phone.text(second, R.id.category));
        assertEquals("Frog", Phone.text((View) pages.instantiateItem(new FrameLayout(cards), 2), R.id.companyname));
    }

    @Test
    public void videosOpenThePlayPageOrTheFile() {
        BookVideo videos = Phone.start(BookVideo.class, scienceBook());
        ListView list = Phone.listOf(videos);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("How plants grow", Phone.text(Phone.row(list, 0), R.id.vidtitle));

        Phone.row(list, 0).performClick();
        // A video with a code opens VideoActivity on the play page address. A video with a file
        // opens SplashActivity with the file name, which SplashActivity turns into an uploads
        // address.
        Intent youtube = Phone.started(videos, VideoActivity.class);
        assertEquals("https://app.example/play.php?video_code=aqz-KE-bpKQ", youtube.getStringExtra("url"));
        assertEquals("How plants grow", youtube.getStringExtra("title"));

        Phone.row(list, 1).performClick();
        assertEquals("videos/seed.mp4", Phone.started(videos, SplashActivity.class).getStringExtra("video_file"));
    }

    /** Chooses the category in BookWorksheetGroup and answers its dialog with the given button. */
    private static Intent chooseScience(int button, Class<? extends Activity> screen) {
        BookWorksheetGroup group = Phone.start(BookWorksheetGroup.class, scienceBook());
        assertEquals("Science Explorer", Phone.text(group, R.id.toolbar_title));
        ListView list = group.findViewById(R.id.listview);
        // performItemClick runs the list's item listener with position 0, the first category, just
        // as a tap would.
        list.performItemClick(Phone.row(list, 0), 0, 0);
        // The choice is stored in Config before any dialog button is pressed.
        assertEquals("Science", Config.work_category);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs whatever the click left queued on the main looper, such as the dialog's
        // dismissal, before the started screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return Phone.started(group, screen);
    }

    @Test
    public void worksheetsOfTheChosenCategoryOpenTheirDocument() {
        // The Worksheets intent carries no extras, so the category set in Config is all that
        // BookWorksheet gets from this choice.
        Intent next = chooseScience(DialogInterface.BUTTON_POSITIVE, BookWorksheet.class);
        BookWorksheet worksheets = Phone.start(BookWorksheet.class, next);
        ListView list = Phone.listOf(worksheets);
        assertEquals("Science worksheet", Phone.text(worksheets, R.id.toolbar_title));
        assertEquals(2, list.getAdapter().getCount());

        Phone.row(list, 1).performClick();
        Intent document = Phone.started(worksheets, SplashActivity.class);
        assertEquals("worksheets/animal-homes.docx", document.getStringExtra("book_file"));
        assertEquals("Animal homes", document.getStringExtra("title"));
    }

    @Test
    public void certificatesOfTheChosenCategoryOpenTheirDocument() {
        // BUTTON_NEGATIVE is the Certificates button, whose intent carries the science book's
        // extras.
        Intent next = chooseScience(DialogInterface.BUTTON_NEGATIVE, BookCertificates.class);
        BookCertificates certificates = Phone.start(BookCertificates.class, next);
        ListView list = Phone.listOf(certificates);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Young botanist", Phone.text(Phone.row(list, 0), R.id.vidtitle));

        Phone.row(list, 0).performClick();
        assertEquals("certificates/botanist.pdf", Phone.started(certificates, SplashActivity.class).getStringExtra("book_file"));
    }

    @Test
    public void gameOpensItsPageInTheWebView() {
        BookGames games = Phone.start(BookGames.class, scienceBook());
        ListView list = Phone.listOf(games);
        assertEquals(1, list.getAdapter().getCount());

        Phone.row(list, 0).performClick();
        // follow starts GamePlayActivity with the intent that BookGames built, so the page address
        // comes from its game_path extra.
        GamePlayActivity game = Phone.follow(games, GamePlayActivity.class);
        AdvancedWebView web = game.findViewById(R.id.web);
        // The web view's last loaded address is the games site joined with the game's path.
        assertEquals("https://books.example/games/leaves/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Match the leaves", game.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void indexShowsTheChaptersAndFollowsTheirLinks() {
        BookIndex index = Phone.start(BookIndex.class, scienceBook());
        ListView list = Phone.listOf(index);
        ViewPager banner = index.findViewById(R.id.pager);
        // The banner pager has one page, for the book itself, which shows its title.
        assertEquals(1, banner.getAdapter().getCount());
        assertEquals("Science Explorer", Phone.text((View) banner.getAdapter().instantiateItem(new FrameLayout(index), 0), R.id.companyname));
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 is a chapter that opens the book's own file at its page number.
        list.performItemClick(Phone.row(list, 1), 1, 1);
        Intent chapter = Phone.started(index, SplashActivity.class);
        assertEquals("12", chapter.getStringExtra("page_no"));
        assertEquals("books/science.pdf", chapter.getStringExtra("book_file"));

        View plants = Phone.row(list, 0);
        // Only link buttons that have a target are visible; row 0 has just link1, which is a
        // video.
        assertEquals(View.VISIBLE, plants.findViewById(R.id.link1).getVisibility());
        assertEquals(View.INVISIBLE, plants.findViewById(R.id.link2).getVisibility());
        assertEquals(View.INVISIBLE, plants.findViewById(R.id.link3).getVisibility());
        plants.findViewById(R.id.link1).performClick();
        assertEquals("https://app.example/play.php?video_code=aqz-KE-bpKQ",
                Phone.started(index, VideoActivity.class).getStringExtra("url"));

        View animals = Phone.row(list, 1);
        assertEquals(View.INVISIBLE, animals.findViewById(R.id.link1).getVisibility());
        // link3 of row 1 opens BookIndex again for another book file, keeping ids 1.
        animals.findViewById(R.id.link3).performClick();
        BookIndex linked = Phone.follow(index, BookIndex.class);
        assertEquals("books/maths.pdf", linked.getIntent().getStringExtra("book_file"));
        assertEquals("1", linked.getIntent().getStringExtra("ids"));
    }
}
