/*
 * Shows the 2022 ICT paper 1 question PDF in a fragment container and lets the user swap to the
 * answer PDF through the menu or the PaperFragment.BottomSheetListener callbacks. The
 * onAnswersPage flag records which PDF is loaded, and highlightButton checks the matching button
 * in the toggle group. A second bottom sheet holds a four-page ViewPager2 of multiple-choice
 * answers. It is opened from the mcq button and closed back to the buttons sheet, so the two
 * sheets take turns on screen. Fullscreen mode is entered from the menu and left on the first back
 * press, and a hint tooltip over the toggle group appears on the first three launches, counted in
 * shared preferences.
 */
package com.talnotec.ict;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import tooltips.Tooltip;
import tooltips.TooltipManager;
import helper.FragmentHelper;
import helper.PdfLoader;

public class pdf_Viewer_ICT_2022_paper_1 extends AppCompatActivity implements PaperFragment.BottomSheetListener {
    /**
     * bottomSheetBehavior drives the MCQ answer sheet and bottomSheetButtonsBehavior the sheet
     * with the toggle buttons; the code keeps one expanded while the other is hidden.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior, bottomSheetButtonsBehavior;
    private boolean isFullscreenMode = false;
    /**
     * True once the answer PDF has been loaded into fragment_layout; every load path in this class
     * sets it, and highlightButton reads it to pick which toggle to check.
     */
    private boolean onAnswersPage = false;
    private MaterialButtonToggleGroup toggleGroup;
    /**
     * position and align stay 0 here and are only passed to the tooltip builder in showTooltip.
     */
    int position = 0;
    int align = 0;
    TooltipManager toolTipsManager;

    //tooltip part
    private static final String PREFS_NAME = "TooltipsPrefs2";
    /**
     * Preference file and key for how many times the tooltip has been shown; both tooltip methods
     * must use the same pair or the three-launch limit would start over.
     */
    private static final String TOOLTIP_COUNT_KEY = "TooltipCount2";

    /**
     * Last count read from preferences; each tooltip method re-reads it rather than trusting this
     * field.
     */
    int count;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activities_layout_free);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        toolTipsManager = new TooltipManager();


        getSupportActionBar().setTitle("Question");
        getSupportActionBar().setSubtitle("ICT 2022 Paper 1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);


        // Loads the question PDF first and sets onAnswersPage to false before highlightButton
        // runs.
        replaceWithPaperFragment();

        //on Questions fragment when the page is open for the first
        //time this bottom sheet is hidden and takes 0% of the screen
        ViewPager2 viewPager2 = findViewById(R.id.bottomSheetViewPager);
        TabLayout tabLayout = findViewById(R.id.bottomSheetTabLayout);

        viewPager2.setAdapter(new BottomSheetViewPagerClass(this));

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheet));
        // Starts hidden with a peek height of 0, so the answer sheet takes no screen space until
        // openMcqAnswer expands it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setPeekHeight(0);

        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        //set up on click of the mcq button
        findViewById(R.id.mcq).setOnClickListener(view -> {
            openMcqAnswer();


            toolTipsManager.dismissAll();

        });

        // Close reverses openMcqAnswer: the buttons sheet is expanded and the answer sheet hidden.
        findViewById(R.id.buttonClose).setOnClickListener(view -> {
            bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // Labels each of the four tabs with the question range its page covers, through
        // setTabRangeText.
        new TabLayoutMediator(tabLayout, viewPager2,
                (tab, position) -> setTabRangeText(tab, position))
                .attach();

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // An offset of 0 is the collapsed position, and with peek height 0 that leaves the
                // answer sheet out of view, so the buttons sheet is brought back. Dragging the
                // sheet down thus has the same effect as the close button.
                if(slideOffset == 0.0){
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        //button grouping manager


        highlightButton();


        //show tooltip feature
        if(shouldShowTooltip()){
            // Must come after highlightButton, which assigns toggleGroup. Waiting for the first
            // layout pass lets the tooltip anchor to a measured view, and removing the listener
            // keeps the show and count to once per onCreate.
            toggleGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remove the listener after it's been called
                    toggleGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Now show the tooltip
                    showTooltip();
                    // Counted only when the tooltip is actually shown; for example a stored 2
                    // shows it and writes 3, so later launches skip it.
                    incrementTooltipCount();
                    
                }
            });

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_bar_for_pdf_pages_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Enter_Full_Screen:
                // Enter fullscreen mode
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getSupportActionBar().hide(); // Hide the action bar
                // show the buttons only while the answer sheet is not open
                int sheetState = bottomSheetBehavior.getState();
                // The buttons sheet is restored only while the answer sheet is hidden or
                // collapsed, so entering fullscreen does not stack it over an open answer sheet.
                if (sheetState == BottomSheetBehavior.STATE_HIDDEN || sheetState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // Read by onBackPressed so the first back press leaves fullscreen instead of
                // closing the activity.
                isFullscreenMode = true;
                return true;

            case R.id.SwapQ_and_A:
                // Toggles between the two PDFs; each branch sets onAnswersPage to match what it
                // loaded, then highlightButton syncs the toggle group.
                if (!onAnswersPage) {

                    ArrayList<String> listItems = FragmentHelper.argsFor("");

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Loads the answer PDF from this path, with the argument list, a fixed string
                    // and a transaction from FragmentHelper, into fragment_layout.
                    PdfLoader.load("answers/answers_ict" +
                                    "/answers_ict_paper_1" +
                                    "/ict_answer_one_2022.pdf",
                            listItems,
                            "dzS.(M{q]c75y};F",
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

            // Opens an email chooser; any exception from starting it is printed and the item still
            // counts as handled.
            case R.id.Correction:
                try {

                    Intent emailIntent = new Intent (Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra (Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra (Intent.EXTRA_SUBJECT, "ICT App - Errors Found");

                    startActivity (Intent.createChooser(emailIntent, "Send Email"));
                } catch (Exception e){
                    e.printStackTrace();
                }
                return true;

            // The up arrow finishes the activity rather than navigating to a parent.
            case android.R.id.home:
                // Handle back button press
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // Restores the window flag and action bar only; both bottom sheets keep their current
        // states.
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
        // Syncs the toggle first, then hides the buttons sheet before expanding the answer sheet
        // so only one sheet shows.
        highlightButton();

        bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    @Override
    public void openAnswerFragment() {
        // Guarded so a repeated callback does not reload an answer PDF that is already showing;
        // openPaperFragment is the mirror case.
        if (!onAnswersPage) {
            ArrayList<String> listItems = FragmentHelper.argsFor("");


            FragmentManager fragmentManager = getSupportFragmentManager();
            PdfLoader.load("answers/answers_ict" +
                            "/answers_ict_paper_1" +
                            "/ict_answer_one_2022.pdf",
                    listItems,
                    "dzS.(M{q]c75y};F",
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
           PdfLoader.load("ict_paper_one_2022.pdf",
                    "jRlSlGCzr8mDkf&",
                    FragmentHelper.transactionFor(
                            fragmentManager,
                            fragmentManager),
                    R.id.fragment_layout);
            onAnswersPage = false;
        }
    }

    /**
     * Unlike openPaperFragment, this loads without checking onAnswersPage, which onCreate relies
     * on for the first load.
     */
    public void replaceWithPaperFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        PdfLoader.load("ict_paper_one_2022.pdf",
                "jRlSlGCzr8mDkf&",
                FragmentHelper.transactionFor(
                        fragmentManager,
                        fragmentManager),
                R.id.fragment_layout);
        onAnswersPage = false;
    }

    public void highlightButton() {

        toggleGroup = findViewById(R.id.toggleGroup);

        // answerBtn while the answer PDF is showing, otherwise paperBtn.
        int checkedButtonResource = onAnswersPage ? R.id.answerBtn : R.id.paperBtn;

        toggleGroup.check(checkedButtonResource);

    }

    /**
     * Supplies the four pages of the answer sheet's ViewPager2, built on demand by position.
     */
    public static class BottomSheetViewPagerClass extends FragmentStateAdapter {
        public BottomSheetViewPagerClass(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Each page gets the answer letters for its range: 16 letters for positions 0 to 2 and
            // two for position 3, covering questions 1 to 50 as setTabRangeText labels them.
            // Position 0 falls through to default.
            return switch (position) {

                case 1 -> BottomSheetFragment2.newInstance(
                        "B", "A", "A", "D", "D", "C", "D", "C",
                        "C", "A", "A", "C", "C", "A", "B", "A"
                );
                case 2 -> BottomSheetFragment3.newInstance(
                        "D", "B", "C", "B", "D", "A", "C", "C",
                        "C", "D", "C", "C", "A", "A", "C", "C"
                );
                case 3 -> BottomSheetFragment4.newInstance("B", "D");

                default -> BottomSheetFragment1.newInstance(
                        "D", "B", "B", "A", "A", "C", "A", "D",
                        "B", "A", "C", "B", "C", "A", "D", "A"
                );
            };
        }

        @Override
        public int getItemCount() {
            // Must stay in step with the cases in createFragment and setTabRangeText.
            return 4;
        }
    }


    private static void setTabRangeText(TabLayout.Tab tab, int position) {

        String range;

        // Ranges follow from 16 questions per page: position 2 starts at 2 × 16 + 1 = 33 and ends
        // at 48, and the last page holds the remaining 49 and 50.
        if(position == 0){
            range = "1 - 16";
        }
        else if(position == 1){
            range = "17 - 32";
        }
        else if(position == 2){
            range = "33 - 48";
        }
        else if(position == 3){
            range = "49 - 50";
        }
        else{
            // Positions past 3 leave the tab label unset; with getItemCount returning 4 they do
            // not occur.
            return;
        }

        tab.setText(range);
    }


    //tool tips
    private void incrementTooltipCount() {
        // Re-reads the stored count before writing count + 1; apply saves in the background.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        count = prefs.getInt(TOOLTIP_COUNT_KEY, 0);

        prefs.edit().putInt(TOOLTIP_COUNT_KEY, count + 1).apply();
    }

    private boolean shouldShowTooltip() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        count = prefs.getInt(TOOLTIP_COUNT_KEY, 0);

        // Shows the tooltip while fewer than three have been recorded; a missing key reads as 0.
        if(count < 3)
            return true;
        else
            return false;
    }
    public void showTooltip(){

        // Anchors the tooltip to the toggle group inside the root view, using the position and
        // align fields.
        Tooltip.Builder builder = new Tooltip.Builder(this, findViewById(R.id.toggleGroup),
                (ViewGroup) findViewById(R.id.root), position);
        builder.align = align;
        builder.color = -16776961;
        Tooltip toolTip = new Tooltip(builder);

        toolTipsManager.show(toolTip);
    }

}
