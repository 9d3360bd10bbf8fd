package com.talnotec.ict;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The years of paper 2 or 3, like ICT_paper_1's list: each card opens the viewer of that year.
 * ICT_paper_2 and ICT_paper_3 give the title and their viewers for 2015 to 2018, 2021 and 2022.
 */
public abstract class PaperYearsActivity extends AppCompatActivity {

    private static final int[] CARDS = {R.id.To_ICT_2015, R.id.To_ICT_2016, R.id.To_ICT_2017,
            R.id.To_ICT_2018, R.id.To_ICT_2021, R.id.To_ICT_2022};

    private final String title;
    private final Class<?>[] viewers;

    @SafeVarargs
    protected PaperYearsActivity(String title, Class<? extends Activity>... viewers) {
        this.title = title;
        this.viewers = viewers;
    }

    private void shareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Download Now");
            intent.putExtra(Intent.EXTRA_TEXT, "Get access to A/L ICT Papers from 2012 to 2024: https://play.google.com/store/apps/details?id=YOUR_APP_ID");
            intent = Intent.createChooser(intent, "Share via");
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ict_paper_2_and_3);

        // action bar setups
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#456a93")));

        // event handlers
        for (int i = 0; i < CARDS.length; i++) {
            Class<?> viewer = viewers[i];
            findViewById(CARDS[i]).setOnClickListener(v -> startActivity(new Intent(this, viewer)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bar_for_ict_activities, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.shareApp:
                shareApp();
                break;
        }
        return true;
    }
}
