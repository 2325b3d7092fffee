/*
 * Base activity that defers creation to its superclass and requires every subclass to accept an
 * item list through updateItems.
 */
package com.drarotor.livelock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public abstract class BaseLiveLockActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void updateItems(List itemList);
}
