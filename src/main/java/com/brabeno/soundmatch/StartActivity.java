/*
 * Serves as the opening menu. Its button handlers start LevelSelectActivity, ScoresActivity or
 * AboutActivity, or open the store listing. Its lifecycle overrides play slide animations and send
 * the volume keys to the music stream while this screen is in front.
 */
package com.brabeno.soundmatch;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class StartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entering plays the forward slide, and onBackPressed plays the backward one.
        overridePendingTransition(R.anim.forwardin, R.anim.forwardout);
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Volume keys act on music while this screen is shown; onPause restores the default.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.backwardin, R.anim.backwardout);
    }

    public void playButtonClicked(View view) {
        startActivity (new Intent(this, LevelSelectActivity.class));
    }

    public void scoresButtonClicked(View view) {
        startActivity (new Intent(this, ScoresActivity.class));
    }

    public void aboutButtonClicked(View view) {
        startActivity (new Intent(this, AboutActivity.class));
    }

    public void rateButtonClicked(View view) {
        // The market: scheme opens the app's store listing in the store app, if one is installed.
        try {
            // If no installed app handles the market: scheme, ActivityNotFoundException is caught
            // and the tap does nothing.
            startActivity (new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=com.brabeno.soundmatch")));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
