/*
 * Screen that only inflates the events layout and has no other logic.
 */
package com.beldevio.timecheck.P;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beldevio.timecheck.R;

public class Events extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events);
    }
}
