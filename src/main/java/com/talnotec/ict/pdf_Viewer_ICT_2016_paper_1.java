/*
 * Shows one exam paper as a PDF in the R.id.fragment_layout container and lets the user swap to
 * its answer PDF, either from the action bar menu or through the PaperFragment.BottomSheetListener
 * callbacks. The onAnswersPage flag records which PDF is on screen. Each path that loads a PDF
 * updates the flag, then highlightButton makes the paper/answer toggle group match it. A hidden
 * bottom sheet holds a four-tab ViewPager2 of multiple-choice answer fragments, and a second sheet
 * holds buttons; code keeps one of them expanded while the other is hidden. isFullscreenMode lets
 * the back button leave fullscreen before it closes the activity.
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

public class pdf_Viewer_ICT_2016_paper_1 extends AppCompatActivity implements PaperFragment.BottomSheetListener {
    /**
     * Behaviour of the answer sheet. It starts hidden with a peek height of zero, and fullscreen
     * handling reads its state to decide whether the button sheet may come up.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    /**
     * Behaviour of the button row at the bottom. It is expanded when the answer sheet goes away
     * and hidden when the answer sheet opens.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;
    private MaterialButtonToggleGroup toggleGroup;
    /**
     * onAnswersPage is true while the answer PDF is in the container; the swap menu item and the
     * listener methods read it to choose which PDF to load next.
     */
    private boolean isFullscreenMode = false, onAnswersPage = false;

    /**
     * Looks the toggle group up again on each call, then checks the answer button when
     * onAnswersPage is true and the paper button otherwise. Call it only after the flag has
     * changed.
     */
    public void highlightButton() {
        toggleGroup = findViewById(R.id.toggleGroup);
        toggleGroup.check(onAnswersPage ? R.id.answerBtn : R.id.paperBtn);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.SwapQ_and_A:
                // Toggles between the two PDFs. From the paper it loads the answer file with an
                // empty argument list and a fixed string; from the answers it reloads the paper.
                // Either way the flag flips before highlightButton reads it.
                if (!onAnswersPage) {
                    String path = "answers/answers_ict/answers_ict_paper_1/ict_answer_one_2016.pdf";
                    ArrayList fr_constraints = FragmentHelper.argsFor("");
                    FragmentManager fManager = this.getSupportFragmentManager();
                    String passCode = "uW4wMHXf7,GKm)^E";
                    PdfLoader.load(path, fr_constraints, passCode, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);

                    onAnswersPage = true;
                } else {
                    // open default paper
                    replaceWithPaperFragment();
                    onAnswersPage = false;
                }
                // Runs after the flag update so the toggle shows the PDF that was just loaded.
                highlightButton();

                return true;
            case R.id.Enter_Full_Screen:
                // Hide the action bar; show the buttons if the answer sheet is hidden or collapsed.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getSupportActionBar().hide();

                // If the answer sheet is expanded, the buttons stay hidden so the two sheets don't
                // overlap. For example, from STATE_EXPANDED nothing changes, while from
                // STATE_HIDDEN the buttons expand.
                int previousState = bottomSheetBehavior.getState();
                if (previousState == BottomSheetBehavior.STATE_HIDDEN || previousState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                // onBackPressed reads this flag so the first back press undoes fullscreen instead
                // of finishing.
                isFullscreenMode = true;
                return true;
            case R.id.Correction:
                // Use email to recieve the app corrections
                try {
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the
                    // recipient and subject travel as extras.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);

                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"errors@reports.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");

                    startActivity(Intent.createChooser(intent, "Send Email"));
                } catch (Exception e) {
                    // If no app can take the intent, the stack trace is printed and the item still
                    // counts as handled.
                    e.printStackTrace();
                }

                return true;
            default:

                // Items this switch doesn't know fall through to AppCompat's default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    // Implementation of the listener from PaperFragment for ict paper 1
    @Override
    public void openAnswerFragment() {
        // Does nothing when the answers are already shown, so repeated callbacks don't reload the
        // same PDF. Otherwise it loads the same answer file as the menu swap.
        if (!onAnswersPage) {
            ArrayList fr_constraints = FragmentHelper.argsFor("");
            FragmentManager fManager = this.getSupportFragmentManager();

            String path = "answers/answers_ict/answers_ict_paper_1/ict_answer_one_2016.pdf", passCode = "uW4wMHXf7,GKm)^E";
            PdfLoader.load(path, fr_constraints, passCode, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);

            onAnswersPage = true;
        }
    }

    @Override
    public void openPaperFragment() {
        // Reloads the paper only when the answers are showing, mirroring openAnswerFragment.
        // Unlike the menu swap, it does not call highlightButton itself.
        if (onAnswersPage) {
            FragmentManager fManager = this.getSupportFragmentManager();

            String fileName = "ict_paper_one_2016.pdf", objectName = "m!4IuQL2oqO5X7&";
            // Uses the two-string overload of PdfLoader.load, with the paper file name and a fixed
            // string. The answer path also passes an argument list.
            PdfLoader.load(fileName, objectName, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);

            onAnswersPage = false;
        }
    }

    /**
     * Loads the paper every time and leaves onAnswersPage alone, so callers set the flag
     * themselves; onCreate uses it for the first display.
     */
    public void replaceWithPaperFragment() {
        FragmentManager fManager = this.getSupportFragmentManager();

        String fileName = "ict_paper_one_2016.pdf", objectName = "m!4IuQL2oqO5X7&";
        PdfLoader.load(fileName, objectName, FragmentHelper.transactionFor(fManager, fManager), R.id.fragment_layout);
    }

    /**
     * Callback for the tab mediator. Positions 0 to 3 get the question ranges 1-16, 17-32, 33-48
     * and 49-50; any other position leaves the tab text unset.
     */
    public static void setTabTitle(TabLayout.Tab tab, int position) {
        setTabTitleText(tab, position);
    }

    private static void setTabTitleText(TabLayout.Tab tab, int position) {
        if (position == 0) {
            tab.setText("1 - 16");
        } else if (position == 1) {
            tab.setText("17 - 32");
        } else if (position == 2) {
            tab.setText("33 - 48");
        } else if (position == 3) {
            tab.setText("49 - 50");
        }
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only restores the status bar and action bar; the next back press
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
        setContentView(R.layout.pdfviewer_activities_layout_p1);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        this.getSupportActionBar().setTitle("Question");
        this.getSupportActionBar().setSubtitle("ICT 2016 Paper 1");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        ColorDrawable cd;
        int backCol = Color.parseColor("#456a93");
        cd = new ColorDrawable(backCol);
        this.getSupportActionBar().setBackgroundDrawable(cd);
        // Loads the paper while onAnswersPage is still false, so the later highlightButton call
        // checks the paper button.
        replaceWithPaperFragment();

        // Bottom Sheet TabLayout
        ViewPager2 bottomSheetViewPager = findViewById(R.id.bottomSheetViewPager);
        TabLayout bottomSheetTabLayout = findViewById(R.id.bottomSheetTabLayout);
        BottomSheetViewPagerClass bottomSheetViewPagerClass = new BottomSheetViewPagerClass(pdf_Viewer_ICT_2016_paper_1.this);
        bottomSheetViewPager.setAdapter(bottomSheetViewPagerClass);
        // Bottom Sheet
        LinearLayout bottomSheetLayout = findViewById(R.id.bottomSheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);
        // Hidden by default, and with a peek height of zero even its collapsed position shows
        // nothing.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN); //set the default state to make it hidden
        bottomSheetBehavior.setPeekHeight(0);

        // Button LinerLayout that is at the bottom
        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        // Bottom sheet's close button
        LinearLayout button = findViewById(R.id.buttonClose);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing brings the buttons back, then hides the answer sheet. This is the
                // reverse of openMcqAnswer.
                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // Link the viewpager to the tablayout
        final TabLayoutMediator bottomSheetTabLayoutMediator = new TabLayoutMediator(bottomSheetTabLayout, bottomSheetViewPager,
                (tab, position) -> setTabTitle(tab, position));
        // The adapter was set on the pager above; TabLayoutMediator.attach throws if the pager has
        // no adapter, so this order is required.
        bottomSheetTabLayoutMediator.attach();

        // Show the buttons again once the bottom sheet has slid down
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }


            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // slideOffset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded). Because
                // the peek height is zero, an offset of exactly 0 means the sheet has slid down
                // out of view, so the buttons are shown again.
                if (slideOffset == 0.0f) {
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        // Makes the toggle group show the initial paper state.
        highlightButton();

    }

    /**
     * Supplies the bottom sheet pager with one multiple-choice fragment per tab.
     */
    public static class BottomSheetViewPagerClass extends FragmentStateAdapter {
        public BottomSheetViewPagerClass(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {
            // Each case passes one letter per question in its tab's range: sixteen letters for
            // positions 0 to 2 and two for position 3, matching the tab titles. The default case
            // serves position 0.
            switch (position) {
                case 1:
                    return BottomSheetFragment2.newInstance("A", "D", "B", "B", "C", "C", "B", "D", "C", "B", "D", "C", "A", "D", "C", "A");
                case 2:
                    return BottomSheetFragment3.newInstance("C", "C", "D", "C", "A", "B", "A", "C", "A", "A", "A", "B", "C", "A", "D", "C");
                case 3:
                    return BottomSheetFragment4.newInstance("B", "D");
                default:
                    return BottomSheetFragment1.newInstance("B", "D", "A", "B", "C", "C", "B", "C", "B", "B", "A", "C", "A", "B", "A", "B");
            }
        }

        @Override
        public int getItemCount() {
            // Must equal the number of positions that createFragment and setTabTitleText handle.
            return 4;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer, menu);
        return true;
    }

    @Override
    public void openMcqAnswer() {
        // Called through the listener. It updates the toggle, then hides the buttons before
        // expanding the answer sheet, so only one bottom panel is visible.
        highlightButton();

        bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
