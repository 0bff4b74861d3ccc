/*
 * Tests the favorites tab through its list and its prev, next, play and jump buttons. Favorites
 * are written to the database before the app starts. Robolectric's media player gives every tune
 * 1000 ms, as set in AppTest, so idling 1100 ms lets one tune end.
 */
package org.ralteto.de.lobgesangwjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class FavoriteFragmentTest extends AppTest {

    /** Stores the favorites as the viewer does, then starts the app on the favorites tab. */
    private static MainActivity favorites(String... titles) {
        // A separate SQLDBHandler writes the rows. SharedObj.myDBHandler is null after AppTest's
        // reset, and the app starting afterwards shows these rows.
        SQLDBHandler db = new SQLDBHandler(RuntimeEnvironment.getApplication());
        for (int i = 0; i < titles.length; i++) {
            // For example, "012B Friede sei mit euch" gives number "012B" and name "Friede sei mit
            // euch"; the third value is the index i.
            String number = titles[i].split(" ")[0];
            db.insertDB("favorites", new String[]{titles[i].substring(number.length() + 1), number, "" + i});
        }
        MainActivity activity = startMain();
        selectTab(activity, R.id.action_favorites);
        return activity;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void tappedFavoritePlaysAndTheNextOneFollows() {
        // The stored order is 470, 002, 012B. Row 1 plays 002 and the next row is 012B, so the
        // list keeps insertion order rather than sorting by number.
        MainActivity activity = favorites("470 Segen zum Schluss", "002 Dank für den Tag", "012B Friede sei mit euch");
        ListView list = activity.findViewById(R.id.favoriteList);
        assertEquals(3, list.getCount());
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(R.raw.v002, lastPlayer().getSourceResId());
        assertTrue(lastPlayer().isReallyPlaying());

        // 1100 ms runs past the end of 002, so its completion starts the next favorite, 012B.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(R.raw.v012b, lastPlayer().getSourceResId());
        assertTrue(lastPlayer().isReallyPlaying());

        // The last favorite ends the playback instead of starting over.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The end of the last favorite shows lfavMsg, and only the two players for 002 and 012B
        // exist.
        assertEquals(activity.getString(R.string.lfavMsg), toast());
        assertEquals(2, players.size());
        assertFalse(lastPlayer().isReallyPlaying());

        // Stepping back twice from the last row reaches 470 in row 0, and the latest toast is then
        // Over469, the same message play gives for A1 below.
        click(activity, R.id.prevButton);
        click(activity, R.id.prevButton);
        assertEquals(activity.getString(R.string.Over469), toast());
    }

    @Test
    public void prevPlayAndJumpMoveThroughTheFavorites() {
        MainActivity activity = favorites("A1 Kanon der Freude", "003 Abendruhe");
        // Play works on row 0 without a row being chosen. A1 gets the Over469 toast and no player.
        click(activity, R.id.playButton);
        assertEquals(activity.getString(R.string.Over469), toast());
        assertTrue(players.isEmpty());

        // next moves to 003, which play then starts; the second play tap only has to stop it.
        click(activity, R.id.nextButton);
        click(activity, R.id.playButton);
        assertEquals(R.raw.v003, lastPlayer().getSourceResId());
        click(activity, R.id.playButton);
        assertFalse(lastPlayer().isReallyPlaying());

        // 003 sits at position 2 of the title list, with 001 at 0, so jump starts the viewer with
        // 2.
        click(activity, R.id.jumpButton);
        assertEquals(2, startedViewerPosition());
        // From row 1 the first prev reaches row 0, and the second finds no row before it and shows
        // ffavMsg.
        click(activity, R.id.prevButton);
        click(activity, R.id.prevButton);
        assertEquals(activity.getString(R.string.ffavMsg), toast());
    }

    @Test
    public void buttonsDoNothingWithoutFavorites() {
        // With an empty list no button may play or toast. Robolectric clears toasts between tests,
        // so null means none was shown.
        MainActivity activity = favorites();
        for (int id : new int[]{R.id.prevButton, R.id.nextButton, R.id.playButton, R.id.jumpButton}) {
            click(activity, id);
        }
        assertTrue(players.isEmpty());
        assertNull(toast());
    }

    /**
     * The menu item is chosen by position: delete_id is item 0 and any other id is item 1.
     * BUTTON_POSITIVE confirms the deletion and BUTTON_NEGATIVE cancels it.
     */
    private static void deleteFromMenu(MainActivity activity, int row, int itemId, int button) {
        ListView list = activity.findViewById(R.id.favoriteList);
        list.getChildAt(row).performLongClick();
        idle();
        // The long press opens the context menu; choosing an item leads to the confirm dialog.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(itemId == R.id.delete_id ? 0 : 1);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void deleteOneAndAllFromTheLongPressMenu() {
        MainActivity activity = favorites("001 Morgenlob", "002 Dank für den Tag");
        ListView list = activity.findViewById(R.id.favoriteList);
        // next selects row 1 (002), so the later confirmed deletion removes the selected row.
        click(activity, R.id.nextButton);
        // Cancelling the dialog leaves both rows in place.
        deleteFromMenu(activity, 0, R.id.delete_id, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list.getCount());

        // Deleting the selected last row leaves the jump button on the row before it.
        deleteFromMenu(activity, 1, R.id.delete_id, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list.getCount());
        assertEquals("001", SharedObj.favoriteList.get(0).getNumber());
        // The deletion reaches the database too: one row is left and 002 is no longer found.
        assertEquals(1, SharedObj.myDBHandler.numberOfRows("favorites"));
        assertEquals(0, SharedObj.myDBHandler.getOneRow("favorites", "002").getCount());
        // Jump now opens 001, position 0 of the title list.
        click(activity, R.id.jumpButton);
        assertEquals(0, startedViewerPosition());

        // Delete all empties the list view, the shared list and the table.
        deleteFromMenu(activity, 0, R.id.deleteall_id, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertTrue(SharedObj.favoriteList.isEmpty());
        assertEquals(0, SharedObj.myDBHandler.numberOfRows("favorites"));
    }
}
