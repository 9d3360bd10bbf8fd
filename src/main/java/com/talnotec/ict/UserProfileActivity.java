package com.talnotec.ict;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

// shows the signed-in user and the stored subscription status; signs out
public class UserProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // action bar setups
        getSupportActionBar().setTitle(R.string.profile_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView email = findViewById(R.id.profile_email);
        email.setText(FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // written by HomeActivity and ICT_paper_1 from the newest subscription
        SharedPreferences userSubsInfo = getSharedPreferences("userSubsInfo", MODE_PRIVATE);
        TextView status = findViewById(R.id.profile_status);
        if (userSubsInfo.getInt("userStatus", 0) == 1) {
            status.setText(getString(R.string.profile_subscribed, userSubsInfo.getString("userEndPeriod", "")));
        } else {
            status.setText(R.string.profile_not_subscribed);
        }

        findViewById(R.id.sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth.getInstance().signOut();
                getSharedPreferences("userInfo", MODE_PRIVATE).edit().putInt("online_status", 0).apply();
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
