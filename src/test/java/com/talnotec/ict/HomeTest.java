/*
 * Robolectric tests of HomeActivity: its toolbar, three paper cards, navigation drawer, night-mode
 * toggle, profile menu, device check and subscription status. Its static helpers are shared with
 * the other test classes. idle drains the main looper, prefs opens app preferences, read fetches
 * one database value, signUp creates a signed-in account, and awaitUserStatus polls for work done
 * off the main thread. Every test starts with the device id set to "device-1" and ends signed out.
 * Each test uses its own account name.
 */
package com.talnotec.ict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Sets the device id that Home compares with the user's stored one; anotherDeviceIsSignedOut
     * and subscriptionStatus rely on it being "device-1".
     */
    @Before
    public void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Runs every task already due on the main looper without moving the clock, so tasks posted
     * with a delay stay pending.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * The listener writes into a one-element array because an anonymous class can only capture
     * effectively final locals. The idle afterwards lets the callback be delivered. The result is
     * null if the listener never fires or the read is cancelled.
     */
    static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Object.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** HomeActivity and ICT_paper_1 post the subscription status from a background thread. */
    static void awaitUserStatus() throws InterruptedException {
        // Polls at most 100 times, sleeping 10 ms and idling on each pass, so it gives up after
        // about a second without failing. The caller's own assertions then catch a status that
        // never arrived.
        for (int i = 0; i < 100 && !prefs("userSubsInfo").contains("userStatus"); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Makes an account (which signs it in) and returns its uid. */
    static String signUp(String name) {
        // The uid is read from the current user right after the create call, so this needs the
        // account to be signed in by then. Every account gets the password secret1, which the
        // sign-in tests reuse.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(name + "@example.com", "secret1");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static ActivityController<HomeActivity> home() {
        // setup drives create, start and resume; the idle then lets callbacks posted during
        // startup run before any assertion.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        return controller;
    }

    private static Menu drawerMenu(Activity home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    private static Intent pick(Activity home, int item) {
        // Fires the drawer item's handler directly, then returns the next intent the activity
        // started, or null if it started none.
        drawerMenu(home).performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void opensWithToolbarDrawerCardsAndSavedNightMode() {
        // The saved NightMode flag must be applied on launch: dark mode turns on, and the drawer
        // item is relabelled to switch back.
        prefs("AppSettingPrefs").edit().putBoolean("NightMode", true).commit();
        HomeActivity home = home().get();

        assertEquals(home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(home.card1.isShown() && home.card2.isShown() && home.card3.isShown());
        assertEquals(8, drawerMenu(home).size());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Light Mode", drawerMenu(home).findItem(R.id.nav_nightMode).getTitle().toString());
    }

    @Test
    public void cardsOpenTheirPapers() {
        HomeActivity home = home().get();
        home.card1.performClick();
        assertEquals(ICT_paper_1.class.getName(), started(shadowOf(home).getNextStartedActivity()));
        home.card2.performClick();
        assertEquals(ICT_paper_2.class.getName(), started(shadowOf(home).getNextStartedActivity()));
        home.card3.performClick();
        assertEquals(ICT_paper_3.class.getName(), started(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void drawerOpensGuidelineSupportAndAbout() {
        HomeActivity home = home().get();
        assertEquals(WelcomeActivity.class.getName(), started(pick(home, R.id.guideline)));
        assertEquals(DonationActivity.class.getName(), started(pick(home, R.id.Support_Us)));
        assertEquals(About_Developer.class.getName(), started(pick(home, R.id.About_Developer)));
    }

    @Test
    public void nightModeSwitchesAndIsSaved() {
        ActivityController<HomeActivity> controller = home();
        // The first toggle from the default saves true and turns dark mode on; the second reverses
        // both. The idle after each toggle lets posted work finish before preferences are read.
        pick(controller.get(), R.id.nav_nightMode);
        idle();
        assertTrue(prefs("AppSettingPrefs").getBoolean("NightMode", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Light Mode", drawerMenu(controller.get()).findItem(R.id.nav_nightMode).getTitle().toString());

        pick(controller.get(), R.id.nav_nightMode);
        idle();
        assertFalse(prefs("AppSettingPrefs").getBoolean("NightMode", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void inviteRateMoreAppsAndFeedbackStartTheirIntents() {
        HomeActivity home = home().get();
        Intent invite = pick(home, R.id.nav_invite);
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        // The invite is wrapped in a chooser, and the real send intent travels in its EXTRA_INTENT
        // extra.
        Intent share = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        Intent rate = pick(home, R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=YOUR_APP_ID", rate.getDataString());
        Intent more = pick(home, R.id.getApp);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID", more.getDataString());

        Intent feedback = pick(home, R.id.nav_feedback);
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        Intent mail = feedback.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    @Test
    public void toolbarMenuOpensSignInOrProfile() {
        ActivityController<HomeActivity> controller = home();
        HomeActivity home = controller.get();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // While signed out, only the plain profile item is visible, and it leads to LoginActivity.
        assertTrue(menu.findItem(R.id.menu_profile).isVisible());
        assertFalse(menu.findItem(R.id.menu_profile_active).isVisible());
        menu.performIdentifierAction(R.id.menu_profile, 0);
        assertEquals(LoginActivity.class.getName(), started(shadowOf(home).getNextStartedActivity()));

        // back from signing in, Home shows the active item
        signUp("home-menu");
        // Signing up while Home is stopped and then cycling it back to resume mimics returning
        // from the login screen. The toolbar menu is fetched again because it can be rebuilt on
        // restart.
        controller.pause().stop().restart().start().resume();
        idle();
        menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.menu_profile).isVisible());
        assertTrue(menu.findItem(R.id.menu_profile_active).isVisible());
        menu.performIdentifierAction(R.id.menu_profile_active, 0);
        assertEquals(UserProfileActivity.class.getName(), started(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void anotherDeviceIsSignedOut() {
        String uid = signUp("home-other-device");
        // Storing a different device id for this user must make Home sign the user out as it
        // launches.
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/androidID").setValue("device-2");
        home();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /** Starts Home for a new account bound to this device with these subscriptions; returns userStatus. */
    private static int subscriptionStatus(String name, String... endPeriods) throws InterruptedException {
        // The account is bound to "device-1", matching @Before, so Home keeps it signed in.
        // Subscriptions are written under keys 1, 2 and so on, in the order given.
        String uid = signUp(name);
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/androidID").setValue("device-1");
        for (int i = 0; i < endPeriods.length; i++) {
            FirebaseDatabase.getInstance().getReference("users/" + uid + "/subscriptions/" + (i + 1) + "/end_period").setValue(endPeriods[i]);
        }
        // Clearing userSubsInfo makes awaitUserStatus wait for a freshly computed value instead of
        // a leftover one.
        prefs("userSubsInfo").edit().clear().commit();
        home();
        awaitUserStatus();
        int status = prefs("userSubsInfo").getInt("userStatus", -1);
        // The database hands the number back as a Long, so the int status is cast to long and
        // boxed the same way for equals.
        assertEquals((long) status, read("users/" + uid + "/status"));
        // The stored end period must be the last one passed, the newest subscription.
        assertEquals(endPeriods[endPeriods.length - 1], prefs("userSubsInfo").getString("userEndPeriod", null));
        return status;
    }

    @Test
    public void newestSubscriptionGivesTheStatus() throws InterruptedException {
        // Status follows only the newest subscription. A future end period written last gives 1
        // even after an expired one, and an expired one written last gives 0 even after a future
        // one.
        assertEquals(1, subscriptionStatus("home-subscribed", "2001-01-01 00:00:00", "2999-01-01 00:00:00"));
        assertEquals(0, subscriptionStatus("home-expired", "2999-01-01 00:00:00", "2001-01-01 00:00:00"));
    }

    @Test
    public void backClosesTheOpenDrawerThenLeaves() {
        HomeActivity home = home().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opens without animation so the drawer is open at once.
        drawer.openDrawer(Gravity.START, false);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        home.onBackPressed();
        // Twenty steps of 50 ms advance about a second of looper time. Calling computeScroll after
        // each step lets the drawer's scroller move as drawing would.
        for (int i = 0; i < 20; i++) {
            // the drawer slides shut as it is drawn: step its animation
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());
        // With the drawer now shut, a second back press finishes Home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
