package com.drarotor.livelock;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.LockPrefs;

/**
 * The launcher: a first run (the pattern screen not yet shown) goes to PermissionsActivity, later
 * runs go to LiveLockActivity.
 */
public class TouchLockSplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LockPrefs.isFirstTimePatternActivityShown(this) ? LiveLockActivity.class : PermissionsActivity.class));
        finish();
    }
}
