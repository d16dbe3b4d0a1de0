package ua.net.pellenex.odessatv.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the config's genre_list. Channels name their genres by this name.
 */
public class Genre {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image")
    @Expose
    private String image;

    public String getName() { return name; }
    public String getImage() { return image; }
}
