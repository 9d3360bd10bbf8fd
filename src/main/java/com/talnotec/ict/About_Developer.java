package com.talnotec.ict;

// shows what the app is and who makes it
public class About_Developer extends InfoActivity {

    public About_Developer() {
        super(R.string.about_title, R.string.about_text);
    }
}
