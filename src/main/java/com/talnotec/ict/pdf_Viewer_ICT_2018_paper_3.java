/*
 * Loads the ICT 2018 paper 3 question PDF through PdfLoader and swaps to its answer PDF and back,
 * from the menu or from the BottomSheetListener callbacks. onAnswersPage records which PDF is
 * loaded, and highlightButton reads it to check the matching toggle button. The menu also opens a
 * fixed web folder through ACTION_VIEW and an email chooser for error reports. Fullscreen mode
 * hides the action bar and expands the button sheet, and the back key leaves fullscreen before it
 * leaves the activity.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.Objects;

import helper.FragmentHelper;
import helper.PdfLoader;

public class pdf_Viewer_ICT_2018_paper_3 extends AppCompatActivity implements PaperFragment.BottomSheetListener{

    private MaterialButtonToggleGroup toggleGroup;
    /**
     * Assigned in onCreate; only the fullscreen menu item uses it.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;
    private boolean isFullscreenMode = false;
    /**
     * False means the question PDF is loaded and true means the answer PDF is; it starts false
     * because onCreate loads the paper.
     */
    private boolean onAnswersPage = false;

    // Method to set toggle buttons proper activation state
    public void highlightButton(){
        // Checks answerBtn when onAnswersPage is true and paperBtn otherwise, so the flag must be
        // updated before this call.
        toggleGroup = findViewById(R.id.toggleGroup);
        toggleGroup.check(onAnswersPage ? R.id.answerBtn:R.id.paperBtn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.SwapQ_and_A:
                // Swaps PDFs. The flag is flipped after each load and before highlightButton, so
                // from the paper, one tap loads the answers, sets true and checks answerBtn.
                if(!onAnswersPage){
                    ArrayList<String> _choices = FragmentHelper.argsFor("");
                    FragmentManager fragManager = getSupportFragmentManager();

                    PdfLoader.load("answers/answers_ict/answers_ict_paper_3/ict_answer_three_2018.pdf", _choices, "UL&g5dXC;h%Zz]Kk", FragmentHelper.transactionFor(fragManager, fragManager), R.id.fragment_layout);
                    onAnswersPage = true;
                }else{
                    replaceWithPaperFragment();
                    onAnswersPage = false;
                }
                highlightButton();
                return true;

            case R.id.candidate_folder:
                // Opens the folder link with whatever app handles ACTION_VIEW; if none can,
                // startActivity throws and the error is only printed.
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://drive.google.com/drive/folders/FOLDER_ID?usp=sharing"));
                try { startActivity(intent); // this wraps request process in a try-catch-block
                } catch ( Exception ec ) { System.out.println("Error with the request: " + ec); }
                return true;

            case R.id.report_errors:
                try {
                    // This assigns the intent variable declared in the candidate_folder case.
                    // Switch cases share one scope, so declaring it again here would not compile.
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@example.com" });
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");

                    startActivity(Intent.createChooser(intent, "Send Email"));

                } catch (Exception ex){
                    ex.printStackTrace();
                }
                return true;

            case R.id.Enter_Full_Screen:
                // Adds FLAG_FULLSCREEN, hides the action bar and always expands the button sheet.
                Window mWindow = getWindow();
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                getSupportActionBar().hide();

                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                isFullscreenMode = true;
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void openAnswerFragment(){
        // Loads the answer PDF only when the paper is showing, so repeated calls don't reload it;
        // the toggle buttons are not updated here.
        if(!onAnswersPage) {
            ArrayList<String> choices = FragmentHelper.argsFor("");
            FragmentManager fragManager = getSupportFragmentManager();

            PdfLoader.load("answers/answers_ict/answers_ict_paper_3/ict_answer_three_2018.pdf", choices, "UL&g5dXC;h%Zz]Kk", FragmentHelper.transactionFor(fragManager, fragManager), R.id.fragment_layout);
            onAnswersPage = true;
        }
    }

    @Override
    public void openPaperFragment(){
        // Reloads the paper and clears the flag only when the answer PDF is loaded.
        if(onAnswersPage){ replaceWithPaperFragment(); onAnswersPage = false; }
    }

    @Override
    public void openMcqAnswer(){}

    /**
     * Loads the question PDF into fragment_layout but leaves onAnswersPage unchanged, so callers
     * reset it.
     */
    public void replaceWithPaperFragment() {
        FragmentManager fragManager = getSupportFragmentManager();

        PdfLoader.load("ict_paper_three_2018.pdf", "GAE-OdPz7hy1b$0", FragmentHelper.transactionFor(fragManager, fragManager), R.id.fragment_layout);
    }

    @Override
    public void onBackPressed() {
        // The first back press in fullscreen clears the window flag and shows the action bar
        // again, leaving the button sheet as it is; a later press runs the default back handling.
        if(isFullscreenMode){
            Window mWindow = getWindow();
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getSupportActionBar().show();
            isFullscreenMode = false;
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activities_layout);
        // FLAG_SECURE stops screenshots and screen recording of the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        // requireNonNull throws if the theme gives no action bar; the calls after it rely on that
        // check.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Question");
        getSupportActionBar().setSubtitle("ICT 2018 Paper 3");
        // Set default options
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Load the question paper PDF into the fragment container
        replaceWithPaperFragment();
        // This will highlight the Paper Button after the question paper is displayed
        highlightButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Unlike paper 2, this activity keeps candidate_folder visible because
        // onOptionsItemSelected handles it.
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer_p2_and_p3, menu);
        return true;
    }
}
