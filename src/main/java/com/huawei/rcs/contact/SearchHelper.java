/*
 * Searches the phone list held by ContactsManager for a typed key, read either as dial-pad digits
 * or as literal text, and records a SearchMatchInfo highlight span on each hit. Each search turns
 * the key into a case-insensitive regex in which every key character may be followed by an
 * optional backtick. It compiles that regex once unanchored and once anchored with ^, then reuses
 * both matchers for every phone. Candidates are tried in a fixed order: display name, number,
 * short letters, then full letters. searchContact also reads the platform contacts table, keeps at
 * most one summary per contact, and adds contacts that have no number.
 */
package com.huawei.rcs.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.huawei.rcs.log.LogApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchHelper
{
  private static final String TAG = "Contact_SearchHelper";
  private Context mContext;
  private static final int HAS_PHONE_NUMBER = 1;
  /**
   * Indexed by digit value, so dial-pad digit d becomes the class at index d; for example '7'
   * matches 7, P, Q, R or S, in either case once compiled.
   */
  private static String[] NUM_TO_LETTER_ARR =
  { "[0]", "[1]", "[2ABC]", "[3DEF]", "[4GHI]", "[5JKL]", "[6MNO]", "[7PQRS]", "[8TUV]", "[9WXYZ]" };

  public SearchHelper(Context context) {
    this.mContext = context;
  }

  /**
   * Returns dial-pad hits with short-letter matches listed before name, number and full-letter
   * matches. A null or blank key clears stale match info on every phone and returns a copy of the
   * whole list.
   */
  public List<BO_Phone> searchInDialPlate(String key)
  {
    List<BO_Phone> aPhones = ContactsManager.getInstance().getAllPhones();
    if ((key == null) || ("".equals(key.trim()))) {
      Iterator iterator = aPhones.iterator();
      while(iterator.hasNext())
      {
        BO_Phone phone = (BO_Phone)iterator.next();
        phone.clearSearchMatchInfo();
      }
      return new ArrayList(aPhones);
    }
    String regularExpressionInDialPlate = getRegularExpressionInDialPlate(key);
    List result = new ArrayList();

    Map resultIds = new HashMap();

    // Flag 2 is Pattern.CASE_INSENSITIVE. Each matcher is later rebound with reset(), so each
    // pattern is compiled once per search rather than once per phone.
    Matcher regexMatcher = Pattern.compile(regularExpressionInDialPlate, 2).matcher("");

    // The ^-anchored variant is used only on full letters, so a full-letter hit must start at the
    // first letter.
    Matcher regexShortLetterMatcher = Pattern.compile("^" + regularExpressionInDialPlate, 2).matcher("");

    for (BO_Phone phone : aPhones) {
      SearchMatchInfo matchInfo = null;
      // Phones whose sort key equals the display name, ignoring case, get no short-letter attempt
      // here but are still tried in the second pass.
      if (phone.getSortkey().equalsIgnoreCase(phone.getDisplayname())) {
        continue;
      }

      matchInfo = matchShortLetter(regexMatcher, phone.getShortLetter(), phone.getDisplayname());

      if (matchInfo == null) {
        continue;
      }
      phone.setSearchMatchInfo(matchInfo);

      result.add(phone);
      // Only the keys matter; the second pass uses them to skip phones that are already in the
      // result.
      resultIds.put(phone.getId(), null);
    }

    for (BO_Phone phone : aPhones)
    {
      SearchMatchInfo matchInfo = null;
      if (resultIds.containsKey(phone.getId())) {
        continue;
      }
      matchInfo = matchName(regexMatcher, phone.getDisplayname());
      if (matchInfo == null) {
        // The number is tested as a plain case-insensitive substring of the raw key, not with the
        // digit-to-letter regex.
        matchInfo = matchNumber(phone.getNumber(), key);
      }

      // Full letters are tried only when the sort key differs from the full-letter string,
      // ignoring case.
      if ((matchInfo == null) && (!(phone.getSortkey().equalsIgnoreCase(phone.getFullLetter()))))
      {
        matchInfo = matchFullLetter(regexShortLetterMatcher, phone.getFullLetter(), phone.getDisplayname());
      }

      if (matchInfo == null) {
        continue;
      }
      phone.setSearchMatchInfo(matchInfo);

      result.add(phone);
    }

    resultIds.clear();

    return result;
  }

  /**
   * A null or blank key leaves the regex empty, but search() returns all phones before the regex
   * would be compiled.
   */
  public List<BO_Phone> searchPhone(String key)
  {
    String regularExpression = "";
    if ((key != null) && (!(key.trim().equals(""))))
      regularExpression = getRegularExpression(key);
    return search(regularExpression, key);
  }

  private List<BO_Phone> search(String regex, String key)
  {
    List<BO_Phone> aPhones = ContactsManager.getInstance().getAllPhones();
    // A null key is treated like a blank key: match info is cleared and every phone is returned.
    if (key == null)
      key = "";
    if ("".equals(key.trim())) {
      for (BO_Phone phone : aPhones) {
        phone.clearSearchMatchInfo();
      }

      return new ArrayList(aPhones);
    }

    List result = new ArrayList();

    Matcher regexMatcher = Pattern.compile(regex, 2).matcher("");

    Matcher regexShortLetterMatcher = Pattern.compile("^" + regex, 2).matcher("");

    for (BO_Phone phone : aPhones) {
      SearchMatchInfo matchInfo = getMatchInfo(key, phone.getDisplayname(), phone.getSortkey(), phone.getNumber(), phone.getShortLetter(), phone.getFullLetter(), regexShortLetterMatcher, regexMatcher);

      if (matchInfo == null)
        continue;
      phone.setSearchMatchInfo(matchInfo);
      result.add(phone);
    }
    // Empties the list obtained from getAllPhones after its hits have been copied into result.
    aPhones.clear();

    return result;
  }

  /**
   * Returns the first non-null hit among four tests: a case-insensitive substring of the name,
   * then of the number, then, only when the sort key differs from the name, the unanchored regex
   * on short letters and the anchored regex on full letters. The anchored matcher arrives as
   * regexShortLetterMatcher and is passed to matchFullLetter.
   */
  private SearchMatchInfo getMatchInfo(String key, String displayName, String sortkey, String address, String shortLetter, String fullLetter, Matcher regexShortLetterMatcher, Matcher regexMatcher)
  {
    Object result = matchName(key, displayName);
    if (result == null) {
      result = matchNumber(address, key);
    }

    if ((result == null) && (!(sortkey.equalsIgnoreCase(displayName))))
    {
      result = matchShortLetter(regexMatcher, shortLetter, displayName);
    }

    if ((result == null) && (!(sortkey.equalsIgnoreCase(displayName))))
    {
      result = matchFullLetter(regexShortLetterMatcher, fullLetter, displayName);
    }

    return ((SearchMatchInfo)result);
  }

  private SearchMatchInfo matchName(String key, String displayName) {
    if ((displayName == null) || (displayName.trim().equals(""))) {
      return null;
    }

    // Both sides are upper-cased in the default locale before indexOf. Example: name "Alice" and
    // key "li" give index 1, so the span is 1..3.
    int index = displayName.toUpperCase(Locale.getDefault()).indexOf(key.toUpperCase(Locale.getDefault()));
    return ((index > -1) ? new SearchMatchInfo(displayName, index, index + key.length()) : null);
  }

  private SearchMatchInfo matchName(Matcher regexMatcher, String displayName)
  {
    if ((displayName == null) || (displayName.trim().equals(""))) {
      return null;
    }

    regexMatcher.reset(displayName);
    return (regexMatcher.find() ? new SearchMatchInfo(displayName, regexMatcher.start(), regexMatcher.end()) : null);
  }

  private SearchMatchInfo matchNumber(String number, String key)
  {
    if ((number == null) || (number.trim().equals(""))) {
      return null;
    }
    // Example: number "13800138000" and key "0013" give index 3, so the span is 3..7 within the
    // number rather than the name.
    int index = number.toUpperCase(Locale.getDefault()).indexOf(key.toUpperCase(Locale.getDefault()));
    return ((index > -1) ? new SearchMatchInfo(number, index, index + key.length()) : null);
  }

  /**
   * Offsets found in the short-letter string are reused as offsets into the display name. A match
   * that runs past the end of the name is logged and shifted to the name's tail, keeping the match
   * length. Example: a name of length 3 and a 2-character match ending at 4 give span 1..3.
   */
  private SearchMatchInfo matchShortLetter(Matcher regexMatcher, String shortLetter, String displayName)
  {
    SearchMatchInfo result = null;
    regexMatcher.reset(shortLetter);
    if (regexMatcher.find()) {
      if (regexMatcher.end() > displayName.length()) {
        LogApi.d("Contact_SearchHelper", "matchShortLetter error, shortLetter=" + shortLetter + " displayName=" + displayName);
        result = new SearchMatchInfo(displayName, displayName.length() - regexMatcher.group().length(), displayName.length());
      }
      else {
        result = new SearchMatchInfo(displayName, regexMatcher.start(), regexMatcher.end());
      }
    }
    return result;
  }

  private SearchMatchInfo matchFullLetter(Matcher regexMatcher, String fullLetter, String displayName) {
    SearchMatchInfo result = null;
    regexMatcher.reset(fullLetter);
    if (regexMatcher.find())
    {
      String letter = regexMatcher.group();
      // The end is the number of backtick-separated pieces in the match; split drops trailing
      // empty pieces. Example: a match "zhang`s" splits into 2 pieces, giving span 0..2, while
      // "zhang`" splits into 1 piece, giving span 0..1.
      result = new SearchMatchInfo(displayName, 0, letter.split("`").length);
    }
    return result;
  }

  private String getRegularExpressionInDialPlate(String rawString)
  {
    // Example: key "23" becomes "[2ABC][`]?[3DEF][`]?". Non-digits are quoted, so regex
    // metacharacters in the key are matched literally.
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < rawString.length(); ++i) {
      char current = rawString.charAt(i);
      if ((current > '9') || (current < '0'))
      {
        buffer.append(Pattern.quote(current + ""));
      }
      else {
        buffer.append(NUM_TO_LETTER_ARR[(rawString.charAt(i) - '0')]);
      }

      buffer.append("[`]?");
    }

    return buffer.toString();
  }

  private String getRegularExpression(String rawString)
  {
    // Every character is quoted and followed by "[`]?", so key "ab" can match "ab" or "a`b".
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < rawString.length(); ++i) {
      buffer.append(Pattern.quote(rawString.charAt(i) + "")).append("[`]?");
    }

    return buffer.toString();
  }

  /**
   * Returns one summary per phonebook contact whose phone data matches the key, followed by
   * matching contacts that have no phone number. The key is used without a null or blank check.
   */
  public List<_ContactSummary> searchContact(String key)
  {
    List<BO_Phone> phones = ContactsManager.getInstance().getAllPhones();

    HashMap phonesInPhoneBook = getPhonesInPhoneBook();
    List result = new ArrayList();
    BO_Phone bophone = null;

    HashMap resultIds = new HashMap();
    CapqUtil.BuddyInfo rcsInfo = null;

    String regularExpression = getRegularExpression(key);
    Matcher regexMatcher = Pattern.compile(regularExpression, 2).matcher("");

    Matcher regexShortLetterMatcher = Pattern.compile("^" + regularExpression, 2).matcher("");

    for (BO_Phone iterator : phones) {
      BO_Phone phone = iterator;
      long id = phone.getContact_id();
      bophone = (BO_Phone)phonesInPhoneBook.get(String.valueOf(id));
      // A phone is skipped if its contact is absent from the platform table or already produced a
      // summary, so a contact with several numbers appears once.
      if ((!(phonesInPhoneBook.containsKey(String.valueOf(id)))) || (resultIds.containsKey(Long.valueOf(id))))
      {
        continue;
      }

      SearchMatchInfo matchInfo = getMatchInfo(key, phone.getDisplayname(), phone.getSortkey(), phone.getNumber(), phone.getShortLetter(), phone.getFullLetter(), regexShortLetterMatcher, regexMatcher);

      if (matchInfo == null)
        continue;
      _ContactSummary contactSummary = new _ContactSummary(id, phone.getDisplayname(), phone.getPhotoId(), phone.getSortkey());

      contactSummary.setSearchMatchInfo(matchInfo);
      // RCS details come from CapqUtil only when the platform row reports a phone number;
      // otherwise the placeholder from getInvalidBuddyInfo fills the fields.
      if (bophone.getHasPhoneNum())
        rcsInfo = CapqUtil.getInstance().getBuddyInfo(id);
      else {
        rcsInfo = CapqUtil.getInstance().getInvalidBuddyInfo();
      }
      contactSummary.setRcsUser(rcsInfo.isRcsUser());
      contactSummary.setStatus(rcsInfo.getStatus());
      contactSummary.setNote(rcsInfo.getNote());
      contactSummary.setDomains(rcsInfo.getDomains());
      resultIds.put(Long.valueOf(id), contactSummary);
      result.add(contactSummary);
    }

    // Appends to the same list, so contacts without numbers always follow the phone-based hits.
    searchNoPhoneContact(result, key, phonesInPhoneBook);

    resultIds.clear();
    phones.clear();

    return result;
  }

  /**
   * Adds a summary for every phonebook contact without a phone number whose name or sort-key
   * letters match. Order follows HashMap iteration, so it is unspecified. These summaries keep the
   * constructor's default RCS fields.
   */
  private void searchNoPhoneContact(List<_ContactSummary> result, String key, HashMap<String, BO_Phone> phonesInPhoneBook) {
    String regularExpression = getRegularExpression(key);
    Matcher regexMatcher = Pattern.compile(regularExpression, 2).matcher("");

    Matcher regexShortLetterMatcher = Pattern.compile("^" + regularExpression, 2).matcher("");

    for (Map.Entry oneEntry : phonesInPhoneBook.entrySet()) {
      BO_Phone phone = (BO_Phone)oneEntry.getValue();

      if (!(phone.getHasPhoneNum()))
      {
        long id;
        String displayName;
        long photoId;
        String sortKeyStr;
        String address;
        _ContactSummary result2;
        id = phone.getContact_id();
        displayName = phone.getDisplayname();
        photoId = phone.getPhotoId();
        sortKeyStr = phone.getSortkey();

        // With an empty address, matchNumber returns null, so only name and letter matches can
        // succeed.
        address = "";

        // Short and full letters are derived here from the sort key, because these placeholder
        // BO_Phone objects come from the platform table.
        String shortLetterStr = SortkeyUtils.parseShortLetter(sortKeyStr, displayName);

        String fullLetterStr = SortkeyUtils.parseFullLetter(sortKeyStr, displayName);

        SearchMatchInfo matchInfo = getMatchInfo(key, displayName, sortKeyStr, address, shortLetterStr, fullLetterStr, regexShortLetterMatcher, regexMatcher);

        if (matchInfo != null) {
          result2 = new _ContactSummary(id, displayName, photoId, sortKeyStr);

          result2.setSearchMatchInfo(matchInfo);
          result.add(result2);
        }
      }
    }
  }

  /**
   * Returns every row of the platform contacts table, keyed by the contact id as a string. A null
   * or empty cursor yields an empty map, and the cursor is closed in finally even if reading
   * fails.
   */
  private HashMap<String, BO_Phone> getPhonesInPhoneBook() {
    Cursor cursor = null;
    BO_Phone phone = null;
    HashMap result = new HashMap();
    ContentResolver resolver = SearchHelper.this.mContext.getContentResolver();
    cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { "_id", "has_phone_number", "photo_id", "display_name", "sort_key" }, null, null, null); try
    {
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          int contanctIdIdx = cursor.getColumnIndex("_id");
          int displayNameIdx = cursor.getColumnIndex("display_name");
          int sortKeyIdx = cursor.getColumnIndex("sort_key");
          int photoIdIdx = cursor.getColumnIndex("photo_id");
          int hasPhoneNumberIdx = cursor.getColumnIndex("has_phone_number");
          do {
            long id = cursor.getLong(contanctIdIdx);
            String displayName = cursor.getString(displayNameIdx);
            String sortKey = cursor.getString(sortKeyIdx);
            long photoId = cursor.getLong(photoIdIdx);
            int hasPhoneNumber = cursor.getInt(hasPhoneNumberIdx);
            String key = String.valueOf(id);
            // The platform column is an integer; any non-zero value counts as having a number.
            boolean hasPhoneNumberFlag = hasPhoneNumber != 0;

            // Only contact id, display name, sort key and photo id are real here; the other
            // constructor arguments are zero or empty.
            phone = new BO_Phone(0L, id, 0L, "", displayName, 0, sortKey, photoId);

            phone.setHasPhoneNum(hasPhoneNumberFlag);
            result.put(key, phone);
          }
          while (cursor.moveToNext());
        }
      }

      return result;
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }
}
