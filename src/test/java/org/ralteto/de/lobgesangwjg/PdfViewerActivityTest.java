/*
 * Tests the sheet viewer opened at a title-list position. It covers the header, prev and next with
 * their end messages, playing a tune and moving to the next sheet when it ends, closing, and
 * adding a favorite. Sheets load off the main thread, so tests wait for the header text to change.
 */
package org.ralteto.de.lobgesangwjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

public class PdfViewerActivityTest extends AppTest {

    @Test
    public void headerFollowsPrevAndNextThroughTheTitleList() throws Exception {
        PdfViewerActivity viewer = openViewer(0);
        // The header holds the file name, three spaces, then page and page count.
        assertEquals("001.pdf   1/1", header(viewer));
        clickAndLoad(viewer, R.id.nextButton);
        assertEquals("002.pdf   1/1", header(viewer));
        clickAndLoad(viewer, R.id.prevButton);
        assertEquals("001.pdf   1/1", header(viewer));
        // At the first title prev loads nothing, so a plain click is used instead of clickAndLoad,
        // and ffavMsg is shown.
        viewer.findViewById(R.id.prevButton).performClick();
        assertEquals(viewer.getString(R.string.ffavMsg), toast());

        // Position 7 is A2, the last title, where next shows lfavMsg.
        PdfViewerActivity last = openViewer(7);
        assertEquals("A2.pdf   1/1", header(last));
        last.findViewById(R.id.nextButton).performClick();
        assertEquals(viewer.getString(R.string.lfavMsg), toast());
    }

    @Test
    public void playStartsPausesAndMovesOnWhenTheTuneEnds() throws Exception {
        PdfViewerActivity viewer = openViewer(0);
        viewer.findViewById(R.id.playButton).performClick();
        assertEquals(R.raw.v001, lastPlayer().getSourceResId());
        assertTrue(lastPlayer().isReallyPlaying());
        // While playing, the button's background is the pause icon.
        assertEquals(android.R.drawable.ic_media_pause,
                shadowOf(viewer.findViewById(R.id.playButton).getBackground()).getCreatedFromResId());

        viewer.findViewById(R.id.playButton).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, lastPlayer().getState());

        // The third tap resumes. 1100 ms passes the end of the 1000 ms tune, and the viewer then
        // loads 002 and plays its tune.
        viewer.findViewById(R.id.playButton).performClick();
        shadowOf(viewer.getMainLooper()).idleFor(Duration.ofMillis(1100));
        waitFor(() -> header(viewer).startsWith("002"));
        assertEquals("002.pdf   1/1", header(viewer));
        assertEquals(R.raw.v002, lastPlayer().getSourceResId());
        assertTrue(lastPlayer().isReallyPlaying());
    }

    @Test
    public void hymnWithoutTunePlaysNothing() throws Exception {
        // Position 5 has no tune, so play creates no player.
        PdfViewerActivity viewer = openViewer(5);
        viewer.findViewById(R.id.playButton).performClick();
        assertTrue(players.isEmpty());
    }

    @Test
    public void upAndBackCloseTheViewerAndStopTheTune() throws Exception {
        PdfViewerActivity viewer = openViewer(0);
        viewer.findViewById(R.id.playButton).performClick();
        // android.R.id.home is the up arrow. After it the player is in END, the state a released
        // player reaches.
        viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(viewer.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer().getState());

        PdfViewerActivity other = openViewer(1);
        other.findViewById(R.id.playButton).performClick();
        // Both down and up are sent, because an activity acts on back at key up.
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
        assertFalse(lastPlayer().isReallyPlaying());
    }

    @Test
    public void addStoresTheHymnAsFavoriteOnce() throws Exception {
        // Gives the viewer a database handler, which the checks below read back.
        SharedObj.myDBHandler = new SQLDBHandler(RuntimeEnvironment.getApplication());
        PdfViewerActivity viewer = openViewer(1);
        viewer.findViewById(R.id.addButton).performClick();
        assertEquals("Lied 002 Dank für den Tag wird zu den Favoriten hinzugefügt.", toast());
        viewer.findViewById(R.id.addButton).performClick();
        // A second add finds 002 already stored: one list entry and one table row remain.
        assertEquals(viewer.getString(R.string.alreadyinFav), toast());

        assertEquals(1, SharedObj.favoriteList.size());
        Cursor row = SharedObj.myDBHandler.getOneRow("favorites", "002");
        assertTrue(row.moveToFirst());
        assertEquals("Dank für den Tag", row.getString(row.getColumnIndex("name")));
        assertEquals(1, row.getCount());
    }
}
