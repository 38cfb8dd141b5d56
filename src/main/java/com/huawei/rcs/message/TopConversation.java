/*
 * Keeps the set of pinned conversations, separately for single chats (chat type 0) and group chats
 * (any other type), as maps from thread id to a weight. The weight comes from a shared counter
 * that grows with each pin. Both maps are loaded lazily from HwRCSPreference as JSON on first
 * access through getTopHashMap, and each change writes the affected map and the counter back
 * through saveData. setTopConversation toggles a pin, removeTopConversation clears one, and the
 * two check methods drop, on a background thread, pins whose threads are absent from a given list
 * of conversations.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.utils.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopConversation
{
  private static Logger mLogger = Logger.getLogger(TopConversation.class.getSimpleName());
  
  private static final String KEY_ID = "conversationId";
  
  private static final String KEY_WEIGHT = "weight";
  
  /**
   * Last weight handed out; it is restored from preferences in initData and saved with every map,
   * so weights keep rising across restarts and a higher weight means a later pin.
   */
  private static int CURRENT_WEIGHT = 0;
  
  /**
   * Both maps are null until initData runs; initData tests only SINGLE_TOP, so the two are always
   * assigned together.
   */
  static HashMap<Long, Integer> GROUP_TOP;
  
  static HashMap<Long, Integer> SINGLE_TOP;
  
  /**
   * Splits the entries into single and group thread ids, then on a new thread removes any pin
   * whose id is not in the matching list and saves each map that changed. The id lists are built
   * before the thread starts, so the caller's list is not read from the background.
   */
  public static void checkDeleteConversation(List<ConversationEntry> cons)
  {
    final List<Long> sinlgeIds = new ArrayList<Long>();
    final List<Long> groupIds = new ArrayList<Long>();
    
    for (ConversationEntry each : cons)
    {
      if (each.isGroupChat())
      {
        groupIds.add(each.getThreadId());
      }
      else
      {
        sinlgeIds.add(each.getThreadId());
      }
    }
    
    new Thread()
    {
      @Override
      public void run()
      {
        boolean deteleSingle = removeDeletedConversation(sinlgeIds, getTopHashMap(0));
        boolean deteleGroup = removeDeletedConversation(groupIds, getTopHashMap(1));
        if (deteleSingle)
        {
          saveData(0);
        }
        
        if (deteleGroup)
        {
          saveData(1);
        }
      }
    }.start();
  }
  
  /**
   * Same as checkDeleteConversation but for Conversation objects, using isGroup to choose the
   * list.
   */
  public static void checkDelConversation(List<Conversation> cons)
  {
    final List<Long> sinlgeIds = new ArrayList<Long>();
    final List<Long> groupIds = new ArrayList<Long>();
    
    for (Conversation each : cons)
    {
      if (each.isGroup())
      {
        groupIds.add(each.getThreadId());
      }
      else
      {
        sinlgeIds.add(each.getThreadId());
      }
    }
    
	new Thread()
    {
      @Override
      public void run()
      {
        boolean deteleSingle = removeDeletedConversation(sinlgeIds, getTopHashMap(0));
        boolean deteleGroup = removeDeletedConversation(groupIds, getTopHashMap(1));
        if (deteleSingle)
        {
          saveData(0);
        }
        
        if (deteleGroup)
        {
          saveData(1);
        }
      }
    }.start();
  }

  /**
   * Removes from weightMap every key not in availableConversationIds and returns true if any was
   * removed. Keys are gathered first and removed afterwards, because removing while iterating the
   * live keySet would throw ConcurrentModificationException. Example: pins {5, 9} with available
   * [5, 7] leaves {5} and returns true.
   */
  static boolean removeDeletedConversation(final List<Long> availableConversationIds, HashMap<Long, Integer> weightMap)
  {
    Set<Long> topedConversationIds = weightMap.keySet();
    ArrayList<Long> temp = new ArrayList<Long>();
    for (Long key : topedConversationIds)
    {
      if (!availableConversationIds.contains(key))
      {
        temp.add(key);
      }
    }
    
    boolean toSave = false;
    for (Long key : temp)
    {
      weightMap.remove(key);
      toSave = true;
    }
    
    return toSave;
  }
  
  /**
   * Returns the stored weight, or -1 when the conversation is not pinned.
   */
  public static Integer getWeight(int chatType, long conversationId)
  {
    HashMap<Long, Integer> target = getTopHashMap(chatType);
    Integer weight = target.get(conversationId);
    
    return weight == null ? -1 : weight;
  }
  
  /**
   * Toggles the pin: an unpinned conversation gets the next weight, a pinned one is removed, and
   * the map is saved either way. Example: with CURRENT_WEIGHT 3, pinning thread 42 stores 42→4 and
   * the counter becomes 4; calling again removes 42 but leaves the counter at 4.
   */
  public static void setTopConversation(int chatType, long conversationId)
  {
    HashMap<Long, Integer> target = getTopHashMap(chatType);
    Integer weight = getWeight(chatType, conversationId);
    boolean set = true;
    if (weight != -1)
    {
      set = false;
    }
    
    if (set)
    {
      target.put(conversationId, ++CURRENT_WEIGHT);
    }
    else
    {
      target.remove(conversationId);
    }
    
    saveData(chatType);
  }
  
  /**
   * Saves only when the id was actually pinned, since remove returns null otherwise.
   */
  public static void removeTopConversation(int chatType, long conversationId)
  {
    HashMap<Long, Integer> target = getTopHashMap(chatType);
    Integer weight = target.remove(conversationId);
    
    if (weight != null)
    {
      saveData(chatType);
    }
  }

  /**
   * The returned set is the map's live key view, so later pins and removals show through it, and
   * removing from it unpins without saving.
   */
  public static Set<Long> getConversationIds(int chatType)
  {
    HashMap<Long, Integer> target = getTopHashMap(chatType);
    
    return target.keySet();
  }
  
  /**
   * Type 0 selects the single-chat map; every other value selects the group map.
   */
  private static HashMap<Long, Integer> getTopHashMap(int chatType)
  {
    initData();
    
    HashMap<Long, Integer> target = null;
    
    if (chatType == 0)
    {
      target = SINGLE_TOP;
    }
    else
    {
      target = GROUP_TOP;
    }
    
    return target;
  }
  
  /**
   * Loads both maps and the counter once; an empty or missing stored string leaves that map empty.
   */
  private static void initData()
  {
    if (SINGLE_TOP == null)
    {
      String singleTopData = HwRCSPreference.getTopConversation(0);
      String groupTopData = HwRCSPreference.getTopConversation(1);
      CURRENT_WEIGHT = HwRCSPreference.getTopConversationWeight();
      
      mLogger.debug("initData() CURRENT_WEIGHT:" + CURRENT_WEIGHT + ", singleTopData:" + singleTopData +",groupTopData:" + groupTopData);
      
      SINGLE_TOP = new HashMap<Long, Integer>();
      GROUP_TOP = new HashMap<Long, Integer>();
      
      if (!TextUtils.isEmpty(singleTopData))
      {
        SINGLE_TOP = parse(singleTopData);
      }
      
      if (!TextUtils.isEmpty(groupTopData))
      {
        GROUP_TOP = parse(groupTopData);
      }
    }
  }
  
  /**
   * Reads the array from the end, so for a duplicated id the entry nearest the end wins. Entries
   * without a non-negative id are skipped, and a missing weight reads as 0. On malformed JSON, the
   * entries read up to that point are returned.
   */
  private static HashMap<Long, Integer> parse(String data)
  {
    HashMap<Long, Integer> result = new HashMap<Long, Integer>();
    
    try
    {
      JSONArray array = new JSONArray(data);
      
      for (int i = array.length() - 1; i >= 0; i--)
      {
        JSONObject obj = array.getJSONObject(i);
        long key = obj.optLong(KEY_ID, -1);
        int weight = obj.optInt(KEY_WEIGHT);
        if (key >= 0 && !result.containsKey(key))
        {
          result.put(key, weight);
        }
      }
    }
    catch (JSONException e)
    {
      mLogger.error("parse() error data:" + data, e);
    }
    
    return result;
  }
  
  /**
   * Writes the chosen map as an array of id/weight objects, together with the shared counter. It
   * reads the fields directly, so the maps must already have been loaded through getTopHashMap.
   */
  static void saveData(int chatType)
  {
    HashMap<Long, Integer> target = null;
    if (chatType == 0)
    {
      target = SINGLE_TOP;
    }
    else
    {
      target = GROUP_TOP;
    }
    
    Set<Map.Entry<Long, Integer>> entries = target.entrySet();
    
    JSONArray array = new JSONArray();
    
    for (Map.Entry<Long, Integer> entry : entries)
    {
      JSONObject obj = new JSONObject();
      
      try
      {
        obj.put(KEY_ID, entry.getKey());
        obj.put(KEY_WEIGHT, entry.getValue());
        
        array.put(obj);
      }
      catch (JSONException e)
      {
        mLogger.error("saveData() error key:" + entry.getKey() + ", value:" + entry.getValue(), e);
      }
    }
    
    HwRCSPreference.setTopConversation(chatType, array.toString());
    HwRCSPreference.setTopConversationWeight(CURRENT_WEIGHT);
  }
}
