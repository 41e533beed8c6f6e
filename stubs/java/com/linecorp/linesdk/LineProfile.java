/*
 * Holds a display name and picture address, parcelled and read back in that same order.
 */
package com.linecorp.linesdk;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the LINE SDK's user profile (the SDK is not served here): name and picture address. */
public class LineProfile implements Parcelable {
    public final String displayName;
    public final Uri pictureUrl;

    public LineProfile(String displayName, Uri pictureUrl) {
        this.displayName = displayName;
        this.pictureUrl = pictureUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeParcelable(pictureUrl, flags);
    }

    public static final Creator<LineProfile> CREATOR = new Creator<LineProfile>() {
        @Override
        public LineProfile createFromParcel(Parcel in) {
            return new LineProfile(in.readString(), (Uri) in.readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public LineProfile[] newArray(int size) {
            return new LineProfile[size];
        }
    };
}
