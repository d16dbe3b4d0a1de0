package ua.net.pellenex.odessatv.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the config's dialogs. show_dialog is a string: MainActivity shows the dialog only
 * when it reads "true".
 */
public class Dialog {

    @SerializedName("show_dialog")
    @Expose
    private String show_dialog;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("link")
    @Expose
    private String link;

    public String getShow_dialog() { return show_dialog; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getLink() { return link; }
}
