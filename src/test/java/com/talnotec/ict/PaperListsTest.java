/*
 * Robolectric tests of the three paper year-list activities, ICT_paper_1's subscription check and
 * six paper 1 viewers. LISTS holds the list activities in paper order, so index paper - 1 picks a
 * paper's list. setUp signs out and clears userSubsInfo before each test, so a status stored
 * earlier cannot satisfy a later wait. The subscription tests reuse HomeTest's signUp, read and
 * awaitUserStatus helpers.
 */
package com.talnotec.ict;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The paper 1, 2 and 3 year lists, ICT_paper_1's subscription check, and the placeholder paper 1 viewers. */
@RunWith(RobolectricTestRunner.class)
public class PaperListsTest {

    private static final List<Class<? extends Activity>> LISTS = Arrays.asList(ICT_paper_1.class, ICT_paper_2.class, ICT_paper_3.class);
    /**
     * Papers 2 and 3 share these years; paper 1 uses the longer list built inline below.
     */
    private static final int[] YEARS_2_AND_3 = {2015, 2016, 2017, 2018, 2021, 2022};

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userSubsInfo", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void everyCardOpensItsViewer() {
        for (int paper = 1; paper <= 3; paper++) {
            Activity list = Robolectric.buildActivity(LISTS.get(paper - 1)).setup().get();
            int[] years = paper == 1 ? new int[]{2013, 2014, 2015, 2016, 2017, 2018, 2019, 2020, 2021, 2022, 2023, 2024} : YEARS_2_AND_3;
            for (int year : years) {
                // Card ids are looked up by name, To_ICT_ plus the year. getIdentifier returns 0
                // for an unknown name, findViewById then returns null, and the click throws.
                list.findViewById(list.getResources().getIdentifier("To_ICT_" + year, "id", list.getPackageName())).performClick();
                // Each card must start the viewer named by year and paper; for example, year 2015
                // on paper 2 opens pdf_Viewer_ICT_2015_paper_2.
                assertEquals("com.talnotec.ict.pdf_Viewer_ICT_" + year + "_paper_" + paper,
                        shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void shareOffersTheAppText() {
        for (Class<? extends Activity> listClass : LISTS) {
            Activity list = Robolectric.buildActivity(listClass).setup().get();
            shadowOf(list).clickMenuItem(R.id.shareApp);
            Intent chooser = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Get access to A/L ICT Papers from 2012 to 2024: https://play.google.com/store/apps/details?id=YOUR_APP_ID",
                    ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void upCloses() {
        for (Class<? extends Activity> listClass : LISTS) {
            Activity list = Robolectric.buildActivity(listClass).setup().get();
            // The Up item, android.R.id.home, must finish each list.
            shadowOf(list).clickMenuItem(android.R.id.home);
            assertTrue(list.isFinishing());
        }
    }

    /** Keys s1 < s2 < s3: only the last one is the newest subscription. */
    @Test
    public void startStoresTheNewestSubscriptionsStatus() throws Exception {
        String uid = HomeTest.signUp("lists-subs");
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("users").child(uid);
        // With s2 newest and in the future, status 1 is expected. Adding s3 with a past end period
        // then makes s3 the newest, and the status must drop to 0.
        user.child("subscriptions").child("s1").child("end_period").setValue("2000-01-01 00:00:00");
        user.child("subscriptions").child("s2").child("end_period").setValue("2099-01-01 00:00:00");
        // Idles so the writes' callbacks are delivered before ICT_paper_1 reads the subscriptions.
        shadowOf(getMainLooper()).idle();

        startPaper1AndWaitForStatus();
        assertEquals(1, prefs.getInt("userStatus", -1));
        assertEquals("2099-01-01 00:00:00", prefs.getString("userEndPeriod", null));
        assertEquals(Long.valueOf(1), HomeTest.read("users/" + uid + "/status"));

        user.child("subscriptions").child("s3").child("end_period").setValue("2001-01-01 00:00:00");
        // Clearing the preferences makes awaitUserStatus wait for the recomputed value instead of
        // returning on the stale 1.
        prefs.edit().clear().commit();
        startPaper1AndWaitForStatus();
        assertEquals(0, prefs.getInt("userStatus", -1));
        assertEquals(Long.valueOf(0), HomeTest.read("users/" + uid + "/status"));
    }

    @Test
    public void startTurnsAnExpiredStoredStatusToZero() {
        // Nobody is signed in here, so only the stored end period decides. Starting paper 1 must
        // see that it has passed and rewrite userStatus to 0 during setup, without any looper
        // idling.
        prefs.edit().putInt("userStatus", 1).putString("userEndPeriod", "2000-01-01 00:00:00").commit();
        Robolectric.buildActivity(ICT_paper_1.class).setup();
        assertEquals(0, prefs.getInt("userStatus", -1));
    }

    @Test
    public void newPaper1ViewersShowTheirYearAndDashAnswers() throws Exception {
        for (int year : new int[]{2013, 2014, 2019, 2020, 2023, 2024}) {
            AppCompatActivity viewer = Robolectric.buildActivity(Class.forName("com.talnotec.ict.pdf_Viewer_ICT_" + year + "_paper_1")
                    .asSubclass(AppCompatActivity.class)).setup().get();
            assertEquals("ICT " + year + " Paper 1", viewer.getSupportActionBar().getSubtitle());
            List<String> shown = new ArrayList<>();
            collectTexts(viewer.findViewById(R.id.fragment_layout), shown);
            // No text views inside fragment_layout means the PDF pages are shown, not the error
            // message.
            assertTrue("the PDF page, not the error: " + shown, shown.isEmpty());
            viewer.findViewById(R.id.mcq).performClick();
            shadowOf(getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            // Gathers every text in the answer pager; one of them must be the first page's list of
            // dashes.
            collectTexts(viewer.findViewById(R.id.bottomSheetViewPager), texts);
            // the first page: "1. -" up to "16. -"
            assertTrue(texts.toString(), texts.contains(String.join("\n", "1. -", "2. -", "3. -", "4. -", "5. -", "6. -",
                    "7. -", "8. -", "9. -", "10. -", "11. -", "12. -", "13. -", "14. -", "15. -", "16. -")));
        }
    }

    private void startPaper1AndWaitForStatus() throws InterruptedException {
        Robolectric.buildActivity(ICT_paper_1.class).setup();
        HomeTest.awaitUserStatus();
    }


    /**
     * Depth-first walk in child order that adds the text of every TextView reached; views that are
     * neither TextViews nor groups are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
