/*
 * A checked exception for URLs or pages that lack an expected video id or player data.
 */
package rohit.tube.downloader.search.errors;

public class ExtractionException extends Exception {

    public ExtractionException(String message) {
        super(message);
    }
}
