/*
 * Playback operations the viewer calls, implemented by MediaPlayerHolder in PdfViewerActivity.
 */
package org.ralteto.de.lobgesangwjg;

public interface PlayerAdapter {

    boolean isPlaying();

    void loadMedia(int resourceId);

    void release();

    void pause();

    void reset();

    void seekTo(int position);

    void play();

    void initializeProgressCallback();

}
