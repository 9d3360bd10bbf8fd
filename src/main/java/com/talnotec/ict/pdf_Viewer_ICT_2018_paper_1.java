/*
 * Loads the ICT 2018 paper 1 question PDF through PdfLoader and lets the user swap to the answer
 * PDF and back, from the menu or from the BottomSheetListener callbacks. The flag onAnswersPage
 * records which PDF was last loaded. Every swap path flips it, and highlightButton reads it to
 * check the matching toggle button, so the flag must change before that call. Two bottom sheets
 * work in opposite directions: the answer sheet pages through multiple-choice answer letters, and
 * the button sheet is hidden when answers open and expanded again when they close.
 * isFullscreenMode lets the back key leave fullscreen before it leaves the activity.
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
import java.util.Objects;

import helper.FragmentHelper;
import helper.PdfLoader;

public class pdf_Viewer_ICT_2018_paper_1 extends AppCompatActivity implements PaperFragment.BottomSheetListener{

    /**
     * The field is looked up again on every highlightButton call, so it only holds the last
     * lookup.
     */
    private MaterialButtonToggleGroup toggleGroup;
    /**
     * Both behaviors are assigned in onCreate, and the menu, callback and listener code
     * dereference them, so none of that may run before onCreate finishes.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior, bottomSheetButtonsBehavior;

    /**
     * Set by the fullscreen menu item and cleared by onBackPressed, which uses it to decide
     * whether back exits fullscreen or the activity.
     */
    private boolean isFullscreenMode = false;
    /**
     * False means the question PDF is loaded and true means the answer PDF is; it starts false
     * because onCreate loads the question paper.
     */
    private boolean onAnswersPage = false;

    // Method to set toggle buttons proper activation state
    public void highlightButton(){
        // Checks answerBtn when onAnswersPage is true and paperBtn otherwise; in a
        // single-selection toggle group this unchecks the other button.
        toggleGroup = findViewById(R.id.toggleGroup);
        toggleGroup.check(onAnswersPage ? R.id.answerBtn:R.id.paperBtn);
    }

    /**
     * Each handled id returns true to mark the event consumed, and unknown ids fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.SwapQ_and_A:
                // Toggles between the two PDFs. For example, starting on the paper (false), one
                // tap loads the answer PDF, sets the flag to true and then checks answerBtn; a
                // second tap reloads the paper and checks paperBtn.
                if(!onAnswersPage){
                    // The answer load passes this list from FragmentHelper.argsFor(""), while the
                    // paper load in replaceWithPaperFragment uses the overload without it.
                    ArrayList<String> _choices = FragmentHelper.argsFor("");
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    PdfLoader.load("answers/answers_ict/answers_ict_paper_1/ict_answer_one_2018.pdf", _choices, "Nb=6]@9S~{mTk:HP", FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
                    onAnswersPage = true;
                }else{
                    replaceWithPaperFragment();
                    onAnswersPage = false;
                }
                highlightButton();
                return true;

            case R.id.Correction:
                // Opens a chooser for a mailto ACTION_SENDTO intent with a fixed recipient and
                // subject; any exception is only printed, and the item still counts as handled.
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@example.com" });
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");

                    startActivity(Intent.createChooser(intent, "Send Email"));

                } catch (Exception e){
                    e.printStackTrace();
                }
                return true;

            case R.id.Enter_Full_Screen:
                // Fullscreen hides the status bar via FLAG_FULLSCREEN and hides the action bar;
                // onBackPressed reverses both.
                Window mWindow = getWindow();
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                getSupportActionBar().hide();
                // The button sheet is expanded only when the answer sheet is collapsed or hidden,
                // so entering fullscreen never raises both sheets at once.
                if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN)
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                isFullscreenMode = true;
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Listener callback; it does nothing when answers are already loaded, so repeated calls don't
     * reload the PDF, and unlike the menu swap it leaves the toggle buttons alone.
     */
    @Override
    public void openAnswerFragment(){
        if(!onAnswersPage) {
            ArrayList<String> choices = FragmentHelper.argsFor("");
            FragmentManager fragmentManager = getSupportFragmentManager();

            PdfLoader.load("answers/answers_ict/answers_ict_paper_1/ict_answer_one_2018.pdf", choices, "Nb=6]@9S~{mTk:HP", FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
            onAnswersPage = true;
        }
    }

    /**
     * Mirror of openAnswerFragment: it reloads the paper and clears the flag only when the answer
     * PDF is loaded.
     */
    @Override
    public void openPaperFragment(){ if(onAnswersPage){ replaceWithPaperFragment(); onAnswersPage = false; }}

    /**
     * Re-syncs the toggle first, then hides the button sheet before expanding the answer sheet,
     * which is the reverse of what the close button does.
     */
    @Override
    public void openMcqAnswer(){
        highlightButton();
        bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Loads the question PDF into fragment_layout without touching onAnswersPage, so callers that
     * swap away from the answers must reset the flag themselves.
     */
    public void replaceWithPaperFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        PdfLoader.load("ict_paper_one_2018.pdf", "B2#qiBnG&ZL07TO", FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
    }

    /**
     * Used as the TabLayoutMediator strategy in onCreate; it only delegates.
     */
    public static void setTabTitle(TabLayout.Tab tab, int position) {
        applyTabTitle(tab,position);
    }

    /**
     * Maps a page index to the question numbers on that page. The ranges match the adapter's
     * letter counts: 16, 16, 16 and 2 answers cover questions 1 to 50. Positions outside 0 to 3
     * leave the tab text unchanged.
     */
    private static void applyTabTitle(TabLayout.Tab tab, int position) {
        switch (position) {
            case 0: tab.setText("1 - 16"); break;
            case 1: tab.setText("17 - 32"); break;
            case 2: tab.setText("33 - 48"); break;
            case 3: tab.setText("49 - 50"); break;
        }
    }

    /**
     * In fullscreen, the first back press only clears the flag and shows the action bar again,
     * leaving both sheet states as they are; a later press goes to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if(isFullscreenMode){
            Window mWindow = getWindow();
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getSupportActionBar().show();
            isFullscreenMode = false;
        } else{
            super.onBackPressed();
        }
    }

    /**
     * Supplies the four answer pages, each built from a fixed list of answer letters in question
     * order.
     */
    public static class BottomSheetViewPagerClass extends FragmentStateAdapter {
        public BottomSheetViewPagerClass(FragmentActivity fragmentActivity) { super(fragmentActivity); }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 falls to default. For example, position 3 returns BottomSheetFragment4
            // with two letters for questions 49 and 50, matching the tab title "49 - 50".
            switch (position){ // checks the page position and passes the appropriate value corresponding to the correct answer for the McQs
                case 1: return BottomSheetFragment2.newInstance("B","C","A","A","A","A","A","A","B","D","B","A","D","A","B","A");
                case 2: return BottomSheetFragment3.newInstance("B","A","C","D","D","B","C","B","D","D","B","D","A","B","C","A");
                case 3: return BottomSheetFragment4.newInstance("C","D");
                default: return BottomSheetFragment1.newInstance("B", "D", "A", "B", "A", "A", "C", "A", "B", "C", "A", "A", "D", "D", "B", "C");
            }
        }

        @Override
        public int getItemCount() {
            // Must stay in step with the cases in createFragment and the four titles in
            // applyTabTitle.
            return 4;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activities_layout_p1);
        // FLAG_SECURE stops screenshots and screen recording of the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        // requireNonNull throws at once if the theme gives no action bar; the following calls rely
        // on that check.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Question");
        getSupportActionBar().setSubtitle("ICT 2018 Paper 1");
        // Set default options
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // Load the question paper PDF into the fragment container
        replaceWithPaperFragment();

        ViewPager2 viewPager2 = findViewById(R.id.bottomSheetViewPager);
        LinearLayout bottomSheetFrameLayout = findViewById(R.id.bottomSheet);
        TabLayout tabLayout = findViewById(R.id.bottomSheetTabLayout);

        // The adapter is bound to this activity, so its page fragments are managed by the
        // activity's fragment manager.
        viewPager2.setAdapter(new BottomSheetViewPagerClass(this));

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetFrameLayout);

        // With a peek height of 0, even the collapsed state leaves none of the answer sheet
        // visible.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setPeekHeight(0);

        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        // The close button reverses openMcqAnswer: it brings back the button sheet and hides the
        // answer sheet.
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // Attach must come after setAdapter, because TabLayoutMediator throws if ViewPager2 has no
        // adapter when attached.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> setTabTitle(tab, position));
        tabLayoutMediator.attach();

        // Only sliding is handled: when the answer sheet's offset is exactly 0, its collapsed
        // position, the button sheet is expanded again.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) { }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (slideOffset == 0) bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // This will highlight the Paper Button after the question paper is displayed
        highlightButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu supplies the SwapQ_and_A, Correction and Enter_Full_Screen ids handled
        // in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer, menu);
        return true;
    }
}
