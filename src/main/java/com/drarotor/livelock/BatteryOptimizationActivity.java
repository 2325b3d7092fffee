/*
 * Lets the user check and change the app's battery optimization exemption. onCreate wires the
 * button to the system list of optimization settings, and onResume asks PowerManager about the
 * exemption and shows the matching state text.
 */
package com.drarotor.livelock;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows whether the app is exempt from battery optimization, with a button to the system setting.
 */
public class BatteryOptimizationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_battery_optimization);

        Button powerSettingsButton = (Button) findViewById(IdRes.btn_power_settings);
        powerSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system-wide list rather than a request for this package alone, so the
                // user picks the app there.
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        });
    }

    /**
     * The state is read again on each return from the system setting.
     */
    @Override
    public void onResume() {
        super.onResume();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        TextView stateText = (TextView) findViewById(IdRes.battery_usage_state);
        // Asks about the running app's own package name, so the text shows this app's exemption.
        if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            stateText.setText(ResourceIds.battery_optimization_allowed_state);
        } else {
            stateText.setText(ResourceIds.battery_optimization_restricted_state);
        }
    }
}
