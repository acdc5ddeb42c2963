package app.hls;

import androidx.media2.exoplayer.external.drm.DrmInitData;
import androidx.media2.exoplayer.external.offline.StreamKey;

import java.util.Collections;
import java.util.List;

/** Represents an HLS media playlist. */
public final class MediaPlaylist extends Playlist {

  /** Media segment reference. */
  public static final class Segment implements Comparable<Long> {
    public final String url;

    /** The media initialization section for this segment. May be null. */
    public final Segment initialSegment;

    /** The duration of the segment in microseconds. */
    public final long durationUs;

    /** The discontinuity sequence of the segment, relative to the playlist. */
    public final int relativeDiscontinuitySequence;

    /** The start time of the segment in microseconds, relative to the start of the playlist. */
    public final long relativeStartTimeUs;

    /** Whether the segment is tagged as a gap. */
    public final boolean hasGapTag;

    /** The URL of the encryption key for the segment. */
    public final String encryptionKeyUri;

    /** The encryption initialization vector for the segment. */
    public final String encryptionIv;

    /** The byte offset of the segment data. */
    public final long byteRangeOffset;

    /** The byte length of the segment data. */
    public final long byteRangeLength;

    public final DrmInitData drmInitData;

    /**
     * Constructs the segment.
     *
     * @param url See {@link #url}.
     * @param byteRangeOffset See {@link #byteRangeOffset}.
     * @param byteRangeLength See {@link #byteRangeLength}.
     * @param encryptionKeyUri See {@link #encryptionKeyUri}.
     * @param encryptionIv See {@link #encryptionIv}.
     */
    public Segment(
        String url,
        long byteRangeOffset,
        long byteRangeLength,
        String encryptionKeyUri,
        String encryptionIv) {
      // A segment made this way carries only location, byte range and key data: no initialization
      // section, zero duration, discontinuity sequence -1, and the same -9223372036854775807
      // marker that startTimeUs uses for unset.
      this(
          url,
          /* initialSegment= */ null,
          /* title= */ "",
          /* durationUs= */ 0,
          /* relativeDiscontinuitySequence= */ -1,
          /* relativeStartTimeUs= */ -9223372036854775807L,
          /* drmInitData= */ null,
          encryptionKeyUri,
          encryptionIv,
          byteRangeOffset,
          byteRangeLength,
          /* hasGapTag= */ false);
    }

    /**
     * @param url See {@link #url}.
     * @param initializationSegment See {@link #initialSegment}.
     * @param title The title of the segment; it is not kept.
     * @param durationUs See {@link #durationUs}.
     * @param relativeDiscontinuitySequence See {@link #relativeDiscontinuitySequence}.
     * @param relativeStartTimeUs See {@link #relativeStartTimeUs}.
     * @param drmInitData See {@link #drmInitData}.
     * @param encryptionKeyUri See {@link #encryptionKeyUri}.
     * @param encryptionIv See {@link #encryptionIv}.
     * @param byteRangeOffset See {@link #byteRangeOffset}.
     * @param byteRangeLength See {@link #byteRangeLength}.
     * @param hasGapTag See {@link #hasGapTag}.
     */
    public Segment(
        String url,
        Segment initializationSegment,
        String title,
        long durationUs,
        int relativeDiscontinuitySequence,
        long relativeStartTimeUs,
        DrmInitData drmInitData,
        String encryptionKeyUri,
        String encryptionIv,
        long byteRangeOffset,
        long byteRangeLength,
        boolean hasGapTag) {
      // The title argument is dropped; no field holds it.
      this.url = url;
      this.initialSegment = initializationSegment;
      this.durationUs = durationUs;
      this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
      this.relativeStartTimeUs = relativeStartTimeUs;
      this.drmInitData = drmInitData;
      this.encryptionKeyUri = encryptionKeyUri;
      this.encryptionIv = encryptionIv;
      this.byteRangeOffset = byteRangeOffset;
      this.byteRangeLength = byteRangeLength;
      this.hasGapTag = hasGapTag;
    }

    /**
     * Segments compare against a bare start time, so Collections.binarySearch can find the segment
     * for a given time in the start-ordered list. A null argument throws on unboxing.
     */
    @Override
    public int compareTo(Long relativeStartTimeUs) {
      // Explicit comparisons are used instead of subtraction. The difference between the unset
      // marker and a positive time would overflow and flip the sign.
      return (this.relativeStartTimeUs > relativeStartTimeUs)
          ? 1
          : ((this.relativeStartTimeUs < relativeStartTimeUs) ? -1 : 0);
    }
  }

  /** The type of the playlist. */
  public final int playlistType;

  /** The start offset in microseconds. */
  public final long startOffsetUs;

  /**
   * The start time in microseconds, or -9223372036854775807 if unset. A negative value given to
   * the constructor counts back from the end of the playlist.
   */
  public final long startTimeUs;

  /** Whether the media playlist has the independent segments tag. */
  public final boolean hasIndependentSegments;

  /** Whether the playlist has an end tag. */
  public final boolean hasEndTag;

  /** Whether the playlist contains program date-time tags. */
  public final boolean hasProgramDateTime;

  /** The DRM initialization data. */
  public final DrmInitData drmInitData;

  /** The discontinuity sequence number of the first media segment in the playlist. */
  public final int discontinuitySequence;

  /** The media sequence number of the first media segment in the playlist. */
  public final long mediaSequence;

  /** The target duration in microseconds. */
  public final int targetDurationUs;

  /** The part target duration in microseconds. */
  public final long partTargetDurationUs;

  /** The list of segments in the playlist. */
  public final List<Segment> segments;

  /**
   * The duration of the playlist in microseconds: the end time of its last segment, or 0 if there
   * are no segments.
   */
  public final long durationUs;

  /**
   * Segments are expected in start-time order, because only the last one is read to derive
   * durationUs.
   */
  public MediaPlaylist(
      int playlistType,
      String baseUri,
      List<String> tags,
      long startTimeUs,
      long startOffsetUs,
      boolean hasIndependentSegments,
      int discontinuitySequence,
      long mediaSequence,
      int segmentTargetDurationUs,
      long targetPartDurationUs,
      boolean hasDiscontinuitySequence,
      boolean hasEndTag,
      boolean hasProgramDateTime,
      DrmInitData drmInitData,
      List<Segment> segments) {
    super(baseUri, tags, hasDiscontinuitySequence);
    this.playlistType = playlistType;
    this.hasIndependentSegments = hasIndependentSegments;
    this.startOffsetUs = startOffsetUs;
    this.discontinuitySequence = discontinuitySequence;
    this.mediaSequence = mediaSequence;
    this.targetDurationUs = segmentTargetDurationUs;
    this.partTargetDurationUs = targetPartDurationUs;
    this.hasEndTag = hasEndTag;
    this.hasProgramDateTime = hasProgramDateTime;
    this.drmInitData = drmInitData;
    // This wraps the caller's list rather than copying it, so later changes to that list show
    // through.
    this.segments = Collections.unmodifiableList(segments);
    if (!segments.isEmpty()) {
      Segment last = segments.get(segments.size() - 1);
      // This is the end of the last segment. For example, a segment starting at 20_000_000 and
      // lasting 6_000_000 gives 26_000_000.
      durationUs = last.relativeStartTimeUs + last.durationUs;
    } else {
      durationUs = 0;
    }
    // This must follow the durationUs assignment. A negative start counts back from the end:
    // -10_000_000 on a 26_000_000 playlist gives 16_000_000. No clamping is applied, so
    // -30_000_000 gives -4_000_000.
    this.startTimeUs =
        startTimeUs == -9223372036854775807L
            ? -9223372036854775807L
            : (startTimeUs >= 0 ? startTimeUs : (durationUs + startTimeUs));
  }

  @Override
  public MediaPlaylist copyWithStreamKeys(List<StreamKey> streamKeys) {
    return this;
  }

  /**
   * Creates a new instance which is equal to this but with the given start offset and
   * discontinuity sequence, and with {@link #hasIndependentSegments} set.
   *
   * @param startOffsetUs The start offset of the new playlist in microseconds.
   */
  public MediaPlaylist copyWithNewOffset(long startOffsetUs, int discontinuitySequence) {
    // The start time passed on is already resolved. A value that resolved to zero or more is kept
    // as is, rather than being counted from the end again.
    return new MediaPlaylist(
        playlistType,
        baseUri,
        tags,
        startTimeUs,
        startOffsetUs,
        /* hasIndependentSegments= */ true,
        discontinuitySequence,
        mediaSequence,
        targetDurationUs,
        partTargetDurationUs,
        hasDiscontinuitySequence,
        hasEndTag,
        hasProgramDateTime,
        drmInitData,
        segments);
  }

  /**
   * Creates a new instance that marks the playlist as ended. If it is already marked as ended, the
   * same instance is returned.
   */
  public MediaPlaylist copyWithEndTag() {
    // Returning this when the playlist is already ended lets callers detect "no change" by
    // identity.
    return hasEndTag
        ? this
        : new MediaPlaylist(
            playlistType,
            baseUri,
            tags,
            startTimeUs,
            startOffsetUs,
            hasIndependentSegments,
            discontinuitySequence,
            mediaSequence,
            targetDurationUs,
            partTargetDurationUs,
            hasDiscontinuitySequence,
            /* hasEndTag= */ true,
            hasProgramDateTime,
            drmInitData,
            segments);
  }

  /** Returns the sum of {@link #startOffsetUs} and {@link #durationUs}. */
  public long getEndTimeUs() {
    // For example, offset 10_000_000 and duration 26_000_000 end at 36_000_000.
    return startOffsetUs + durationUs;
  }

  /**
   * Returns whether this playlist is newer than {@code other}.
   *
   * @param other The other playlist.
   * @return Whether this playlist is newer than the {@code other} playlist.
   */
  public boolean isNewerThan(MediaPlaylist other) {
    // The tests run in order. A null other counts as older. Then a higher media sequence wins. At
    // equal sequence, more segments win. At equal count, only gaining the end tag makes this
    // newer. Two equal playlists give false.
    return other == null
        || mediaSequence > other.mediaSequence
        || (mediaSequence == other.mediaSequence
            && (segments.size() > other.segments.size()
                || (segments.size() == other.segments.size() && hasEndTag && !other.hasEndTag)));
  }
}
