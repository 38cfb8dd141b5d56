/*
 * Serializable holder for a list of contacts; the protected constructor and getter confine its use
 * to this package, and the given list is stored as passed.
 */
package com.huawei.rcs.eab;

import java.io.Serializable;
import java.util.List;

public class EabContactList implements Serializable {

	/**
     * serial version UID
     */
    private static final long serialVersionUID = 1L;

    private List<EabContact> contactList = null;

    protected EabContactList(List<EabContact> contactList) {
    	this.contactList = contactList;
    }

    protected List<EabContact> getContactList() {
        return contactList;
    }
}
