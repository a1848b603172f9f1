/*
 * Lists the work categories from the work_categories string array and, on a tap, stores the chosen
 * one in the shared Config.work_category before a dialog asks which screen to open. Worksheets
 * starts BookWorksheet with no extras, so that screen learns the category only from Config.
 * Certificates starts BookCertificates with a copy of this screen's extras, such as title and ids.
 * The toolbar shows the "title" extra.
 */
package calvivex.firefly;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Chooses the work category of a book's worksheets and certificates. A tap on a category sets
 * Config.work_category and asks whether to open its worksheets or its certificates.
 */
public class BookWorksheetGroup extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_worksheet);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getIntent().getStringExtra("title"));

        final String[] categories = getResources().getStringArray(R.array.work_categories);
        ListView lisView1 = findViewById(R.id.listview);
        // Each category string fills the vidtitle view of a game_row row, and the click listener
        // uses the row position to index the same array.
        lisView1.setAdapter(new ArrayAdapter<>(this, R.layout.game_row, R.id.vidtitle, categories));
        lisView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is set before the dialog shows, so the category stays chosen even if the
                // dialog is dismissed without pressing a button.
                Config.work_category = categories[position];
                AlertDialog.Builder builder = new AlertDialog.Builder(BookWorksheetGroup.this);
                builder.setTitle(categories[position]);
                builder.setPositiveButton("Worksheets", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(BookWorksheetGroup.this, BookWorksheet.class));
                    }
                });
                builder.setNegativeButton("Certificates", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // putExtras copies every extra of the intent that opened this screen, so
                        // the book's ids and title reach BookCertificates.
                        startActivity(new Intent(BookWorksheetGroup.this, BookCertificates.class).putExtras(getIntent()));
                    }
                });
                builder.show();
            }
        });
    }
}
