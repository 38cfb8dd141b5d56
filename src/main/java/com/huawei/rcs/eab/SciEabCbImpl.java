/*
 * Handles the SciEab layer's asynchronous responses and notifications for contact and group data.
 * init stores a context and registers two anonymous callback objects: one for request responses
 * (search, query, group create, rename and delete, and adding or removing a member), each with a
 * success and an error handler, and one for group sync and buddy-invite notifications. Each
 * handler reads fields from the buffer handle it is given. It then updates EabContactTable,
 * EabStrangerTable, EabGroupTable, EabGroupMappingTable and EabManager's caches, and reports the
 * outcome as a LocalBroadcastManager intent before deleting the buffer. Every handler returns 1
 * when handed a zero handle and 0 otherwise.
 */
package com.huawei.rcs.eab;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciEab;
import com.huawei.sci.SciEabCb;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * All state and behaviour are static: the callbacks registered by init are static fields, and they
 * share the one mContext for every broadcast.
 */
public class SciEabCbImpl {

    private static final String TAG = "EAB_SciEabCbImpl";

    /**
     * Context that every handler passes to LocalBroadcastManager. It is first taken from
     * EabApi.getContext() when the class loads, and init replaces it. Because it is
     * package-visible and static, a later init call changes the context for all handlers at once.
     */
    static Context mContext = EabApi.getContext();

    /**
     * Assigns mContext before registering the callbacks, so any response that arrives after
     * registration broadcasts through the supplied context. Always returns 0.
     */
    protected static int init(Context ctx) {
        mContext = ctx;

        SciEabCb.setRequestCallback(sciEabRequestCb);

        SciEabCb.setNotifyCallback(sciEabNotifyCb);
        
        return 0;
    }

    /**
     * Returns 0 without clearing mContext or the registered callbacks.
     */
    protected static int destroy() {
        return 0;
    }

    /**
     * Every handler below has the same shape. A do/while(false) block lets a zero handle log an
     * error, set result to 1 and break straight to the return, with no broadcast and no
     * XBufDelete. Otherwise the handler falls through its steps, breaks and returns 0.
     */
    private static SciEabCb.RequestCallback sciEabRequestCb =new SciEabCb.RequestCallback(){
    	
    	@Override
    	public int sciEabCbSearchEabRsp(int z_buf_id) {
    		 LogApi.i(TAG, "sent sciEabCbSearchEabRsp");
    	        int result = 0;
    	        do {
    	            if (0 == z_buf_id) {
    	                LogApi.e(TAG, "sciEabCbSearchEabRsp zBufId is null");
    	                result = 1;
    	                break;
    	            }

    	            // 封装消息体
    	            int cookie = (int) SciXBuffer.XBufGetFiledLongX(z_buf_id, 1, 0, 0);

    	            // 查询结果处理
    	            long list_z_buf_id = SciXBuffer.XBufGetFiledLongX(z_buf_id, 30, 0, 0);
    	            // The paging values are read as longs and put into the intent as longs, so a
    	            // receiver must read them with getLongExtra; getIntExtra would return its
    	            // default.
    	            long start_page = SciXBuffer.XBufGetFiledLongX(z_buf_id, 46, 0, 0);
    	            long page_size = SciXBuffer.XBufGetFiledLongX(z_buf_id, 47, 0, 0);
    	            long total_page = SciXBuffer.XBufGetFiledLongX(z_buf_id, 48, 0, 0);
    	            long total_count = SciXBuffer.XBufGetFiledLongX(z_buf_id, 49, 0, 0);

    	            // member_count sets exactly how many times the list handle is advanced below.
    	            // It is narrowed to int from the long the buffer returns.
    	            int member_count = (int) SciXBuffer.XBufGetFiledLongX(z_buf_id, 35, 0, 0);
    	            LogApi.i(TAG, "sciEabCbSearchEabRsp member_count : " + member_count);

    	            List<EabContact> contact_list = new ArrayList<EabContact>();

    	            int i = 0;
    	            // With zero or a negative count the loop is skipped and an empty list is still
    	            // broadcast, with result code 0.
    	            if (member_count > 0) {
    	                for (i = 0; i < member_count; i++) {
    	                    // Each call on the same list handle yields one member handle. The loop
    	                    // makes exactly member_count calls, so a count larger than the list
    	                    // would read past it.
    	                    int buf_id = (int) SciXBuffer.XBufGetNextUlong((int)list_z_buf_id);
    	                    String contact_uri = SciXBuffer.XBufGetFiledStrX(buf_id, 7, 0, null);
    	                    // A member with no URI in field 7 is treated as a stranger. Otherwise
    	                    // the group mapping table decides, based on that URI.
    	                    boolean isStranger = true;
    	                    if (contact_uri != null) {
    	                        isStranger = EabGroupMappingTable.getInstance().isStranger(contact_uri);
    	                    }
    	                    // getSingleContactInfo deletes buf_id before it returns. The URI
    	                    // therefore has to be read on the line above, and buf_id must not be
    	                    // touched after this call. The stranger flag is set on the returned
    	                    // object instead.
    	                    EabContact contact = getSingleContactInfo(buf_id);
    	                    contact.setIsStranger(isStranger);
    	                    contact_list.add(contact);
    	                }
    	            }

    	            // Success and error search results share this action. Receivers tell them
    	            // apart by PARAM_EAB_RESULT_CODE (0 here, 1 in the error handler) and match
    	            // them to their request by the cookie.
    	            Intent intent = new Intent("EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT");
    	            intent.putExtra("PARAM_EAB_COOKIE", cookie);
    	            intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
    	            intent.putExtra("PARAM_EAB_START_PAGE", start_page);
    	            intent.putExtra("PARAM_EAB_PAGE_SIZE", page_size);
    	            intent.putExtra("PARAM_EAB_TOTAL_PAGE", total_page);
    	            intent.putExtra("PARAM_EAB_TOTAL_COUNT", total_count);
    	            intent.putExtra("PARAM_EAB_CONTACT_LIST", (Serializable)contact_list);
    	            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    	            // The list handle is freed only after every member has been consumed and the
    	            // broadcast is out. The outer buffer is freed last, because the list handle
    	            // was read from it.
    	            SciXBuffer.XBufDelete((int)list_z_buf_id);
    	            SciXBuffer.XBufDelete((int)z_buf_id);
    	            LogApi.i(TAG, "sent sciSearchEabRsp");
    	            break;

    	        } while (false);

    	        return result;
    	}

    	@Override
    	public int sciEabCbSearchEabErrRsp(int z_buf_id) {
    		int result = 0;
            LogApi.i(TAG, "sciEabCbSearchEabErrRsp");
            do {
                if (0 == z_buf_id) {
                    LogApi.e(TAG, "sciEabCbSearchEabErrRsp zBufId is null");
                    result = 1;
                    break;
                }

                // 查询结果处理
                int cookie = (int) SciXBuffer.XBufGetFiledLongX(z_buf_id, 1, 0, 0);
                // This broadcast carries only the cookie and result code 1. The paging and
                // contact-list extras are absent, so receivers must not expect them on failure.
                Intent intent = new Intent("EVENT_EAB_SEARCH_SERVER_CONTACT_RESULT");
                intent.putExtra("PARAM_EAB_COOKIE", cookie);
                intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                LogApi.i(TAG, "sent sciEabCbSearchEabErrRsp");
                SciXBuffer.XBufDelete((int)z_buf_id);
                break;
            } while (false);
            return result;
    	}
    	
    	 @Override
    	 public  int sciEabCbQueryEabRsp(int z_buf_id) {
             LogApi.i(TAG, "sciEabCbQueryEabRsp"); 
             int result = 0;
             do {
                 
                 // 联系人数据异常判断
                 if (0 == z_buf_id) {
                     LogApi.e(TAG, "SciEabCbImpl sciQueryEabRsp zBufId is null");
                     result = 1;
                     break;
                 }

                 // Response消息体
                 int member_count = (int) SciXBuffer.XBufGetFiledLongX(z_buf_id, 35, 0, 0);
                 // Handle of the member list. It is advanced once per member by the helper methods
                 // and deleted at the end of this handler.
                 long list_z_buf_id = SciXBuffer.XBufGetFiledLongX(z_buf_id, 30, 0, 0);
                 // A non-empty group name here means the response belongs to a per-group batch
                 // query, and it selects the group summary broadcast below.
                 String group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 27, 0, null);
                 LogApi.i(TAG, "sciEabCbQueryEabRsp member_count : " + member_count);

                 String contact_uri = null;

                 boolean isSuccess = false;
                 // The query state is set to 2 as soon as the single member's URI is read, before
                 // the URI is checked for null. Without a URI neither table is written, and
                 // isSuccess stays false.
                 if (member_count == 1) {
                     int buf_id = (int) SciXBuffer.XBufGetNextUlong((int)list_z_buf_id);
                     contact_uri = SciXBuffer.XBufGetFiledStrX(buf_id, 38, 0, null);
                     EabManager.setQueryState(contact_uri, 2);
                     if(contact_uri != null) {
                         if(EabGroupMappingTable.getInstance().isStranger(contact_uri)) {
                             isSuccess = updateStrangerInfo(buf_id);
                         } else {
                             isSuccess = updateSingleContactInfo(buf_id);
                         }
                     }
                 } else if (member_count > 1) {
                     // The batch helper sets each member's query state and writes the contact
                     // table itself. Its return value is not used.
                     updateBatchContactInfo(member_count, (int)list_z_buf_id);
                 }
                 
                 // Example: no group name, member_count 1 and a stored record send
                 // EVENT_EAB_CONTACT_INFO_CHANGED for that URI. A group name with 3 members sends
                 // the group summary event instead. No group name with 3 members sends nothing.
                 if(group_name == null || group_name.length() == 0) {
                     if (member_count == 1 && isSuccess) {
                         eabCbQuerySingleContact(contact_uri);
                     }
                 } else {
                     eabCbQueryBatchContact(group_name);
                 }

                 LogApi.i(TAG, "sent sciQueryBatchEabRsp");
                 // Freed after the helpers finish with the member handles taken from this list.
                 SciXBuffer.XBufDelete((int)list_z_buf_id);
                 SciXBuffer.XBufDelete((int)z_buf_id);
             } while (false);
             return result;
         }
    	 
    	 // Tells listeners that one contact's stored details changed, identified only by its URI.
    	 // Always returns 0.
    	 private int eabCbQuerySingleContact(String contact_uri) {
    	        Intent intent = new Intent("EVENT_EAB_CONTACT_INFO_CHANGED");
    	        intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
    	        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    	        return 0;
    	    }
         
         // Tells listeners that the contacts of one named group were refreshed. Always returns 0.
         private int eabCbQueryBatchContact(String group_name) {
    	        Intent intent = new Intent("EVENT_EAB_GROUP_CONTACT_SUMMARY_CHANGED");
    	        intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
    	        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    	        return 0;
         }
         
         // Stores a queried stranger's details and returns true only when it stored a full record.
         // Trace of the result code: null becomes "50002", which matches neither branch, so the
         // buffer is deleted and false is returned. "50000" builds the record, stamps the current
         // time, marks it a stranger, then updates or inserts it. "50001" only refreshes the
         // stored timestamp. The buffer is freed on every path, either directly or inside
         // getSingleContactInfo.
         private boolean updateStrangerInfo(int buf_id) {
        	 LogApi.i(TAG, "updateStrangerInfo");
             boolean result = false;
             String result_code = SciXBuffer.XBufGetFiledStrX(buf_id, 39, 0, null);
             // Read before getSingleContactInfo deletes the buffer. The existence check uses this
             // field-38 URI, while the update is keyed by contact.getUri(), which
             // getSingleContactInfo takes from field 7.
             String contact_uri = SciXBuffer.XBufGetFiledStrX(buf_id, 38, 0, null);
             if(result_code == null) {
            	 result_code = "50002";
             }
             LogApi.i(TAG, "contact_uri : " + contact_uri);
             LogApi.i(TAG, "result_code : " + result_code);
             if(result_code.equals("50000")) {
                 EabContact contact = getSingleContactInfo(buf_id);
                 contact.setTimeStamp(EabUtils.getCurrentSysTime());
                 contact.setIsStranger(true);
                 ContentValues value = EabContact.getContentValues(contact);
                 // An update is chosen over an insert for a URI already present, so repeated
                 // queries for the same stranger do not add rows.
                 if(EabStrangerTable.getInstance().isExistContact(contact_uri)) {
                     LogApi.i(TAG, "EabStrangerTable update");
                     EabStrangerTable.getInstance().updateContactInfo(contact.getUri(), value);
                 } else {
                     LogApi.i(TAG, "EabStrangerTable insert");
                     EabStrangerTable.getInstance().insert(value);
                 }
                 result = true;
             } else if(result_code.equals("50001")) {
                 // Only the timestamp is touched here; the stored details stay as they were.
                 EabStrangerTable.getInstance().updateTimeStamp(contact_uri);
                 SciXBuffer.XBufDelete(buf_id);
             } else {
                 SciXBuffer.XBufDelete(buf_id);
             }
             return result;
         }
         
         // Follows the same result-code rules as updateStrangerInfo, but writes to EabContactTable
         // and clears the stranger flag. A null code also becomes "50002" and returns false after
         // the buffer is deleted.
         private boolean updateSingleContactInfo(int buf_id) {
        	 LogApi.i(TAG, "updateSingleContactInfo");
             boolean result = false;
             String result_code = SciXBuffer.XBufGetFiledStrX(buf_id, 39, 0, null);
             String contact_uri = SciXBuffer.XBufGetFiledStrX(buf_id, 38, 0, null);
             if(result_code == null) {
            	 result_code = "50002";
             }
             if(result_code.equals("50000")) {
                 EabContact contact = getSingleContactInfo(buf_id);
                 contact.setTimeStamp(EabUtils.getCurrentSysTime());
                 contact.setIsStranger(false);
                 ContentValues value = EabContact.getContentValues(contact);
                 // The existence check uses the field-38 URI, and the row is then updated by the
                 // URI that getSingleContactInfo read from field 7.
                 if(EabContactTable.getInstance().isExistContact(contact_uri)) {
                     LogApi.i(TAG, "EabContactTable update");
                     EabContactTable.getInstance().updateContactInfo(contact.getUri(), value);
                 } else {
                     LogApi.i(TAG, "EabContactTable insert");
                     EabContactTable.getInstance().insert(value);
                 }
                 result = true;
             } else if(result_code.equals("50001")) {
                 EabContactTable.getInstance().updateTimeStamp(contact_uri);
                 SciXBuffer.XBufDelete(buf_id);
             } else {
                 SciXBuffer.XBufDelete(buf_id);
             }
             return result;
         }
         
         // Processes member_count entries from the list handle. "50000" stores the full record.
         // Any other code, including a null one replaced by "50002", only refreshes the timestamp.
         // Every member's query state is set to 2 either way. Always returns 0.
         private int updateBatchContactInfo(int member_count, int list_z_buf_id) {
        	 LogApi.i(TAG, "updateBatchContactInfo");
             String result_code = null;
             String contact_uri = null;
             EabContact contact;
             int i = 0;
             int buf_id;
             for (i = 0; i < member_count; i++) {
                 // Advances the shared list handle by one member per iteration, in order.
                 buf_id = (int) SciXBuffer.XBufGetNextUlong(list_z_buf_id);
                 result_code = SciXBuffer.XBufGetFiledStrX(buf_id, 39, 0, null);
                 contact_uri = SciXBuffer.XBufGetFiledStrX(buf_id, 38, 0, null);
                 if(result_code == null) {
                	 result_code = "50002";
                 }
                 LogApi.i(TAG, "updateBatchContactInfo contact_uri : " + contact_uri);
                 LogApi.i(TAG, "updateBatchContactInfo result_code : " + result_code);
                 if(result_code.equals("50000")) {
                     contact = getSingleContactInfo(buf_id);
                     contact.setTimeStamp(EabUtils.getCurrentSysTime());
                     contact.setIsStranger(false);
                     // In this branch the state is keyed on contact.getUri(), taken from field 7.
                     // The other branch keys it on the field-38 URI.
                     EabManager.setQueryState(contact.getUri(), 2);
                     ContentValues value = EabContact.getContentValues(contact);
                     if(EabContactTable.getInstance().isExistContact(contact_uri)) {
                         LogApi.i(TAG, "updateBatchContactInfo update");
                         EabContactTable.getInstance().updateContactInfo(contact.getUri(), value);
                     } else {
                         LogApi.i(TAG, "updateBatchContactInfo insert");
                         EabContactTable.getInstance().insert(value);
                     }
                 } else {
                     // Reached for every code except "50000". Unlike the single-contact path, this
                     // branch does not distinguish "50001" from the rest.
                     EabContactTable.getInstance().updateTimeStamp(contact_uri);
                     EabManager.setQueryState(contact_uri, 2);
                 }
             }
             return 0;
         }
         
         // Copies 19 string fields from the member buffer into a new EabContact, and a field that
         // is absent becomes null. It also derives the pinyin and the sort key from the name. It
         // does not set the timestamp or the stranger flag, which callers add. It deletes buf_id
         // before returning, so the caller must read anything else it needs beforehand.
         private EabContact getSingleContactInfo(int buf_id) {
             
             EabContact contact = new EabContact();
             
             String name = SciXBuffer.XBufGetFiledStrX(buf_id, 3, 0, null);
             String native_name = SciXBuffer.XBufGetFiledStrX(buf_id, 4, 0, null);
             String account = SciXBuffer.XBufGetFiledStrX(buf_id, 6, 0, null);
             String service_number = SciXBuffer.XBufGetFiledStrX(buf_id, 7, 0, null);
             String work_id = SciXBuffer.XBufGetFiledStrX(buf_id, 8, 0, null);
             String gender = SciXBuffer.XBufGetFiledStrX(buf_id, 9, 0, null); 
             String title = SciXBuffer.XBufGetFiledStrX(buf_id, 10, 0, null);
             String company = SciXBuffer.XBufGetFiledStrX(buf_id, 11, 0, null);
             String department = SciXBuffer.XBufGetFiledStrX(buf_id, 12, 0, null);
             
             String mobile_phone = SciXBuffer.XBufGetFiledStrX(buf_id, 13, 0, null);
             String fixed_phone = SciXBuffer.XBufGetFiledStrX(buf_id, 14, 0, null);
             String other_phone = SciXBuffer.XBufGetFiledStrX(buf_id, 18, 0, null); 
             String fax = SciXBuffer.XBufGetFiledStrX(buf_id, 17, 0, null);
             String extension = SciXBuffer.XBufGetFiledStrX(buf_id, 16, 0, null);
             
             String email = SciXBuffer.XBufGetFiledStrX(buf_id, 19, 0, null);
             String zipcode = SciXBuffer.XBufGetFiledStrX(buf_id, 20, 0, null);
             String address = SciXBuffer.XBufGetFiledStrX(buf_id, 22, 0, null);
             String signature = SciXBuffer.XBufGetFiledStrX(buf_id, 23, 0, null);
             String etag = SciXBuffer.XBufGetFiledStrX(buf_id, 24, 0, null);
             
             contact.setName(name);
             contact.setNativeName(native_name);
             contact.setAccount(account);
             contact.setServiceNumber(service_number);
             // The contact URI is the same field-7 value stored as the service number. This is why
             // the search handler reads field 7 for its stranger lookup.
             contact.setUri(service_number);
             contact.setWorkId(work_id);
             contact.setGender(gender);
             contact.setTitle(title);
             contact.setCompany(company);
             contact.setDepartment(department);
             contact.setMobilePhone(mobile_phone);
             contact.setFixedPhone(fixed_phone);
             contact.setOtherPhone(other_phone);
             contact.setFax(fax);
             contact.setExtension(extension);
             contact.setEmail(email);
             contact.setZipcode(zipcode);
             contact.setAddress(address);
             contact.setSignature(signature);
             contact.setEtag(etag);
             // Pinyin is derived from the display name, which may be null if the buffer lacked
             // field 3. The result is stored as is.
             String pinyin = PinyinUtils.getPinYin(name);
             contact.setPinYin(pinyin);
             // The sort key is set only for non-empty pinyin. It is the first character of the
             // capitalized pinyin, upper-cased: if that string is "Zhang", the key is "Z".
             // Otherwise no sort key is set on the contact.
             if(pinyin != null && pinyin.length() != 0) {
                 String first_char = String.valueOf(PinyinUtils.capitalize(pinyin).charAt(0)).toUpperCase();
                 contact.setSortkey(first_char);
             }
             
             // The member buffer is released here, so every caller gets back a handle that is no
             // longer valid.
             SciXBuffer.XBufDelete(buf_id);
             return contact;
         }
         
         @Override
    	 public int sciEabCbQueryEabErrRsp(int z_buf_id) {
             int result = 0;
             do {
                 if (0 == z_buf_id) {
                     LogApi.e(TAG, "sciEabCbQueryEabErrRsp zBufId is null");
                     result = 1;
                     break;
                 }
                 // 查询结果处理
                 Intent intent = new Intent("EVENT_EAB_CONTACT_INFO_CHANGED");
                 // Only the result code is attached. Nothing is read from the buffer apart from
                 // deleting it.
                 intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                 LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                 // 发送错误响应，回调通知上层
                 LogApi.i(TAG, "sent sciEabCbQueryEabErrRsp");
                 SciXBuffer.XBufDelete((int)z_buf_id);
                 break;

             } while (false);
             return result;
         }
    	
    	  @Override
  	     public int sciEabCbModGroupRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG,  "sciEabCbModGroupRsp zBufId is null");
                      result = 1;
                      break;
                  }

                  // xbuf解析
                  String group_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 28, 0, null);
                  String new_group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 27, 0, null);
                  
                  // Must run before updateGroupName. After the rename, looking up the URI would
                  // return the new name, and the old one could no longer be matched.
                  String old_group_name = EabGroupTable.getInstance().getGroupName(group_uri);
                  int member_count = EabManager.getInstance().getGroupMemberCount(old_group_name);
                  // The count is copied under the new name key. The entry under the old name is
                  // not removed here.
                  EabManager.getInstance().setGroupMemberCount(new_group_name, member_count);
                  // Both tables key groups by name, so both must be renamed. If only one were
                  // renamed, the mapping rows would point at a group that no longer exists.
                  EabGroupTable.getInstance().updateGroupName(old_group_name, new_group_name);
                  EabGroupMappingTable.getInstance().updateGroupName(old_group_name, new_group_name);
                  // 通知UI更新
                  Intent intent = new Intent("EVENT_EAB_MOD_GROUP_NAME_RESULT");
                  intent.putExtra("PARAM_EAB_OLD_GROUP_NAME", old_group_name);
                  intent.putExtra("PARAM_EAB_NEW_GROUP_NAME", new_group_name);
                  // Result code 0 on success. The error handler sends the same event with code 1.
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                  LogApi.i(TAG, "sent sciEabCbModGroupRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
  	     }

    	  @Override
    	  public int sciEabCbModGroupErrRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG,  "sciEabCbModGroupErrRsp zBufId is null");
                      result = 1;
                      break;
                  }

                  // xbuf解析
                  String old_group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 26, 0, null);
                  String new_group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 27, 0, null);
                  
                  // 通知UI更新
                  Intent intent = new Intent("EVENT_EAB_MOD_GROUP_NAME_RESULT");
                  intent.putExtra("PARAM_EAB_OLD_GROUP_NAME", old_group_name);
                  intent.putExtra("PARAM_EAB_NEW_GROUP_NAME", new_group_name);
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                  LogApi.i(TAG, "sent sciEabCbModGroupErrRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  
    	  @Override
    	  public int sciEabCbGroupDelContactRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG, "sciEabCbGroupDelContactRsp zBufId is null");
                      result = 1;
                      break;
                  }
                  
                  // Request消息体
                  String group_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 28, 0, null);
                  String contact_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 38, 0, null);
                  
                  // 删除联系人与分组的映射关系
                  String group_name = EabGroupTable.getInstance().getGroupName(group_uri);
                  // Mapping rows are keyed by group name, so the URI from field 28 is first turned
                  // into a name through EabGroupTable.
                  EabGroupMappingTable.getInstance().deleteContact(group_name, contact_uri);
                  // The contact row is deleted by URI alone, whichever group it was removed from.
                  EabContactTable.getInstance().deleteContact(contact_uri);
                  // The cached member count for the group is deleted rather than decremented.
                  EabManager.getInstance().deleteGroupMemberCount(group_name);
                  Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_RESULT");
                  intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                  intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                  LogApi.i(TAG, "sent sciEabCbGroupDelContactRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  @Override
    	  public int sciEabCbGroupDelContactErrRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG, "sciEabCbGroupDelContactErrRsp zBufId is null");
                      result = 1;
                      break;
                  }
                  
                  String group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 27, 0, null);
                  String contact_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 38, 0, null);
                  Intent intent = new Intent("EVENT_EAB_DELETE_CONTACT_RESULT");
                  intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                  intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                  LogApi.i(TAG, "sent sciEabCbGroupDelContactErrRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  
    	  @Override
    	  public int sciEabCbGroupAddContactRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG, "sciEabCbGroupAddContactRsp zBufId is null");
                      result = 1;
                      break;
                  }
                  
                  // xbuf解析
                  String group_name;
                  group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 27, 0, null);
                  // The group name read from field 27 on the line above is overwritten just below
                  // by the name looked up from this URI, so the table's name is the one that is
                  // used.
                  String group_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 28, 0, null);
                  String contact_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 38, 0, null);
                  
                  // 分组Uri转换为分组名称
                  group_name = EabGroupTable.getInstance().getGroupName(group_uri);
                  // 完成分组联系人添加，将信息更新到数据库
                  EabGroupMappingTable.getInstance().addContact(group_name, contact_uri);
                  // The count is increased before the query state is reset to 0 and
                  // queryContactInfo is issued for the new member.
                  EabManager.addGroupMemberCount(group_name);
                  EabManager.setQueryState(contact_uri, 0);
                  EabManager.getInstance().queryContactInfo(contact_uri);
                  // 添加联系人到通讯簿表
                  if(!EabContactTable.getInstance().isExistContact(contact_uri)) {
                      // A placeholder is inserted only when no row exists for the URI, so a row
                      // that already holds queried details is not overwritten. Its name, URI and
                      // pinyin are all set to the URI string.
                      EabContact contact = new EabContact();
                      contact.setName(contact_uri);
                      contact.setUri(contact_uri);
                      contact.setPinYin(contact_uri);
                      // The sort key is the first character of the URI, upper-cased. For example,
                      // "abc" gives "A". A null URI leaves the key unset.
                      if(contact_uri != null) {
                          String first_char = String.valueOf(contact_uri.charAt(0)).toUpperCase();
                          contact.setSortkey(first_char);
                      }
                      ContentValues value = EabContact.getContentValues(contact);
                      EabContactTable.getInstance().insert(value);
                  }
                  
                  // 通知UI更新
                  Intent intent = new Intent("EVENT_EAB_ADD_CONTACT_RESULT");
                  intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                  intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                  LogApi.i(TAG, "sent sciEabCbGroupAddContactRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  
    	  @Override
    	  public  int sciEabCbGroupAddContactErrRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG, "sciEabCbGroupAddContactErrRsp zBufId is null");
                      result = 1;
                      break;
                  }
                  
                  // xbuf解析
                  String group_name;
                  group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 27, 0, null);
                  String contact_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 38, 0, null);

                  Intent intent = new Intent("EVENT_EAB_ADD_CONTACT_RESULT");
                  intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                  intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                  LogApi.i(TAG, "sent sciEabCbGroupAddContactErrRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  
    	  @Override 
    	  public int sciEabCbDelGroupRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG, "sciEabCbDelGroupRsp zBufId is null");
                      result = 1;
                      break;
                  }

                  // xbuf解析
                  String group_name;
                  String group_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 28, 0, null);
                  // The group row is deleted first, using the name taken from it, before the other
                  // tables are cleaned up.
                  group_name = EabGroupTable.getInstance().getGroupName(group_uri);
                  EabGroupTable.getInstance().deleteGroup(group_name);
                  // The member URIs are read before the mapping rows are deleted at the end,
                  // because afterwards this list would come back empty and no contact rows would
                  // be removed.
                  List<String> contact_uri_list = EabGroupMappingTable.getInstance().getContactUriList(group_name);
                  for(String contact_uri : contact_uri_list) {
                      EabContactTable.getInstance().deleteContact(contact_uri);
                  }
                  EabGroupMappingTable.getInstance().deleteGroup(group_name);
                  // The cached count is set to 0 under the deleted name rather than removed.
                  EabManager.getInstance().setGroupMemberCount(group_name, 0);
                  // 通知UI更新
                  Intent intent = new Intent("EVENT_EAB_DELETE_GROUP_RESULT");
                  intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                  LogApi.i(TAG, "sent sciEabCbDelGroupRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  
    	  @Override
    	  public int sciEabCbDelGroupErrRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG,  "sciEabCbDelGroupErrRsp zBufId is null");
                      result = 1;
                      break;
                  }

                  // xbuf解析
                  String group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 27, 0, null);
                  Intent intent = new Intent("EVENT_EAB_DELETE_GROUP_RESULT");
                  intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                  LogApi.i(TAG, "sent sciEabCbDelGroupErrRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  
    	  @Override
    	  public int sciEabCbAddGroupRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG,  "sciEabCbAddGroupRsp zBufId is null");
                      result = 1;
                      break;
                  }

                  // xbuf解析
                  String group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 27, 0, null);
                  String group_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 28, 0, null);
                  
                  // 更新联系人分组表
                  EabGroupTable.getInstance().addNewGroup(group_name, group_uri);
                  // 通知UI更新
                  Intent intent = new Intent("EVENT_EAB_CREATE_GROUP_RESULT");
                  intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 0);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                  LogApi.i(TAG, "sent sciEabCbAddGroupRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  
    	  @Override
    	  public int sciEabCbAddGroupErrRsp(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG, "sciEabCbAddGroupErrRsp zBufId is null");
                      result = 1;
                      break;
                  }

                  // xbuf解析
                  String group_name = SciXBuffer.XBufGetFiledStrX(z_buf_id, 27, 0, null);
                  Intent intent = new Intent("EVENT_EAB_CREATE_GROUP_RESULT");
                  intent.putExtra("PARAM_EAB_GROUP_NAME", group_name);
                  intent.putExtra("PARAM_EAB_RESULT_CODE", 1);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                  LogApi.i(TAG, "sent sciEabCbAddGroupErrRsp");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    };

    /**
     * Notification handlers use the same zero-handle check and return codes as the request
     * handlers.
     */
    private static SciEabCb.NotifyCallback sciEabNotifyCb =new SciEabCb.NotifyCallback(){
    	
    	  @Override
    	  public  int sciEabCbSyncGroupNty( int z_buf_id ) {  
              int result = 0;
              
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG,  "sciEabCbSyncGroupNty zBufId is null");
                      result = 1;
                      break;
                  }
                  
                  // xbuf解析
                  int group_count = (int)SciXBuffer.XBufGetFiledLongX(z_buf_id, 36, 0, 0);
                  int contact_count = (int)SciXBuffer.XBufGetFiledLongX(z_buf_id, 37, 0, 0);
                  // The list handles are narrowed to int here and passed to the helpers, and each
                  // helper deletes its own list handle.
                  int group_list_zLbufid = (int)SciXBuffer.XBufGetFiledLongX(z_buf_id, 31, 0, 0);
                  int contact_list_zLbufid = (int)SciXBuffer.XBufGetFiledLongX(z_buf_id, 32, 0, 0);
                  LogApi.i(TAG, "sciEabCbSyncGroupNty group_count : " + group_count);
                  LogApi.i(TAG, "sciEabCbSyncGroupNty contact_count : " + contact_count);
                  // 清除联系人本地映射表
                  EabManager.getInstance().cleanTable();
                  // 更新自己的联系人信息
                  String my_contact = SysApi.PhoneUtils.adjustNumberToUri(LoginApi.getCurUserName());
                  // The user's own entry is queried on every sync, whatever the value of
                  // group_count.
                  SciEab.queryEab((long) 0, SciAdapter.querySingleEabSetBuffer(my_contact, null), 1);
                  
                  // 联系人列表获取 
                  if(group_count > 0) {
                      // 分组列表处理，获取服务器分组
                      List<String> group_name_list = getSyncGroupList((int)group_count, group_list_zLbufid);
                      // 分组联系人映射表插入，获取服务器分组contact
                      getSyncContactList((int)contact_count, contact_list_zLbufid);
                      
                      // 批量获取分组联系人信息，以分组为单位
                      BatchQueryEab batch_query_eab = new BatchQueryEab(group_name_list);
                      // getSyncGroupList must run before getSyncContactList, because the latter
                      // reads the group names back from EabGroupTable to store counts. The
                      // per-group queries then run on a separate thread, so this callback returns
                      // without waiting for them.
                      new Thread(batch_query_eab).start();
                  }
                  // 通知UI更新
                  Intent intent = new Intent("EVENT_EAB_GROUP_LIST_CHANGED");
                  // Sent even when group_count is 0, and before the batch thread has finished, so
                  // listeners may see a list whose details are not filled in yet.
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                  LogApi.i(TAG, "sent sciEabCbSyncGroupNty");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  
    	  @Override
    	  public int sciEabCbBuddyInviteNty(int z_buf_id) {
    		  int result = 0;
              do {
                  if (0 == z_buf_id) {
                      LogApi.e(TAG, "sciEabCbBuddyInviteNty zBufId is null");
                      result = 1;
                      break;
                  }
                  
                  // xbuf解析
                  String contact_uri = SciXBuffer.XBufGetFiledStrX(z_buf_id, 38, 0, null);
                  // 通知UI更新
                  Intent intent = new Intent("EVENT_EAB_BE_ADDED_CONTACT");
                  intent.putExtra("PARAM_EAB_CONTACT_URI", contact_uri);
                  LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                  LogApi.i(TAG, "sent sciEabCbBuddyInviteNty");
                  SciXBuffer.XBufDelete((int)z_buf_id);
                  break;
              } while (false);
              return result;
    	  }
    	  
    	  // Clears EabGroupTable, then inserts one row per group element. It returns the names in
    	  // element order, including any null names. It deletes each element and then the list
    	  // handle, so the caller must not use the handle afterwards.
    	  private List<String> getSyncGroupList(int group_count, int group_list_zLbufid) {
    	        String group_uri = null;
    	        String group_name = null;
    	        int i ;
    	        int buf_id;
    	        
    	        // 获取服务器所有分组
    	        List<String> group_name_list = new ArrayList<String>();
    	        
    	        // 清空本地所有分组
    	        EabGroupTable.getInstance().deleteAll();

    	        for (i = 0; i < group_count; i++) {
    	            buf_id = (int) SciXBuffer.XBufGetNextUlong(group_list_zLbufid);
    	            group_uri = SciXBuffer.XBufGetFiledStrX(buf_id, 28, 0, null);
    	            group_name = SciXBuffer.XBufGetFiledStrX(buf_id, 27, 0, null);
    	            // The name is kept even when null, so the batch query thread receives exactly
    	            // group_count entries.
    	            group_name_list.add(group_name);
    	            LogApi.i(TAG, "getSyncGroupList group_uri : " + group_uri);
    	            LogApi.i(TAG, "getSyncGroupList group_name : " + group_name);
    	            // 添加联系人分组
    	            EabGroup eab_group = new EabGroup();
    	            eab_group.setGroupUri(group_uri);
    	            eab_group.setGroupName(group_name);
    	            ContentValues value = EabGroup.getContentValues(eab_group);
    	            EabGroupTable.getInstance().insert(value);
    	            // Each element is freed once its two fields have been copied into the new row.
    	            SciXBuffer.XBufDelete(buf_id);
    	        }
    	        // The list is freed only after all group_count elements have been taken from it.
    	        SciXBuffer.XBufDelete((int)group_list_zLbufid);
    	        return group_name_list;
    	    }
    	  
    	  // Clears EabGroupMappingTable and rebuilds it from the contact elements. For each
    	  // element it bumps the cached count for its group, resets the query state to 0, and adds
    	  // a placeholder contact row if none exists. Finally it writes the cached count of every
    	  // group in EabGroupTable into that table. Always returns 0.
    	  private int getSyncContactList(int contact_count, int contact_list_zLbufid) {
    	        String contact_uri = null;
    	        String group_name = null;
    	        int i ;
    	        int buf_id;
    	        
    	        // 清除本地所有映射表
    	        EabGroupMappingTable.getInstance().deleteAll();
    	        for (i = 0; i < contact_count; i++) {
    	            buf_id = (int) SciXBuffer.XBufGetNextUlong(contact_list_zLbufid);
    	            contact_uri = SciXBuffer.XBufGetFiledStrX(buf_id, 38, 0, null);
    	            group_name = SciXBuffer.XBufGetFiledStrX(buf_id, 27, 0, null);
    	            LogApi.i(TAG, "getSyncContactList contact_uri : " + contact_uri);
    	            LogApi.i(TAG, "getSyncContactList group_name : " + group_name);
    	            // 更新联系人分组缓存
    	            EabManager.addGroupMemberCount(group_name);
    	            EabManager.setQueryState(contact_uri, 0);
    	            
    	            // 联系人建立映射表
    	            EabGroupMapping group_mapping = new EabGroupMapping();
    	            group_mapping.setGroupName(group_name);
    	            group_mapping.setContactUri(contact_uri);
    	            ContentValues value = EabGroupMapping.getContentValues(group_mapping);
    	            EabGroupMappingTable.getInstance().insert(value);
    	            // The element is freed right after its fields are read, and only the copied
    	            // strings are used afterwards.
    	            SciXBuffer.XBufDelete(buf_id);
    	            
    	            // 添加联系人到联系人表
    	            if(!EabContactTable.getInstance().isExistContact(contact_uri)) {
    	                EabContact contact = new EabContact();
    	                contact.setName(contact_uri);
    	                contact.setUri(contact_uri);
    	                contact.setPinYin(contact_uri);
    	                if(contact_uri != null) {
    	                    String first_char = String.valueOf(contact_uri.charAt(0)).toUpperCase();
    	                    contact.setSortkey(first_char);
    	                }
    	                ContentValues value1 = EabContact.getContentValues(contact);
    	                EabContactTable.getInstance().insert(value1);
    	            }
    	        }
    	        
    	        // 从缓存中更新分组联系人数量
    	        List<String> group_name_list = EabGroupTable.getInstance().getGroupNameList();
    	        
    	        // The names come from EabGroupTable, filled by getSyncGroupList earlier in the
    	        // same sync. A group with no mapping elements gets whatever count the cache
    	        // returns for it.
    	        for(String name : group_name_list) {
    	            int member_count = EabManager.getInstance().getGroupMemberCount(name);
    	            LogApi.i(TAG, "getSyncContactList member_count : " + member_count);
    	            // 尝试更新联系人分组表联系人数量
    	            EabGroupTable.getInstance().updateGroupMemberCount(name, member_count);
    	        }

    	        // The list handle is freed after all contact_count elements have been consumed.
    	        SciXBuffer.XBufDelete(contact_list_zLbufid);
    	        return 0;
    	    }
    	  
    	  // Runs on its own thread, started by the sync handler, and issues one
    	  // batchGetContactInfo request per group name in list order.
    	  class BatchQueryEab implements Runnable {
    		  
    		  private List<String> groupNameList;
    		  
    		  public BatchQueryEab(List<String> group_name_list) {
    			  super();
    			  // Keeps the list reference it was given; the list is not copied.
    			  groupNameList = group_name_list;
    		  }
    		  
    	      @Override
    	      public void run() {
    	          // Waits 500 ms after each request, including the last, so n groups take at least
    	          // n times 500 ms.
    	          for(String group_name : groupNameList) {
    	              SciAdapter.getInstance().batchGetContactInfo(group_name, 1);
    	              try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// An interrupt is only printed. The loop carries on with the remaining
						// groups, and the interrupt does not stop the thread.
						e.printStackTrace();
					}
    	          }
    	      }
    	    }
    };

}
