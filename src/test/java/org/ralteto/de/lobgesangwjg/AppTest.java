package org.ralteto.de.lobgesangwjg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Resets what the app keeps in static fields, registers every tune with Robolectric's media player
 * and records the players that the app creates.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The create listener fills this list with one entry per MediaPlayer the app creates, in
     * order. It is an instance field, so each test starts with an empty list.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void resetApp() {
        // Static fields survive from one test to the next, so each test starts without favorites,
        // database handler or remembered tab.
        SharedObj.favoriteList.clear();
        SharedObj.myDBHandler = null;
        MainActivity.curItemID = -1;
        MainActivity.curFragment = null;
        // Every source reports a 1000 ms tune with no preparation delay, which is why the tests
        // idle 1100 ms to reach the end of a tune.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void selectTab(Activity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that runs on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 20 ms, about 10 s. It returns without failing when
        // the condition never holds, and the caller's assertion then reports the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    static PdfViewerActivity openViewer(int position) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfViewerActivity.class)
                .putExtra(HymnFragment.POSITION, position);
        PdfViewerActivity viewer = Robolectric.buildActivity(PdfViewerActivity.class, intent).setup().get();
        // The viewer counts as ready once its header has text.
        waitFor(() -> header(viewer).length() > 0);
        return viewer;
    }

    static String header(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.tv_header)).getText().toString();
    }

    /** Clicks a button of the viewer and waits for the sheet that it loads. */
    static void clickAndLoad(Activity activity, int buttonId) throws InterruptedException {
        String before = header(activity);
        activity.findViewById(buttonId).performClick();
        // The header must change; a click that loads a sheet with the same header waits the full
        // 10 s.
        waitFor(() -> !header(activity).equals(before));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The position in the title list of the viewer that the app started last. */
    static int startedViewerPosition() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue. The result is -1 when the extra
        // is missing, and the call throws when no activity was started, because the intent is then
        // null.
        return intent.getIntExtra(HymnFragment.POSITION, -1);
    }

    ShadowMediaPlayer lastPlayer() {
        // This throws when the app has created no player.
        return players.get(players.size() - 1);
    }
}
