/*
 * Tests the main screen: the tab shown at start and its title, the selected tab kept across
 * recreation, the Info text and title, and favorites that come back from the database after the
 * in-memory state is cleared.
 */
package org.ralteto.de.lobgesangwjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsHymnNumberScreen() {
        MainActivity activity = startMain();
        assertNotNull(activity.findViewById(R.id.fragment_container).findViewById(R.id.hymnNumber));
        assertEquals("Gesangbuch", activity.getTitle().toString());
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertEquals(4, navigation.getMenu().size());
    }

    @Test
    public void recreatedActivitySelectsTheCurrentTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        selectTab(controller.get(), R.id.action_search);
        // recreate destroys and rebuilds the activity as a configuration change would; the search
        // view and the selected item show the search tab came back.
        controller.recreate();
        idle();
        assertNotNull(controller.get().findViewById(R.id.searchHymn));
        assertEquals(R.id.action_search,
                ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void infoTabShowsTheAboutText() {
        MainActivity activity = startMain();
        selectTab(activity, R.id.action_Info);
        // The Info fragment's root view is the text view itself, hence the cast.
        TextView about = (TextView) activity.getFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertEquals(activity.getString(R.string.aboutText), about.getText().toString());
        assertEquals("Info", activity.getTitle().toString());
    }

    @Test
    public void favoritesAddedInTheViewerShowAfterARestart() throws Exception {
        startMain();
        // Position 3 is 012A, and the viewer's add button stores it.
        openViewer(3).findViewById(R.id.addButton).performClick();

        // Clearing the shared list and handler leaves only the database, so the restarted app must
        // read the favorite back from it.
        SharedObj.favoriteList.clear();
        SharedObj.myDBHandler = null;
        MainActivity activity = startMain();
        selectTab(activity, R.id.action_favorites);
        ListView list = activity.findViewById(R.id.favoriteList);
        assertEquals(1, list.getCount());
        assertEquals("012A", ((SingleRow) list.getItemAtPosition(0)).getNumber());
    }
}
