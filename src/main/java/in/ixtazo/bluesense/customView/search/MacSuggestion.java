/*
 * Holds a search suggestion's text and a history flag, and writes both to a Parcel as the string
 * and then the flag as an int, which the Parcel constructor reads back in that same order.
 */
package in.ixtazo.bluesense.customView.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class MacSuggestion implements SearchSuggestion {
    private String macName;
    /**
     * Suggestions built from a plain string start as history entries; only setIsHistory or a
     * parceled value changes that.
     */
    private boolean mIsHistory = true;

    public MacSuggestion(Parcel source) {
        this.macName = source.readString();
        // Any nonzero int reads as true, matching the 1 or 0 written by writeToParcel.
        this.mIsHistory = source.readInt() != 0;
    }

    public MacSuggestion(String suggestion) {
        // Only this constructor lowercases, so "AB:CD" is stored and returned by getBody as
        // "ab:cd", while text read from a Parcel is kept as written.
        this.macName = suggestion.toLowerCase();
    }

    public void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
    }

    public boolean getIsHistory() {
        return this.mIsHistory;
    }

    @Override
    public String getBody() {
        return this.macName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(macName);
        dest.writeInt(mIsHistory ? 1 : 0);
    }

    public static final Parcelable.Creator<MacSuggestion> CREATOR = new Parcelable.Creator<MacSuggestion>() {
        @Override
        public MacSuggestion createFromParcel(Parcel in) {
            return new MacSuggestion(in);
        }

        @Override
        public MacSuggestion[] newArray(int size) {
            return new MacSuggestion[size];
        }
    };

}
