/*
 * Shows the 2021 ICT paper 2 question PDF and swaps it for the answer PDF from the menu or the
 * PaperFragment.BottomSheetListener callbacks, with onAnswersPage recording which file was last
 * loaded and highlightButton checking the matching toggle button. Only the button sheet is managed
 * here, and openMcqAnswer does nothing. Fullscreen entered from the menu expands the button sheet,
 * and the first back press leaves fullscreen, expanding the sheet again, instead of closing the
 * activity. onCreate assigns bottomSheetButtonsBehavior, which both fullscreen paths need.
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

public class pdf_Viewer_ICT_2021_paper_2 extends AppCompatActivity implements PaperFragment.BottomSheetListener {

    /**
     * Read by onBackPressed to choose between leaving fullscreen and leaving the activity.
     */
    private boolean isFullscreenMode = false;
    /**
     * False while the question PDF is shown, true once the answer PDF is loaded.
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
            //Report Errors for paper
            case R.id.report_errors:
                // ACTION_SENDTO with a bare mailto: URI offers only email apps; errors are
                // printed, and the item still reports itself handled.
                try {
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
                // undoes the first two.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                ActionBar actionbar = getSupportActionBar();
                actionbar.hide();

                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                isFullscreenMode = true;

                return true;

            case R.id.SwapQ_and_A:
                // The answer file is loaded through the PdfLoader.load overload that takes a list.
                // The flag flips after each load, and highlightButton then follows it.
                if (!onAnswersPage) {
                    ArrayList list = FragmentHelper.argsFor("");
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    // Use this method to open PDF Answer Papers:
                    PdfLoader.load("answers/answers_ict/answers_ict_paper_2/ict_answer_two_2021.pdf", list, "SR{<\"z-bLg!x5(7y",
                            FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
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
        getSupportActionBar().setSubtitle("ICT 2021 Paper 2");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must be assigned here, before the fullscreen menu item or a back press in fullscreen can
        // use it.
        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);


        // Starts on the question PDF, which matches onAnswersPage starting as false, so
        // highlightButton checks paperBtn.
        replaceWithPaperFragment();


        highlightButton();
    }


    @Override
    public void onBackPressed() {
        if (isFullscreenMode) {
            // Leaving fullscreen also expands the button sheet, whatever state it reached while
            // fullscreen.
            bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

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

        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer_p2_and_p3, menu);

        //This paper has no candidate folder
        MenuItem candidateFolder = menu.findItem(R.id.candidate_folder);

        // findItem returns null when the inflated menu has no such id, and the check skips the
        // hiding in that case.
        if (candidateFolder != null) {
            candidateFolder.setVisible(false);
        }


        return true;
    }


    /**
     * No answer-letter sheet exists in this activity, so this callback has no effect.
     */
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
            PdfLoader.load("answers/answers_ict/answers_ict_paper_2/ict_answer_two_2021.pdf", list, "SR{<\"z-bLg!x5(7y",
                    FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
            onAnswersPage = true;

        }
    }

    @Override
    public void openPaperFragment() {
        // Reloads the question PDF only while the answers are showing.
        if (onAnswersPage) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            PdfLoader.load("ict_paper_two_2021.pdf", "3k0BFLT3hH#xC1H",
                    FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
            onAnswersPage = false;
        }
    }

    /**
     * Loads the question PDF without changing onAnswersPage; callers update the flag.
     */
    public void replaceWithPaperFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        PdfLoader.load("ict_paper_two_2021.pdf", "3k0BFLT3hH#xC1H",
                FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
    }

}
