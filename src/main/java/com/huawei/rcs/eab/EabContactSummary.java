/*
 * Holds one address-book list entry as four plain String fields. The setters are protected, so
 * only code in this package or a subclass fills an entry, and other callers can only read it.
 */
package com.huawei.rcs.eab;

import java.io.Serializable;

/**
 * One entry of an enterprise address-book list: name, uri, account and the sort letter.
 */
public class EabContactSummary implements Serializable {
    /**
     * Fixed serialization version, so an entry written with Java serialization reads back while
     * this value matches.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String uri;
    private String account;
    private String sortKey;

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    protected void setUri(String uri) {
        this.uri = uri;
    }

    public String getAccount() {
        return account;
    }

    protected void setAccount(String account) {
        this.account = account;
    }

    public String getSortKey() {
        return sortKey;
    }

    protected void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
