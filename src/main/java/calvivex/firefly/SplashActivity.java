/*
 * Builds the "url" extra from the intent's file extras before super.onCreate reads it.
 */
package calvivex.firefly;

import android.os.Bundle;

/**
 * Opens a file of the server's uploads folder in the web view screen: a document (book_file), at
 * page_no when one is given, or else a video file (video_file).
 */
public class SplashActivity extends VideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String book_file = getIntent().getStringExtra("book_file");
        String page_no = getIntent().getStringExtra("page_no");
        String video_file = getIntent().getStringExtra("video_file");
        // book_file wins over video_file, and with neither set, any url extra already on the
        // intent is left as it is. Example: book_file books/science.pdf with page_no 12 gives the
        // uploads address of that file plus #page=12.
        if (book_file != null) {
            getIntent().putExtra("url", "https://app.example/assets/uploads/" + book_file
                    + (page_no == null ? "" : "#page=" + page_no));
        } else if (video_file != null) {
            getIntent().putExtra("url", "https://app.example/assets/uploads/" + video_file);
        }
        super.onCreate(savedInstanceState);
    }
}
