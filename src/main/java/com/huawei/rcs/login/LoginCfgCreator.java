/*
 * Parcelable creator for LoginCfg: it rebuilds instances through the package-private Parcel
 * constructor and allocates typed arrays.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginCfgCreator implements Parcelable.Creator<LoginCfg> {

    @Override
    public LoginCfg createFromParcel(Parcel in) {
        return new LoginCfg(in);
    }

    @Override
    public LoginCfg[] newArray(int size) {
        return new LoginCfg[size];
    }
}
