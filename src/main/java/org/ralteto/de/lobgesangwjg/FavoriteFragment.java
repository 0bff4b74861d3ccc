/*
 * Lists the shared favorites in a ListView and plays, through a PlayerAdapter, the raw resource
 * named "v" plus the selected hymn's lowercased number. The fields currentPos and pause, and the
 * play button's icon, are shared by the row click, prev, next, play and jump handlers; pause is
 * true while the icon shows pause after playback was started. A row click and a finished hymn both
 * act through performClick on the play and next buttons. The context menu removes one or all
 * favorites from SharedObj.favoriteList and the "favorites" database table.
 */
package org.ralteto.de.lobgesangwjg;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

public class FavoriteFragment extends Fragment {

    private SearchView sv;
    private ListView lv;
    private Button prevButton;
    private Button nextButton;
    private Button playButton;
    private Button jumpButton;
    /**
     * Index into the adapter of the selected favorite; prev and next keep it between 0 and
     * getCount() - 1, and a single delete moves it back when it falls past the end.
     */
    public int currentPos;
    String midiFileName;
    /**
     * Raw resource id looked up by name before each load; getIdentifier yields 0 when no raw
     * resource has that name.
     */
    public int MEDIA_RES_ID;
    String curNumStr;
    FavoriteAdapter adapter;
    SingleRow row;
    Intent pdfIntent;
    /**
     * True only after the play path called loadMedia and play, which also sets the pause icon; the
     * play handler reads it to choose between pausing and starting.
     */
    boolean pause = false;
    /**
     * Set in initializePlaybackController during onCreateView, so the lifecycle callbacks and menu
     * handlers that call it rely on the view having been created first.
     */
    public PlayerAdapter mPlayerAdapter;

    public FavoriteFragment() {
        // Required empty public constructor
    }

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback is released whether it is running or paused, so no player stays loaded when the
        // view goes away.
        mPlayerAdapter.release();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.favorites);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        final ListView lv = view.findViewById(R.id.favoriteList);
        adapter = new FavoriteAdapter(getActivity());
        lv.setAdapter(adapter);
        registerForContextMenu(lv);
        // Runs before any listener is attached, because every handler below calls mPlayerAdapter.
        initializePlaybackController();
        // Keeps the screen on while this window is shown, so it does not turn off during playback.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Used only by the jump handler, which matches the first space-separated word of each
        // title against the favorite's number.
        final String[] titles = getActivity().getResources().getStringArray(R.array.EnglishHymnTitle);

        //item selected from list
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                row = (SingleRow) adapter.getItem(pos);
                currentPos = pos;
                curNumStr = row.getNumber();
                view.setSelected(true);
                lv.setSelection(currentPos);
                adapter.notifyDataSetInvalidated();
                // Clearing pause sends the play click below into its load-and-play branch rather
                // than its pause branch. Example: a hymn is playing (pause true) and another row
                // is tapped; pause becomes false, and the play click releases the old player and
                // starts the new hymn.
                if (pause) {
                    pause = false;
                }
                playButton.performClick();
            }
        });

        //prev button clicked
        prevButton = view.findViewById(R.id.prevButton);
        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no favorites, getItem(currentPos) has no row to return, so every button
                // handler returns here first.
                if (adapter.getCount() == 0) {
                    return;
                }
                v.setSelected(true);

                // At the first row there is nothing before it, so the else branch shows ffavMsg
                // and stops playback.
                if (currentPos > 0) {
                    --currentPos;
                    row = (SingleRow) adapter.getItem(currentPos);
                    curNumStr = row.getNumber().trim();
                    String tmpString = curNumStr;
                    // When the number ends in 'A' or 'B', its last two characters are cut before
                    // Integer.parseInt; a remainder that is not digits would throw
                    // NumberFormatException.
                    if (curNumStr.charAt(curNumStr.length() - 1) == 'A' || curNumStr.charAt(curNumStr.length() - 1) == 'B') {
                        tmpString = curNumStr.substring(0, curNumStr.length() - 2);
                    }
                    // Numbers starting with 'A' or parsing above 469 get the Over469 message and
                    // no load. Example: "470" parses to 470, which is above 469, so playback is
                    // released and the icon returns to play.
                    if (curNumStr.charAt(0) == 'A' || (Integer.parseInt(tmpString) > 469)) {
                        Toast.makeText(getActivity(), R.string.Over469, Toast.LENGTH_LONG).show();
                        mPlayerAdapter.release();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                        pause = false;
                    } else {
                        lv.setSelection(currentPos);
                        adapter.notifyDataSetInvalidated();
                        midiFileName = "v" + curNumStr.toLowerCase();
                        // Example: number "12" gives the resource name "v12".
                        MEDIA_RES_ID = getResources().getIdentifier(midiFileName, "raw", getActivity().getPackageName());
                        // Stepping continues playback only if something was playing: the old
                        // player is released and the new hymn is loaded and started. Otherwise the
                        // player is released and only the selection moves.
                        if (mPlayerAdapter.isPlaying()) {
                            mPlayerAdapter.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                            pause = true;
                            mPlayerAdapter.loadMedia(MEDIA_RES_ID);
                            mPlayerAdapter.play();
                        }
                        else {
                            mPlayerAdapter.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                            pause = false;
                        }
                    }
                }
                else {
                    Toast.makeText(getActivity(),R.string.ffavMsg, Toast.LENGTH_LONG).show();
                    mPlayerAdapter.release();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    pause = false;
                    lv.setSelection(-2);
                    adapter.notifyDataSetInvalidated();
                }
            }
        });

        //next button clicked
        nextButton = view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter.getCount() == 0) {
                    return;
                }
                v.setSelected(true);
                // Mirror of the prev handler, except that it refuses at the last row and shows
                // lfavMsg there instead.
                if (currentPos < (adapter.getCount() - 1)) {
                    ++currentPos;
                    row = (SingleRow) adapter.getItem(currentPos);
                    curNumStr = row.getNumber();
                    String tmpString = curNumStr;
                    v.setSelected(true);
                    if (curNumStr.charAt(curNumStr.length() - 1) == 'A' || curNumStr.charAt(curNumStr.length() - 1) == 'B') {
                        tmpString = curNumStr.substring(0, curNumStr.length() - 2);
                    }
                    lv.setSelection(currentPos);
                    adapter.notifyDataSetInvalidated();
                    if (curNumStr.charAt(0) == 'A' || (Integer.parseInt(tmpString) > 469)) {
                        Toast.makeText(getActivity(), R.string.Over469, Toast.LENGTH_LONG).show();
                        mPlayerAdapter.release();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                        pause = false;
                    } else {
                        midiFileName = "v" + curNumStr.toLowerCase();
                        MEDIA_RES_ID = getResources().getIdentifier(midiFileName, "raw", getActivity().getPackageName());
                        if (mPlayerAdapter.isPlaying()) {
                            mPlayerAdapter.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                            pause = true;
                            mPlayerAdapter.loadMedia(MEDIA_RES_ID);
                            mPlayerAdapter.play();
                        }
                        else {
                            mPlayerAdapter.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                            pause = false;
                        }
                    }
                }
                else {
                    Toast.makeText(getActivity(),R.string.lfavMsg, Toast.LENGTH_LONG).show();
                    mPlayerAdapter.release();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    pause = false;
                    lv.setSelection(-2);
                    adapter.notifyDataSetInvalidated();
                }
            }
        });

        //play button clicked
        playButton = view.findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getCount() == 0) {
                    return;
                }
                String tmpString;
                // The row is read again on every click, so the play button always acts on whatever
                // currentPos holds, whether it was set by a tap, by prev or next, or by a delete.
                row = (SingleRow) adapter.getItem(currentPos);
                curNumStr = row.getNumber();
                tmpString = curNumStr;
                if (curNumStr.charAt(curNumStr.length() - 1) == 'A' || curNumStr.charAt(curNumStr.length() - 1) == 'B') {
                    tmpString = curNumStr.substring(0, curNumStr.length() - 2);
                }
                v.setSelected(true);
                lv.setSelection(currentPos);
                adapter.notifyDataSetInvalidated();
                if (curNumStr.charAt(0) == 'A' || (Integer.parseInt(tmpString) > 469)) {
                    Toast.makeText(getActivity(), R.string.Over469, Toast.LENGTH_LONG).show();
                    mPlayerAdapter.release();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    pause = false;
                } else {
                    // Toggle: pause true means a hymn was started from here, so this click pauses
                    // it and shows the play icon. Otherwise the old player is released and the
                    // current hymn is loaded and played.
                    if (pause) {
                        mPlayerAdapter.pause();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                        pause = false;
                    } else if (mPlayerAdapter.isPlaying() || !pause) {
                        mPlayerAdapter.release();
                        midiFileName = "v" + curNumStr.toLowerCase();
                        MEDIA_RES_ID = getResources().getIdentifier(midiFileName, "raw", getActivity().getPackageName());
                        playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                        pause = true;
                        mPlayerAdapter.loadMedia(MEDIA_RES_ID);
                        mPlayerAdapter.play();
                    }
                }
            }
        });

        //jump button clicked
        jumpButton = view.findViewById(R.id.jumpButton);
        jumpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapter.getCount() == 0) {
                    return;
                }
                // Maps the favorite to its position in the full title array, which is the index
                // PdfViewerActivity receives as "Position".
                row = (SingleRow) adapter.getItem(currentPos);
                curNumStr = row.getNumber();
                boolean found = false;
                int indValue = 0;
                // A case-insensitive match on the first word of each title; !found stops the loop
                // at the first hit. Example: the title "12 ..." gives "12", which equals the
                // number "12".
                for (int i = 0; i < titles.length && !found; i++) {
                    if (titles[i].split(" ")[0].trim().equalsIgnoreCase(curNumStr)) {
                        indValue = i;
                        found = true;
                    }
                }

                // When no title has this number, nothing happens and playback is left as it was.
                if (!found) {
                    return;
                }

                pdfIntent = new Intent(getActivity(), org.ralteto.de.lobgesangwjg.PdfViewerActivity.class);
                pdfIntent.putExtra("Position", indValue);
                // Playback is stopped and the icon reset before the PDF viewer opens.
                mPlayerAdapter.release();
                playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                pause = false;
                startActivity(pdfIntent);
            }
        });
        // Keeps the soft keyboard hidden when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return view;
    }

    /**
     * Wires a new MediaPlayerHolder to a PlaybackListener, so its state and completion callbacks
     * reach this fragment's buttons.
     */
    private void initializePlaybackController() {
        MediaPlayerHolder mMediaPlayerHolder = new MediaPlayerHolder(getActivity());
        mMediaPlayerHolder.setPlaybackInfoListener(new PlaybackListener());
        mPlayerAdapter = mMediaPlayerHolder;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases only when playing; onDestroyView has already released unconditionally by the
        // time the fragment detaches.
        if(mPlayerAdapter.isPlaying()){
            mPlayerAdapter.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item stops playback and finishes the hosting activity.
        if(mPlayerAdapter.isPlaying()){
            mPlayerAdapter.release();
        }
        getActivity().finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        menu.setHeaderTitle(R.string.favMenu);
        inflater.inflate(R.menu.favorite_context_menu, menu);
    }

    //context menu items clicked
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Holds the row's name, number and index; only the number, fav[1], is used, as the
        // database key.
        final String[] fav = new String[3];

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Captured before the dialog opens, because the confirm callback runs later and needs the
        // long-pressed row's position.
        final Integer position = info.position;
        switch (item.getItemId()) {
            case R.id.delete_id:
                SingleRow row = (SingleRow) adapter.getItem(position);
                fav[0] = row.getName();
                fav[1] = row.getNumber();
                fav[2] = Integer.toString(row.getIndex());

                //confirm deletion of one item
                final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

                alert.setTitle(R.string.deletefavTitle);
                alert.setMessage(R.string.confirmdelfavMsg);
                alert.setPositiveButton(R.string.OKText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mPlayerAdapter.isPlaying()){
                            mPlayerAdapter.release();
                            // After releasing, the icon shows play and pause is false, so the next
                            // play click starts the selected hymn.
                            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                            pause = false;
                        }
                        // The cast to int selects List.remove(int), which removes by index,
                        // instead of remove(Object) with an Integer.
                        SharedObj.favoriteList.remove((int) position);
                        adapter.setCurrentFavoriteList(position);
                        // Deleting the last row leaves currentPos past the end; it moves back to
                        // the new last row.
                        if (currentPos >= SharedObj.favoriteList.size() && currentPos > 0) {
                            --currentPos;
                        }
                        // The database row is removed by the hymn number, not by list position.
                        SharedObj.myDBHandler.deleteDB("favorites", fav[1]);
                        adapter.notifyDataSetInvalidated();
                    }
                })
                        .setNegativeButton(R.string.CANCELText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alert.show();
                return true;
            case R.id.deleteall_id:
                //confirm deletion of all items
                final AlertDialog.Builder alertdel = new AlertDialog.Builder(getActivity());
                alertdel.setTitle(R.string.delAllTitle);
                alertdel.setMessage(R.string.confirmdelallMsg);
                alertdel.setPositiveButton(R.string.OKText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mPlayerAdapter.isPlaying()){
                            mPlayerAdapter.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                            pause = false;
                        }
                        // Removes from the front until the shared list is empty, then clears the
                        // table in the database.
                        while(SharedObj.favoriteList.size() != 0){
                            SharedObj.favoriteList.remove(0);
                        }
                        adapter.setCurrentFavoriteList(-1);
                        SharedObj.myDBHandler.deleteAll("favorites");
                        adapter.notifyDataSetInvalidated();
                    }
                })
                        .setNegativeButton(R.string.CANCELText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertdel.show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Receives player callbacks from the MediaPlayerHolder created in
     * initializePlaybackController.
     */
    public class PlaybackListener extends PlaybackInfoListener {

        @Override
        public void onStateChanged(int state) {
            // State changes are only turned into text and logged through onLogUpdated; they do not
            // touch the buttons.
            String stateToString = PlaybackInfoListener.convertStateToString(state);
            onLogUpdated(String.format("onStateChanged(%s)", stateToString));
        }

        @Override
        public void onPlaybackCompleted() {
            // When a hymn ends, it advances to the next favorite; if that step did not keep
            // playing, the play click starts the new hymn. After the last favorite nothing starts.
            int lastPos = currentPos;
            nextButton.performClick();
            if(!pause && currentPos != lastPos) {
                playButton.performClick();
            }
        }
    }
}
