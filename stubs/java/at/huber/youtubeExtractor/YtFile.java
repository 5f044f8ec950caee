package at.huber.youtubeExtractor;

/**
 * Stand-in for the YouTube extractor's YtFile: one stream file of a video, its format and URL.
 */
public class YtFile {

    private final Format format;
    private final String url;

    public YtFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    /** The stream's URL. */
    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }
}
