/*
 * Gson model of one programme entry, returned as a list by getCurShows and as map values by
 * getAllShowsById. The adapter scans such a list for the entry whose getTvShowId equals a
 * channel's, and takes that entry's nameShow as the row text and its progress for the progress
 * bar.
 */
package ua.net.pellenex.odessatv.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurShow {

    @SerializedName("nameShow")
    @Expose
    private String nameShow;

    @SerializedName("startTime")
    @Expose
    private String startTime;

    @SerializedName("endTime")
    @Expose
    private String endTime;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("dayOfWeek")
    @Expose
    private String dayOfWeek;

    /**
     * Stays 0 when the key is absent, and the adapter hides the progress bar for 0.
     */
    @SerializedName("progress")
    @Expose
    private int progress;

    /**
     * The JSON key is "nameChannel" but the field and getter use the tv_show_id name; this value
     * is what gets matched against Channel's tv_show_id.
     */
    @SerializedName("nameChannel")
    @Expose
    private String tv_show_id;

    public String getTvShowId() { return tv_show_id; }
    public String getNameShow() { return nameShow; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getDescription() { return description; }
    public String getDayOfWeek() { return dayOfWeek; }
    public int getProgress() { return progress; }

    @Override
    public String toString() {
        return "CurShow{" +
                "nameChannel='" + tv_show_id + '\'' +
                ", nameShow='" + nameShow + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", description='" + description + '\'' +
                ", dayOfWeek='" + dayOfWeek + '\'' +
                ", progress=" + progress +
                '}';
    }
}
