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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;

import helper.FragmentHelper;
import helper.PdfLoader;

import java.util.ArrayList;

/**
 * Viewer for the 2015 paper 3 PDF and its answers PDF, plus a menu item that opens a folder of
 * candidate files. It has no multiple-choice answer sheet.
 */
public class pdf_Viewer_ICT_2015_paper_3 extends AppCompatActivity implements PaperFragment.BottomSheetListener {

    /**
     * Set by the fullscreen menu item. While this is true, back leaves fullscreen instead of
     * closing.
     */
    private boolean isFullscreenMode = false;

    //true while the answers PDF is shown
    private boolean onAnswersPage = false;

    //separate bottom sheet for the buttons
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;

    private MaterialButtonToggleGroup toggleGroup;

    //checks if paperBtn or answerBtn should be highlighted
    public void highlightButton(){

        // Looked up again on every call; the field is only written here.
        toggleGroup = findViewById(R.id.toggleGroup);

        // Reads onAnswersPage, so the flag must be updated before this runs.
        if(onAnswersPage){
            toggleGroup.check(R.id.answerBtn);
        }else{
            toggleGroup.check(R.id.paperBtn);
        }
    }

    //menu button clicks
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem){

        switch(menuItem.getItemId()){

            //back button in menu
            case android.R.id.home:

                //exit from page
                finish();

                return true;

            // Toggles between the two PDFs. Both branches set onAnswersPage before highlightButton
            // runs below.
            case R.id.SwapQ_and_A:

                //if not on answers page, load answers PDF
                if(!onAnswersPage){

                    //args to be passed
                    ArrayList args = FragmentHelper.argsFor("");

                    // FragmentManager
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    //init pdf viewer with specified answer-pdf
                    PdfLoader.load(
                            "answers/answers_ict/answers_ict_paper_3/ict_answer_three_2015.pdf",
                            args,
                            "a}q]'=7z(H@:fDce",
                            FragmentHelper.transactionFor(fragmentManager, fragmentManager),
                            R.id.fragment_layout
                    );

                    //true, on pdf answers page
                    onAnswersPage = true;

                }else{
                    //else, load paper PDF
                    replaceWithPaperFragment();
                    // replaceWithPaperFragment leaves the flag alone, so it is cleared here.
                    onAnswersPage = false;
                }

                //highlight paperBtn or answerBtn
                highlightButton();

                return true;

            //fullscreen button in menu
            case R.id.Enter_Full_Screen:

                //make fullscreen
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                //hide actionbar
                getSupportActionBar().hide();

                //make the bottomsheetbuttons visible for control
                bottomSheetButtonsBehavior.setState(
                        BottomSheetBehavior.STATE_EXPANDED);

                //state of fullscreen: true
                isFullscreenMode = true;

                return true;

            // The handler returns true even if no email app starts; failures are only printed.
            case R.id.report_errors:

                try {
                    Intent i = new Intent (Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                    // email.
                    i.setData(Uri.parse("mailto:"));
                    i.putExtra (Intent.EXTRA_EMAIL, new String[]{"errors@mail.example"});
                    i.putExtra (Intent.EXTRA_SUBJECT, "ICT App - Errors Found");
                    startActivity (Intent.createChooser (i, "Send Email"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;

            // Opens the folder in whatever app handles the view intent. If none can, the failure
            // is printed and the item still counts as handled.
            case R.id.candidate_folder:

                //google drive link
                final String shareUrl = "https://drive.google.com/drive/folders/FOLDER_ID?usp=sharing";

                //initalize Intent as VIEW
                Intent launch = new Intent(Intent.ACTION_VIEW);

                launch.setData(Uri.parse(shareUrl));

                //open drive folder
                try {
                    startActivity(launch);
                }
                catch(Exception e) {
                    System.out.println("Error with the request: " + e);
                }

                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    //when answerBtn is pressed
    @Override
    public void openAnswerFragment(){

        // Skips the reload when the answers are already shown.
        if(!onAnswersPage){

            //args to be passed
            ArrayList args = FragmentHelper.argsFor("");

            // FragmentManager
            FragmentManager fragmentManager = getSupportFragmentManager();

            //init pdf viewer with specified answer-pdf
            PdfLoader.load(
                    "answers/answers_ict/answers_ict_paper_3/ict_answer_three_2015.pdf",
                    args,
                    "a}q]'=7z(H@:fDce",
                    FragmentHelper.transactionFor(fragmentManager, fragmentManager),
                    R.id.fragment_layout
            );

            //true, on pdf answers page
            onAnswersPage = true;

        }
    }
    /**
     * Required by BottomSheetListener.
     */
    @Override
    public void openMcqAnswer() {
        //no MCQ answer sheet on this page
    }
    @Override
    public void openPaperFragment() {

        // Only reloads the paper when the answers are showing.
        if(onAnswersPage){

            FragmentManager fragmentManager = getSupportFragmentManager();

            //initialize PDF Viewer with the paper PDF
            PdfLoader.load(
                    "ict_paper_three_2015.pdf",
                    "e47tpZbOIEGVa&P",
                    FragmentHelper.transactionFor(fragmentManager, fragmentManager),
                    R.id.fragment_layout
            );

            //false, not on answers page
            onAnswersPage = false;

        }
    }
    /**
     * Loads the paper PDF every time and leaves onAnswersPage alone, so callers must keep the flag
     * in step.
     */
    public void replaceWithPaperFragment(){

        FragmentManager fragmentManager = getSupportFragmentManager();

        //initialize PDF Viewer with the paper PDF
        PdfLoader.load(
                "ict_paper_three_2015.pdf",
                "e47tpZbOIEGVa&P",
                FragmentHelper.transactionFor(fragmentManager, fragmentManager),
                R.id.fragment_layout
        );
    }

    /**
     * The first back press in fullscreen only leaves fullscreen; a second one closes the activity.
     */
    @Override
    public void onBackPressed() {

        //exit fullscreen
        if(isFullscreenMode){

            //cancel FLAG
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //show action_bar at top again
            getSupportActionBar().show();

            //state of fullscreen: false
            isFullscreenMode = false;

        //close activity
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init the view
        setContentView(R.layout.pdfviewer_activities_layout);

        //disables screenshots
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        //get current toolbar
        ActionBar actionBar = getSupportActionBar();

        // set title
        actionBar.setTitle("Question");

        //set paper_year
        getSupportActionBar().setSubtitle("ICT 2015 Paper 3");

        //display back button on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Must be assigned before the fullscreen menu item can be used, since it relies on this
        // behavior.
        LinearLayout bottomSheetButtons =  findViewById(R.id.bottomSheetButtons);
        bottomSheetButtonsBehavior = BottomSheetBehavior.from(bottomSheetButtons);

        //set toolbar color
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // The paper is loaded first, matching onAnswersPage starting as false.
        replaceWithPaperFragment();

        //highlight current button
        highlightButton();
    }

    /**
     * Uses the menu shared with paper 2 but keeps the candidate folder item visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer_p2_and_p3, menu);

        return true;
    }
}
