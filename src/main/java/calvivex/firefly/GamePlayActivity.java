/*
 * Puts the game page address into the "url" extra before super.onCreate, so the web view screen it
 * extends finds the extra in place.
 */
package calvivex.firefly;

import android.os.Bundle;

/**
 * Plays a game of a book: its page on the games' server, at game_path, in the web view screen.
 */
public class GamePlayActivity extends VideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", "https://books.example/" + getIntent().getStringExtra("game_path"));
        super.onCreate(savedInstanceState);
    }
}
