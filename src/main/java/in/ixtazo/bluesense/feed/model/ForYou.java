/*
 * Parcelable holder for one feed entry, filled by Gson from the JSON keys below or rebuilt from a
 * Parcel; all four strings go out and come back in the same fixed order.
 */
package in.ixtazo.bluesense.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One feed video: its texts and where it plays from.
 */
public class ForYou implements Parcelable {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("video_link")
    private String videoLink;

    public ForYou(String title, String description, String subtitle, String videoLink) {
        this.title = title;
        this.description = description;
        this.subtitle = subtitle;
        this.videoLink = videoLink;
    }

    /**
     * Reads back in exactly writeToParcel's order; swapping two lines on one side only would
     * silently put one field's text into another.
     */
    protected ForYou(Parcel in) {
        title = in.readString();
        description = in.readString();
        subtitle = in.readString();
        videoLink = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(subtitle);
        dest.writeString(videoLink);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<ForYou> CREATOR = new Creator<ForYou>() {
        @Override
        public ForYou createFromParcel(Parcel in) {
            return new ForYou(in);
        }

        @Override
        public ForYou[] newArray(int size) {
            return new ForYou[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getVideoLink() {
        return videoLink;
    }
}
