/*
 * Gson model of the whole configuration fetched by ConfGetterAPI.getConf from new-odtv.json,
 * holding the channel lists, the genre list, dialogs and assorted settings. A field stays null
 * when its key is absent from the JSON, so callers of these getters must expect null. Because
 * genre_menu is a Boolean rather than a boolean, it can also be null.
 */
package ua.net.pellenex.odessatv.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

//При помощи аннотаций @SerializedName  и @Expose - идентифицируем ключи в JSON ответе
public class Conf {

    @SerializedName("publish_mode")
    @Expose
    private ArrayList<String> publish_mode;

    @SerializedName("tv_program_path")
    @Expose
    private String tv_program_path;

    @SerializedName("toast_message")
    @Expose
    private String toast_message;

    @SerializedName("channels")
    @Expose
    private ArrayList<Channel> channels;

    /**
     * A second Channel list kept apart from channels; both lists use the same Channel mapping.
     */
    @SerializedName("publish_channels")
    @Expose
    private ArrayList<Channel> publish_channels;

    @SerializedName("genre_list")
    @Expose
    ArrayList<Genre> genre_list;

    @SerializedName("dialogs")
    @Expose
    ArrayList<Dialog> dialogs;

    @SerializedName("genre_menu")
    @Expose
    private Boolean genre_menu;

    @SerializedName("voting_server")
    @Expose
    private String voting_server;


    public ArrayList<String> getPublish_mode() { return publish_mode; }

    public String getTvProgramPath() { return tv_program_path; }

    public String getVoting_server() { return voting_server; }
    public String getToast_message() { return toast_message; }
    public ArrayList<Dialog> getDialogs() { return dialogs; }
    public Boolean getGenre_menu() { return genre_menu; }
    public ArrayList<Genre> getGenre_list() { return genre_list; }
    public ArrayList<Channel> getPublish_channels() { return publish_channels; }
    public ArrayList<Channel> getChannels() { return channels; }

    /**
     * Returns fixed text and prints none of the fields, so logging a Conf shows nothing of its
     * content.
     */
    @Override
    public String toString() {
        return "Conf{" +
                "', main_page=39" + '}';
    }
}
