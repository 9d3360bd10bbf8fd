/*
 * Lists the paper-one years as cards, each opening its own PDF viewer activity, with sharing and
 * up navigation in the action bar. On each start it refreshes the subscription state the way
 * HomeActivity does after its device check: it reads the newest subscriptions child, compares its
 * end_period with now, and posts 1 or 0 to userSubsInfo and to users/<uid>/status from a worker
 * thread. It then rechecks the cached userSubsInfo values synchronously, so an expired status of 1
 * drops to 0 even without a network reply.
 */
package com.talnotec.ict;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import androidx.cardview.widget.CardView;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;




public class ICT_paper_1 extends AppCompatActivity {

    /**
     * In onCreate, each field is bound to the card with the same ID and given a listener that
     * opens that year's viewer.
     */
    CardView To_ICT_2012,To_ICT_2013,To_ICT_2014,To_ICT_2015,To_ICT_2016,To_ICT_2017,To_ICT_2018,
            To_ICT_2019,To_ICT_2020,To_ICT_2021,To_ICT_2022,To_ICT_2023,To_ICT_2024;

    /**
     * Reset before each status thread starts and raised in onDestroy. The worker reads it once,
     * when run begins.
     */
    private boolean stopChecking = false;
    /**
     * Uses the main looper so preference and database writes made from the worker thread run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onStart() {
        super.onStart();

        // get the current-user
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // No device-ID comparison is made here, so any signed-in user triggers the subscription
        // refresh.
        if (currentUser != null) {

            // fetch db_subscription end_period
            FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("subscriptions")
                    .orderByKey()
                    .limitToLast(1)
                    .addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // With no subscriptions the snapshot is empty and nothing is written,
                            // which leaves the cached status for the local check below.
                            if (dataSnapshot.exists()) {

                                // get text data from end_period of the first subscription child
                                String end_period = dataSnapshot.getChildren().iterator().next().child("end_period").getValue(String.class);

                                // extract current_day
                                LocalDateTime today = LocalDateTime.now();

                                // get end_day
                                LocalDateTime end_day = LocalDateTime.parse(end_period, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

                                // Start a new thread for background task
                                DatabaseReference online_status = FirebaseDatabase.getInstance().getReference("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                // Resetting the flag here re-arms the check for every refresh that
                                // this activity starts.
                                stopChecking = false;

                                Thread thread = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The worker makes a single pass: one flag check, one
                                        // comparison against the moment captured in onDataChange,
                                        // and one posted write.
                                        if (!stopChecking) {

                                            // isAfter is strict, so an end_period equal to today
                                            // counts as expired and yields 0.
                                            if (end_day.isAfter(today)) {

                                                // update online-status => 1 [true]
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        // These keys match the ones HomeActivity writes, and
                                                        // the local check later in onStart reads them.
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

                                                        // Status 0 is stored together with the end period,
                                                        // overwriting any earlier active status.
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

                                                // The pause happens on the worker thread, after the
                                                // write has been posted, and only in the expired
                                                // branch.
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
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read only shows a toast, leaving the cached values for
                            // the local check.
                            Toast.makeText(ICT_paper_1.this, "Error feching Subscription data, check Network !", Toast.LENGTH_SHORT).show();
                        }
                    });
        }

        String userEndPeriod;
        Integer userStatus;

        // using local_store to calculate current-day (status)
        SharedPreferences userSubInfo = getApplicationContext().getSharedPreferences("userSubsInfo", MODE_PRIVATE);
        // This code runs right after the request is issued, so it sees values cached by an earlier
        // refresh rather than this one. The fallback end period is used only when no userEndPeriod
        // is stored.
        userEndPeriod = userSubInfo.getString("userEndPeriod", "2050-01-01 00:00:00");
        // A missing userStatus reads as 0, which is the unsubscribed case.
        userStatus = userSubInfo.getInt("userStatus", 0);

        // subscribed [paid]
        if (userStatus == 1) {

            // extract current_day
            LocalDateTime today = LocalDateTime.now();

            // get end_day
            LocalDateTime end_day = LocalDateTime.parse(userEndPeriod, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

            SharedPreferences.Editor editor = userSubInfo.edit();

            if (end_day.isAfter(today)) {
                editor.putInt("userStatus", 1);
            } else {
                editor.putInt("userStatus", 0);
            }

            editor.apply();

        // not-subscribed
        } else if (userStatus == 0) {
            // no need to calculate current-day to check subscription validation
        }
    }

    /**
     * Builds a plain-text share intent and wraps it in a chooser. Any launch failure, such as
     * having no handler, is only printed.
     */
    private void shareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Download Now");
            intent.putExtra(Intent.EXTRA_TEXT, "Get access to A/L ICT Papers from 2012 to 2024: https://play.google.com/store/apps/details?id=YOUR_APP_ID");
            intent = Intent.createChooser(intent, "Share via");
            startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from onDestroy. It cannot stop a worker that has already passed its check.
     */
    private void stopCheckingCondition() {
        stopChecking = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ict_paper_1);

        // action bar setups
        getSupportActionBar().setTitle("ICT Paper 1");
        // The up button's click reaches onOptionsItemSelected as android.R.id.home, which finishes
        // this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // parseColor reads the #RRGGBB string as an opaque colour for the bar background.
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#456a93"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // linking ui elements
        To_ICT_2013 = (CardView) findViewById(R.id.To_ICT_2013);
        To_ICT_2014  = (CardView) findViewById(R.id.To_ICT_2014);
        To_ICT_2015  = (CardView) findViewById(R.id.To_ICT_2015);
        To_ICT_2016  = (CardView) findViewById(R.id.To_ICT_2016);
        To_ICT_2017  = (CardView) findViewById(R.id.To_ICT_2017);
        To_ICT_2018  = (CardView) findViewById(R.id.To_ICT_2018);
        To_ICT_2019  = (CardView) findViewById(R.id.To_ICT_2019);
        To_ICT_2020  = (CardView) findViewById(R.id.To_ICT_2020);
        To_ICT_2021  = (CardView) findViewById(R.id.To_ICT_2021);
        To_ICT_2022  = (CardView) findViewById(R.id.To_ICT_2022);
        To_ICT_2023  = (CardView) findViewById(R.id.To_ICT_2023);
        To_ICT_2024  = (CardView) findViewById(R.id.To_ICT_2024);

        // event handlers
        To_ICT_2013.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                 startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2013_paper_1.class));

            }
        });
        To_ICT_2016.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2016_paper_1.class));

            }
        });
        To_ICT_2014.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2014_paper_1.class));

            }
        });
        To_ICT_2015.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2015_paper_1.class));

            }
        });
        To_ICT_2017.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2017_paper_1.class));

            }
        });
        To_ICT_2018.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2018_paper_1.class));

            }
        });
        To_ICT_2019.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2019_paper_1.class));

            }
        });
        To_ICT_2020.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2020_paper_1.class));

            }
        });
        To_ICT_2021.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2021_paper_1.class));

            }
        });
        To_ICT_2022.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2022_paper_1.class));

            }
        });
        To_ICT_2023.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2023_paper_1.class));

            }
        });
        To_ICT_2024.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                startActivity(new Intent(ICT_paper_1.this, pdf_Viewer_ICT_2024_paper_1.class));

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // action menu handler
        getMenuInflater().inflate(R.menu.menu_bar_for_ict_activities, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Raising the flag keeps a worker that has not yet reached its check from posting writes
        // after destruction.
        stopCheckingCondition();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // home finishes this activity and returns to whatever started it. Every item, matched or
        // not, is reported as handled.
        switch (item.getItemId()){

            case android.R.id.home:
                ICT_paper_1.this.finish();
                break;
            case R.id.shareApp:
                shareApp();
                break;
        }

        return true;
    }

}
