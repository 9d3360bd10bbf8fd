/*
 * Robolectric tests of the pdf_Viewer activities. They cover which PDF asset each viewer shows,
 * the paper and answer swap, the toggle buttons, the MCQ answer bottom sheet, full screen, the
 * mail and link menu items, the first-launch tooltip and the wrong-password message. start builds
 * a viewer and then advances the main looper by a second, so delayed work such as page rendering
 * and tooltips can run. shownPdf reads the path argument of the fragment in fragment_layout, after
 * asserting that its first page image has a width.
 */
package com.talnotec.ict;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;
import java.util.ArrayList;

import helper.PdfLoader;

/** The paper viewers, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class PaperViewerTest {

    private static <T extends AppCompatActivity> T start(Class<T> viewer) {
        T activity = Robolectric.buildActivity(viewer).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Unlike HomeTest's idle, this advances the clock by a second, so tasks posted with a
        // delay also run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The asset shown in fragment_layout, after checking that its pages were drawn. */
    private static String shownPdf(AppCompatActivity activity) {
        Fragment pdf = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        // Page images sit inside the first child of the fragment's root view; only the first page
        // is checked.
        ViewGroup pages = (ViewGroup) ((ViewGroup) pdf.getView()).getChildAt(0);
        assertTrue(((ImageView) pages.getChildAt(0)).getDrawable().getIntrinsicWidth() > 0);
        // The asset name comes from the fragment's "path" argument, not from what is drawn.
        return pdf.requireArguments().getString("path");
    }

    private static int state(AppCompatActivity activity, int sheet) {
        return BottomSheetBehavior.from(activity.findViewById(sheet)).getState();
    }

    @Test
    public void paperOpensWithItsPassword() {
        // A first page drawn with a real width is the sign that the protected file was opened with
        // its password.
        assertEquals("ict_paper_two_2015.pdf", shownPdf(start(pdf_Viewer_ICT_2015_paper_2.class)));
    }

    @Test
    public void everyViewerOpensItsPaperAndAnswers() throws Exception {
        String[] words = {"one", "two", "three"};
        for (String year : new String[]{"2015", "2016", "2017", "2018", "2021", "2022"}) {
            for (int paper = 1; paper <= 3; paper++) {
                AppCompatActivity viewer = start(Class.forName("com.talnotec.ict.pdf_Viewer_ICT_" + year
                        + "_paper_" + paper).asSubclass(AppCompatActivity.class));
                // Worked example: paper 2 of 2015 gives two_2015.pdf. The paper asset is then
                // ict_paper_two_2015.pdf, and the answer path ends in /ict_answer_two_2015.pdf.
                String name = words[paper - 1] + "_" + year + ".pdf";
                // Paper assets are compared whole, but answers only by their ending, because they
                // sit under a folder path.
                assertEquals("ict_paper_" + name, shownPdf(viewer));
                shadowOf(viewer).clickMenuItem(R.id.SwapQ_and_A);
                idle();
                assertTrue(shownPdf(viewer).endsWith("/ict_answer_" + name));
            }
        }
    }

    @Test
    public void swapAndButtonsSwitchPdfsAndTheCheckedButtonFollows() {
        pdf_Viewer_ICT_2018_paper_2 viewer = start(pdf_Viewer_ICT_2018_paper_2.class);
        MaterialButtonToggleGroup group = viewer.findViewById(R.id.toggleGroup);
        String paper = "ict_paper_two_2018.pdf", answers = "answers/answers_ict/answers_ict_paper_2/ict_answer_two_2018.pdf";
        // The paper button starts checked. Swap and each button must switch both the PDF shown and
        // the checked button together.
        assertEquals(R.id.paperBtn, group.getCheckedButtonId());
        shadowOf(viewer).clickMenuItem(R.id.SwapQ_and_A);
        idle();
        assertEquals(answers, shownPdf(viewer));
        assertEquals(R.id.answerBtn, group.getCheckedButtonId());
        viewer.findViewById(R.id.paperBtn).performClick();
        idle();
        assertEquals(paper, shownPdf(viewer));
        assertEquals(R.id.paperBtn, group.getCheckedButtonId());
        // pressing the checked button again keeps it checked
        viewer.findViewById(R.id.paperBtn).performClick();
        assertEquals(R.id.paperBtn, group.getCheckedButtonId());
        viewer.findViewById(R.id.answerBtn).performClick();
        idle();
        assertEquals(answers, shownPdf(viewer));
        assertEquals(R.id.answerBtn, group.getCheckedButtonId());
        shadowOf(viewer).clickMenuItem(R.id.SwapQ_and_A);
        idle();
        assertEquals(paper, shownPdf(viewer));
        assertEquals(R.id.paperBtn, group.getCheckedButtonId());
    }

    @Test
    public void mcqButtonOpensTheAnswerSheetAndCloseBringsTheButtonsBack() {
        pdf_Viewer_ICT_2017_paper_1 viewer = start(pdf_Viewer_ICT_2017_paper_1.class);
        // Opening the answer sheet must hide the button bar; buttonClose later reverses both
        // states.
        viewer.findViewById(R.id.mcq).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, state(viewer, R.id.bottomSheet));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, state(viewer, R.id.bottomSheetButtons));
        TabLayout tabs = viewer.findViewById(R.id.bottomSheetTabLayout);
        // Fifty answers are paged sixteen at a time, so the tabs are 1-16, 17-32, 33-48 and 49-50.
        String[] titles = {"1 - 16", "17 - 32", "33 - 48", "49 - 50"};
        String[] firstLines = {"1. D\n2. A\n", "17. D\n18. C\n19. B\n20. B\n21. -\n", "33. C\n", "49. D\n50. D"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            tabs.getTabAt(i).select();
            idle();
            // A ViewPager2 FragmentStateAdapter tags each page's fragment "f" plus its item id,
            // which here is the tab position.
            View page = viewer.getSupportFragmentManager().findFragmentByTag("f" + i).requireView();
            assertTrue(((TextView) page.findViewById(R.id.answers)).getText().toString().startsWith(firstLines[i]));
        }
        viewer.findViewById(R.id.buttonClose).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, state(viewer, R.id.bottomSheetButtons));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, state(viewer, R.id.bottomSheet));
    }

    @Test
    public void fullScreenHidesTheActionBarAndBackLeavesItThenCloses() {
        pdf_Viewer_ICT_2021_paper_1 viewer = start(pdf_Viewer_ICT_2021_paper_1.class);
        // Entering full screen hides the action bar and sets FLAG_FULLSCREEN. The first back press
        // only leaves full screen; the second finishes the viewer.
        shadowOf(viewer).clickMenuItem(R.id.Enter_Full_Screen);
        assertFalse(viewer.getSupportActionBar().isShowing());
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        viewer.onBackPressed();
        idle();
        assertTrue(viewer.getSupportActionBar().isShowing());
        assertFalse(viewer.isFinishing());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void reportErrorsOffersAMailChooser() {
        AppCompatActivity[] viewers = {start(pdf_Viewer_ICT_2016_paper_1.class), start(pdf_Viewer_ICT_2022_paper_2.class)};
        // The mail item has different ids in the two viewers: Correction on the paper 1 viewer,
        // report_errors on the paper 2 viewer. Both must open a mailto chooser.
        int[] items = {R.id.Correction, R.id.report_errors};
        for (int i = 0; i < 2; i++) {
            shadowOf(viewers[i]).clickMenuItem(items[i]);
            Intent chooser = shadowOf(viewers[i]).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:", mail.getDataString());
        }
    }

    @Test
    public void candidateFolderOnPaper3OnlyOpensItsLink() {
        AppCompatActivity paper3 = start(pdf_Viewer_ICT_2022_paper_3.class), paper2 = start(pdf_Viewer_ICT_2021_paper_2.class);
        Menu menu3 = new RoboMenu(paper3), menu2 = new RoboMenu(paper2);
        // onCreateOptionsMenu is called on fresh RoboMenus so each viewer's item visibility can be
        // read directly.
        paper3.onCreateOptionsMenu(menu3);
        paper2.onCreateOptionsMenu(menu2);
        assertTrue(menu3.findItem(R.id.candidate_folder).isVisible());
        assertFalse(menu2.findItem(R.id.candidate_folder).isVisible());
        shadowOf(paper3).clickMenuItem(R.id.candidate_folder);
        Intent view = shadowOf(paper3).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("https://drive.google.com/drive/folders/"));
    }

    /**
     * Robolectric measures text at about a pixel a character, so on an 80 dp screen the bubble is
     * as wide against the window and the toggle group as the real one is on a 360 dp phone.
     */
    @Test
    @Config(qualifiers = "w80dp-h640dp")
    public void tooltipShowsThreeTimesInAllInsideTheWindowAndGoesWithTheMcqButton() {
        // Four launches of the same viewer: the tooltip appears on the first three only, and the
        // count stored in TooltipsPrefs2 stops at 3.
        for (int launch = 0; launch < 4; launch++) {
            pdf_Viewer_ICT_2022_paper_1 viewer = start(pdf_Viewer_ICT_2022_paper_1.class);
            assertEquals(launch < 3 ? 1 : 0, tooltips(viewer).size());
            if (launch == 0) {
                View root = viewer.findViewById(R.id.root), bubble = tooltips(viewer).get(0);
                // The bubble must fit horizontally inside the root view.
                assertTrue(bubble.getX() >= 0 && bubble.getX() + bubble.getWidth() <= root.getWidth());
                // Pressing the MCQ button must remove the tooltip at once, with no idling.
                viewer.findViewById(R.id.mcq).performClick();
                assertEquals(0, tooltips(viewer).size());
            }
        }
        assertEquals(3, RuntimeEnvironment.getApplication()
                .getSharedPreferences("TooltipsPrefs2", 0).getInt("TooltipCount2", 0));
    }

    private static ArrayList<View> tooltips(AppCompatActivity viewer) {
        ArrayList<View> found = new ArrayList<>();
        // Tooltips are found by their text anywhere under the root view.
        viewer.findViewById(R.id.root).findViewsWithText(found, viewer.getString(R.string.viewer_tooltip), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void wrongPasswordShowsAMessageInsteadOfPages() {
        pdf_Viewer_ICT_2016_paper_3 viewer = start(pdf_Viewer_ICT_2016_paper_3.class);
        // Loads the same file with a wrong password into the same container. The idle lets the
        // load finish, and the fragment's content must become a single message view.
        PdfLoader.load("ict_paper_three_2016.pdf", "wrong", viewer.getSupportFragmentManager().beginTransaction(), R.id.fragment_layout);
        idle();
        Fragment pdf = viewer.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        // The message sits where the first page image would, in the first child of the fragment's
        // root.
        TextView message = (TextView) ((ViewGroup) ((ViewGroup) pdf.requireView()).getChildAt(0)).getChildAt(0);
        assertEquals(viewer.getString(R.string.viewer_pdf_error), message.getText().toString());
    }
}
