/*
 * Robolectric tests of signing in through LoginActivity and of UserProfileActivity. They lean on
 * HomeTest's static helpers for sign-up, main-looper idling, shared preferences and single
 * database reads. Each test signs up its own account, which leaves it signed in, and signs out
 * before driving the login form. The @After hook signs out again, so no session carries into the
 * next test. Results are checked in three places: the auth state, the user's database record and
 * the "userInfo" preferences.
 */
package com.talnotec.ict;

import static com.talnotec.ict.HomeTest.idle;
import static com.talnotec.ict.HomeTest.prefs;
import static com.talnotec.ict.HomeTest.read;
import static com.talnotec.ict.HomeTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs after every test, even one that fails, so the shared auth instance starts the next test
     * signed out.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The secure ANDROID_ID is set before the activity is built, because it is the device id that
     * sign-in is expected to bind. After the click, the main looper is idled so sign-in callbacks
     * have run before the caller checks anything.
     */
    private static LoginActivity signIn(String device, String email, String password) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        idle();
        return login;
    }

    @Test
    public void firstSignInBindsTheDevice() {
        String uid = signUp("account-first");
        FirebaseAuth.getInstance().signOut();

        // A successful first sign-in finishes LoginActivity and stores the device id in the user's
        // record. It also mirrors that id in userInfo, with online_status set to 1.
        assertTrue(signIn("device-1", "account-first@example.com", "secret1").isFinishing());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("device-1", read("users/" + uid + "/androidID"));
        assertEquals(1, prefs("userInfo").getInt("online_status", 0));
        assertEquals("device-1", prefs("userInfo").getString("db_androidID", null));

        // a later sign-in elsewhere keeps the bound device, which Home then compares
        FirebaseAuth.getInstance().signOut();
        signIn("device-2", "account-first@example.com", "secret1");
        assertEquals("device-1", read("users/" + uid + "/androidID"));
        assertEquals("device-1", prefs("userInfo").getString("db_androidID", null));
    }

    @Test
    public void wrongPasswordOrEmptyFieldDoesNotSignIn() {
        signUp("account-wrong");
        FirebaseAuth.getInstance().signOut();

        // A wrong password and then an empty one must each leave the screen open with nobody
        // signed in. They show different toasts, so the empty-field check is told apart from a bad
        // credential.
        LoginActivity login = signIn("device-1", "account-wrong@example.com", "nope");
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());

        login = signIn("device-1", "account-wrong@example.com", "");
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileShowsTheUserAndSignsOut() {
        signUp("account-profile");
        prefs("userInfo").edit().putInt("online_status", 1).commit();
        // A stored status of 1 with a far-future end period is what the profile renders as the
        // "Subscribed until" line.
        prefs("userSubsInfo").edit().putInt("userStatus", 1).putString("userEndPeriod", "2999-01-01 00:00:00").commit();

        UserProfileActivity profile = Robolectric.setupActivity(UserProfileActivity.class);
        assertEquals("account-profile@example.com", ((TextView) profile.findViewById(R.id.profile_email)).getText().toString());
        assertEquals("Subscribed until 2999-01-01 00:00:00", ((TextView) profile.findViewById(R.id.profile_status)).getText().toString());

        // Sign-out must clear auth and close the profile. It must also reset online_status to 0;
        // the default read is 1, so a missing key fails the check.
        profile.findViewById(R.id.sign_out).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(0, prefs("userInfo").getInt("online_status", 1));
        assertTrue(profile.isFinishing());
    }
}
