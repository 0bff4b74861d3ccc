/*
 * Shows one hymn sheet from a PDF asset and plays a matching raw audio resource, with prev and
 * next buttons that step through the English title array. The launching intent supplies an index
 * into that array; each entry starts with a hymn number, which builds both the asset name (upper
 * case plus ".pdf") and the raw resource name ("v" plus lower case). The click handlers share pos,
 * curNumStr and the pause flag, and each of them decides whether audio may run from pos and
 * HYMN_MAX_NUM. When a track completes, PlaybackListener clicks next and then play, so playback
 * moves on hymn by hymn until the last title.
 */
package org.ralteto.de.lobgesangwjg;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

/**
 * Implements both PDF listeners so that displayFromAsset can pass this for page changes and load
 * completion.
 */
public class PdfViewerActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener {
    private static final String TAG = "PdfViewer Activity";
    PDFView pdfView;
    /**
     * Raw resource id found by name; getIdentifier gives 0 when no resource has that name, and
     * then nothing is loaded.
     */
    public int MEDIA_RES_ID;
    Button prevButton, nextButton, playButton, addFavButton;
    String name, number, hymnTitle, pdfFileName,pdfFileName1, midiFileName;
    /**
     * pos indexes the title array; pageNumber is set by onPageChanged and passed as the default
     * page of the next load, so a newly shown hymn opens at the page index last viewed.
     */
    Integer pageNumber = 0, pos = 0;
    /**
     * fav holds one favorites row in insertDB order: title, number, then the list size as the idx
     * value.
     */
    String[] fav = new String[3], splitArray;

    String curTitleStr, msgStr, curNumStr, langDir;
    /**
     * pause is true while the play button shows the pause icon, and the play handler toggles on it
     * rather than on isPlaying.
     */
    boolean bEng,pause=false;
    SingleRow row;

    /**
     * Positions above this value get no audio; its value is set in onCreate.
     */
    private int HYMN_MAX_NUM = 0;

    private boolean mUserIsSeeking = false;
    private PlayerAdapter mPlayerAdapter;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfviewer_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Keeps the display awake while a sheet is read or played.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;

        pos = getIntent().getExtras().getInt("Position");//position
        final String[] titles = getResources().getStringArray(R.array.EnglishHymnTitle);
        // Entries are "number title" strings: for "12 Holy Holy" this gives curNumStr "12" and
        // curTitleStr "Holy", since only the second word is kept here; the favorite handler
        // rebuilds the full title.
        splitArray = titles[pos].split(" ");
        curNumStr = splitArray[0].trim();
        curTitleStr = splitArray[1].trim();
        HYMN_MAX_NUM = 477;
        // Runs before any button is wired, so mPlayerAdapter is set by the time a handler can use
        // it.
        initializePlaybackController();

        pdfView = findViewById(R.id.pdfView);
        // For a number such as "12a" the asset is "12A.pdf" and the raw resource name is "v12a".
        pdfFileName1 = curNumStr.toUpperCase()+".pdf";
        midiFileName = "v" + curNumStr.toLowerCase();
        displayFromAsset(pdfFileName1);


        addFavButton = findViewById(R.id.addButton);
        addFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-derived from pos because prev and next may have moved it; the title is
                // everything after the number, so "12 Holy Holy" gives "Holy Holy".
                splitArray = titles[pos].split(" ");
                curNumStr = splitArray[0].trim();
                curTitleStr = titles[pos].substring(curNumStr.length()).trim();
                // Takes the list size before the add, so the first favorite gets idx "0".
                fav[2] = "" + SharedObj.favoriteList.size();
                fav[0] = curTitleStr;
                fav[1] = curNumStr;

                // Duplicates are judged by title; a title already present is neither added to the
                // list nor written to the database.
                if (!SharedObj.containsFavorite(SharedObj.favoriteList, curTitleStr)) {
                    msgStr = getString(R.string.thishymnText) + curNumStr + " " + curTitleStr + " " + getString(R.string.willaddFavorite);
                    Toast.makeText(mContext, msgStr, Toast.LENGTH_LONG).show();
                    // The in-memory list and the favorites table are both updated here, which
                    // keeps them in step.
                    SingleRow sR = new SingleRow(curTitleStr, curNumStr, pos);
                    SharedObj.favoriteList.add(sR);
                    SharedObj.myDBHandler.insertDB("favorites", fav);
                } else {
                    Toast.makeText(mContext, R.string.alreadyinFav, Toast.LENGTH_LONG).show();
                }

            }
        });

        prevButton = findViewById(R.id.prevButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 there is no earlier title: a message is shown and audio is stopped.
                if(pos>0){
                    pos--;
                    splitArray = titles[pos].split(" ");
                    curNumStr = splitArray[0].trim();
                    pdfFileName1 = curNumStr.toUpperCase()+".pdf";
                    displayFromAsset(pdfFileName1);
                    // no audio beyond HYMN_MAX_NUM
                    if(pos > HYMN_MAX_NUM){
                        if (mPlayerAdapter.isPlaying()) {
                            mPlayerAdapter.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                            pause = false;
                            Toast.makeText(mContext, R.string.Over469, Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        midiFileName = "v" + curNumStr.toLowerCase();
                        MEDIA_RES_ID = getResources().getIdentifier(midiFileName, "raw", getPackageName());
                        // if Playing, then stop current, play new
                        if (mPlayerAdapter.isPlaying() && (MEDIA_RES_ID != 0)) {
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
                else{
                    Toast.makeText(mContext, R.string.ffavMsg, Toast.LENGTH_LONG).show();
                    mPlayerAdapter.release();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    pause = false;
                }

            }
        });

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the prev handler one step forward; at the last index a message is shown
                // and audio is stopped.
                if(pos < (titles.length-1)){
                    pos++;
                    splitArray = titles[pos].split(" ");
                    curNumStr = splitArray[0].trim();
                    pdfFileName1 = curNumStr.toUpperCase()+".pdf";
                    displayFromAsset(pdfFileName1);
                    // no audio beyond HYMN_MAX_NUM
                    if(pos > HYMN_MAX_NUM){
                        if (mPlayerAdapter.isPlaying()) {
                            mPlayerAdapter.release();
                            playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                            pause = false;
                            Toast.makeText(mContext, R.string.Over469, Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        midiFileName = "v" + curNumStr.toLowerCase();
                        MEDIA_RES_ID = getResources().getIdentifier(midiFileName, "raw", getPackageName());
                        // if Playing, then stop current, play new
                        if (mPlayerAdapter.isPlaying() && (MEDIA_RES_ID != 0)) {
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
                else{
                    Toast.makeText(mContext, R.string.lfavMsg, Toast.LENGTH_LONG).show();
                    mPlayerAdapter.release();
                    playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                    pause = false;
                }
            }
        });

        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running audio and shows the message each time, so play never starts a
                // track at these positions.
                if(pos > HYMN_MAX_NUM) { // no audio beyond HYMN_MAX_NUM
                    if (mPlayerAdapter.isPlaying()) {
                        mPlayerAdapter.release();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                        pause = false;
                    }
                    Toast.makeText(mContext, R.string.Over469, Toast.LENGTH_LONG).show();
                }
                else {
                    // The icon and flag switch to pause even when the id is 0, in which case
                    // nothing is loaded or played.
                    if(!pause){ //not playing, start it
                        midiFileName = "v" + curNumStr.toLowerCase();
                        MEDIA_RES_ID = getResources().getIdentifier(midiFileName,"raw", getPackageName());
                        playButton.setBackgroundResource(android.R.drawable.ic_media_pause);
                        pause = true;
                        if(MEDIA_RES_ID != 0) {
                            mPlayerAdapter.loadMedia(MEDIA_RES_ID);
                            mPlayerAdapter.play();
                        }
                    }else{ //playing, stop it
                        // Leaves the player loaded instead of releasing it; the next press takes
                        // the start branch, which calls loadMedia again.
                        mPlayerAdapter.pause();
                        playButton.setBackgroundResource(android.R.drawable.ic_media_play);
                        pause = false;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish leads to onDestroy, where release runs again whatever the player state.
        if(mPlayerAdapter.isPlaying()){
            mPlayerAdapter.release();
        }
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back and up release only a running player; a paused one is released here.
        mPlayerAdapter.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, stops running audio and closes the activity
        // like back does.
        if(mPlayerAdapter.isPlaying()){
            mPlayerAdapter.release();
        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void initializePlaybackController() {
        // PlaybackListener is attached before the holder is stored, so completion events can drive
        // the move to the next hymn.
        MediaPlayerHolder mMediaPlayerHolder = new MediaPlayerHolder(this);
        Log.d(TAG, "initializePlaybackController: created MediaPlayerHolder");
        mMediaPlayerHolder.setPlaybackInfoListener(new PlaybackListener());
        mPlayerAdapter = mMediaPlayerHolder;
        Log.d(TAG, "initializePlaybackController: MediaPlayerHolder duration_control callback set");
    }

    private void displayFromAsset(String assetFileName) {
        // Kept in a field because onPageChanged shows it in the header.
        pdfFileName = assetFileName;

        pdfView.fromAsset(pdfFileName)
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .onPageChange(this)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Header shows the file and a 1-based page, so page 0 of 2 in "12.pdf" reads "12.pdf
        // 1/2".
        pageNumber = page;
        TextView tvHeader = findViewById(R.id.tv_header);
        tvHeader.setText(String.format("%s   %s/%s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();

        // Logs the document's table of contents, starting at depth marker "-".
        printBookmarksTree(pdfView.getTableOfContents(),  "-");
    }

    /**
     * Walks the bookmark tree depth first, adding one dash per level: top entries log with "-",
     * their children with "--"; an empty list logs nothing.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }


    /**
     * Inner class so the callbacks can reach pos, pause and the buttons of the activity.
     */
    public class PlaybackListener extends PlaybackInfoListener {
        @Override
        public void onStateChanged(@State int state) {
            String stateToString = PlaybackInfoListener.convertStateToString(state);
            onLogUpdated(String.format("onStateChanged(%s)", stateToString));
        }

        @Override
        public void onPlaybackCompleted() {
            // After the last title nothing starts again.
            int lastPos = pos;
            nextButton.performClick();
            if(!pause && pos != lastPos){
                playButton.performClick();
            }
        }

        @Override
        public void onLogUpdated(String message) {

        }
    }
}
