/*
 * Holds the three login flags and carries them through an Android Parcel. writeToParcel() writes
 * each flag as its own one-element boolean array, and the Parcel constructor reads them back in
 * the same order, so the two methods must be changed together. CREATOR rebuilds instances through
 * that constructor.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginCfg implements Parcelable{
    public boolean isRememberPassword;
    public boolean isAutoLogin;
    public boolean isVerified;

    public static final Parcelable.Creator<LoginCfg> CREATOR = new LoginCfgCreator();
    public LoginCfg() {
    }
    LoginCfg(Parcel dst) {
        // readBooleanArray() needs an array as long as the one that was written, so the
        // one-element array is reused for every flag.
        boolean[] boolArray = new boolean[1];
        dst.readBooleanArray(boolArray);
        isRememberPassword = boolArray[0];
        dst.readBooleanArray(boolArray);
        isAutoLogin = boolArray[0];
        dst.readBooleanArray(boolArray);
        isVerified = boolArray[0];
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        boolean[] boolArray = new boolean[1];
        boolArray[0] = isRememberPassword;
        dst.writeBooleanArray(boolArray);
        boolArray[0] = isAutoLogin;
        dst.writeBooleanArray(boolArray);
        boolArray[0] = isVerified;
        dst.writeBooleanArray(boolArray);
    }
}
