/*
 * Shows the 2021 ICT paper 3 question PDF and swaps it for the answer PDF, with onAnswersPage
 * tracking the loaded file and highlightButton mirroring it on the toggle group. The menu can also
 * open a candidate folder in whatever app handles the link, send an error report email, and enter
 * fullscreen, which expands the button sheet; the first back press leaves fullscreen without
 * changing the sheet. openMcqAnswer does nothing, because only the button sheet exists here.
 * onCreate must assign bottomSheetButtonsBehavior before the fullscreen menu item is used.
 */
package com.talnotec.ict;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;

import helper.FragmentHelper;
import helper.PdfLoader;

public class pdf_Viewer_ICT_2021_paper_3 extends AppCompatActivity implements PaperFragment.BottomSheetListener {

    /**
     * Read by onBackPressed; true from the fullscreen menu item until the next back press.
     */
    private boolean isFullscreenMode = false;
    /**
     * Records which PDF was last loaded: false for the questions, true for the answers.
     */
    private boolean onAnswersPage =  false;
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;
    private MaterialButtonToggleGroup toggleGroup;


    /**
     * Checks answerBtn or paperBtn according to onAnswersPage, so it should run after any change
     * of the flag.
     */
    public void highlightButton() {
        toggleGroup = findViewById(R.id.toggleGroup);

        if (onAnswersPage) {
            toggleGroup.check(R.id.answerBtn);
        } else {
            toggleGroup.check(R.id.paperBtn);
        }
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()){
            //Open the candidate folder
            case R.id.candidate_folder:

                // ACTION_VIEW on an https URI lets the system pick an app for the link; if none
                // can take it, startActivity throws and the error is only printed.
                Intent intentC = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://drive.google.com/drive/folders/FOLDER_ID?usp=sharing"));
                try {
                    startActivity(intentC);
                } catch (Exception e) {
                    System.out.println("Error with the request: " + e);
                }
                return true;

            //Report Errors for paper

            case R.id.report_errors:
                try {
                    // ACTION_SENDTO with mailto: limits the chooser to email apps; failures are
                    // printed, and the item still reports itself handled.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;

            //Enter fullscreen mode for paper:
            case R.id.Enter_Full_Screen:

                // Hides the status bar and action bar and expands the button sheet; onBackPressed
                // restores only the bars.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                ActionBar actionbar = getSupportActionBar();
                actionbar.hide();

                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                isFullscreenMode = true;

                return true;

            case R.id.SwapQ_and_A:
                // Uses the PdfLoader.load overload that takes a list for the answers. The flag
                // flips after the load, and highlightButton then follows it.
                if (!onAnswersPage) {
                    ArrayList list = FragmentHelper.argsFor("");
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    // Use this method to open PDF Answer Papers:
                    PdfLoader.load("answers/answers_ict/answers_ict_paper_3/ict_answer_three_2021.pdf", list,
                            "uh2U'YVgASdP?BE.", FragmentHelper.transactionFor(fragmentManager, fragmentManager),
                            R.id.fragment_layout);
                    onAnswersPage = true;

                }else{
                    //Open Question page:
                    replaceWithPaperFragment();
                    onAnswersPage = false;
                }

                highlightButton();

                return true;
            case android.R.id.home:
                // The Up arrow finishes the activity.
                finish();
                return true;
            default: return super.onOptionsItemSelected(menuItem);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activities_layout);

        //Block screenshots and screen recording of the papers
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Question");
        getSupportActionBar().setSubtitle("ICT 2021 Paper 3");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Assigned here, before the fullscreen menu item can read it.
        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);


        // Starts on the question PDF, which matches onAnswersPage starting as false, so paperBtn
        // is checked.
        replaceWithPaperFragment();

        highlightButton();
    }


    @Override
    public void onBackPressed() {
        // The first back press in fullscreen restores the bars; the next one is handled normally.
        if (isFullscreenMode) {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ActionBar actionbar = getSupportActionBar();
            actionbar.show();

            isFullscreenMode = false;

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

            // Nothing is hidden after inflating, so every item in this menu resource stays
            // visible.
            getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer_p2_and_p3, menu);

        return true;
    }

    @Override
    public void openMcqAnswer() {
    }

    @Override
    public void openAnswerFragment() {

        // Answers load only from the question page, so a repeated call does nothing.
        if(!onAnswersPage) {

            ArrayList list = FragmentHelper.argsFor("");
            FragmentManager fragmentManager = getSupportFragmentManager();

            // Use this method to open PDF Answer Papers:
            PdfLoader.load("answers/answers_ict/answers_ict_paper_3/ict_answer_three_2021.pdf", list, "uh2U'YVgASdP?BE.",
                    FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
            onAnswersPage = true;

        }
    }

    @Override
    public void openPaperFragment() {
        // The question PDF reloads only while the answers are showing.
        if (onAnswersPage) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            PdfLoader.load("ict_paper_three_2021.pdf", "NlPzfsw4E0og7#F",
                    FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
            onAnswersPage = false;
        }
    }

    /**
     * Loads the question PDF without touching onAnswersPage; callers set the flag.
     */
    public void replaceWithPaperFragment(){

        FragmentManager fragmentManager = getSupportFragmentManager();

        PdfLoader.load("ict_paper_three_2021.pdf", "NlPzfsw4E0og7#F",
                FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);

    }

}
