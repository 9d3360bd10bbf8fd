/*
 * Shows exam paper 3 as a PDF in R.id.fragment_layout and swaps it with its answer PDF, either
 * from the menu or through the PaperFragment.BottomSheetListener callbacks. onAnswersPage records
 * which PDF is shown, and highlightButton mirrors it in the toggle group. Only the button sheet
 * exists, and entering fullscreen expands it. The options menu is the same resource paper 2 uses,
 * but its candidate folder item stays visible and opens a web folder in a viewing app.
 */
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;

import helper.FragmentHelper;
import helper.PdfLoader;

public class pdf_Viewer_ICT_2016_paper_3 extends AppCompatActivity implements PaperFragment.BottomSheetListener {
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;
    private MaterialButtonToggleGroup toggleGroup;
    /**
     * isFullscreenMode lets back leave fullscreen first; onAnswersPage says whether the answer PDF
     * is in the container.
     */
    private boolean isFullscreenMode = false, onAnswersPage = false;

    /**
     * Finds the toggle group on each call and checks the answer or paper button according to
     * onAnswersPage.
     */
    public void highlightButton() {
        toggleGroup = findViewById(R.id.toggleGroup);
        toggleGroup.check(onAnswersPage ? R.id.answerBtn : R.id.paperBtn);
    }

    @Override
    public void openMcqAnswer() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.SwapQ_and_A:
                // From the paper, loads the answer file with an empty argument list and a fixed
                // string; from the answers, reloads the paper. Either way the flag flips before
                // the toggle is updated.
                if (!onAnswersPage) {
                    String path = "answers/answers_ict/answers_ict_paper_3/ict_answer_three_2016.pdf";
                    ArrayList fr_constraints = FragmentHelper.argsFor("");
                    FragmentManager fManager = this.getSupportFragmentManager();
                    String passCode = "Ry6$4J^N}xc[XQ8T";
                    PdfLoader.load(path, fr_constraints, passCode, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);

                    onAnswersPage = true;
                } else {
                    // open default paper
                    replaceWithPaperFragment();
                    onAnswersPage = false;
                }
                highlightButton();
                return true;
            case R.id.Enter_Full_Screen:
                // Hide the action bar and show the bottom sheet's buttons.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getSupportActionBar().hide();

                // Always expands the buttons, since no answer sheet can overlap them here.
                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                isFullscreenMode = true;
                return true;
            // Check if candidate_folder is selected
            case R.id.candidate_folder:
                // Open the candidate folder link
                String url = "https://drive.google.com/drive/folders/FOLDER_ID?usp=sharing";
                // Any app that handles ACTION_VIEW for the URL may open it. If none can,
                // startActivity throws and the error is written to standard output.
                Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (Exception e) {
                    System.out.println("Error with the request: "+e);
                }
                return true;

            // Check if report_errors is selected
            case R.id.report_errors:
                // Use email to recieve the app corrections
                try {
                    // ACTION_SENDTO with a bare mailto: URI keeps the chooser to email apps; the
                    // recipient and subject are extras.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);

                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"errors@reports.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");

                    startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (Exception e) {
                    // A failure to launch is printed, and the item still counts as handled.
                    e.printStackTrace();
                }

                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                // Unhandled items go to AppCompat's default handling.
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void openAnswerFragment() {
        // Loads the answers only if the paper is showing, then sets the flag; the toggle is not
        // updated here.
        if (!onAnswersPage) {
            ArrayList fr_constraints = FragmentHelper.argsFor("");
            FragmentManager fManager = this.getSupportFragmentManager();

            String path = "answers/answers_ict/answers_ict_paper_3/ict_answer_three_2016.pdf", passCode = "Ry6$4J^N}xc[XQ8T";
            PdfLoader.load(path, fr_constraints, passCode, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);

            onAnswersPage = true;
        }
    }

    @Override
    public void openPaperFragment() {
        // Reloads the paper only when the answers are showing, then clears the flag.
        if (onAnswersPage) {
            FragmentManager fManager = this.getSupportFragmentManager();

            String fileName = "ict_paper_three_2016.pdf", objectName = "T25JrYCpGT8zygG";
            PdfLoader.load(fileName, objectName, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);

            onAnswersPage = false;
        }
    }

    /**
     * Loads the paper every time and leaves onAnswersPage to the caller; onCreate uses it for the
     * first display.
     */
    public void replaceWithPaperFragment() {
        FragmentManager fManager = this.getSupportFragmentManager();

        String fileName = "ict_paper_three_2016.pdf", objectName = "T25JrYCpGT8zygG";
        PdfLoader.load(fileName, objectName, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);
    }

    @Override
    public void onBackPressed() {
        // The first back press in fullscreen restores the status bar and action bar; the next one
        // does the normal back behaviour.
        if (isFullscreenMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getSupportActionBar().show();

            isFullscreenMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activities_layout);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        this.getSupportActionBar().setTitle("Question");
        this.getSupportActionBar().setSubtitle("ICT 2016 Paper 3");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Behavior of the bottom sheet's buttons
        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        ColorDrawable cd;
        int backCol = Color.parseColor("#456a93");
        cd = new ColorDrawable(backCol);
        this.getSupportActionBar().setBackgroundDrawable(cd);

        // Runs while onAnswersPage is false, so the next call checks the paper button.
        replaceWithPaperFragment();

        highlightButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer_p2_and_p3, menu);
        // Returning true shows the menu, including the candidate folder item that paper 2 hides.
        return true;
    }
}
