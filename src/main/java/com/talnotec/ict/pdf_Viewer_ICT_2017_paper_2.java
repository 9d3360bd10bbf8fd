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
 * Paper 2 viewer. Unlike paper 1 it has no MCQ answer sheet, and openMcqAnswer does nothing. Only
 * the button strip behaviour is kept. onAnswersPage must change with every fragment swap.
 */
public class pdf_Viewer_ICT_2017_paper_2 extends AppCompatActivity implements PaperFragment.BottomSheetListener {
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
        // Uses the shared layout rather than the paper 1 layout that holds the answer sheet.
        setContentView(R.layout.pdfviewer_activities_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); // will protect from screenshots

        getSupportActionBar().setTitle("Question");
        getSupportActionBar().setSubtitle("ICT 2017 Paper 2");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // this will help me with showing the back icon in the nav bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true); // makes sure that we see the app icon in the app bar, otherwise, it is not there

        // Set here in onCreate, before any menu item or back press can use it.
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
        PdfLoader.load("ict_paper_two_2017.pdf", "kZ86sP9#o3o?E*k", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer_p2_and_p3, menu); // this will add the menu bar to the interface

        // The candidate folder entry is hidden for this paper. The null check lets the menu file
        // drop the item without a crash.
        MenuItem menuItem = menu.findItem(R.id.candidate_folder);
        if(menuItem != null){
            menuItem.setVisible(false);
        }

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
                    // This branch repeats openAnswerFragment. The path and string here must stay
                    // the same as that call.
                    ArrayList<String> arrays = FragmentHelper.argsFor("");
                    final FragmentManager supportFragmentManager = this.getSupportFragmentManager(); // this is the fragment manager
                    PdfLoader.load("answers/answers_ict/answers_ict_paper_2/ict_answer_two_2017.pdf", arrays, "ebJ_v`M=7Ks;m%Z5", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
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
                // With no answer sheet in this layout, the button strip is always expanded on
                // entering fullscreen.
                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // onBackPressed reads this flag to leave fullscreen first.
                this.isFullscreenMode = true;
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
            PdfLoader.load("answers/answers_ict/answers_ict_paper_2/ict_answer_two_2017.pdf", arrays, "ebJ_v`M=7Ks;m%Z5", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
            this.onAnswersPage = true;
        }
    }

    @Override
    public void openPaperFragment() {// will open paper page
        // Does nothing while the paper is already shown.
        if(this.onAnswersPage){
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager(); // this is the fragment manager
            PdfLoader.load("ict_paper_two_2017.pdf", "kZ86sP9#o3o?E*k", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
            this.onAnswersPage = false;
        }
    }

    // this won't be used here
    @Override
    public void openMcqAnswer() {
    }

    @Override
    public void onBackPressed() {
        // The first back press leaves fullscreen, expands the button strip again and brings the
        // action bar back. The next one closes the activity.
        if(this.isFullscreenMode){
            bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);;
            this.getSupportActionBar().show();
            this.isFullscreenMode = false;
        }else{
            super.onBackPressed();
        }
    }
}
