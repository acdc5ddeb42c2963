package app.hls;

import android.net.Uri;

import java.io.IOException;

import k1.d0_2;

import t1.x_2;

/**
 * Loads playlists and provides snapshots to be used by clients.
 */
public interface PlaylistTracker {
  /**
   * Listener for primary playlist changes.
   */
  interface PlaylistSnapshotListener {
    /**
     * Called when the primary playlist changes.
     *
     * @param playlist Primary playlist snapshot.
     */
    void onPrimaryPlaylistRefreshed(MediaPlaylist playlist);
  }

  /** Thrown when a playlist is reset. */
  final class PlaylistResetException extends IOException {
    /**
     * The url is not kept and no message is passed to IOException, so getMessage() returns null.
     * Callers can tell the cause only by the exception type.
     */
    public PlaylistResetException(Uri url) {

    }

  }

  /** Thrown when a playlist is considered to be stuck. */
  final class PlaylistStuckException extends IOException {
    /**
     * Like PlaylistResetException, this keeps neither the url nor a message; the type alone
     * carries the meaning.
     */
    public PlaylistStuckException(Uri url) {
    }
  }

  /** Factory for playlist trackers. */
  interface PlaylistTrackerFactory {
    /**
     * Creates a new tracker.
     *
     * @param dataSourceFactory The factory for {@link n1.e_2 DataSources} to read playlists.
     * @param loadErrorHandlingPolicy A {@link x_2} for playlist loads.
     * @param playlistParserFactory The {@link PlaylistTrackerConfig} to use.
     */
    PlaylistTracker createTracker(
        n1.e_2 dataSourceFactory,
        x_2 loadErrorHandlingPolicy,
        PlaylistTrackerConfig playlistParserFactory);
  }

  /** Listener for playlist changes and errors. */
  interface PlaylistListener {
    /**
     * Called when the playlist changes.
     */
    void onPlaylistChanged();

    /**
     * Called when an error is encountered while loading the playlist.
     *
     * @param url The loaded url that caused the error.
     * @param exclusionDurationMs The duration for which the playlist should be excluded. Or 0 if
     *     the playlist should not be excluded.
     * @return True if the exclusion signal was successfully handled, false
     *     otherwise.
     */
    boolean onPlaylistError(Uri url, long exclusionDurationMs);
  }

  /** Returns the most recent master playlist. */
  o1.e_2 getMasterPlaylist();

  /** Returns whether the snapshot of the playlist at {@code url} is valid. */
  boolean isSnapshotValid(Uri url);

  /** Throws any pending error encountered while loading the master playlist. */
  void maybeThrowPlaylistRefreshError();

  /** Request a playlist refresh. */
  void refreshPlaylist(Uri url);

  /**
   * Excludes the playlist at {@code url}.
   */
  void excludePlaylist(Uri url);

  /**
   * Returns the snapshot of the most recent playlist associated with the {@code url}.
   */
  MediaPlaylist getPlaylistSnapshot(Uri url, boolean flag);

  /** Adds a listener to receive updates about the tracked playlists. */
  void addListener(PlaylistListener listener);

  /** Returns the initial start time in microseconds. */
  long getInitialStartTimeUs();

  /** Removes a previously added listener. */
  void removeListener(PlaylistListener listener);

  /** Starts tracking playlists. */
  void start(Uri uri, d0_2.a_2 dispatcher, PlaylistSnapshotListener listener);

  /** Returns true if the tracker is for live content. */
  boolean isLive();

  /** Stops tracking playlists and releases all allocated resources. */
  void stop();
}
