package rohit.tube.downloader.model;

/**
 * Holds two strings with no setters, and neither one is checked for null.
 */
public class StringPair {
    private String first;
    private String second;

    public StringPair(String paramString1, String paramString2) {
        first = paramString1;
        second = paramString2;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
