/*
 * An immutable pair of two strings, read through getFirst and getSecond.
 */
package rohit.tube.downloader.model;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
