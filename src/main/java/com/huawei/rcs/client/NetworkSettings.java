package com.huawei.rcs.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines the network information
 */

public class NetworkSettings implements Parcelable {
    
    /**IP address of DM Server
     */
    public String dmIp;
    
    /**Port of DM Server
     */
    public long dmPort;
    
    /**HTTP port of DM Server
     */
    public long dmHttpPort;
    
    /**DM mode value, use DM_MODE_HTTP/DM_MODE_OMA/DM_MODE_OFF to compare which mode to use http or oma
     */
    public long dmMode;
    
    /**
     * dmMode is a long and is compared against these int values.
     */
    public final static int DM_MODE_OFF = 0;
    public final static int DM_MODE_OMA = 1;
    public final static int DM_MODE_HTTP = 2;
    
    /**Home domain of IMS
     */
    public String domain;
    
    /**IP address of IMS
     */
    public String imsIp;

    /**Port of IMS
     */
    public long imsPort;
    
    /**IP address of XCAP
     */
    public String xcapIp;
    
    /**Port of XCAP
     */
    public long xcapPort;
    
    /**IP address of XCAP proxy
     */
    public String xcapProxyIp;
    
    /**Port of XCAP proxy
     */
    public long xcapProxyPort;
    
    /**IP address of SyncML server
     */
    public String syncMLServerIp;
    
    /**Port of SyncML server
     */
    public long syncMLServerPort;
    
    /**URL of SyncML server
     */
    public String syncMLServerUrl;
    
    /**URI of SyncML server
     */
    public String syncMLServerUri;
    
    /**Address of RPG server
     */
    public String rpgServerAddr;
    
    /**Port of RPG server
     */
    public long rpgServerPort;
    
    /**Call factory URI
     */
    public String callFactoryUri;

    public NetworkSettings() {
    }
    /**
     * Fields are read in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. Adding or reordering a field means changing both methods together; otherwise
     * every later field reads the wrong value.
     */
    NetworkSettings(Parcel in) {
        dmIp = in.readString();
        dmPort = in.readLong();
        dmHttpPort= in.readLong();
        dmMode = in.readLong();
        domain = in.readString();
        imsIp = in.readString();
        imsPort = in.readLong();
        xcapIp = in.readString();
        xcapPort = in.readLong();
        xcapProxyIp = in.readString();
        xcapProxyPort= in.readLong();
        syncMLServerIp = in.readString();
        syncMLServerPort = in.readLong();
        syncMLServerUrl = in.readString();
        syncMLServerUri = in.readString();
        rpgServerAddr = in.readString();
        rpgServerPort = in.readLong();
        callFactoryUri = in.readString();
    }
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order must match the Parcel constructor field for field.
        out.writeString(dmIp);
        out.writeLong(dmPort);
        out.writeLong(dmHttpPort);
        out.writeLong(dmMode);
        out.writeString(domain);
        out.writeString(imsIp);
        out.writeLong(imsPort);
        out.writeString(xcapIp);
        out.writeLong(xcapPort);
        out.writeString(xcapProxyIp);
        out.writeLong(xcapProxyPort);
        out.writeString(syncMLServerIp);
        out.writeLong(syncMLServerPort);
        out.writeString(syncMLServerUrl);
        out.writeString(syncMLServerUri);
        out.writeString(rpgServerAddr);
        out.writeLong(rpgServerPort);
        out.writeString(callFactoryUri);
    }

    /**
     * Android finds the Parcelable factory through this public static final field named CREATOR.
     * The Parcel constructor is package-private, so code outside the package rebuilds instances
     * only through this field.
     */
    public static final Parcelable.Creator<NetworkSettings> CREATOR = new Parcelable.Creator<NetworkSettings>() {
        public NetworkSettings createFromParcel(Parcel in) {
            return new NetworkSettings(in);
        }

        public NetworkSettings[] newArray(int size) {
            return new NetworkSettings[size];
        }
    };
    
}
