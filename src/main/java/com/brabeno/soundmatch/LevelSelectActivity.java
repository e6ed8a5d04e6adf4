/*
 * Shows one button per level and enables only those up to the highest level reached, which it
 * reloads from preferences on every resume. After a win it also shows a completion panel with the
 * move count and, for a new best, a share button. It reads the stored flags justWon,
 * recentBestScore and recentLevelCompleted, and clears only justWon. Choosing a level writes
 * level, levelTiles and actualSounds into SoundMatchMainActivity's static fields and then starts
 * that activity, so those fields hold the chosen configuration when it launches.
 */
package com.brabeno.soundmatch;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LevelSelectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.forwardin, R.anim.forwardout);
        setContentView(R.layout.activity_level_select);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        int levelNumber;
        // The volume keys adjust the music stream while this screen is in front; onPause sets them
        // back.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Reloads the static maxLevelReached on each resume, defaulting to 1, so with nothing
        // stored only level 1 is unlocked; the loop below depends on this value.
        SoundMatchMainActivity.maxLevelReached = SMUtils.storeGetInteger(LevelSelectActivity.this, "maxLevelReached", 1);

        for(levelNumber = 1; levelNumber <= SoundMatchMainActivity.maxLevel; levelNumber++) {
            // Builds the id name with a two-digit level number, e.g. level 7 gives playLevel07 and
            // level 23 gives playLevel23. The layout must declare each such id up to maxLevel, or
            // getIdentifier yields 0, findViewById returns null and setEnabled throws.
            String lbText = "playLevel" + ((levelNumber < 10) ? "0" : "") + levelNumber;
            Button lbButton = findViewById(getResources().getIdentifier(lbText, "id", getPackageName()));

            // With maxLevelReached 3, for example, buttons 1 to 3 are enabled and blue, and
            // buttons 4 onward are disabled and grey.
            if (levelNumber > SoundMatchMainActivity.maxLevelReached) {
                lbButton.setEnabled(false);
                lbButton.setBackgroundColor(Color.parseColor("#cacaca"));
            }
            else {
                lbButton.setEnabled(true);
                lbButton.setBackgroundColor(Color.parseColor("#2196F3"));
            }
        }

        if (SMUtils.storeGetBoolean(LevelSelectActivity.this, "justWon", false)) {
            // A stored recentBestScore of -1, which is also the default when the key is missing,
            // counts as no new best: no (New Best) suffix and no share button.
            boolean notHighScore = (SMUtils.storeGetInteger(LevelSelectActivity.this, "recentBestScore", -1) == -1);
            findViewById(R.id.levelCompleteLayout).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.movesText)).setText("Moves: " + Integer.toString(SoundMatchMainActivity.moves) + (notHighScore ? "" : " (New Best)"));
            ((TextView)findViewById(R.id.chooseLevelText)).setText("Play Again:");
            if (notHighScore)
                findViewById(R.id.shareButton).setVisibility(View.GONE);
            else
                findViewById(R.id.shareButton).setVisibility(View.VISIBLE);
        }
        else {
            // Without a pending win the completion panel is hidden and the heading shows the
            // normal prompt.
            findViewById(R.id.levelCompleteLayout).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.chooseLevelText)).setText("Choose Level:");
        }

        // Clearing justWon right after reading it means the completion panel shows only on the
        // first resume after a win. A later return to this screen shows the plain level list.
        SMUtils.storeSaveBoolean(LevelSelectActivity.this, "justWon", false);
    }

    /**
     * Reads the last completed level and its best move count from preferences and offers them as
     * plain text to share. Either number appears as -1 if its key was never stored.
     */
    public void shareClicked(View v) {
        // This is the share button in the level complete view
        final int recentBestScore = SMUtils.storeGetInteger(LevelSelectActivity.this, "recentBestScore", -1);
        final int recentLevelCompleted = SMUtils.storeGetInteger(LevelSelectActivity.this, "recentLevelCompleted", -1);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I just completed Sound Match Level " + recentLevelCompleted + " in " + recentBestScore + " moves! Get the game at https://play.google.com/store/apps/details?id=com.brabeno.soundmatch");
        // createChooser makes the system show an app picker each time instead of sending straight
        // to a default app for ACTION_SEND.
        startActivity(Intent.createChooser(sharingIntent, "Share your achievement..."));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the backward animation replaces the default one for
        // the finishing activity.
        overridePendingTransition(R.anim.backwardin, R.anim.backwardout);
    }

    /**
     * Gets the level number from the clicked button's id, sets the tile and sound counts for that
     * level in SoundMatchMainActivity's static fields, then starts the game screen.
     */
    public void playLevelClicked(View v) {
        int levelSelected;

        // Characters 9 and 10 of the resource entry name are the two digits after the nine-letter
        // playLevel prefix, e.g. playLevel07 gives 7. This works only because the button ids are
        // zero-padded to two digits, as onResume expects.
        levelSelected = Integer.valueOf(getResources().getResourceEntryName(v.getId()).substring(9, 11));
        // Both counts are zeroed first, so a level number with no case below leaves them at 0
        // instead of the previous level's values.
        SoundMatchMainActivity.levelTiles = 0;
        SoundMatchMainActivity.actualSounds = 0;
        SoundMatchMainActivity.level = levelSelected;

        // Tile counts never fall as the level rises, from 3 at level 1 to 10 at level 50. The
        // sound count drops each time the tile count goes up and then climbs again, e.g. level 3
        // has 4 tiles and 8 sounds, level 4 has 5 tiles and 4 sounds, and level 50 has 10 tiles
        // and 50 sounds.
        switch (levelSelected) {
            case 1 : SoundMatchMainActivity.levelTiles = 3;
                SoundMatchMainActivity.actualSounds = 4;
                break;
            case 2 : SoundMatchMainActivity.levelTiles = 4;
                SoundMatchMainActivity.actualSounds = 6;
                break;
            case 3 : SoundMatchMainActivity.levelTiles = 4;
                SoundMatchMainActivity.actualSounds = 8;
                break;
            case 4 : SoundMatchMainActivity.levelTiles = 5;
                SoundMatchMainActivity.actualSounds = 4;
                break;
            case 5 : SoundMatchMainActivity.levelTiles = 5;
                SoundMatchMainActivity.actualSounds = 6;
                break;
            case 6 : SoundMatchMainActivity.levelTiles = 5;
                SoundMatchMainActivity.actualSounds = 8;
                break;
            case 7 : SoundMatchMainActivity.levelTiles = 5;
                SoundMatchMainActivity.actualSounds = 10;
                break;
            case 8 : SoundMatchMainActivity.levelTiles = 5;
                SoundMatchMainActivity.actualSounds = 12;
                break;
            case 9 : SoundMatchMainActivity.levelTiles = 6;
                SoundMatchMainActivity.actualSounds = 8;
                break;
            case 10 : SoundMatchMainActivity.levelTiles = 6;
                SoundMatchMainActivity.actualSounds = 10;
                break;
            case 11 : SoundMatchMainActivity.levelTiles = 6;
                SoundMatchMainActivity.actualSounds = 12;
                break;
            case 12 : SoundMatchMainActivity.levelTiles = 6;
                SoundMatchMainActivity.actualSounds = 14;
                break;
            case 13 : SoundMatchMainActivity.levelTiles = 6;
                SoundMatchMainActivity.actualSounds = 16;
                break;
            case 14 : SoundMatchMainActivity.levelTiles = 6;
                SoundMatchMainActivity.actualSounds = 18;
                break;
            case 15 : SoundMatchMainActivity.levelTiles = 7;
                SoundMatchMainActivity.actualSounds = 8;
                break;
            case 16 : SoundMatchMainActivity.levelTiles = 7;
                SoundMatchMainActivity.actualSounds = 10;
                break;
            case 17 : SoundMatchMainActivity.levelTiles = 7;
                SoundMatchMainActivity.actualSounds = 12;
                break;
            case 18 : SoundMatchMainActivity.levelTiles = 7;
                SoundMatchMainActivity.actualSounds = 14;
                break;
            case 19 : SoundMatchMainActivity.levelTiles = 7;
                SoundMatchMainActivity.actualSounds = 16;
                break;
            case 20 : SoundMatchMainActivity.levelTiles = 7;
                SoundMatchMainActivity.actualSounds = 18;
                break;
            case 21 : SoundMatchMainActivity.levelTiles = 7;
                SoundMatchMainActivity.actualSounds = 20;
                break;
            case 22 : SoundMatchMainActivity.levelTiles = 7;
                SoundMatchMainActivity.actualSounds = 22;
                break;
            case 23 : SoundMatchMainActivity.levelTiles = 7;
                SoundMatchMainActivity.actualSounds = 24;
                break;
            case 24 : SoundMatchMainActivity.levelTiles = 8;
                SoundMatchMainActivity.actualSounds = 10;
                break;
            case 25 : SoundMatchMainActivity.levelTiles = 8;
                SoundMatchMainActivity.actualSounds = 12;
                break;
            case 26 : SoundMatchMainActivity.levelTiles = 8;
                SoundMatchMainActivity.actualSounds = 16;
                break;
            case 27 : SoundMatchMainActivity.levelTiles = 8;
                SoundMatchMainActivity.actualSounds = 20;
                break;
            case 28 : SoundMatchMainActivity.levelTiles = 8;
                SoundMatchMainActivity.actualSounds = 24;
                break;
            case 29 : SoundMatchMainActivity.levelTiles = 8;
                SoundMatchMainActivity.actualSounds = 28;
                break;
            case 30 : SoundMatchMainActivity.levelTiles = 8;
                SoundMatchMainActivity.actualSounds = 32;
                break;
            case 31 : SoundMatchMainActivity.levelTiles = 9;
                SoundMatchMainActivity.actualSounds = 10;
                break;
            case 32 : SoundMatchMainActivity.levelTiles = 9;
                SoundMatchMainActivity.actualSounds = 12;
                break;
            case 33 : SoundMatchMainActivity.levelTiles = 9;
                SoundMatchMainActivity.actualSounds = 16;
                break;
            case 34 : SoundMatchMainActivity.levelTiles = 9;
                SoundMatchMainActivity.actualSounds = 20;
                break;
            case 35 : SoundMatchMainActivity.levelTiles = 9;
                SoundMatchMainActivity.actualSounds = 24;
                break;
            case 36 : SoundMatchMainActivity.levelTiles = 9;
                SoundMatchMainActivity.actualSounds = 28;
                break;
            case 37 : SoundMatchMainActivity.levelTiles = 9;
                SoundMatchMainActivity.actualSounds = 32;
                break;
            case 38 : SoundMatchMainActivity.levelTiles = 9;
                SoundMatchMainActivity.actualSounds = 36;
                break;
            case 39 : SoundMatchMainActivity.levelTiles = 9;
                SoundMatchMainActivity.actualSounds = 40;
                break;
            case 40 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 12;
                break;
            case 41 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 16;
                break;
            case 42 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 20;
                break;
            case 43 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 24;
                break;
            case 44 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 28;
                break;
            case 45 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 32;
                break;
            case 46 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 36;
                break;
            case 47 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 40;
                break;
            case 48 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 44;
                break;
            case 49 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 48;
                break;
            case 50 : SoundMatchMainActivity.levelTiles = 10;
                SoundMatchMainActivity.actualSounds = 50;
                break;
        }

        // Started only after all three static fields are written, so the game screen launches with
        // this level's values already in place.
        startActivity(new Intent(this, SoundMatchMainActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands the volume keys back to the default stream while this screen is not in front.
        setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }
}
