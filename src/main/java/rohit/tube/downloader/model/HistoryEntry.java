package rohit.tube.downloader.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryEntry {
    private String channel;
    private Date date;
    private String duration;
    private String thumbnail;
    private String title;

    /**
     * The arguments run title, channel, thumbnail, duration, date, which is not the order the
     * fields are declared in.
     */
    public HistoryEntry(String paramString1, String paramString2, String paramString3, String paramString4, Date paramDate) {
        title = paramString1;
        channel = paramString2;
        thumbnail = paramString3;
        duration = paramString4;
        date = paramDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String paramString) {
        title = paramString;
    }

    public String getChannel() {
        return channel;
    }

    public void setThumbnail(String paramString) {
        thumbnail = paramString;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The pattern gives a year/month/day and 24-hour hours:minutes string. It uses the default
     * zone, and a null date cannot be formatted.
     */
    public String getFormattedDate() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
    }
}
