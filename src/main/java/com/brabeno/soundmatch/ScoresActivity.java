/*
 * Lists every level from 1 to maxLevel beside its best move count, read from preferences under the
 * keys level01, level02 and so on. Two LinearLayouts form parallel columns: each level adds one
 * TextView to the label column and one to the score column, so the rows line up. Both columns are
 * rebuilt on every resume, so a new best shows when the player returns from a game.
 */
package com.brabeno.soundmatch;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScoresActivity extends AppCompatActivity {
    LinearLayout llBMLevel;
    LinearLayout llBMMoves;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.forwardin, R.anim.forwardout);
        setContentView(R.layout.activity_scores);

        llBMLevel = findViewById(R.id.llBMLevel);
        llBMMoves = findViewById(R.id.llBMMoves);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onResume()
    {
        super.onResume();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Without clearing both columns, each resume would append another full set of rows below
        // the old ones.
        llBMLevel.removeAllViews();
        llBMMoves.removeAllViews();
        for (int levelNum = 1; levelNum <= SoundMatchMainActivity.maxLevel; levelNum++) {
            String level = "level";
            if (levelNum < 10)
                level += "0";
            level += levelNum;
            // With Integer.MAX_VALUE as the default, a level with no stored score can be
            // recognised below and shown as Not Completed.
            int levelBestScore = SMUtils.storeGetInteger(ScoresActivity.this, level, Integer.MAX_VALUE);

            // Add Level
            TextView tv = new TextView(this);
            tv.setText("Level " + Integer.toString(levelNum));
            // The one-argument setTextAppearance exists only from API 23 (M); older devices use
            // the deprecated Context form, which is why the method carries the TargetApi and
            // SuppressWarnings annotations.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tv.setTextAppearance(android.R.style.TextAppearance_Medium);
            else
                tv.setTextAppearance(ScoresActivity.this, android.R.style.TextAppearance_Medium);

            tv.setTextColor(Color.WHITE);
            llBMLevel.addView(tv);

            // Add Moves
            tv = new TextView(this);
            tv.setText((levelBestScore == Integer.MAX_VALUE) ? "Not Completed" : Integer.toString(levelBestScore));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tv.setTextAppearance(android.R.style.TextAppearance_Medium);
            else
                tv.setTextAppearance(ScoresActivity.this, android.R.style.TextAppearance_Medium);
            tv.setTextColor(Color.WHITE);
            llBMMoves.addView(tv);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the media stream back to the default when leaving.
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.backwardin, R.anim.backwardout);
    }
}
