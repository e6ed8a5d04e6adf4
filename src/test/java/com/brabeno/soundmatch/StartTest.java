/*
 * Gives GameTest its way into the app: launch starts whichever activity the package's launch
 * intent names, withText finds a view by its visible text, and open builds the activity a click
 * just started from the intent Robolectric recorded. The tests here walk the launcher's buttons,
 * checking the slide animations into and out of each screen, the Rate link and the About text, and
 * print the launcher's visible labels.
 */
package com.brabeno.soundmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** The start command: opens the launcher activity as a phone's home screen would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Starts the activity that the manifest marks MAIN/LAUNCHER. */
    static Activity launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The launch intent comes from the manifest's MAIN/LAUNCHER filter; with none it is null
        // and the next line fails.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        try {
            // setup takes the activity through create, start and resume so its views are ready.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test instead of erroring it.
            throw new AssertionError(e);
        }
    }

    /** The one view of the screen that shows this text. */
    static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The match ignores case and accepts text that contains the phrase, so a phrase from a
        // longer paragraph can be found.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The text doubles as the message; no match or several matches fail.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    /** Builds the activity that the last click started, from the Intent that it started. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        // Takes the most recently recorded started intent off the shadow's queue; if nothing was
        // started it is null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the started intent itself, so extras such as the chosen level reach the new
        // activity.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void launcherShowsItsButtonsAndEachScreenSlidesInAndOut() {
        Activity start = launch();
        System.out.println("Launcher: " + start.getClass().getSimpleName());
        printLabels(start.getWindow().getDecorView());

        // Screens and buttons are paired by index.
        Class<?>[] screens = {LevelSelectActivity.class, ScoresActivity.class, AboutActivity.class};
        String[] buttons = {"Play", "Scores", "About"};
        for (int i = 0; i < buttons.length; i++) {
            withText(start, buttons[i]).performClick();
            Activity screen = open(start, screens[i].asSubclass(Activity.class)).get();
            ShadowActivity shadow = shadowOf(screen);
            assertEquals(R.anim.forwardin, shadow.getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.forwardout, shadow.getPendingTransitionExitAnimationResourceId());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            // The shadow keeps only the last pending transition, which the back press has just
            // replaced.
            assertEquals(R.anim.backwardin, shadow.getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.backwardout, shadow.getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void rateOpensTheStoreListing() {
        Activity start = launch();
        withText(start, "Rate").performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.brabeno.soundmatch", intent.getDataString());

        // With no store app to take the link, the tap must not crash the app.
        shadowOf(start.getApplication()).checkActivities(true);
        withText(start, "Rate").performClick();
    }

    @Test
    public void aboutTellsHowToPlay() {
        Activity start = launch();
        withText(start, "About").performClick();
        Activity about = open(start, AboutActivity.class).get();
        // withText itself asserts that the text is shown exactly once.
        withText(about, "Tap two tiles");
    }

    private static void printLabels(View view) {
        // A hidden view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        // Walks the tree depth first, children in order.
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                printLabels(((android.view.ViewGroup) view).getChildAt(i));
    }
}
