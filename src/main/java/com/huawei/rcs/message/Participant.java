/*
 * Carries a group member's name and URI across processes as a Parcelable, writing both strings and
 * reading them back in the same order.
 */
package com.huawei.rcs.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a group chat: display name and URI (or number).
 */
public class Participant implements Parcelable {
    private final String name;
    private final String uri;

    public Participant(String name, String uri) {
        this.name = name;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: createFromParcel reads name first, then uri.
        dest.writeString(name);
        dest.writeString(uri);
    }

    public static final Parcelable.Creator<Participant> CREATOR = new Parcelable.Creator<Participant>() {
        public Participant createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes the name,
            // matching writeToParcel.
            return new Participant(in.readString(), in.readString());
        }

        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
