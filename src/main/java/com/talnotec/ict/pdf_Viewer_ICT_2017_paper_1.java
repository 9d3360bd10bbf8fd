/*
 * Shows an exam question document in a fragment container and switches it to an answer document,
 * either from the menu or when the paper fragment calls back through the listener methods. The
 * onAnswersPage flag records which document is on screen; it drives the toggle-group highlight and
 * keeps the open methods from reloading the same document. A four-tab bottom sheet lists the
 * multiple-choice answers. It takes turns with a second sheet of buttons: when one is opened, the
 * other is hidden or expanded. The isFullscreenMode flag lets the back key leave fullscreen before
 * it closes the activity.
 */
package com.talnotec.ict;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import helper.FragmentHelper;
import helper.PdfLoader;

import java.util.ArrayList;

/**
 * The listener interface lets the paper fragment call openAnswerFragment, openPaperFragment and
 * openMcqAnswer on this activity.
 */
public class pdf_Viewer_ICT_2017_paper_1 extends AppCompatActivity implements PaperFragment.BottomSheetListener {
    private boolean isFullscreenMode = false;
    private boolean onAnswersPage = false;
    /**
     * The answer sheet and button sheet behaviors are set only in onCreate, so the menu and
     * callback code that uses them must run after it.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;
    private MaterialButtonToggleGroup toggleGroup;

    /**
     * The toggle group is looked up on each call and checked from onAnswersPage, so call this
     * after the flag changes, as the swap menu item does.
     */
    public void highlightButton(){
        toggleGroup = findViewById(R.id.toggleGroup);

        if(this.onAnswersPage) toggleGroup.check(R.id.answerBtn);
        else toggleGroup.check(R.id.paperBtn);
    }

    // Bottom sheet view pager setup
    public static class BottomSheetViewPagerClass extends FragmentStateAdapter{
        public BottomSheetViewPagerClass(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        // will go through each tab in the tab layout and set its fragment
        // 0 1 2 3 are the tabs numbers
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 and default share one branch, so any position outside 0 to 3 still gets
            // the first fragment.
            Fragment selectedFragment = null;

            switch (position){
                case 0:
                default: // sets default fragment
                    // The sixteen letters are passed as they stand, one per question, matching the
                    // "1 - 16" tab title; the next tab's fifth entry, question 21, is passed as
                    // "-".
                    selectedFragment = BottomSheetFragment1.newInstance("D", "A", "B", "A", "A", "C", "B", "A", "C", "D", "C", "D", "B", "B", "A", "C");
                    break;
                case 1:
                    selectedFragment = BottomSheetFragment2.newInstance("D", "C", "B", "B", "-", "C", "B", "D", "A", "D", "A", "D", "D", "B", "D", "A");
                    break;
                case 2:
                    selectedFragment = BottomSheetFragment3.newInstance("C", "C", "A", "B", "C", "D", "A", "D", "C", "A", "B", "B", "D", "A", "D", "C");
                    break;
                case 3:
                    // Only two values are passed, for questions 49 and 50.
                    selectedFragment = BottomSheetFragment4.newInstance("D", "D");
                    break;
            }

            return selectedFragment;
        }

        @Override
        public int getItemCount() {
            // This must stay equal to the number of cases above and in setTabTitle, or some tabs
            // get the default fragment or no title.
            return 4;
        }
    }

    /**
     * TabLayoutMediator calls this once for each adapter position; any other position leaves the
     * tab without a title.
     */
    public static void setTabTitle(TabLayout.Tab tab, int position){
        switch (position){
            case 0:
                tab.setText("1 - 16");
                break;
            case 1:
                tab.setText("17 - 32");
                break;
            case 2:
                tab.setText("33 - 48");
                break;
            case 3:
                tab.setText("49 - 50");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activities_layout_p1);
        // FLAG_SECURE stops screenshots and keeps the window off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); // will protect from screenshots

        getSupportActionBar().setTitle("Question");
        getSupportActionBar().setSubtitle("ICT 2017 Paper 1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // this will help me with showing the back icon in the nav bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true); // makes sure that we see the app icon in the app bar, otherwise, it is not there

        // changing the color of the support bar
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable); // will show the changed color

        // The paper loads first, which matches onAnswersPage starting false.
        this.replaceWithPaperFragment(); // add paper fragment layout

        // connecting the bottom sheet and tab layout
        ViewPager2 mainTextViewPager = findViewById(R.id.bottomSheetViewPager);
        TabLayout mainTabLayout = findViewById(R.id.bottomSheetTabLayout);

        BottomSheetViewPagerClass bottomSheetViewPagerAdapter = new BottomSheetViewPagerClass(this); // this means that we will pass the current "activity" in here
        mainTextViewPager.setAdapter(bottomSheetViewPagerAdapter);
        LinearLayout bottomSheetLayout = findViewById(R.id.bottomSheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // The sheet starts hidden with a peek height of 0, so a collapsed sheet shows nothing;
        // openMcqAnswer is what expands it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setPeekHeight(0);

        LinearLayout bottomSheetButonsLayout = findViewById(R.id.bottomSheetButtons);
        bottomSheetButtonsBehavior = BottomSheetBehavior.from(bottomSheetButonsLayout);

        LinearLayout buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons are expanded before the answers are hidden, so one of the two sheets
                // stays visible.
                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN); // close the bottom text
            }
        });

        // connects tab layout to the views layout
        new TabLayoutMediator(mainTabLayout, mainTextViewPager, pdf_Viewer_ICT_2017_paper_1::setTabTitle).attach();
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // With a peek height of 0, an offset of 0 is the collapsed position. Dragging the
                // answer sheet down to it brings the button sheet back.
                if(slideOffset == 0) bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // On first creation the flag is false, so the paper button is checked.
        this.highlightButton();
    }

    public void replaceWithPaperFragment(){ // shows the question paper
        final FragmentManager supportFragmentManager = getSupportFragmentManager(); // this is the fragment manager
        // This uses the same file and arguments as openPaperFragment, but it does not check or set
        // onAnswersPage; callers must update the flag themselves.
        PdfLoader.load("ict_paper_one_2017.pdf", "7Cz!pQzx0XEQ0?5", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer, menu); // this will add the menu bar to the interface
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home: // will close the pdf viewer activity
                finish(); // closes current activity
                return true;

            case R.id.SwapQ_and_A: // will change from the question to the answer pdf and vice versa
                // Going back to the paper resets the flag here. The other branch relies on
                // openAnswerFragment to set the flag.
                if(this.onAnswersPage) {
                    this.replaceWithPaperFragment();
                    this.onAnswersPage = false;
                }
                // add answer paper to the screen
                else{
                    this.openAnswerFragment();
                }

                this.highlightButton();
                return true;

            case R.id.Correction:
                // If starting the chooser throws, only the stack trace is printed, and the item is
                // still reported as handled.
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
                // shows the buttons again when the answer sheet is hidden or collapsed
                int state = bottomSheetBehavior.getState();
                if(state == BottomSheetBehavior.STATE_HIDDEN || state == BottomSheetBehavior.STATE_COLLAPSED)
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                this.isFullscreenMode = true;
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void openAnswerFragment() { // will open answer page
        // This guard skips a second load when the answer document is already shown, for example on
        // repeated fragment callbacks.
        if(!this.onAnswersPage){
            ArrayList<String> arrays = FragmentHelper.argsFor("");
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager(); // this is the fragment manager
            PdfLoader.load("answers/answers_ict/answers_ict_paper_1/ict_answer_one_2017.pdf", arrays, "x^c`#a;(8k2zG9/Q", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
            this.onAnswersPage = true;
        }
    }

    @Override
    public void openPaperFragment() {// will open paper page
        if(this.onAnswersPage){
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager(); // this is the fragment manager
            PdfLoader.load("ict_paper_one_2017.pdf", "7Cz!pQzx0XEQ0?5", FragmentHelper.transactionFor(supportFragmentManager, supportFragmentManager), R.id.fragment_layout);
            this.onAnswersPage = false;
        }
    }

    @Override
    public void openMcqAnswer(){

        // The toggle state is refreshed, then the sheets swap: the buttons are hidden and the
        // answer tabs fill the sheet.
        this.highlightButton();
        bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, the first back press only restores the window and the action bar; a
        // second press reaches the default handling and closes the activity.
        if(this.isFullscreenMode){
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);;
            this.getSupportActionBar().show();
            this.isFullscreenMode = false;
        }else{
            super.onBackPressed();
        }
    }
}
