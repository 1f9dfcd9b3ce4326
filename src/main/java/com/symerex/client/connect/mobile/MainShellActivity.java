package com.symerex.client.connect.mobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The phone app's launcher activity, and where MainActivity starts over on logout: it hosts the
 * SplashFragment (declared in its layout), which waits on the app's startup sequence and starts it
 * from this activity when nothing else has.
 */
public class MainShellActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_shell);
    }
}
