/*
 * Holds one image entry for a product, decoded by Gson from four keys, and implements Android
 * Parcelable so an instance can be passed between components. writeToParcel, the Parcel
 * constructor and readFromParcel all use the same field order (description, image URL, product id,
 * title). They must stay in step, because a Parcel stores values by position with no field names.
 */
package in.ixtazo.bluesense.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TblProductImageUrlsItem implements Parcelable {

    @SerializedName("tblDescription")
    private String tblDescription;

    @SerializedName("tblImageURL")
    private String tblImageURL;

    @SerializedName("tblProductId")
    private int tblProductId;

    @SerializedName("tblTitle")
    private String tblTitle;

    public String getTblDescription() {
        return tblDescription;
    }

    public String getTblImageURL() {
        return tblImageURL;
    }

    public int getTblProductId() {
        return tblProductId;
    }

    public String getTblTitle() {
        return tblTitle;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tblDescription);
        dest.writeString(this.tblImageURL);
        dest.writeInt(this.tblProductId);
        dest.writeString(this.tblTitle);
    }

    /**
     * Refills an existing instance from a Parcel in the same order the constructor uses. Parcel
     * reads are positional, so changing the order here alone would shift values into the wrong
     * fields.
     */
    public void readFromParcel(Parcel source) {
        this.tblDescription = source.readString();
        this.tblImageURL = source.readString();
        this.tblProductId = source.readInt();
        this.tblTitle = source.readString();
    }

    public TblProductImageUrlsItem() { }

    protected TblProductImageUrlsItem(Parcel parcel) {
        this.tblDescription = parcel.readString();
        this.tblImageURL = parcel.readString();
        this.tblProductId = parcel.readInt();
        this.tblTitle = parcel.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel,
     * and to allocate typed arrays through newArray.
     */
    public static final Creator<TblProductImageUrlsItem> CREATOR = new Creator<TblProductImageUrlsItem>() {

        @Override
        public TblProductImageUrlsItem createFromParcel(Parcel source) {
            return new TblProductImageUrlsItem(source);
        }

        @Override
        public TblProductImageUrlsItem[] newArray(int size) {
            return new TblProductImageUrlsItem[size];
        }
    };

}
