/*
 * Plays the game through Robolectric as a player would: each test starts at the launcher, taps
 * Play and keeps the level chooser's controller, so that a level can be opened from the chooser
 * and the chooser resumed once the level finishes. Helpers find tiles by row and column, group the
 * open tiles by the sound index in the static wavMatrix, and advance the main looper's clock so
 * that delayed turn-backs and sound releases run. Results stored by one win stay visible to later
 * steps of the same test, so a second win of level 1 is compared with the first.
 */
package com.brabeno.soundmatch;

import static com.brabeno.soundmatch.StartTest.launch;
import static com.brabeno.soundmatch.StartTest.open;
import static com.brabeno.soundmatch.StartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Each feature of the game, played from the launcher as a player would. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * The launcher activity, kept so a test can later click its other buttons, such as Scores.
     */
    private Activity start;
    /**
     * Paused while a level runs and resumed after it, as the system would do, so the tests can
     * then read its updated texts.
     */
    private ActivityController<LevelSelectActivity> chooser;

    @Before
    public void openChooser() {
        // Gives every sound source a length of 5000 ms so the shadow media player can prepare and
        // play it; this must be set before any activity creates a player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        start = launch();
        withText(start, "Play").performClick();
        chooser = open(start, LevelSelectActivity.class);
    }

    private SoundMatchMainActivity play(int level) {
        // Button ids follow the pattern playLevel plus a two-digit level, for example level 7
        // gives playLevel07.
        chooser.get().findViewById(id(String.format("playLevel%02d", level))).performClick();
        chooser.pause();
        return open(chooser.get(), SoundMatchMainActivity.class).get();
    }

    private void backToChooser(SoundMatchMainActivity game) {
        // The level must have finished itself, by a win or a back press, before the chooser is
        // resumed.
        assertTrue(game.isFinishing());
        chooser.resume();
    }

    private int id(String name) {
        // Resolves the id by name at run time, so a loop over fifty levels needs no fifty separate
        // R.id references.
        return chooser.get().getResources().getIdentifier(name, "id", chooser.get().getPackageName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(int millis) {
        // Runs every task posted to the main looper that falls due within the given span; the
        // game's delayed steps only happen through this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(SoundMatchMainActivity game, int[] tile) {
        // A tile is given as {row, column}.
        game.getTile(tile[0], tile[1]).performClick();
    }

    private static int background(ImageButton tile) {
        // Compares tile states by the drawable resource the background came from, not by pixels.
        return shadowOf(tile.getBackground()).getCreatedFromResId();
    }

    /** The open tiles of the grid, grouped by the sound they hide (-1 for none). */
    private static List<List<int[]>> pairs(SoundMatchMainActivity game) {
        // LinkedHashMap keeps groups in the order first seen while scanning row by row, so group 0
        // is the sound of the first open tile and each group's tiles are in scan order.
        Map<Integer, List<int[]>> bySound = new LinkedHashMap<>();
        // levelTiles is the side of the current level's square, so only that square is scanned;
        // disabled tiles such as level 1's centre are skipped, leaving 8 tiles and 4 groups.
        for (int i = 0; i < SoundMatchMainActivity.levelTiles; i++)
            for (int j = 0; j < SoundMatchMainActivity.levelTiles; j++)
                if (game.getTile(i, j).isEnabled())
                    bySound.computeIfAbsent(SoundMatchMainActivity.wavMatrix[i][j], k -> new ArrayList<>()).add(new int[]{i, j});
        // A group can hold more than two tiles: level 2's group for -1 has four.
        return new ArrayList<>(bySound.values());
    }

    /** Matches every pair of the level, after as many wrong pairs as asked for. */
    private void win(int level, int wrongPairs) {
        SoundMatchMainActivity game = play(level);
        List<List<int[]>> pairs = pairs(game);
        // Each wrong attempt taps the first tile of the first two groups, costing one move, then
        // waits so the pair turns back; level 1 with one wrong pair takes 1 + 4 = 5 moves.
        for (int k = 0; k < wrongPairs; k++) {
            tap(game, pairs.get(0).get(0));
            tap(game, pairs.get(1).get(0));
            idle(500);
        }
        // Taps only the first two tiles of each group, so every group is expected to be a pair.
        for (List<int[]> pair : pairs) {
            tap(game, pair.get(0));
            tap(game, pair.get(1));
            idle(500);
        }
        backToChooser(game);
    }

    @Test
    public void chooserEnablesOnlyTheLevelsReached() {
        // On a fresh start nothing is completed, so no result panel is shown.
        assertEquals("Choose Level:", text(chooser.get(), R.id.chooseLevelText));
        assertEquals(View.GONE, chooser.get().findViewById(R.id.levelCompleteLayout).getVisibility());
        // Of the fifty buttons only level 1 is enabled and blue; the rest are gray.
        for (int level = 1; level <= 50; level++) {
            View button = chooser.get().findViewById(id(String.format("playLevel%02d", level)));
            assertEquals(level == 1, button.isEnabled());
            assertEquals(Color.parseColor(level == 1 ? "#2196F3" : "#cacaca"), ((ColorDrawable) button.getBackground()).getColor());
        }
    }

    @Test
    public void levelShowsItsGridAndMenu() {
        SoundMatchMainActivity game = play(1);
        assertEquals("Level: 1", text(game, R.id.levelText));
        // A 3 by 3 grid without its centre leaves 8 tiles, that is 4 sounds.
        assertEquals("Sounds to match: 4", text(game, R.id.scoreText));
        assertEquals("Moves: 0", text(game, R.id.movesText));
        // The grid has ten rows of ten tiles; rows past the level's size are gone, and inside the
        // level's three rows so are columns 3 to 9.
        for (int i = 0; i < 10; i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, game.getTileRow(i).getVisibility());
            for (int j = 0; j < 10; j++)
                if (i < 3 && j < 3)
                    assertEquals(i != 1 || j != 1, game.getTile(i, j).isEnabled());
                else if (i < 3)
                    assertEquals(View.GONE, game.getTile(i, j).getVisibility());
        }
        assertEquals(R.drawable.graycrossonlightgray, background(game.getTile(1, 1)));
        assertNotNull(game.findViewById(R.id.adView));
        // Runs pending main-looper work so the toolbar's menu exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar actionBar = game.findViewById(R.id.action_bar);
        assertNotNull(actionBar.getMenu().findItem(R.id.action_settings));
    }

    @Test
    public void tappedPairsMatchOrTurnBack() {
        SoundMatchMainActivity game = play(1);
        List<List<int[]>> pairs = pairs(game);
        // first and same hide one sound; other hides the next group's sound.
        int[] first = pairs.get(0).get(0), same = pairs.get(0).get(1), other = pairs.get(1).get(0);

        tap(game, first);
        assertEquals(R.drawable.graysoundyes, background(game.getTile(first[0], first[1])));
        // mediaPlayer is a static field replaced on each tap, so each player is captured right
        // after its tap.
        MediaPlayer firstSound = SoundMatchMainActivity.mediaPlayer;
        assertTrue(firstSound.isPlaying());
        // A move is counted only on the second tile of a pair.
        assertEquals("Moves: 0", text(game, R.id.movesText));
        idle(500);
        tap(game, other);
        MediaPlayer otherSound = SoundMatchMainActivity.mediaPlayer;
        assertEquals("Moves: 1", text(game, R.id.movesText));
        idle(500);
        // A mismatched pair turns back but stays enabled for another try.
        assertTrue(game.getTile(first[0], first[1]).isEnabled());
        assertTrue(game.getTile(other[0], other[1]).isEnabled());
        // Each sound is stopped and released a second after its own tap.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstSound).getState());
        // This sound was started only 500 ms ago, so it is still playing.
        assertTrue(otherSound.isPlaying());
        idle(500);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(otherSound).getState());

        tap(game, first);
        tap(game, same);
        assertEquals("Moves: 2", text(game, R.id.movesText));
        // The count of sounds left drops from 4 to 3.
        assertEquals("Sounds to match: 3", text(game, R.id.scoreText));
        idle(500);
        // Matched tiles are disabled and show a tick.
        for (int[] tile : pairs.get(0)) {
            assertFalse(game.getTile(tile[0], tile[1]).isEnabled());
            assertEquals(R.drawable.graytickonlightgray, background(game.getTile(tile[0], tile[1])));
        }
    }

    @Test
    public void winningKeepsTheBestAndUnlocksTheNextLevel() {
        // Four pairs need at least 4 moves, and a first completion is always a new best.
        win(1, 0);
        assertEquals("New Best Score", ShadowToast.getTextOfLatestToast());
        assertEquals("Moves: 4 (New Best)", text(chooser.get(), R.id.movesText));
        assertEquals(View.VISIBLE, chooser.get().findViewById(R.id.shareButton).getVisibility());
        assertEquals("Play Again:", text(chooser.get(), R.id.chooseLevelText));
        // Only the very next level is unlocked.
        assertTrue(chooser.get().findViewById(id("playLevel02")).isEnabled());
        assertFalse(chooser.get().findViewById(id("playLevel03")).isEnabled());

        // 5 moves does not beat 4, so there is no best note, no share button, and the stored best
        // stays 4.
        win(1, 1);
        assertEquals("Moves: 5", text(chooser.get(), R.id.movesText));
        assertEquals(View.GONE, chooser.get().findViewById(R.id.shareButton).getVisibility());
        // The best is stored under level01; the default of -1 would show that it was never stored.
        assertEquals(4, SMUtils.storeGetInteger(chooser.get(), "level01", -1));

        // Level 2's even grid has no crossed-out centre, and four of its tiles hide no sound: a
        // blank pair is ticked but leaves the count alone.
        SoundMatchMainActivity game = play(2);
        List<List<int[]>> pairs = pairs(game);
        // Level 2 is 4 by 4, and all 16 tiles are open.
        assertEquals(16, pairs.stream().mapToInt(List::size).sum());
        // The only group of four is the blank one; 16 - 4 leaves 12 tiles, 6 sound pairs.
        List<int[]> blanks = pairs.stream().filter(p -> p.size() == 4).findFirst().get();
        tap(game, blanks.get(0));
        assertEquals(R.drawable.graysoundno, background(game.getTile(blanks.get(0)[0], blanks.get(0)[1])));
        tap(game, blanks.get(1));
        idle(500);
        assertEquals("Sounds to match: 6", text(game, R.id.scoreText));
        assertFalse(game.getTile(blanks.get(1)[0], blanks.get(1)[1]).isEnabled());
    }

    @Test
    public void shareSendsTheNewBest() {
        win(1, 0);
        chooser.get().findViewById(R.id.shareButton).performClick();
        // Sharing wraps a SEND intent inside a chooser intent.
        Intent chooserIntent = shadowOf(chooser.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooserIntent.getAction());
        Intent send = chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(" Level 1 in 4 moves! "));
    }

    @Test
    public void scoresListEveryLevelOnce() {
        win(1, 0);
        withText(start, "Scores").performClick();
        ActivityController<ScoresActivity> scores = open(start, ScoresActivity.class);
        // A second resume must not add more rows; the counts below stay at fifty.
        scores.pause().resume();
        LinearLayout levels = scores.get().findViewById(R.id.llBMLevel);
        LinearLayout moves = scores.get().findViewById(R.id.llBMMoves);
        assertEquals(50, levels.getChildCount());
        assertEquals(50, moves.getChildCount());
        assertEquals("Level 1", ((TextView) levels.getChildAt(0)).getText().toString());
        assertEquals("4", ((TextView) moves.getChildAt(0)).getText().toString());
        // A level with no stored best shows this text.
        assertEquals("Not Completed", ((TextView) moves.getChildAt(1)).getText().toString());
    }

    @Test
    public void aTileLeftTurnedDoesNotCarryIntoTheNextGame() {
        SoundMatchMainActivity game = play(1);
        tap(game, pairs(game).get(0).get(0));
        game.onBackPressed();
        backToChooser(game);
        game = play(1);
        // A lone tap in a fresh game is no move; had the earlier turned tile carried over, this
        // tap would close a pair and show Moves: 1.
        tap(game, pairs(game).get(0).get(0));
        assertEquals("Moves: 0", text(game, R.id.movesText));
    }
}
