package com.huawei.rcs.common;

import java.io.Serializable;

/**
 * The other party of a call or a message: display name, number and URI. Travels inside
 * CallSession and message extras, so it is Serializable.
 */
public class PeerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    private String uri;

    public PeerInfo(String number) {
        this(null, number, null);
    }

    public PeerInfo(String name, String number) {
        this(name, number, null);
    }

    public PeerInfo(String name, String number, String uri) {
        this.name = name;
        this.number = number;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getUri() {
        return uri;
    }
}
