/*
 * Shows the 2021 ICT paper 1 question PDF inside R.id.fragment_layout and swaps it for the answer
 * PDF on request, keeping onAnswersPage in step with whichever PDF was last loaded and with the
 * checked toggle button. Two bottom sheets share the screen: a button sheet, and a sheet whose
 * ViewPager2 shows four pages of multiple-choice answer letters under tabs naming the question
 * ranges. Menu items, the sheet's close button and the PaperFragment.BottomSheetListener callbacks
 * move these sheets between expanded and hidden, and the first back press undoes fullscreen mode
 * set from the menu. onCreate must run first, since it assigns both BottomSheetBehavior fields
 * that the other methods use.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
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

import helper.FragmentHelper;
import helper.PdfLoader;

public class pdf_Viewer_ICT_2021_paper_1 extends AppCompatActivity implements PaperFragment.BottomSheetListener {

    /**
     * Used as the action bar title in onCreate.
     */
    private static final String CurrentQuestionPage = "Question";

    /**
     * Set when the menu enters fullscreen; onBackPressed reads it to decide whether back leaves
     * fullscreen or leaves the activity.
     */
    private boolean isFullscreenMode = false;
    /**
     * True after the answer PDF is loaded, false after the question PDF; the swap menu item, the
     * listener callbacks and highlightButton all branch on it.
     */
    private boolean onAnswersPage =  false;

    /**
     * Behavior of the answer-letter sheet, which starts hidden with a zero peek height.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    /**
     * Behavior of the button sheet, expanded whenever the answer sheet is closed or slides fully
     * down.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;

    private MaterialButtonToggleGroup toggleGroup;


    /**
     * Checks the answer or paper button to match onAnswersPage, so callers run it after changing
     * that flag. The toggle group is looked up again on each call.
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
            //To toggle between Questions and Answer pages
            case R.id.SwapQ_and_A:
                // From the question page the answer file is loaded through the PdfLoader.load
                // overload that takes a list; from the answer page the question file is reloaded.
                // The flag is updated after each load.
                if (!onAnswersPage) {
                    ArrayList list = FragmentHelper.argsFor("");
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    // Use this method to open PDF Answer Papers:
                    PdfLoader.load("answers/answers_ict/answers_ict_paper_1/ict_answer_one_2021.pdf", list, "AG-Q{,at6D+HscyB",
                            FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
                    onAnswersPage = true;
                }else{
                    //Open Question page:
                    replaceWithPaperFragment();
                    onAnswersPage = false;
                }

                // Runs after the flag changes so the checked button follows the swap.
                highlightButton();

                return true;
            case R.id.Correction:
                try {
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; any
                    // failure to start it is only printed, and the item still counts as handled.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            case R.id.Enter_Full_Screen:
                // Fullscreen hides the status bar and the action bar; onBackPressed shows both
                // again while isFullscreenMode is true.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                ActionBar actionbar = getSupportActionBar();
                actionbar.hide();

                // The button sheet gets STATE_EXPANDED only when bottomSheetBehavior.getState() equals the
                // collapsed or hidden state. Otherwise it is left as it is.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                isFullscreenMode = true;

                return true;
            case android.R.id.home:
                // The Up arrow ends the activity instead of navigating to a parent screen.
                finish();
                return true;
            default: return super.onOptionsItemSelected(menuItem);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pdfviewer_activities_layout_p1);

        //Block screenshots and screen recording of the papers
        Window window = this.getWindow();
        // Set right after setContentView, so the window is already secure before the first PDF is
        // loaded.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(CurrentQuestionPage);

        getSupportActionBar().setSubtitle("ICT 2021 Paper 1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Parses the hex colour used as the action bar background.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));

        getSupportActionBar().setBackgroundDrawable(colorDrawable);


        // The question PDF is loaded first, which matches onAnswersPage starting as false.
        replaceWithPaperFragment();

        //Creating bottomSheet
        ViewPager2 viewPager = findViewById(R.id.bottomSheetViewPager);
        TabLayout tabLayout = findViewById(R.id.bottomSheetTabLayout);

        // Four pages backed by BottomSheetViewPagerClass, one for each tab.
        viewPager.setAdapter(new BottomSheetViewPagerClass(this));

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheet));
        // Hidden with a zero peek height, so the sheet stays off screen until openMcqAnswer
        // expands it, and even its collapsed state shows nothing.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setPeekHeight(0);

        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        LinearLayout closeBtn = findViewById(R.id.buttonClose);
        // Close reverses openMcqAnswer: the button sheet is expanded and the answer sheet hidden.
        closeBtn.setOnClickListener((View view) -> {
            bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // The mediator builds one tab per adapter page and names each through setTabTitle, so
        // titles follow adapter positions 0 to 3.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> setTabTitle(tab, position)).attach();

        //Show the side buttons again once the sheet has slid fully down

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {}

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The Material slide offset runs from -1 (hidden) through 0 (collapsed) to 1
                // (expanded); with a zero peek height, 0 is the sheet fully down, so the buttons
                // are brought back there.
                if(slideOffset == 0) {
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });


        // Runs after the question PDF is queued and onAnswersPage is still false, so the paper
        // button starts checked.
        highlightButton();
    }

    /**
     * Names each tab after the questions on its page: positions 0 to 3 carry 16, 16, 16 and 2
     * letters, so for example position 3 gets "49 - 50" for its two letters. A position outside 0
     * to 3 leaves the tab text unset.
     */
    private static void setTabTitle(@NonNull TabLayout.Tab tab, int pos) {

        String tabTitle;

        switch (pos){
            case 0:
                tabTitle = "1 - 16";
                tab.setText(tabTitle);
                break;
            case 1:
                tabTitle="17 - 32";
                tab.setText(tabTitle);
                break;
            case 2:
                tabTitle="33 - 48";
                tab.setText(tabTitle);
                break;
            case 3:
                tabTitle="49 - 50";
                tab.setText(tabTitle);
                break;
        }

    }

    /**
     * Supplies the answer sheet's pages, passing each page fragment the answer letters for its
     * question range as arguments.
     */
    public static class BottomSheetViewPagerClass extends FragmentStateAdapter {

        public BottomSheetViewPagerClass(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 and any unexpected position share the default branch, so createFragment
            // always returns a fragment.
            switch (position) {
                case 1:
                    return BottomSheetFragment2.newInstance(
                            "A", "B", "B", "B", "A", "C", "B", "D", "B", "D",
                            "C", "C", "C", "A", "D", "B");
                case 2:
                    return BottomSheetFragment3.newInstance(
                            "A", "C", "C", "B", "C", "A", "C", "B", "D", "D",
                            "B", "D", "A", "B", "C", "A");
                case 3:
                    return BottomSheetFragment4.newInstance("C", "D");
                case 0:
                default:
                    return BottomSheetFragment1.newInstance(
                            "D", "A", "B", "B", "C", "C", "A", "D", "C", "C",
                            "B", "C", "C", "B", "A", "D");
            }
        }

        @Override
        public int getItemCount() {
            // Must agree with the four tab titles and the four switch cases; a larger count would
            // reuse the page-0 letters and leave the extra tabs untitled.
            return 4;
        }
    }


    @Override
    public void onBackPressed() {
        // The first back press in fullscreen only restores the status bar and action bar; the next
        // one goes to the default handler.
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

            // Inflates the menu whose item ids onOptionsItemSelected switches on.
            getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer, menu);


            return true;
        }


    @Override
    public void openMcqAnswer() {
        // Called through the paper fragment's listener: it refreshes the toggle, hides the button
        // sheet and expands the answer sheet without changing onAnswersPage.
        highlightButton();
        bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void openAnswerFragment() {

        // Loads the answers only while the question PDF is shown, so a repeated call doesn't
        // reload them.
        if(!onAnswersPage) {

            ArrayList list = FragmentHelper.argsFor("");
            FragmentManager fragmentManager = getSupportFragmentManager();

            // Use this method to open PDF Answer Papers:
            PdfLoader.load("answers/answers_ict/answers_ict_paper_1/ict_answer_one_2021.pdf", list, "AG-Q{,at6D+HscyB",
                    FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
            onAnswersPage = true;

        }
    }

    @Override
    public void openPaperFragment() {
        // Reloads the question PDF only from the answer page, using the same file and string as
        // replaceWithPaperFragment.
        if (onAnswersPage) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            PdfLoader.load("ict_paper_one_2021.pdf", "Fgz%sRf&*qZr*PX",
                    FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
            onAnswersPage = false;
        }
    }

    /**
     * Loads the question PDF without touching onAnswersPage; callers set the flag themselves.
     */
    public void replaceWithPaperFragment(){

        FragmentManager fragmentManager = getSupportFragmentManager();

        PdfLoader.load("ict_paper_one_2021.pdf", "Fgz%sRf&*qZr*PX",
                FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);

    }
}
