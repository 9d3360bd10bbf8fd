package com.talnotec.ict;

// shows how to support the app (it asks for no payment)
public class DonationActivity extends InfoActivity {

    public DonationActivity() {
        super(R.string.donation_title, R.string.donation_text);
    }
}
