/*
 * A value object passed between call and message code. Its getters fall back between the uri and
 * number fields, so a peer built by any constructor gives a usable number and uri.
 */
package com.huawei.rcs.common;

import com.huawei.sci.SciCfg;

import java.io.Serializable;

/**
 * The other side of a message or a call: its URI, its number and its display name. Without a
 * number of its own, the number is the user part of the URI.
 */
public class PeerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String uri;
    private String number;
    private String name;

    public PeerInfo(String number) {
        this.number = number;
    }

    public PeerInfo(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    public PeerInfo(String uri, String number, String name) {
        this.uri = uri;
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        // With no number, as for a peer built from a uri and name only, the engine's parse of the
        // uri's user part is returned.
        return number != null ? number : SciCfg.getUriUserPart(uri);
    }

    public String getUri() {
        // A peer built from a number alone reports that number as its uri, so the result is null
        // only when both fields are null.
        return uri != null ? uri : number;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
