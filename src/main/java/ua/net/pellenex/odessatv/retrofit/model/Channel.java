/*
 * Gson model of one channel entry from the config JSON, read through getters only. It implements
 * Serializable because the list adapter puts a whole Channel into an Intent extra when a row is
 * clicked, and RadioActivity or VideoActivity receives it. The getType value picks the activity
 * ("radio" or "video", while "catalog" does nothing). getTvShowId is compared with
 * CurShow.getTvShowId to find the show now on air.
 */
package ua.net.pellenex.odessatv.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("path")
    @Expose
    private String path;

    @SerializedName("path_lq")
    @Expose
    private String path_lq;

    @SerializedName("image")
    @Expose
    private String image;

    /**
     * Matched by equals against the "nameChannel" value of CurShow objects, not against a show
     * name.
     */
    @SerializedName("tv_show_id")
    @Expose
    private String tv_show_id;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("viber")
    @Expose
    private String viber;

    @SerializedName("whatsapp")
    @Expose
    private String whatsapp;

    @SerializedName("telega")
    @Expose
    private String telega;

    @SerializedName("skype")
    @Expose
    private String skype;

    @SerializedName("f_b")
    @Expose
    private String f_b;

    @SerializedName("insta")
    @Expose
    private String insta;

    @SerializedName("web")
    @Expose
    private String web;

    @SerializedName("ads")
    @Expose
    private String ads;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Holds every genre string of the channel; unlike the other fields it is package-private.
     */
    @SerializedName("genre")
    @Expose
    ArrayList<String> genre;

    public String getName() {
        return name;
    }
    public String getPath_lq() {
        return path_lq ;
    }
    public String getPath() {
        return path;
    }
    public String getImage() {
        return image;
    }
    public String getTvShowId() { return tv_show_id; }
    public String getPhone() {
        return phone;
    }
    public String getViber() {
        return viber;
    }
    public String getWhatsapp() {
        return whatsapp;
    }
    public String getTelega() {
        return telega;
    }
    public String getSkype() {
        return skype;
    }
    /**
     * Returns the field mapped from the "f_b" key.
     */
    public String getFacebook() {
        return f_b;
    }
    public String getInsta() {
        return insta;
    }
    public String getWeb() {
        return web;
    }
    public String getAds() {
        return ads;
    }
    public String getType() {
        return type;
    }
    public ArrayList<String> getGenres() { return genre; }

    /**
     * Prints only name, path, image and tv_show_id; the contact and link fields are left out.
     */
    @Override
    public String toString() {
        return "Channel{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", image='" + image + '\'' +
                ", tv_show_id='" + tv_show_id + '\'' +
                '}';
    }
}
