/*
 * Shows exam paper 2 as a PDF in R.id.fragment_layout and swaps it with its answer PDF, either
 * from the menu or through the PaperFragment.BottomSheetListener callbacks. onAnswersPage tracks
 * which PDF is shown, and highlightButton reflects it in the toggle group. This layout has only
 * the button sheet, with no multiple-choice answer sheet, so entering fullscreen expands the
 * buttons and so does leaving it with back. The menu resource is the one used for papers 2 and 3,
 * with its candidate folder item hidden here.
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

public class pdf_Viewer_ICT_2016_paper_2 extends AppCompatActivity implements PaperFragment.BottomSheetListener {
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;
    private MaterialButtonToggleGroup toggleGroup;
    /**
     * isFullscreenMode lets back leave fullscreen first; onAnswersPage says whether the answer PDF
     * is showing.
     */
    private boolean isFullscreenMode = false, onAnswersPage = false;

    /**
     * Finds the toggle group on each call and checks the button matching onAnswersPage, so call it
     * after the flag changes.
     */
    public void highlightButton() {
        toggleGroup = findViewById(R.id.toggleGroup);
        toggleGroup.check(onAnswersPage ? R.id.answerBtn : R.id.paperBtn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.SwapQ_and_A:
                // Loads the answer PDF with an empty argument list and a fixed string when the
                // paper is shown, otherwise reloads the paper. The flag is flipped before
                // highlightButton reads it.
                if (!onAnswersPage) {
                    String path = "answers/answers_ict/answers_ict_paper_2/ict_answer_two_2016.pdf";
                    ArrayList fr_constraints = FragmentHelper.argsFor("");
                    FragmentManager fManager = this.getSupportFragmentManager();
                    String passCode = "e$QP9DVdz[F;Z(~A";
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

                // Expands the buttons unconditionally, since this screen has no answer sheet they
                // could overlap.
                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                isFullscreenMode = true;
                return true;
            // Check if report_errors is selected
            case R.id.report_errors:
                // Use email to recieve the app corrections
                try {
                    // A bare mailto: URI with ACTION_SENDTO limits the chooser to email apps.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);

                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"errors@reports.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");

                    startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (Exception e) {
                    // A failure to start the chooser is printed, and the item is still reported as
                    // handled.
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
        // Skips loading when the answers are already shown; does not call highlightButton.
        if (!onAnswersPage) {
            ArrayList fr_constraints = FragmentHelper.argsFor("");
            FragmentManager fManager = this.getSupportFragmentManager();

            String path = "answers/answers_ict/answers_ict_paper_2/ict_answer_two_2016.pdf", passCode = "e$QP9DVdz[F;Z(~A";
            PdfLoader.load(path, fr_constraints, passCode, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);

            onAnswersPage = true;
        }
    }

    @Override
    public void openPaperFragment() {
        // Reloads the paper only when the answers are showing.
        if (onAnswersPage) {
            FragmentManager fManager = this.getSupportFragmentManager();

            String fileName = "ict_paper_two_2016.pdf", objectName = "VrRlKxGO?N%83mr";
            PdfLoader.load(fileName, objectName, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);

            onAnswersPage = false;
        }
    }

    /**
     * Loads the paper every time without touching onAnswersPage; onCreate and the menu swap rely
     * on this.
     */
    public void replaceWithPaperFragment() {
        FragmentManager fManager = this.getSupportFragmentManager();

        String fileName = "ict_paper_two_2016.pdf", objectName = "VrRlKxGO?N%83mr";
        PdfLoader.load(fileName, objectName, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);
    }

    @Override
    public void openMcqAnswer() {
    }

    @Override
    public void onBackPressed() {
        if (isFullscreenMode) {
            // Expands the buttons again before the bars are restored, then clears the flag so the
            // next back press finishes normally.
            bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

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
        this.getSupportActionBar().setSubtitle("ICT 2016 Paper 2");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Behavior of the bottom sheet's buttons
        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        ColorDrawable cd;
        int backCol = Color.parseColor("#456a93");
        cd = new ColorDrawable(backCol);
        this.getSupportActionBar().setBackgroundDrawable(cd);

        // Runs while onAnswersPage is false, so the next line checks the paper button.
        replaceWithPaperFragment();

        highlightButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer_p2_and_p3, menu);

        // Hide the menu item "candidate_folder"
        MenuItem candidateFolder = menu.findItem(R.id.candidate_folder);
        // findItem returns null when the inflated menu has no such id, so the item is hidden only
        // if it exists.
        if (candidateFolder != null) {
            candidateFolder.setVisible(false);
        }

        return true;
    }
}
