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

import helper.FragmentHelper;
import helper.PdfLoader;

import java.util.ArrayList;

/**
 * Viewer for the 2015 paper 1 PDF and its answers PDF, with a bottom sheet of multiple-choice
 * answers split over four tabs. The fragment calls back through BottomSheetListener for the paper,
 * answer and MCQ buttons.
 */
public class pdf_Viewer_ICT_2015_paper_1 extends AppCompatActivity implements PaperFragment.BottomSheetListener {

    /**
     * Set by the fullscreen menu item and read by onBackPressed. While this is true, back leaves
     * fullscreen instead of closing.
     */
    private boolean isFullscreenMode = false;

    //true while the answers PDF is shown
    private boolean onAnswersPage = false;

    /**
     * Both behaviors are assigned in onCreate. The menu, button and back handlers use them, so
     * those handlers rely on onCreate having run.
     */
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;

    private MaterialButtonToggleGroup toggleGroup;

    //checks if paperBtn or answerBtn should be highlighted
    public void highlightButton(){

        // Looked up again on every call; the field is only written here.
        toggleGroup = findViewById(R.id.toggleGroup);

        // Reads onAnswersPage, so callers must update the flag before calling this or the wrong
        // button stays checked.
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

            //report errors button in menu
            case R.id.Correction:

                // The handler returns true whether or not an email app could be started; any
                // failure is only printed.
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

            //fullscreen button in menu
            case R.id.Enter_Full_Screen:

                //make fullscreen
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                //hide actionbar
                getSupportActionBar().hide();

                //if hidden or collapsed, make the bottomsheetbuttons visible for control
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN
                        || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {

                    bottomSheetButtonsBehavior.setState(
                            BottomSheetBehavior.STATE_EXPANDED);
                }

                //state of fullscreen: true
                isFullscreenMode = true;

                // Returning true marks the item as handled, so it is not passed on to super.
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
                            "answers/answers_ict/answers_ict_paper_1/ict_answer_one_2015.pdf",
                            args,
                            "ypg8r24#sMa:-3@N",
                            FragmentHelper.transactionFor(fragmentManager, fragmentManager),
                            R.id.fragment_layout
                    );

                    //true, on pdf answers page
                    onAnswersPage = true;

                }else{
                    //else, load paper PDF
                    replaceWithPaperFragment();
                    // replaceWithPaperFragment does not touch the flag, so it is cleared here.
                    onAnswersPage = false;
                }

                //highlight paperBtn or answerBtn
                highlightButton();

                return true;

            // Any item not handled above goes to the default handling.
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    //when answerBtn is pressed
    @Override
    public void openAnswerFragment(){

        // Skips the reload when the answers PDF is already shown, so repeated presses keep the
        // current view.
        if(!onAnswersPage){

            //args to be passed
            ArrayList args = FragmentHelper.argsFor("");

            // FragmentManager
            FragmentManager fragmentManager = getSupportFragmentManager();

            //init pdf viewer with specified answer-pdf
            PdfLoader.load(
                    "answers/answers_ict/answers_ict_paper_1/ict_answer_one_2015.pdf",
                    args,
                    "ypg8r24#sMa:-3@N",
                    FragmentHelper.transactionFor(fragmentManager, fragmentManager),
                    R.id.fragment_layout
            );

            //true, on pdf answers page for paper 1
            onAnswersPage = true;

        }
    }

    //when paperBtn is pressed
    @Override
    public void openPaperFragment(){

        // Only reloads the paper when the answers are showing; pressing the paper button while on
        // the paper does nothing.
        if(onAnswersPage){

            FragmentManager fragmentManager = getSupportFragmentManager();

            //initialize PDF Viewer with the paper PDF
            PdfLoader.load(
                    "ict_paper_one_2015.pdf",
                    "kx-MQe#7hVom*Tl",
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
                "ict_paper_one_2015.pdf",
                "kx-MQe#7hVom*Tl",
                FragmentHelper.transactionFor(fragmentManager, fragmentManager),
                R.id.fragment_layout
        );
    }

    //when mcqAnswersBtn clicked
    @Override
    public void openMcqAnswer(){

        //since fragment isn't being replaced, we highlight the correct button, either
        //answerBtn or paperBtn, depending on the user's last selected option
        highlightButton();

        //hide BottomSheetButtons, grey popup 'close' button
        bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        //show BottomSheet answers
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    //sets the question number range shown on each tab
    public static void setTabPageRange(TabLayout.Tab tab, int i) {
        // Positions 0 to 3 cover questions 1 to 50: three tabs of 16 and a last tab of 2. For
        // example, position 1 gives 16 × 1 + 1 = 17 up to 32. Any other position leaves the tab
        // without text.
        switch(i){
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
                // Only two questions remain after 48, matching the two answers given to the fourth
                // fragment.
                tab.setText("49 - 50");
                break;

            default:
                break;
        }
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
        setContentView(R.layout.pdfviewer_activities_layout_p1);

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
        getSupportActionBar().setSubtitle("ICT 2015 Paper 1");

        //display back button on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //set toolbar color
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // The paper is loaded first, which matches onAnswersPage starting as false.
        replaceWithPaperFragment();

        //initialize bottom sheet
        ViewPager2 viewPager = findViewById(R.id.bottomSheetViewPager);
        TabLayout tabLayout = findViewById(R.id.bottomSheetTabLayout);
        BottomSheetViewPagerClass pagerAdapter = new BottomSheetViewPagerClass(this);

        // The adapter is set before the tab mediator below links the tabs to this pager.
        viewPager.setAdapter(pagerAdapter);

        //ui id for bottom sheet
        LinearLayout bottomSheet = findViewById(R.id.bottomSheet);

        //set view to bottom sheet
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // The answer sheet starts hidden until the MCQ answers button opens it.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setPeekHeight(0);

        //separate bottom sheet for the buttons
        LinearLayout bottomSheetButtons = findViewById(R.id.bottomSheetButtons);
        bottomSheetButtonsBehavior = BottomSheetBehavior.from(bottomSheetButtons);

        //close button for popup
        LinearLayout buttonLayout = findViewById(R.id.buttonClose);

        //bottom sheet close button
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //move button sheet back up
                bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                //hide bottom sheet
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // Each tab's text comes from setTabPageRange, keyed by the same position the adapter uses.
        new TabLayoutMediator(
                tabLayout,
                viewPager,
                (tab, position) -> setTabPageRange(tab, position)
        ).attach();

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            // The offset is compared with ==, so only an exact 0.0 brings the buttons back.
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                //if bottom sheet is dismissed (hidden)
                if(slideOffset == 0.0f){
                    //make bottomsheetbuttons visible for control
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        //highlight current button
        highlightButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer, menu);

        // Returning true shows the inflated menu.
        return true;
    }

    //adapter for the MCQ answer pages in the bottom sheet
    public static class BottomSheetViewPagerClass extends FragmentStateAdapter {

        /**
         * Bound to the activity, so the pages belong to that activity's fragment manager.
         */
        public BottomSheetViewPagerClass(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }
        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // Each case passes the answer letters for one tab's question range, in question order:
            // 16 for positions 0 to 2 and 2 for position 3.
            switch(position){

                case 1:
                    return BottomSheetFragment2.newInstance(
                            "D", "C", "A", "C", "D", "D", "D", "C", "D", "B", "B", "A", "A", "B", "D", "D"
                    );

                case 2:
                    return BottomSheetFragment3.newInstance(
                            "A", "B", "B", "B", "D", "C", "A", "B", "A", "A", "C", "A", "B", "C", "A", "D"
                    );

                case 3:
                    return BottomSheetFragment4.newInstance(
                            "C", "D"
                    );

                // Position 0 lands here, as would any position outside 1 to 3.
                default:
                    return BottomSheetFragment1.newInstance(
                            "A", "C", "D", "A", "D", "B", "B", "C", "A", "B", "D", "D", "B", "B", "B", "C"
                    );
            }
        }

        @Override
        public int getItemCount() {
            // Must stay equal to the number of ranges in setTabPageRange and the cases above;
            // changing it means updating both.
            return 4;
        }
    }
}
