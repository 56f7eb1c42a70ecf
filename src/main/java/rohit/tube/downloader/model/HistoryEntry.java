/*
 * A plain record of one history entry: a title, a channel, a thumbnail, a duration and a date.
 * Only the title and the thumbnail can be changed after construction, and the date is exposed only
 * as formatted text.
 */
package rohit.tube.downloader.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryEntry {
    private String channel;
    private Date date;
    private String duration;
    private String thumbnail;
    private String title;

    public HistoryEntry(String title, String channel, String thumbnail, String duration, Date date) {
        this.title = title;
        this.channel = channel;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel() {
        return channel;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDuration() {
        return duration;
    }

    public String getFormattedDate() {
        // A new SimpleDateFormat is built on each call, so no formatter is shared between threads.
        // The result is in the default time zone, with a 24-hour clock and zero-padded fields.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
    }
}
