package com.teltavo.videospeedometer.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Temporary stand-in for HomeActivity while it is kept out of the build (issue 8), so that the screens that open
 * it compile. Delete this file when HomeActivity comes off the keep-out list.
 */
public class HomeActivity extends AppCompatActivity {
}
