package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTube extractor's Format: what one stream file is (itag, container
 * extension, video height or -1 for audio only, audio bitrate).
 */
public class Format {

    private final int itag;
    private final String ext;
    private final int height;
    private final int audioBitrate;

    public Format(int itag, String ext, int height, int audioBitrate) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    public int getItag() {
        return itag;
    }

    /** Container extension, e.g. "mp4", "m4a" or "webm". */
    public String getExt() {
        return ext;
    }

    /** Video height in pixels, or -1 for an audio-only file. */
    public int getHeight() {
        return height;
    }

    /** Audio bitrate in kbit/s. */
    public int getAudioBitrate() {
        return audioBitrate;
    }
}
