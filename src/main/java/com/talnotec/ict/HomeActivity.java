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

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import c5.j_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import f.i_2;
import f.l_2;

import java.util.ArrayList;

import k5.n_2;

import t4.m_2;

import x4.g_2;
import x4.r_2;

public class HomeActivity extends i_2
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private boolean stopChecking = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    public CardView card1,card2,card3;

    // nav menu
    private DrawerLayout drawer;

    NavigationView navigationView;
    SharedPreferences.Editor sharedPrefsEdit;
    SharedPreferences appSettingPrefs;
    Boolean isNightModeOn;

    @Override
    public void onBackPressed() {
        View startDrawer = drawer.e(8388611);
        if (startDrawer != null && DrawerLayout.n(startDrawer)) {
            drawer.c();
        } else {
            super.onBackPressed();
        }

        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // initiate in-app review
                InAppReviewHelper reviewHelper = new InAppReviewHelper(this);
                reviewHelper.requestReview(this);

        // for identifying clicking events
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        card1.setOnClickListener(this);
        card2.setOnClickListener(this);
        card3.setOnClickListener(this);

        // action bar setups
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        // nav drawer
        // Toggle nav-drawer by hamburger icon
        f.c_2 toggle = new f.c_2(
                this, drawer, toolbar);

        // register the toggle as a drawer listener
        if (drawer.x == null) {
            drawer.x = new ArrayList<>();
        }
        drawer.x.add(toggle);

        // sync the toggle's indicator with the current drawer state
        DrawerLayout toggleDrawer = toggle.b;
        View startDrawer = toggleDrawer.e(8388611);
        toggle.e((startDrawer != null && DrawerLayout.n(startDrawer)) ? 1.0F : 0.0F);
        View currentStartDrawer = toggleDrawer.e(8388611);
        int description = (currentStartDrawer != null && DrawerLayout.n(currentStartDrawer)) ? toggle.e : toggle.d;
        f.c_2.a_2 toggleDelegate = toggle.a;
        if (!toggle.f_4 && !toggleDelegate.b()) {
            Log.w("ActionBarDrawerToggle",
                    "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            toggle.f_4 = true;
        }
        toggleDelegate.a(toggle.c, description);

        // Nav menu item click handler
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // read preferences
        appSettingPrefs = getSharedPreferences("AppSettingPrefs", 0);
        sharedPrefsEdit = appSettingPrefs.edit();
        isNightModeOn = appSettingPrefs.getBoolean("NightMode", false);

        if (isNightModeOn) {
            l_2.B(2);
            navigationView.getMenu().findItem(R.id.nav_nightMode).setTitle("Light Mode");
        } else {
            l_2.B(1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // action menu handler
        getMenuInflater().inflate(R.menu.menu_home, menu);

        MenuItem item_menu_profile = menu.findItem(R.id.menu_profile);
        MenuItem item_menu_profile_active = menu.findItem(R.id.menu_profile_active);

        // get user
        m_2 user = FirebaseAuth.getInstance().f;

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

        // get the current user
        m_2 currentUser = FirebaseAuth.getInstance().f;

        // store current device Unique ID
        String current_android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        if (currentUser != null) {

            // store db_user_obj
            g_2 db_user_obj = x4.i_2.a().b("users");

            // store user_android_id from db
            db_user_obj.e(currentUser.r()).b(new r_2() {

                @Override
                public void onDataChange(x4.b_2 dataSnapshot) {

                    if (dataSnapshot.b()) {

                        // fetch db_android_id
                        String dbAndroidID = dataSnapshot.a("androidID").d(String.class);

                        // store db_android_id in a local store
                        SharedPreferences userinfo = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
                        SharedPreferences.Editor editor = userinfo.edit();
                        editor.putString("db_androidID", dbAndroidID);
                        editor.apply();

                        // compare
                        if (current_android_id.equals(dbAndroidID)) {

                            // fetch db_subscription data
                            db_user_obj.e(currentUser.r()).e("subscriptions")
                                    .d().c().b(new r_2() {
                                        @Override
                                        public void onDataChange(x4.b_2 dataSnapshot) {

                                            if (dataSnapshot.b()) {

                                                // get text data from end_period of the first subscription child
                                                x4.a_2 children = dataSnapshot.c();
                                                k5.m_2 firstChild = (k5.m_2) children.a.next();
                                                g_2 firstChildRef = children.b.b.e(firstChild.a.a);
                                                k5.i_2 firstChildNode = k5.i_2.d(firstChild.b);
                                                g_2 endPeriodRef = firstChildRef.e("end_period");
                                                j_2 endPeriodPath = new j_2("end_period");
                                                n_2 endPeriodNode = firstChildNode.a.b(endPeriodPath);
                                                String end_period = new x4.b_2(endPeriodRef, k5.i_2.d(endPeriodNode)).d(String.class);

                                                // extract current_day
                                                c7.g_2 today = c7.g_2.M();

                                                // get end_day
                                                c7.g_2 end_day = c7.g_2.P(end_period, e7.b_2.b());

                                                // Start a new thread for background task
                                                g_2 online_status = x4.i_2.a().b("users").e(FirebaseAuth.getInstance().f.r());
                                                stopChecking = false;

                                                Thread thread = new Thread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        if (!stopChecking) {

                                                            if (end_day.K(today)) {

                                                                // update online-status => 1 [true]
                                                                handler.post(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userSubsInfo", MODE_PRIVATE);
                                                                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                                                                        editor1.putInt("userStatus", 1);
                                                                        editor1.putString("userEndPeriod", end_period);
                                                                        editor1.apply();

                                                                        // Write a message to the database
                                                                        online_status.e("status").g(1).addOnCompleteListener(new OnCompleteListener<Void>() {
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

                                                                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("userSubsInfo", MODE_PRIVATE);
                                                                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                                                                        editor1.putInt("userStatus", 0);
                                                                        editor1.putString("userEndPeriod", end_period);
                                                                        editor1.apply();

                                                                        // Write a message to the database
                                                                        online_status.e("status").g(0).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                            @Override
                                                                            public void onComplete(Task<Void> task) {
                                                                                if (!task.isSuccessful()) {
                                                                                    Log.d("user-status", "status not updated to 0");
                                                                                }
                                                                            }
                                                                        });

                                                                    }
                                                                });

                                                                try {
                                                                    Thread.sleep(1000);
                                                                } catch (InterruptedException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                });

                                                thread.start();

                                            }
                                        }

                                        @Override
                                        public void onCancelled(x4.c_2 databaseError) {
                                            Toast.makeText(HomeActivity.this, "Error fetching Subscription data, check Network !", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                        } else {
                            // log out user (android_id doesn't match)

                            FirebaseAuth firebaseAuth = HomeActivity.this.mAuth;
                            if (firebaseAuth != null) {
                                firebaseAuth.e();
                                HomeActivity.this.recreate();
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(x4.c_2 databaseError) {
                }
            });
        }

        // trace for device unique_id difference
        SharedPreferences userinfo = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
        String db_android_id = userinfo.getString("db_androidID", "xxx");
        int online_status = userinfo.getInt("online_status", 0);

        // device has been changed after first sign-in
        if (online_status == 1) {
            if (!current_android_id.equals(db_android_id)) {
                // log out user (android_id doesn't match)
                FirebaseAuth firebaseAuth = this.mAuth;
                if (firebaseAuth != null) {
                    firebaseAuth.e();
                }
            }
        }
    }

    private void stopCheckingCondition() {
        stopChecking = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;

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

                if (isNightModeOn){
                    l_2.B(1);
                    sharedPrefsEdit.putBoolean("NightMode", false);

                } else {
                    l_2.B(2);
                    sharedPrefsEdit.putBoolean("NightMode", true);
                }

                sharedPrefsEdit.apply();
                return true;

            case R.id.nav_invite:
                drawer.c();

                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Download Now");
                    intent.putExtra(Intent.EXTRA_TEXT, "Get access to A/L ICT Papers from 2012 to 2024: https://play.google.com/store/apps/details?id=YOUR_APP_ID");
                    intent = Intent.createChooser(intent, "Share via");
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.nav_rate:
                drawer.c();

                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.Support_Us:
                intent = new Intent(HomeActivity.this, DonationActivity.class);
                startActivity(intent);
                return true;

            case R.id.getApp:
                drawer.c();

                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
                    startActivity(intent);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.nav_feedback:
                drawer.c();

                try {
                    Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
                    feedbackIntent.setData(Uri.parse("mailto:"));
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
