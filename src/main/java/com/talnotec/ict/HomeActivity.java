/*
 * Serves as the home screen. Three cards open the paper activities, a navigation drawer holds
 * guidance, night mode, sharing, rating, donation, feedback and about entries, and the toolbar
 * menu shows a login or a profile item depending on whether a user is signed in. On each start it
 * compares the androidID stored under users/<uid> with this device's ANDROID_ID and signs out on a
 * mismatch. When they match, it reads the newest subscription, checks whether its end_period is
 * still ahead of now, and records 1 or 0 in the userSubsInfo preferences and under the user's
 * status node.
 */
package com.talnotec.ict;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;






/**
 * The activity is its own listener for both drawer items and the three cards, so
 * onNavigationItemSelected and onClick each dispatch on the item or view ID.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Cleared just before each status thread starts and raised by onDestroy. The worker reads it
     * once, at the start of run, so it can only stop work that has not begun.
     */
    private boolean stopChecking = false;
    /**
     * Bound to the main looper so the worker thread can hand its preference and database writes
     * back to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This instance is used only for the two sign-outs in onStart; the menu and the user lookups
     * call FirebaseAuth.getInstance() again.
     */
    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    public CardView card1,card2,card3;

    // nav menu
    private DrawerLayout drawer;

    NavigationView navigationView;
    SharedPreferences.Editor sharedPrefsEdit;
    SharedPreferences appSettingPrefs;
    /**
     * Holds the NightMode value read in onCreate. The drawer's night-mode item toggles against it,
     * and the recreated activity reads the value again.
     */
    Boolean isNightModeOn;

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is shut does it leave, and
        // finishAffinity then also finishes the activities below this one in the task that share
        // its affinity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else {
            super.onBackPressed();
            finishAffinity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // initiate in-app review
                InAppReviewHelper reviewHelper = new InAppReviewHelper(this);
                // The review request is made every time onCreate runs, including when the activity
                // is recreated.
                reviewHelper.requestReview(this);

        // for identifying clicking events
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        // All three cards share this activity as listener, and onClick tells them apart by view
        // ID.
        card1.setOnClickListener(this);
        card2.setOnClickListener(this);
        card3.setOnClickListener(this);

        // action bar setups
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The drawer is needed by the toggle below, by onBackPressed and by the drawer item
        // handlers that close it before launching.
        drawer = findViewById(R.id.drawer_layout);

        // nav drawer
        // Toggle nav-drawer by hamburger icon
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // register the toggle as a drawer listener
        drawer.addDrawerListener(toggle);

        // sync the toggle's indicator with the current drawer state
        toggle.syncState();

        // Nav menu item click handler
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // read preferences
        appSettingPrefs = getSharedPreferences("AppSettingPrefs", MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and reused by the night-mode item, which
        // applies it after each toggle.
        sharedPrefsEdit = appSettingPrefs.edit();
        isNightModeOn = appSettingPrefs.getBoolean("NightMode", false);

        // Applying the stored mode here restores the user's choice on launch. In night mode the
        // drawer item is retitled to offer the opposite mode; in day mode it keeps the title from
        // the menu resource.
        if (isNightModeOn) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            navigationView.getMenu().findItem(R.id.nav_nightMode).setTitle("Light Mode");
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // action menu handler
        getMenuInflater().inflate(R.menu.menu_home, menu);

        // Both profile items come from menu_home. Each branch below shows exactly one of them,
        // chosen by whether a user is signed in.
        MenuItem item_menu_profile = menu.findItem(R.id.menu_profile);
        MenuItem item_menu_profile_active = menu.findItem(R.id.menu_profile_active);

        // get user
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        if (user != null) {
            item_menu_profile.setVisible(false);
            item_menu_profile_active.setVisible(true);
        } else {
            item_menu_profile_active.setVisible(false);
            item_menu_profile.setVisible(true);
        }

        return true;
    }


    @Override
    public void onStart () {

        super.onStart();

        // show the profile item that fits whoever is signed in now
        invalidateOptionsMenu();

        // get the current user
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // store current device Unique ID
        String current_android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        if (currentUser != null) {

            // store db_user_obj
            DatabaseReference db_user_obj = FirebaseDatabase.getInstance().getReference("users");

            // store user_android_id from db
            db_user_obj.child(currentUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // If the user node is missing, nothing happens: no ID is cached, no sign-out
                    // occurs and no subscription is checked.
                    if (dataSnapshot.exists()) {

                        // fetch db_android_id
                        String dbAndroidID = dataSnapshot.child("androidID").getValue(String.class);

                        // store db_android_id in a local store
                        SharedPreferences userinfo = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = userinfo.edit();
                        // Caching the fetched ID under db_androidID lets a later onStart compare
                        // it synchronously without waiting for the network. If the node has no
                        // androidID the value is null, and putString with null removes the key.
                        editor.putString("db_androidID", dbAndroidID);
                        editor.apply();

                        // compare
                        if (current_android_id.equals(dbAndroidID)) {

                            // fetch db_subscription data
                            db_user_obj.child(currentUser.getUid()).child("subscriptions")
                                    .orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {

                                            if (dataSnapshot.exists()) {

                                                // get text data from end_period of the first subscription child
                                                String end_period = dataSnapshot.getChildren().iterator().next().child("end_period").getValue(String.class);

                                                // extract current_day
                                                LocalDateTime today = LocalDateTime.now();

                                                // get end_day
                                                LocalDateTime end_day = LocalDateTime.parse(end_period, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

                                                // Start a new thread for background task
                                                DatabaseReference online_status = FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                // Resetting stopChecking re-arms the check each time
                                                // this callback runs. The database reference is
                                                // built again from the user signed in at callback
                                                // time.
                                                stopChecking = false;

                                                Thread thread = new Thread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // The runnable makes one pass. It checks
                                                        // stopChecking once, compares end_day with the
                                                        // moment captured in onDataChange, and posts the
                                                        // matching write to the main thread.
                                                        if (!stopChecking) {

                                                            // isAfter is strict. An end_period one second later
                                                            // than today gives status 1; one equal to today or
                                                            // earlier gives 0.
                                                            if (end_day.isAfter(today)) {

                                                                // update online-status => 1 [true]
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        // Status and end period are cached together in
                                                                        // userSubsInfo. ICT_paper_1 reads these same keys to
                                                                        // recheck expiry locally.
                                                                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userSubsInfo", MODE_PRIVATE);
                                                                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                                                                        editor1.putInt("userStatus", 1);
                                                                        editor1.putString("userEndPeriod", end_period);
                                                                        editor1.apply();

                                                                        // Write a message to the database
                                                                        online_status.child("status").setValue(1).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                            @Override
                                                                            public void onComplete(Task<Void> task) {
                                                                                if (!task.isSuccessful()) {
                                                                                    Log.d("user-status", "status not updated to 1");
                                                                                }
                                                                            }
                                                                        });

                                                                    }
                                                                });

                                                            } else {
                                                                // update online-status => 0 [false]
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        // These are the same keys as in the active branch
                                                                        // but with status 0, so an expired subscription
                                                                        // overwrites any earlier 1.
                                                                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userSubsInfo", MODE_PRIVATE);
                                                                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                                                                        editor1.putInt("userStatus", 0);
                                                                        editor1.putString("userEndPeriod", end_period);
                                                                        editor1.apply();

                                                                        // Write a message to the database
                                                                        online_status.child("status").setValue(0).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                            @Override
                                                                            public void onComplete(Task<Void> task) {
                                                                                if (!task.isSuccessful()) {
                                                                                    Log.d("user-status", "status not updated to 0");
                                                                                }
                                                                            }
                                                                        });

                                                                    }
                                                                });

                                                                // The one-second pause runs on the worker thread
                                                                // after the write has been posted, and only in the
                                                                // expired branch. The posted write does not wait for
                                                                // it.
                                                                try {
                                                                    Thread.sleep(1000);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                });

                                                // The thread is not kept in a field. The
                                                // stopChecking flag is the only signal that reaches
                                                // it.
                                                thread.start();

                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            // A cancelled subscription read only shows a toast.
                                            // The cached userSubsInfo values stay as they were.
                                            Toast.makeText(HomeActivity.this, "Error fetching Subscription data, check Network !", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                        } else {
                            // log out user (android_id doesn't match)

                            if (mAuth != null) {
                                // Signing out and recreating rebuilds the activity, and
                                // onCreateOptionsMenu then shows the logged-out profile item.
                                mAuth.signOut();
                                recreate();
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

        // trace for device unique_id difference
        SharedPreferences userinfo = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
        // This runs synchronously, before the callback above can complete, so it compares against
        // the ID cached by an earlier fetch. With nothing cached, the "xxx" default is compared
        // instead.
        String db_android_id = userinfo.getString("db_androidID", "xxx");
        int online_status = userinfo.getInt("online_status", 0);

        // device has been changed after first sign-in
        if (online_status == 1) {
            if (!current_android_id.equals(db_android_id)) {
                // log out user (android_id doesn't match)
                if (mAuth != null) {
                    // No recreate follows this sign-out, unlike the mismatch handled in the
                    // callback.
                    mAuth.signOut();
                }
            }
        }
    }

    /**
     * Called only from onDestroy. A worker that has already passed its check is not affected.
     */
    private void stopCheckingCondition() {
        stopChecking = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Each card starts its paper activity. A view without a matching ID does nothing.
        switch (v.getId()) {
            case R.id.card1:
                intent = new Intent(this, ICT_paper_1.class);
                startActivity(intent);
                break;
            case R.id.card2:
                intent = new Intent(this, ICT_paper_2.class);
                startActivity(intent);
                break;
            case R.id.card3:
                intent = new Intent(this, ICT_paper_3.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Raising the flag here keeps a status thread that has not yet reached its check from
        // posting writes for a destroyed activity.
        stopCheckingCondition();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)  {
        Intent intent;

        // Handle navigation view item clicks here
        switch (item.getItemId()) {

            case R.id.guideline:
                intent = new Intent(HomeActivity.this, WelcomeActivity.class);
                startActivity(intent);
                return true;

            case R.id.nav_nightMode:

                // isNightModeOn is not flipped here. setDefaultNightMode recreates the activity
                // when the mode changes, and the new onCreate rereads NightMode, which apply has
                // already stored in memory.
                if (isNightModeOn){
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    sharedPrefsEdit.putBoolean("NightMode", false);

                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    sharedPrefsEdit.putBoolean("NightMode", true);
                }

                sharedPrefsEdit.apply();
                return true;

            case R.id.nav_invite:
                // The drawer is closed before the share sheet opens, so it is already shut when
                // the user returns.
                drawer.closeDrawers();

                // The catch covers startActivity failing, for example when no app can handle the
                // intent. The error is only printed.
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Download Now");
                    intent.putExtra(Intent.EXTRA_TEXT, "Get access to A/L ICT Papers from 2012 to 2024: https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                    // createChooser makes the system show the app picker every time instead of
                    // reusing a default handler.
                    intent = Intent.createChooser(intent, "Share via");
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.nav_rate:
                drawer.closeDrawers();

                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            // The guideline, Support_Us and About_Developer entries leave the drawer open while
            // the new screen starts.
            case R.id.Support_Us:
                intent = new Intent(HomeActivity.this, DonationActivity.class);
                startActivity(intent);
                return true;

            case R.id.getApp:
                drawer.closeDrawers();

                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.nav_feedback:
                drawer.closeDrawers();

                try {
                    Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
                    feedbackIntent.setData(Uri.parse("mailto:"));
                    // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps; the
                    // recipient and subject travel as extras.
                    feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@developer.example"});
                    feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "ICT App - Feedback");
                    feedbackIntent = Intent.createChooser(feedbackIntent, "Send Email");
                    startActivity(feedbackIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.About_Developer:
                intent = new Intent(HomeActivity.this, About_Developer.class);
                startActivity(intent);
                return true;

        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        // Items that match neither case are still reported as handled by the final return true.
        switch (item.getItemId()){

            // navigate login-interface
            case R.id.menu_profile:
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;

            // navigate UserProfileActivity
            case R.id.menu_profile_active:
                intent = new Intent(this, UserProfileActivity.class);
                startActivity(intent);
                break;

        }

        return true;
    }

}
