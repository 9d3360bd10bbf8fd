/*
 * Shows the 2022 ICT paper 3 question PDF in a fragment container and swaps to its answer PDF
 * through the menu or the PaperFragment.BottomSheetListener callbacks. The onAnswersPage flag
 * records which PDF is loaded, and highlightButton reads it after each swap to check the matching
 * toggle button. The menu also opens an external web folder and an email chooser. Fullscreen mode
 * is entered from the menu and left on the first back press.
 */
package com.talnotec.ict;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;

import helper.FragmentHelper;
import helper.PdfLoader;

public class pdf_Viewer_ICT_2022_paper_3 extends AppCompatActivity  implements PaperFragment.BottomSheetListener {
    /**
     * Behavior of the sheet holding the toggle buttons; it is expanded on entering fullscreen.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;
    private boolean isFullscreenMode = false;
    /**
     * False while the question PDF is loaded; set true by each answer load and false by
     * openPaperFragment and the swap menu.
     */
    private boolean onAnswersPage = false;
    private MaterialButtonToggleGroup toggleGroup;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activities_layout);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        getSupportActionBar().setTitle("Question");
        getSupportActionBar().setSubtitle("ICT 2022 Paper 3");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Loads the question PDF; onAnswersPage keeps its initial false, so highlightButton checks
        // paperBtn.
        replaceWithPaperFragment();

        highlightButton();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // The shared menu is left as inflated here, so candidate_folder stays visible.
        inflater.inflate(R.menu.menu_bar_for_pdf_pages_viewer_p2_and_p3, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.Enter_Full_Screen:
                // Enter fullscreen mode
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getSupportActionBar().hide(); // Hide the action bar
                // Expands the buttons sheet unconditionally, since no answer sheet competes for
                // the space.
                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                isFullscreenMode = true;
                return true;

            case R.id.SwapQ_and_A:
                // The else branch sets onAnswersPage itself after replaceWithPaperFragment,
                // because that method leaves the flag unchanged.
                if (!onAnswersPage) {

                    ArrayList<String> listItems = FragmentHelper.argsFor("");

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Loads the answer PDF from this path, with the argument list, a fixed string
                    // and a FragmentHelper transaction, into fragment_layout.
                    PdfLoader.load("answers/answers_ict" +
                                    "/answers_ict_paper_3" +
                                    "/ict_answer_three_2022.pdf",
                            listItems,
                            "D#9)UG`]%s3wd*6\"",
                            FragmentHelper.transactionFor(
                                    fragmentManager,
                                    fragmentManager),
                            R.id.fragment_layout);
                    onAnswersPage = true;

                } else {
                    replaceWithPaperFragment();
                    onAnswersPage = false;
                }
                highlightButton();
                return  true;
            // Opens a fixed web folder in whatever app handles ACTION_VIEW; failures are printed
            // to standard output and the item still counts as handled.
            case R.id.candidate_folder:

                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://drive.google.com/drive/folders/EXAMPLE_FOLDER_ID?usp=sharing"));
                try {
                    startActivity(intent);
                }catch (Exception e){
                    String str = "Error with the request: " + e;
                    System.out.println(str);
                }
                return  true;

            // Opens an email chooser; any exception from starting it is printed and the item still
            // counts as handled.
            case R.id.report_errors:
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");

                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // Restores the window flag and action bar only; the buttons sheet keeps the state
        // fullscreen gave it.
        if (isFullscreenMode) {
            // Exit fullscreen mode
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show(); // Show the action bar
            isFullscreenMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void openMcqAnswer() {

    }
    @Override
    public void openAnswerFragment() {
        // Guarded so a repeated callback does not reload an answer PDF that is already showing.
        if (!onAnswersPage) {

            ArrayList<String> listItems = FragmentHelper.argsFor("");

            FragmentManager fragmentManager = getSupportFragmentManager();
            PdfLoader.load("answers/answers_ict" +
                            "/answers_ict_paper_3" +
                            "/ict_answer_three_2022.pdf",
                    listItems,
                    "D#9)UG`]%s3wd*6\"",
                    FragmentHelper.transactionFor(
                            fragmentManager,
                            fragmentManager),
                    R.id.fragment_layout);

            onAnswersPage = true;
        }
    }

    @Override
    public void openPaperFragment() {
        // Reloads the question PDF only when the answers are showing, then clears the flag.
        if (onAnswersPage) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            PdfLoader.load("ict_paper_three_2022.pdf",
                    "NMzJ9LOjQ&cSaQ%",
                    FragmentHelper.transactionFor(
                            fragmentManager,
                            fragmentManager),
                    R.id.fragment_layout);
            onAnswersPage = false;
        }
    }


    /**
     * Loads the question PDF without reading or setting onAnswersPage, so callers must set the
     * flag themselves.
     */
    public void replaceWithPaperFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        PdfLoader.load("ict_paper_three_2022.pdf",
                "NMzJ9LOjQ&cSaQ%",
                FragmentHelper.transactionFor(
                        fragmentManager,
                        fragmentManager),
                R.id.fragment_layout);

    }
    public void highlightButton() {

        toggleGroup = findViewById(R.id.toggleGroup);

        // answerBtn while the answer PDF is showing, otherwise paperBtn.
        int checkedButtonResource = onAnswersPage ? R.id.answerBtn : R.id.paperBtn;

        toggleGroup.check(checkedButtonResource);

    }
}
