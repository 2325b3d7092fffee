package com.drarotor.livelock;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Empty activity. All behaviour comes from AppCompatActivity.
 */
public class TouchLockSplashActivity extends AppCompatActivity {
}
