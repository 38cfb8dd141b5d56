/*
 * Holds one contact search result: the contact's id, name, photo and sort key, its RCS state, and
 * an optional SearchMatchInfo highlight span. SearchHelper fills it during a search, and
 * TransferUtil reads it to build the public ContactSummary.
 */
package com.huawei.rcs.contact;

import java.util.HashMap;

public class _ContactSummary
{
  private long contactId = 0L;
  private String displayName = null;
  /**
   * A photo id of -1 and a status of 255 are the values a summary keeps until real data is set.
   */
  private long photoId = -1L;
  private String sortkey = null;
  private boolean isRcsUser = false;
  private int status = 255;
  private String note = null;
  private HashMap<String, String> domains = new HashMap();

  private SearchMatchInfo mSearchInfo = null;

  public _ContactSummary()
  {
  }

  /**
   * Sets the identity fields and resets the RCS fields to their defaults, giving each instance its
   * own empty domains map.
   */
  public _ContactSummary(long id, String name, long photoId, String sortkey)
  {
    this.contactId = id;
    this.displayName = name;
    this.photoId = photoId;
    this.sortkey = sortkey;
    this.isRcsUser = false;
    this.status = 255;
    this.note = null;
    this.domains = new HashMap();
  }

  public long getContactId()
  {
    return this.contactId;
  }

  public void setContactId(long contactId) {
    this.contactId = contactId;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public long getPhotoId() {
    return this.photoId;
  }

  public void setPhotoId(long photoId) {
    this.photoId = photoId;
  }

  public String getSortkey() {
    return this.sortkey;
  }

  public void setSortkey(String sortkey) {
    this.sortkey = sortkey;
  }

  public boolean isRcsUser() {
    return this.isRcsUser;
  }

  public void setRcsUser(boolean isRcsUser) {
    this.isRcsUser = isRcsUser;
  }

  public int getStatus() {
    return this.status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getNote() {
    return this.note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  /**
   * Protected, so only same-package code such as TransferUtil can read the span object directly.
   */
  protected SearchMatchInfo getSearchMatchInfo()
  {
    return this.mSearchInfo;
  }

  public void clearSearchMatchInfo() {
    this.mSearchInfo = null;
  }

  public void setSearchMatchInfo(SearchMatchInfo matchInfo) {
    this.mSearchInfo = matchInfo;
  }

  /**
   * Without match info, the begin and end getters return 0, so the span is empty, and the content
   * getter returns "".
   */
  public int getSearchMatchBegin() {
    return ((this.mSearchInfo == null) ? 0 : this.mSearchInfo.getBegin());
  }

  public int getSearchMatchEnd() {
    return ((this.mSearchInfo == null) ? 0 : this.mSearchInfo.getEnd());
  }

  public String getSearchMatchContent() {
    return ((this.mSearchInfo == null) ? "" : this.mSearchInfo.getContent());
  }

  public HashMap<String, String> getDomains() {
    return this.domains;
  }

  public void setDomains(HashMap<String, String> domains) {
    this.domains = domains;
  }
}
