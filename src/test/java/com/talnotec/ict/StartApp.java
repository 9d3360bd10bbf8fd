/*
 * Runs an app activity under Robolectric from a plain main method; main passes the activity name
 * to the test through a system property that is read back in the same JVM. The test seeds
 * ANDROID_ID, builds the activity, drains the main looper, and prints its title and every visible
 * non-empty text, found depth-first.
 */
package com.talnotec.ict;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (not a test): runs the app under Robolectric, starting the launcher activity or the
 * activity named in args[0] (e.g. com.talnotec.ict.ICT_paper_1), and prints its title and visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        if (args.length > 0) {
            // Must be set before the JUnit run, since the test reads it back; when absent, the
            // launcher activity is used.
            System.setProperty("startapp.activity", args[0]);
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's main thread is not a daemon: end the JVM here
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // the host's part: a device always has an ANDROID_ID
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device");

        String name = System.getProperty("startapp.activity");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (name == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first matching activity; with none declared for the package, get(0) throws
            // and main exits with status 1.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
            name = launcher.activityInfo.name;
        }
        // setup() takes the activity through create, start, resume and visible; a class that is
        // not an Activity fails in asSubclass before anything is built.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Runs work posted to the main looper during startup, such as Query's single-value reads,
        // so their results reach the views before printing.
        shadowOf(Looper.getMainLooper()).idle();

        CharSequence title = activity.getTitle();
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        System.out.println("Title: " + title);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so text under a hidden ViewGroup is skipped even
        // though the walk still descends into it.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
