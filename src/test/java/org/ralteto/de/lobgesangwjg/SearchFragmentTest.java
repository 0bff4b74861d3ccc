/*
 * Tests the search tab. A query narrows HymnAdapter's list by title text or number, and tapping a
 * narrowed row opens that hymn at its position in the full title list.
 */
package org.ralteto.de.lobgesangwjg;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class SearchFragmentTest extends AppTest {

    private static RecyclerView search(MainActivity activity, String query) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycleHymns);
        HymnAdapter adapter = (HymnAdapter) list.getAdapter();
        // Filtering puts a new list object into titleList, so a changed reference marks the end of
        // filtering, which runs off the main thread.
        Object before = adapter.titleList;
        ((SearchView) activity.findViewById(R.id.searchHymn)).setQuery(query, false);
        waitFor(() -> adapter.titleList != before);
        // A forced measure and layout binds the rows, so that findViewHolderForAdapterPosition
        // finds them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static String number(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.hymnNum))
                .getText().toString();
    }

    @Test
    public void tappingANarrowedRowOpensThatHymn() throws Exception {
        MainActivity activity = startMain();
        selectTab(activity, R.id.action_search);
        // Coming back from the back stack builds the list view again for the same fragment.
        selectTab(activity, R.id.action_Info);
        activity.getFragmentManager().popBackStackImmediate();
        RecyclerView list = activity.findViewById(R.id.recycleHymns);
        // All 8 titles are shown before any query.
        assertEquals(8, list.getAdapter().getItemCount());

        search(activity, "friede");
        // "friede" matches two titles. Row 1 is position 4 of the full list, so the tap has to map
        // back from the narrowed list.
        assertEquals(2, list.getAdapter().getItemCount());
        // A second quick tap lands before the list is laid out again.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        row.performClick();
        assertEquals(4, startedViewerPosition());
    }

    @Test
    public void filterMatchesTitleTextOrNumber() throws Exception {
        MainActivity activity = startMain();
        selectTab(activity, R.id.action_search);
        RecyclerView list = search(activity, "12a");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("012A", number(list, 0));
        // An empty query brings back all 8 titles.
        assertEquals(8, search(activity, "").getAdapter().getItemCount());
    }
}
