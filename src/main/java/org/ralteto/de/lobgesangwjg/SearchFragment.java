/*
 * Builds a searchable list of hymn titles from the EnglishHymnTitle string array and shows it in a
 * RecyclerView through a HymnAdapter. Each array entry is split into a leading number and the
 * remaining title text, and the row keeps its position in the array. Each change to the SearchView
 * text is uppercased and passed to the adapter's filter. Touching the list hides the soft
 * keyboard.
 */
package org.ralteto.de.lobgesangwjg;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {
    private SearchView sv;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;
    HymnAdapter adapter;
    SingleRow row;
    View view;
    private List<SingleRow> titleList = new ArrayList<SingleRow>();


    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.search);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());

        sv = view.findViewById(R.id.searchHymn);

        // Each title starts with its hymn number, separated by a space
        String[] strArray = getResources().getStringArray(R.array.EnglishHymnTitle);
        // The list field outlives the view, so a rebuilt view starts it empty.
        titleList.clear();
        for (int i = 0; i < strArray.length; i++) {
            // The number is everything before the first space, so "12 Holy God" gives "12". An
            // entry with no space becomes all number and no title. An entry starting with a space
            // gives an empty number.
            String myNumber = strArray[i].split(" ")[0].trim();
            // Cutting at the number's length leaves " Holy God", and the trim turns it into "Holy
            // God".
            String myTitle = strArray[i].substring(myNumber.length()).trim();
            // The index i is the entry's position in the resource array, not the parsed number.
            titleList.add(new SingleRow(myTitle,myNumber,i));
        }

        mRecyclerView = view.findViewById(R.id.recycleHymns);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), mLinearLayoutManager.getOrientation()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HymnAdapter(getActivity(), titleList);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                // The fragment's root view supplies the window token for hiding the keyboard.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles taps.
                return false;
            }
        });


        // Expanding the SearchView at once shows the text field without the user first tapping the
        // icon.
        sv.setIconified(false);
        sv.setQueryHint(getString(R.string.SearchViewText));
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing, and false leaves the SearchView's default handling in
                // place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query reaches the filter uppercased, so typing "holy" filters with "HOLY".
                adapter.getFilter().filter(newText.toUpperCase());
                return false;
            }
        });
        sv.performClick();

        return view;
    }



}
