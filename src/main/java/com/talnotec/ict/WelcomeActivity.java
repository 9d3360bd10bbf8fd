package com.talnotec.ict;

// shows how to use the app
public class WelcomeActivity extends InfoActivity {

    public WelcomeActivity() {
        super(R.string.welcome_title, R.string.welcome_text);
    }
}
