/*
 * Shows the about screen, sliding forward on open and backward on back press. The volume keys
 * control the music stream only while it is in front.
 */
package com.brabeno.soundmatch;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.forwardin, R.anim.forwardout);
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The volume keys go back to the system default.
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the backward animation replaces the default one for
        // the closing screen.
        overridePendingTransition(R.anim.backwardin, R.anim.backwardout);
    }
}
