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

import java.util.Arrays;

/**
 * Viewer for the paper 1 PDF of one year and its answers PDF, like the other paper 1 viewers, for
 * the years whose paper, password and answer key are not in the app yet: their placeholder PDFs
 * carry no password and every answer is "-". Each such year's viewer is a subclass giving its year.
 */
public abstract class PaperOneViewer extends AppCompatActivity implements PaperFragment.BottomSheetListener {

    //the paper's year, e.g. "2013"
    private final String year;

    //back leaves fullscreen first while this is true
    private boolean isFullscreenMode = false;

    //true while the answers PDF is shown
    private boolean onAnswersPage = false;

    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private BottomSheetBehavior<LinearLayout> bottomSheetButtonsBehavior;

    protected PaperOneViewer(String year) {
        this.year = year;
    }

    //checks if paperBtn or answerBtn should be highlighted
    public void highlightButton(){
        MaterialButtonToggleGroup toggleGroup = findViewById(R.id.toggleGroup);
        toggleGroup.check(onAnswersPage ? R.id.answerBtn : R.id.paperBtn);
    }

    //loads the answers PDF
    private void showAnswers(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        PdfLoader.load("answers/answers_ict/answers_ict_paper_1/ict_answer_one_" + year + ".pdf",
                FragmentHelper.argsFor(""), "",
                FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
        onAnswersPage = true;
    }

    //loads the paper PDF
    private void showPaper(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        PdfLoader.load("ict_paper_one_" + year + ".pdf", "",
                FragmentHelper.transactionFor(fragmentManager, fragmentManager), R.id.fragment_layout);
        onAnswersPage = false;
    }

    //menu button clicks
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem){
        switch(menuItem.getItemId()){
            case android.R.id.home:
                finish();
                return true;

            case R.id.Correction:
                try {
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:"));
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"errors@mail.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Errors Found");
                    startActivity(Intent.createChooser(i, "Send Email"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.Enter_Full_Screen:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getSupportActionBar().hide();
                //if the answer sheet is not open, keep the buttons visible for control
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN
                        || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                isFullscreenMode = true;
                return true;

            case R.id.SwapQ_and_A:
                if (onAnswersPage) {
                    showPaper();
                } else {
                    showAnswers();
                }
                highlightButton();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    //when answerBtn is pressed
    @Override
    public void openAnswerFragment(){
        if (!onAnswersPage) {
            showAnswers();
        }
    }

    //when paperBtn is pressed
    @Override
    public void openPaperFragment(){
        if (onAnswersPage) {
            showPaper();
        }
    }

    //when mcqAnswersBtn clicked: hide the buttons, show the answer sheet
    @Override
    public void openMcqAnswer(){
        highlightButton();
        bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onBackPressed() {
        if (isFullscreenMode) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show();
            isFullscreenMode = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activities_layout_p1);

        //disables screenshots
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        getSupportActionBar().setTitle("Question");
        getSupportActionBar().setSubtitle("ICT " + year + " Paper 1");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#456a93")));

        showPaper();

        //the MCQ answer sheet, hidden until the MCQ button opens it
        ViewPager2 viewPager = findViewById(R.id.bottomSheetViewPager);
        TabLayout tabLayout = findViewById(R.id.bottomSheetTabLayout);
        viewPager.setAdapter(new BottomSheetViewPagerClass(this));

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setPeekHeight(0);

        bottomSheetButtonsBehavior = BottomSheetBehavior.from(findViewById(R.id.bottomSheetButtons));

        findViewById(R.id.buttonClose).setOnClickListener(view -> {
            bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        String[] ranges = {"1 - 16", "17 - 32", "33 - 48", "49 - 50"};
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(ranges[position])).attach();

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            //the answer sheet dismissed: buttons back
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (slideOffset == 0.0f) {
                    bottomSheetButtonsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        highlightButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bar_for_pdf_pages_viewer, menu);
        return true;
    }

    //adapter for the MCQ answer pages: no answer key yet, "-" for each question
    public static class BottomSheetViewPagerClass extends FragmentStateAdapter {

        public BottomSheetViewPagerClass(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 1:
                    return BottomSheetFragment2.newInstance(noAnswers(16));
                case 2:
                    return BottomSheetFragment3.newInstance(noAnswers(16));
                case 3:
                    return BottomSheetFragment4.newInstance(noAnswers(2));
                default:
                    return BottomSheetFragment1.newInstance(noAnswers(16));
            }
        }

        private static String[] noAnswers(int count) {
            String[] answers = new String[count];
            Arrays.fill(answers, "-");
            return answers;
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }
}
