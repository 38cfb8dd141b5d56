/*
 * Converts internal BO_ records from ContactsManager into the public Phone, Capability, Presence,
 * ContactSummary and Recommend objects, copying field by field. Most converters return null for
 * null input, and use 255 for a missing capability or an out-of-range status.
 */
package com.huawei.rcs.contact;

import android.text.TextUtils;

public final class TransferUtil
{
  protected static Phone getPhone(String number)
  {
    // Looks up the stored phone for the number and converts it; returns null when the lookup
    // yields null.
    return transfer2Phone(ContactsManager.getInstance().getPhoneInfoByNumber(number, true));
  }

  /**
   * Without a capability, the RCS type, status and service status all become 255. With one, the
   * status is computed by CapqUtil from both the capability and the presence.
   */
  protected static Phone transfer2Phone(BO_Phone bo_phone)
  {
    Phone phone = null;
    if (bo_phone == null) {
      return phone;
    }
    BO_Capability capa = bo_phone.getCapability();
    BO_Pres pres = bo_phone.getPres();
    phone = new Phone(bo_phone.getNumber());
    phone.setDisplayname(bo_phone.getDisplayname());
    phone.setContactId(bo_phone.getContact_id());
    phone.setCapability(transfer2Capability(capa));
    // The phone number is also passed as the photo URI entry of the presence.
    phone.setPres(transfer2Presence(pres, bo_phone.getNumber()));
    phone.setId(bo_phone.getId());
    phone.setRCSType((capa == null) ? 255 : capa.getRCSType());

    phone.setStatus((capa == null) ? 255 : CapqUtil.getInstance().getStatus(capa, pres));

    phone.setServiceStatus((capa != null) ? capa.getActiveStatus() : 255);

    phone.setPhotoid(bo_phone.getPhotoId());

    phone.setSortkey(bo_phone.getSortkey());

    phone.setType(bo_phone.getType());
    phone.setSearchMatchInfo(bo_phone.getSearchMatchInfo());
    return phone;
  }

  /**
   * Copies each support flag and the last check time one by one; a null capability gives null.
   */
  protected static Capability transfer2Capability(BO_Capability cap)
  {
    Capability capability = null;
    if (cap == null)
      return capability;
    capability = new Capability();
    capability.setIsSuptAc(cap.getIsSuptAc());
    capability.setIsSuptCs(cap.getIsSuptCs());
    capability.setIsSuptDp(cap.getIsSuptDp());
    capability.setIsSuptFt(cap.getIsSuptFt());
    capability.setIsSuptIm(cap.getIsSuptIm());
    capability.setIsSuptIs(cap.getIsSuptIs());
    capability.setIsSuptLs(cap.getIsSuptLs());
    capability.setIsSuptMt(cap.getIsSuptMt());
    capability.setIsSuptNab(cap.getIsSuptNab());
    capability.setIsSuptPs(cap.getIsSuptPs());
    capability.setIsSuptSms(cap.getIsSuptSms());
    capability.setIsSuptSp(cap.getIsSuptSp());
    capability.setIsSuptVc(cap.getIsSuptVc());
    capability.setVsSuptVs(cap.getIsSuptVs());
    capability.setIsSuptFTvHTTP(cap.getIsSuptFTvHTTP());
    capability.setLastCheckTime(cap.getLastCheckTime());

    return capability;
  }

  /**
   * Stores each presence text under its own integer key in the Presence map, and the photo under
   * key 5 using the given uri. A null input gives null.
   */
  protected static Presence transfer2Presence(BO_Pres bo_pres, String uri)
  {
    Presence presence = null;
    if (bo_pres == null) {
      return presence;
    }
    presence = new Presence();
    presence.setPresToHashMap(2, bo_pres.getHomepage());
    presence.setPresToHashMap(1, bo_pres.getNickName());
    presence.setPresToHashMap(7, bo_pres.getNoteName());
    presence.setPresToHashMap(0, bo_pres.getSelfNote());
    presence.setPresToHashMap(3, bo_pres.getSocialNetwork());
    presence.setFriendRelation(bo_pres.getFriendRelation());
    presence.setPresPhotoToHashMap(5, uri);
    return presence;
  }

  /**
   * Null or empty name and sort key become "", so callers never receive null for them. Statuses
   * 0..4 pass through; anything above 4 becomes 255, so 3 stays 3 and 7 becomes 255.
   */
  protected static ContactSummary transfer2ContactSummary(_ContactSummary contact)
  {
    ContactSummary contractSummary = null;
    if (contact == null) {
      return contractSummary;
    }
    contractSummary = new ContactSummary();
    contractSummary.setContactId(contact.getContactId());
    contractSummary.setPhotoId(contact.getPhotoId());
    contractSummary.setDisplayName(TextUtils.isEmpty(contact.getDisplayName()) ? "" : contact.getDisplayName());

    contractSummary.setSortkey(TextUtils.isEmpty(contact.getSortkey()) ? "" : contact.getSortkey());

    contractSummary.setRcsUser(contact.isRcsUser());
    contractSummary.setNote(contact.getNote());
    if (contact.getStatus() <= 4)
      contractSummary.setStatus(contact.getStatus());
    else {
      contractSummary.setStatus(255);
    }

    contractSummary.setSearchMatchInfo(contact.getSearchMatchInfo());
    return contractSummary;
  }

  /**
   * Passes the capability and presence objects straight through without the converters above.
   * Unlike the others, it does not check its input for null.
   */
  protected static Recommend transfer2Recommend(BO_Recommend bo_recommend)
  {
    Recommend recommend = new Recommend(bo_recommend.getId(), bo_recommend.getSipNumber(), bo_recommend.getDisplayName(), bo_recommend.getReadFlag());

    recommend.setCapability(bo_recommend.getCapability());
    recommend.setPresence(bo_recommend.getPres());
    return recommend;
  }
}
