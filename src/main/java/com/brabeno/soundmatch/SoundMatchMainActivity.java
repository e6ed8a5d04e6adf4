/*
 * Runs one level of a sound-matching memory game on a square grid of tile buttons, reading the
 * grid size from levelTiles and the level number from level each time startLevel runs. startLevel
 * shows only the first levelTiles rows and columns and fills wavMatrix through getSoundNo, so each
 * sound lands on at most two tiles and some tiles get no sound. soundPlay handles each tap. The
 * first tap of a pair stores its cell in firstTilei and firstTilej. The second tap compares the
 * two sounds, then half a second later either ticks both tiles or re-enables them. When every
 * sound is matched, it saves best moves and level progress through SMUtils and goes back. All game
 * state sits in public static fields shared beyond a single activity instance.
 */
package com.brabeno.soundmatch;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SoundMatchMainActivity extends AppCompatActivity {
    /**
     * Views and game state are public static, so they outlive one instance of the activity and
     * other classes can reach them.
     */
    public static TextView levelText, scoreText, movesText;
    public static final int minTiles = 3;
    public static final int maxTiles = 10;
    public static int levelTiles = minTiles;
    public static final int maxLevel = 50;
    public static int level;
    public static final int maxSound = 50;
    public static final int soundNo = 0;
    public static final int useNo = 1;
    public static int minUseSound = 0;
    /**
     * Each cell holds the sound resource id for that tile, or -1 for a tile with no sound. Only
     * the top-left levelTiles by levelTiles corner is used.
     */
    public static int wavMatrix [][] = new int[maxTiles][maxTiles];
    public static int bgColorMatrix [][] = new int[maxTiles][maxTiles];
    /**
     * Row k holds the resource id of sound k in column soundNo and, in column useNo, how many
     * tiles of the current level carry it (0 to 2).
     */
    public static int soundList [][] = new int[maxSound][2];
    /**
     * Row and column of the disabled centre tile on an odd grid, or -1 on an even grid, where no
     * tile is disabled.
     */
    public static int halfLevel = -1;
    public static int levelSounds = 0;
    public static int actualSounds = 0;
    public static int soundsMatched = 0;
    public static int tileHeight, tileWidth;
    public static int moves;
    /**
     * True after the first tap of a pair, so the next tap completes the pair; firstTilei and
     * firstTilej keep that first tile's cell.
     */
    public static boolean secondTile = false;
    public static int firstTilei, firstTilej;
    public static int maxLevelReached = levelTiles;
    /**
     * Number of soundless tiles placed so far in the current level; getSoundNo caps it.
     */
    public static int count999;
    public static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.forwardin, R.anim.forwardout);
        setContentView(R.layout.activity_sound_match_main);
        levelText = findViewById(R.id.levelText);
        scoreText = findViewById(R.id.scoreText);
        movesText = findViewById(R.id.movesText);
        // Every cell starts with the same background, which enableTile puts back whenever a tile
        // is re-enabled.
        for (int i=0; i<maxTiles; i++)
            for (int j=0; j<maxTiles; j++)
                bgColorMatrix[i][j] = R.drawable.colortile01;
        AdView mAdView = findViewById(R.id.adView);
        // Devices registered as test devices, including the emulator, get test ads instead of live
        // ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E4F08D077C58F51BE947BF96C6816C83")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .setRequestAgent("android_studio:ad_template").build();
        mAdView.loadAd(adRequest);
        // Only the soundNo column is filled here, once per creation; startLevel resets the useNo
        // column for each level.
        for (int i=0; i<maxSound; i++)
            soundList[i][soundNo] = SMUtils.getSound(this, i);
        // The layout and static views must be set before startLevel, because it writes to them.
        startLevel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, the hardware volume keys change the music stream that
        // MediaPlayer plays on.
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

    public void startLevel() {
        // Clears the win flag so a newly started level does not look won until soundPlay sets it
        // again.
        SMUtils.storeSaveBoolean(this,"justWon", false);
        levelText.setText("Level: "+Integer.toString(level));
        // Reset use counts so getSoundNo can place each sound on up to two tiles again.
        for (int i=0; i<maxSound; i++)
            soundList[i][useNo] = 0;
        // Integer division floors: a 3x3 grid gives 4 slots, and 5x5 gives 12.
        levelSounds = levelTiles*levelTiles/2;
        minUseSound = 0;
        // On a 3x3 grid halfLevel is 1, so cell (1,1) is disabled and 8 tiles remain to fill the 4
        // pair slots.
        if (SMUtils.isEven(levelTiles))
            halfLevel = -1;
        else
            halfLevel = levelTiles/2;
        soundsMatched = 0;
        secondTile = false;
        scoreText.setText("Sounds to match: "+Integer.toString(actualSounds - soundsMatched));
        moves = 0; movesText.setText("Moves: "+Integer.toString(moves));
        count999 = 0;
        for (int i=0; i<maxTiles; i++) {
            for (int j=0; j<maxTiles; j++) {
                ImageButton thisTile = getTile(i, j);
                // Cells outside the current grid are hidden, and so are whole rows at or past
                // levelTiles.
                if (i < levelTiles && j < levelTiles) {
                    if (i == halfLevel && j == halfLevel)
                        disableTile(thisTile);
                    else {
                        enableTile(thisTile, i, j);
                        // Tiles draw in row-major order, so the random order of draws decides the
                        // layout.
                        int soundTemp = getSoundNo(minUseSound);
                        if (soundTemp == 999)
                            wavMatrix[i][j] = -1;
                        else
                            wavMatrix[i][j] = soundList[soundTemp][soundNo];
                    }
                } else
                    thisTile.setVisibility(View.GONE);
            }
            if (i >= levelTiles)
                getTileRow(i).setVisibility(View.GONE);
            else
                getTileRow(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws random slots until one fits. A draw at or above actualSounds becomes a soundless tile
     * (999) while count999 is under its cap, and otherwise it is redrawn. A draw below it is
     * offset by min and accepted only if that sound is on fewer than two tiles.
     */
    public static int getSoundNo(int min) {
        boolean notFound = true;
        int toReturn = -1;
        while (notFound) {
            toReturn = SMUtils.getRandom(levelSounds);
            if (toReturn >= actualSounds) {
                // 999 marks a tile without a sound
                if (count999<(levelSounds-actualSounds)*2) {
                    notFound = false;
                    count999++;
                    toReturn = 999;
                }
                // If notFound is still true, the loop draws again.
                continue;
            } else
                toReturn = toReturn+min;
            // each sound is placed on at most two tiles
            if (soundList[toReturn][useNo] < 2) {
                soundList[toReturn][useNo]++;
                notFound = false;
            }
        }
        return toReturn;
    }

    public ImageButton getTile(int i, int j) {
        // Tile ids are "tile" plus row and column digits, such as tile25 for row 2, column 5.
        return findViewById(getResources().getIdentifier("tile"+Integer.toString(i)+Integer.toString(j), "id", getPackageName()));
    }

    public LinearLayout getTileRow(int i) {
        // Row ids are "tileRow0" plus the row index, such as tileRow03.
        return findViewById(getResources().getIdentifier("tileRow0"+Integer.toString(i), "id", getPackageName()));
    }

    public void disableTile(ImageButton thisTile) {
        thisTile.setVisibility(View.VISIBLE);
        thisTile.setClickable(false);
        thisTile.setEnabled(false);
        thisTile.setBackgroundColor(Color.LTGRAY);
        // This drawable replaces the plain colour set just before it.
        thisTile.setBackgroundResource(R.drawable.graycrossonlightgray);
    }

    public void disableTileGood(ImageButton thisTile) {
        // A matched tile is disabled like the centre tile, but shows a tick instead of a cross.
        disableTile(thisTile);
        thisTile.setBackgroundResource(R.drawable.graytickonlightgray);
    }

    public void enableTile(ImageButton thisTile, int i, int j) {
        thisTile.setVisibility(View.VISIBLE);
        thisTile.setClickable(true);
        thisTile.setEnabled(true);
        thisTile.setBackgroundResource(bgColorMatrix[i][j]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sound_match_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the tapped tile's sound and, on every second tap, scores the pair against the first
     * tile kept in firstTilei and firstTilej.
     */
    public void soundPlay(final View view) {
        // The tapped tile is disabled at once, so the same tile cannot be both halves of a pair.
        view.setEnabled(false);
        view.setClickable(false);
        final String viewIdString = getResources().getResourceEntryName(view.getId());
        // The row and column come from the view's id name, for example "tile37" gives row 3 and
        // column 7. This relies on single-digit indices.
        final int soundPlayi = Integer.valueOf(viewIdString.substring(4, 5));
        final int soundPlayj = Integer.valueOf(viewIdString.substring(5, 6));
        final Handler handler = new Handler();
        if (wavMatrix[soundPlayi][soundPlayj] != -1)
            view.setBackgroundResource(R.drawable.graysoundyes);
        else
            view.setBackgroundResource(R.drawable.graysoundno);
        if (!secondTile) {
            firstTilei = soundPlayi;
            firstTilej = soundPlayj;
            secondTile = true;
        } else {
            secondTile = false;
            moves++; movesText.setText("Moves: "+Integer.toString(moves));
            final int prevTilei = firstTilei;
            final int prevTilej = firstTilej;
            // Two soundless tiles (-1) also match and get ticked, but they do not count toward
            // soundsMatched.
            if (wavMatrix[soundPlayi][soundPlayj] == wavMatrix[prevTilei][prevTilej]) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        disableTileGood(getTile(soundPlayi, soundPlayj));
                        disableTileGood(getTile(prevTilei, prevTilej));
                    }
                }, 500);
                if (wavMatrix[soundPlayi][soundPlayj] != -1) {
                    soundsMatched++;
                    scoreText.setText("Sounds to match: "+Integer.toString(actualSounds - soundsMatched));
                    if (soundsMatched == actualSounds) {
                        // The best-score key pads to two digits: level 7 gives "level07", level 12
                        // gives "level12".
                        String lbText = "level"+(level<10 ? "0" : "")+level;
                        // Integer.MAX_VALUE is the default, so the first completion of a level
                        // always sets a best score.
                        int curBestMoves = SMUtils.storeGetInteger(this, lbText, Integer.MAX_VALUE);
                        // recentBestScore stays -1 unless this run beats the stored best.
                        SMUtils.storeSaveInteger(this, "recentBestScore", -1);
                        if (moves<curBestMoves) {
                            curBestMoves = moves;
                            SMUtils.storeSaveInteger(this, lbText, curBestMoves);
                            SMUtils.storeSaveInteger(this, "recentBestScore", curBestMoves);
                            SMUtils.storeSaveInteger(this, "recentLevelCompleted", level);
                            Toast.makeText(this, "New Best Score", Toast.LENGTH_SHORT).show();
                        }
                        if (level == maxLevel)
                            levelText.setText("Game Over");
                        else {
                            levelText.setText("Level Complete");
                            level++;
                            // The stored maximum only ever grows, so replaying an earlier level
                            // never lowers it.
                            maxLevelReached = SMUtils.storeGetInteger(this, "maxLevelReached", 1);
                            maxLevelReached = Math.max(maxLevelReached, level);
                            SMUtils.storeSaveInteger(this, "maxLevelReached", maxLevelReached);
                        }
                        SMUtils.storeSaveBoolean(this, "justWon", true);
                        // Going back after 500 ms lets the last pair's ticks show first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        }, 500);
                    }
                }
            } else {
                // A mismatch re-enables both tiles after 500 ms, so the player has time to hear
                // the sound first.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableTile(getTile(soundPlayi, soundPlayj), soundPlayi, soundPlayj);
                        enableTile(getTile(prevTilei, prevTilej), prevTilei, prevTilej);
                    }
                }, 500);
            }
        }
        if (wavMatrix[soundPlayi][soundPlayj] != -1) {
            // Each tap gets its own player for the tile's sound resource.
            final MediaPlayer tapPlayer = MediaPlayer.create(this, wavMatrix[soundPlayi][soundPlayj]);
            // stops and releases this tap's player after one second
            final CountDownTimer mpStopTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Exceptions from a player that can no longer be stopped or released are
                    // ignored.
                    try {
                        if (tapPlayer.isPlaying())
                            tapPlayer.stop();
                        tapPlayer.release();
                    } catch (Exception ignored) {
                    }
                }
            };
            // Each tap replaces the static player, but its timer stops only the player it was
            // made for.
            mediaPlayer = tapPlayer;
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Cancelling the timer keeps it from touching the player that is released
                    // next.
                    mpStopTimer.cancel();
                    mp.release();
                }
            });
            mediaPlayer.start();
            mpStopTimer.start();
        }
    }
}
