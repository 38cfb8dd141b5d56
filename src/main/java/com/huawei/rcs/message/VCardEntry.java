/*
 * Holds a contact card's name parts and three phone lists, and converts it to and from a JSON
 * object keyed by the constants below. toString writes the names and the mobile, home and work
 * arrays. parse reads them back and also builds vcardName, a display name joined from the parts
 * without separators, whose order depends on whether any part holds CJK-range characters. Neither
 * vcardName nor the avatar is written by toString.
 */
package com.huawei.rcs.message;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VCardEntry implements Serializable
{
  private final static String TAG = "VCardEntry";
  
  private static final long serialVersionUID = -6537468851250513250L;
  private static final String FAMILY_NAME = "familyName";
  private static final String FIRST_NAME = "firstName";
  private static final String MIDDLE_NAME = "middleName";
  private static final String MOBILE_TEL = "mobileTel";
  private static final String HOME_TEL = "homeTel";
  private static final String WORK_TEL = "workTel";
  
  public String familyName;
  public String firstName;
  public String middleName;
  /**
   * Set only by parse; see the ordering rules there.
   */
  public String vcardName;
  public List<String> mobileTelList = new ArrayList<String>();
  public List<String> homeTelList = new ArrayList<String>();
  public List<String> workTelList = new ArrayList<String>();
  public Bitmap vCardAvatar;
  
  @Override
  public String toString()
  {
    // Each field is put in its own try so that a failure on one key does not drop the others.
    JSONObject obj = new JSONObject();
    try
    {
      obj.put(FAMILY_NAME, this.familyName);
    }
    catch (JSONException e)
    {

    }
    try
    {
      obj.put(FIRST_NAME, this.firstName);
    }
    catch (JSONException e)
    {

    }
    try
    {
      obj.put(MIDDLE_NAME, this.middleName);
    }
    catch (JSONException e)
    {

    }
    try
    {
      JSONArray mobile = new JSONArray();
      for(int i = 0; i < mobileTelList.size(); i++)
      {
        mobile.put(mobileTelList.get(i));
      }
      obj.put(MOBILE_TEL, mobile);
    }
    catch (JSONException e)
    {

    }
    try
    {
      JSONArray home = new JSONArray();
      for(int i = 0; i < homeTelList.size(); i++)
      {
        home.put(homeTelList.get(i));
      }
      obj.put(HOME_TEL, home);
    }
    catch (JSONException e)
    {

    }
    try
    {
      JSONArray work = new JSONArray();
      for(int i = 0; i < workTelList.size(); i++)
      {
        work.put(workTelList.get(i));
      }
      obj.put(WORK_TEL, work);
    }
    catch (JSONException e)
    {

    }
    String json = obj.toString();
    LogApi.d(TAG, "toString() result:" + json);
    return json;
  }

  /**
   * Picks the first mobile number, else the first home number, else the first work number; returns
   * null when all three lists are empty.
   */
  public String getVcardNumber()
  {
    String result = null;
    if (mobileTelList.size() > 0)
    {
      result = mobileTelList.get(0);
    }
    else if (homeTelList.size() > 0)
    {
      result = homeTelList.get(0);
    }
    else if (workTelList.size() > 0)
    {
      result = workTelList.get(0);
    }
    
    return result;
  }
  
  /**
   * Returns null on malformed JSON, and also when any of the three phone arrays is missing, since
   * getJSONArray throws in that case. Missing name keys become empty strings through optString.
   */
  public static VCardEntry parse(String data)
  {
    VCardEntry result = null;
    
    try
    {
      JSONObject obj = new JSONObject(data);

      result = new VCardEntry();
      result.familyName = obj.optString(FAMILY_NAME);
      result.firstName = obj.optString(FIRST_NAME);
      result.middleName = obj.optString(MIDDLE_NAME);
      JSONArray home = obj.getJSONArray(HOME_TEL);
      for(int i = 0; i < home.length(); i++)
      {
        String tempHome = home.getString(i);
        result.homeTelList.add(tempHome);
      }
      JSONArray mobile = obj.getJSONArray(MOBILE_TEL);
      for(int i = 0; i < mobile.length(); i++)
      {
        String tempHome = mobile.getString(i);
        result.mobileTelList.add(tempHome);
      }
      JSONArray work = obj.getJSONArray(WORK_TEL);
      for(int i = 0; i < work.length(); i++)
      {
        String tempHome = work.getString(i);
        result.workTelList.add(tempHome);
      }
      
      // A single CJK-range character in any name part switches the whole name to family-first
      // order.
      boolean containsChinese = false;
      if (!TextUtils.isEmpty(result.familyName))
      {
        containsChinese = isChinese(result.familyName);
      }
      if (!containsChinese && !TextUtils.isEmpty(result.firstName))
      {
        containsChinese = isChinese(result.firstName);
      }
      if (!containsChinese && !TextUtils.isEmpty(result.middleName))
      {
        containsChinese = isChinese(result.middleName);
      }
      
      // Builds the name from middle, then first, then family. Example: first Ann, middle May,
      // family Lee gives AnnMayLee; with a CJK character in any part, the same steps give
      // LeeMayAnn.
      if (!TextUtils.isEmpty(result.middleName))
      {
        result.vcardName = result.middleName;
      }
      if (!TextUtils.isEmpty(result.firstName))
      {
        if (TextUtils.isEmpty(result.vcardName))
        {
          result.vcardName = result.firstName;
        }
        else
        {
          result.vcardName = containsChinese ? result.vcardName + result.firstName : result.firstName + result.vcardName;
        }
      }
      if (!TextUtils.isEmpty(result.familyName))
      {
        if (TextUtils.isEmpty(result.vcardName))
        {
          result.vcardName = result.familyName;
        }
        else
        {
          result.vcardName = containsChinese ? result.familyName + result.vcardName : result.vcardName + result.familyName;
        }
      }
    }
    catch (JSONException e)
    {
      result = null;
    }
    
    return result;
  }
  
  /**
   * True for characters in the CJK ideograph blocks and also in the general punctuation, CJK
   * symbol and halfwidth/fullwidth form blocks, so a name containing such punctuation also
   * switches the order.
   */
  private static boolean isChinese(char c)
  {
    Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
    if(Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == ub ||
        Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS == ub ||
         Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A == ub ||
        Character.UnicodeBlock.GENERAL_PUNCTUATION == ub ||
        Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION == ub ||
        Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS == ub) 
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Returns true as soon as one character matches.
   */
  private static boolean isChinese(String str)
  {
    for(char c : str.toCharArray())
    {
      if(isChinese(c))
      {
        return true;
      }
    }
    return false;
  }
}
