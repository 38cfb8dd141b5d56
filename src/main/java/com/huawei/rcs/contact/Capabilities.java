/*
 * A Parcelable with three flags written as ints, 1 or 0, in a fixed order. createFromParcel must
 * read them back in the same order, and any non-zero int reads as true.
 */
package com.huawei.rcs.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The services of a number carried in a ContactInfo parcel: instant messaging, file transfer and
 * video share.
 */
public class Capabilities implements Parcelable {
	private boolean imSupported;
	private boolean fileTransferSupported;
	private boolean videoSharingSupported;

	public static final Creator<Capabilities> CREATOR = new Creator<Capabilities>() {
		public Capabilities createFromParcel(Parcel source) {
			Capabilities capabilities = new Capabilities();
			// The order must match writeToParcel: im, then file transfer, then video share. A new
			// field has to go at the same position in both methods.
			capabilities.imSupported = source.readInt() != 0;
			capabilities.fileTransferSupported = source.readInt() != 0;
			capabilities.videoSharingSupported = source.readInt() != 0;
			return capabilities;
		}

		public Capabilities[] newArray(int size) {
			return new Capabilities[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel destination, int flags) {
		destination.writeInt(imSupported ? 1 : 0);
		destination.writeInt(fileTransferSupported ? 1 : 0);
		destination.writeInt(videoSharingSupported ? 1 : 0);
	}
}
