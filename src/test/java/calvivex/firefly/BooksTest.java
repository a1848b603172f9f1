/*
 * Runs the book screens against the server: the My Books list opened from the menu, the access
 * check that BookDetail makes when it opens, and the access-code screen that unlocks a book, after
 * which BookDetail stays open.
 */
package calvivex.firefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My books, the book screen and its access check, and the access code. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest extends OnSchoolServer {
    /** BookDetail for a book, once the server has answered its access check. */
    private static BookDetail bookDetail(String bookId) {
        // The ids extra selects the book whose access the server checks, and BookDetail shows a
        // progress dialog during that request.
        BookDetail detail = Phone.start(BookDetail.class, new Intent().putExtra("ids", bookId).putExtra("title", "A book"));
        // The check is over once the latest dialog is no longer showing.
        Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    @Test
    public void myBooksListsTheUsersBooksAndOpensOne() {
        Phone.login("101", "5550100101", "Asha", "student");
        MainMenu menu = Phone.launch();
        Menu options = new RoboMenu(menu);
        menu.onCreateOptionsMenu(options);
        assertEquals("My Books", options.getItem(0).getTitle().toString());
        // The menu has one item, and any selection starts MyBookActivity.
        menu.onOptionsItemSelected(options.getItem(0));

        MyBookActivity books = Phone.follow(menu, MyBookActivity.class);
        ListView list = Phone.listOf(books);
        assertEquals("My Books", Phone.text(books, R.id.toolbar_title));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second of the user's two books, in the order of the reply.
        assertEquals("Class 5 maths", Phone.text(Phone.row(list, 1), R.id.contact));

        Phone.row(list, 1).performClick();
        Intent detail = Phone.started(books, BookDetail.class);
        // Tapping the row passes the book's fields from the reply on as extras of the BookDetail
        // intent.
        assertEquals("2", detail.getStringExtra("ids"));
        assertEquals("Maths Garden", detail.getStringExtra("title"));
        assertEquals("books/maths.pdf", detail.getStringExtra("book_file"));
        assertEquals("maths-cover.png", detail.getStringExtra("book_file2"));
        assertEquals("maths.png", detail.getStringExtra("image"));
    }

    @Test
    public void bookScreenSendsALockedBookToTheAccessCode() {
        Phone.login("101", "5550100101", "Asha", "student");
        Phone.launch();
        // Book 2 is locked for this user, so BookDetail starts AccessActivity with the same ids
        // and finishes itself.
        BookDetail detail = bookDetail("2");

        assertEquals("2", Phone.started(detail, AccessActivity.class).getStringExtra("ids"));
        assertTrue(detail.isFinishing());
        assertEquals("Enter the access code of this book", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookScreenOpensTheFeaturesOfAnUnlockedBook() {
        Phone.login("101", "5550100101", "Asha", "student");
        Phone.launch();
        BookDetail detail = bookDetail("1");
        // No started screen means the unlocked book stays on BookDetail.
        assertNull(shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.videos).performClick();
        assertEquals("1", Phone.started(detail, BookVideo.class).getStringExtra("ids"));
    }

    @Test
    public void accessCodeIsCheckedByTheServer() {
        Phone.login("102", "5550100102", "Ravi", "student");
        Phone.launch();
        AccessActivity access = Phone.start(AccessActivity.class, new Intent().putExtra("ids", "2"));
        EditText code = access.findViewById(R.id.editCode);

        // An empty code must not start a request, so no dialog newer than the one taken here may
        // appear.
        Dialog launchDialog = ShadowDialog.getLatestDialog();
        access.findViewById(R.id.buttonLogin).performClick();
        assertEquals("Type Access Code", code.getError().toString());
        assertSame("an empty code sends no request", launchDialog, ShadowDialog.getLatestDialog());

        code.setText("WRONG-1");
        access.findViewById(R.id.buttonLogin).performClick();
        // The server rejects the wrong code, so no screen is started.
        Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Invalid access code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(access).getNextStartedActivity());

        code.setText("MATH-2026");
        // The previous request's dialog is kept so that the wait below ends only when a new dialog
        // has closed, not because the old one is already closed.
        Dialog wrongCodeDialog = ShadowDialog.getLatestDialog();
        access.findViewById(R.id.buttonLogin).performClick();
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != wrongCodeDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Maths Garden is unlocked", ShadowToast.getTextOfLatestToast());
        // A successful unlock goes on to My Books.
        Phone.started(access, MyBookActivity.class);

        // Opening the book again now passes the access check, so BookDetail stays open and its
        // flash card button opens BookCards.
        BookDetail detail = bookDetail("2");
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.flashcard).performClick();
        Phone.started(detail, BookCards.class);
    }
}
