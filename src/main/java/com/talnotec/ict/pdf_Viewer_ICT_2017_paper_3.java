package com.talnotec.ict;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import helper.FragmentHelper;
import helper.PdfLoader;

import java.util.ArrayList;

/**
 * Paper 3 viewer. It works like paper 2 but keeps the candidate folder menu entry, which opens a
 * link in the browser.
 */
public class pdf_Viewer_ICT_2017_paper_3 extends AppCompatActivity implements PaperFragment.BottomSheetListener {
    private boolean isFullscreenMode = false;
    private boolean onAnswersPage = false;
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;
    private MaterialButtonToggleGroup toggleGroup;

    /**
     * Picks answerBtn when onAnswersPage is true and paperBtn otherwise. Call it after the flag
     * changes.
     */
    public void highlightButton(){
        toggleGroup = findViewById(R.id.toggleGroup);

        if(this.onAnswersPage) toggleGroup.check(R.id.answerBtn);
        else toggleGroup.check(R.id.paperBtn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activities_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); // will protect from screenshots

        getSupportActionBar().setTitle("Question");
        getSupportActionBar().setSubtitle("ICT 2017 Paper 3");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // this will help me with showing the back icon in the nav bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true); // makes sure that we see the app icon in the app bar, otherwise, it is not there

        // Set in onCreate, before the fullscreen menu item can use it.
        LinearLayout bottomSheetButonsLayout = findViewById(R.id.bottomSheetButtons);
        bottomSheetButtonsBehavior = BottomSheetBehavior.from(bottomSheetButonsLayout);

        // changing the color of the support bar
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable); // will show the changed color

        // The question paper is shown first, which matches onAnswersPage starting false.
        this.replaceWithPaperFragment(); // add paper fragment layout

        this.highlightButton();
    }

    /**
     * Leaves onAnswersPage unchanged. Callers must set it to false afterwards.
     */
    public void replaceWithPaperFragment(){ // shows the question paper
        final FragmentManager supportFragmentManager = getSupportFragmentManager(); // this is the fragment manager
        PdfLoader.load("ict_paper_three_2017.pdf", "h0iKJxnt5IUZsDC", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // candidate_folder stays visible here, unlike in paper 2, which shares this menu file.
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer_p2_and_p3, menu); // this will add the menu bar to the interface

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home: // will close the pdf viewer activity
                finish(); // closes current activity
                return true;

            case R.id.SwapQ_and_A: // will change from the question to the answer pdf and vice versa
                if(this.onAnswersPage) {
                    this.replaceWithPaperFragment();
                    this.onAnswersPage = false;
                }
                // add answer paper to the screen
                else{
                    ArrayList<String> arrays = FragmentHelper.argsFor("");
                    final FragmentManager supportFragmentManager = this.getSupportFragmentManager(); // this is the fragment manager
                    // This branch repeats openAnswerFragment. The path and string must stay the
                    // same as that call.
                    PdfLoader.load("answers/answers_ict/answers_ict_paper_3/ict_answer_three_2017.pdf", arrays, "Dukeq^?T`;_]%x3c", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
                    this.onAnswersPage = true;
                }

                this.highlightButton();
                return true;

            case R.id.report_errors:
                // If no mail app can handle the chooser, the exception is only printed and the
                // item still counts as handled.
                try{
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"errors@support.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");
                    startActivity(Intent.createChooser(intent, "Send Email"));
                }catch (Exception e){
                    e.printStackTrace();
                }

                return true;

            case R.id.Enter_Full_Screen:
                // this wil enter full screen mode
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getSupportActionBar().hide();
                // The button strip is always expanded on entering fullscreen.
                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                this.isFullscreenMode = true;
                return true;

            case R.id.candidate_folder:
                // will launch the browser
                String url = "https://drive.google.com/drive/folders/EXAMPLE_FOLDER_ID?usp=sharing";
                // ACTION_VIEW with an https link goes to whatever app handles web links.
                Intent browser = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));

                // If no app can open the link, the error is only printed and the item still counts
                // as handled.
                try{ startActivity(browser); }
                catch(Exception e) { System.out.println("Error with the request: " + e); }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void openAnswerFragment() { // will open answer page
        // Does nothing while the answers are already shown.
        if(!this.onAnswersPage){
            ArrayList<String> arrays = FragmentHelper.argsFor("");
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager(); // this is the fragment manager
            PdfLoader.load("answers/answers_ict/answers_ict_paper_3/ict_answer_three_2017.pdf", arrays, "Dukeq^?T`;_]%x3c", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
            this.onAnswersPage = true;
        }
    }

    @Override
    public void openPaperFragment() {// will open paper page
        // Does nothing while the paper is already shown.
        if(this.onAnswersPage){
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager(); // this is the fragment manager
            PdfLoader.load("ict_paper_three_2017.pdf", "h0iKJxnt5IUZsDC", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
            this.onAnswersPage = false;
        }
    }

    // this won't be used here
    @Override
    public void openMcqAnswer() {
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves fullscreen and brings the action bar back, but leaves the
        // button strip as it is, unlike paper 2. The next one closes the activity.
        if(this.isFullscreenMode){
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);;
            this.getSupportActionBar().show();
            this.isFullscreenMode = false;
        }else{
            super.onBackPressed();
        }
    }
}
