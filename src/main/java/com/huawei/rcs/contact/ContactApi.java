package com.huawei.rcs.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.nab.CABContactProvider;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciCapq;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciVcard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactApi {
	private static final String TAG = "Contact_ContactApi";
	private static Context context = null;

	/**
	 * @概述:
	 *      在此方法中完成当前类的初始化操作，设置Provider的authority，创建模块内部用到的核心Manager对象。注意：调用本类的其他方法
	 *      前必须先调用此方法
	 */
	public static void init(Context cxt) {
		// The context must be stored first, because setProviderAuth and the three managers below
		// all read it. Every other method in this class uses this static context, so init must run
		// before any of them.
		context = cxt;
		setProviderAuth();
		ContactsManager.createInstance(context);
		CapqUtil.createInstance(context);
		CapabilityApi.createInstance(context);
	}

	/**
	 * Reads the host package's declared providers and passes each matching provider's manifest
	 * authority to it. Class names are compared case-insensitively. Providers not found in the
	 * manifest keep whatever authority they already had.
	 */
	private static void setProviderAuth() {
		PackageManager manager = null;
		PackageInfo info = null;
		ProviderInfo[] providers = null;
		try {
			manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getApplicationContext()
					.getPackageName(), PackageManager.GET_PROVIDERS);
			providers = info.providers;
			if (null != providers) {
				for (ProviderInfo i : providers) {
					if ("com.huawei.rcs.contact.CapabilityProvider".equalsIgnoreCase(
							i.name)) {
						CapabilityProvider.setAuth(i.authority);
					} else if ("com.huawei.rcs.nab.CABContactProvider"
							.equalsIgnoreCase(i.name)) {
						CABContactProvider.setAuth(i.authority);
					} else if (ContactProvider.class.getName().equalsIgnoreCase(
							i.name)) {
						ContactProvider.setAuth(i.authority);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			LogApi.e(TAG, "setProviderAuth Exception " + e);
		}
	}

	// 联系人操作返回码
	public static final int OPERATE_SUCCESS = 0;
	public static final int OPERATE_TIMEOUT = 1;
	public static final int OPERATE_NOT_RCSUSER = 2;
	public static final int OPERATE_UNKNOWN = 3;

	// 联系人操作状态
	public static final String PARAM_OPERATE_STATCODE = "operate_statcode";
	public static final String PARAM_OPERATE_TYPE = "CONTACT_OPERATE_TYPE";
	// 后台向客户端发请加好友用到的消息参数，此参数不返回
	public static final String PARAM_MYINFO_TYPE = "PARAM_MYINFO_TYPE";
	// 联系人操作类型
	public static final String TYPE_ADD_BUDDY = "add_buddy";
	public static final String TYPE_REFUSE_BUDDY = "refuse_buddy";
	public static final String TYPE_RMV_BUDDY = "rmv_buddy";
	/** 联系人操作结果BroadcasdtReceive */
	public static final String EVENT_CONTACT_OPERATE_RESULT = "com.huawei.rcs.contact.CONTACT_OPERATE_RESULT";

	/** 后台向客户端发请加好友用到的消息，此消息不返回 */
	public static final String PARAM_BUDDY_URI = "PARAM_BUDDY_URI";

	public static final String EVENT_PHONEINFO_CHANGED = "com.huawei.rcs.contact.PHONEINFO_CHANGED";
	public static final String EVENT_UPDATE_MYINFO_RESULT = "com.huawei.rcs.contact.UPDATE_MYINFO_RESULT";
	// 我的信息变化BroadcasdtReceive
	public static final String EVENT_MYINFO_CHANGED = "com.huawei.rcs.capability.MYINFO_CHANGED";
	public static final String EVENT_RECV_ADD_BUDDY_REQ = "com.huawei.rcs.contact.RECV_ADD_BUDDY_REQ";

	/**
	 * The three list filters are 1, 2 and 3; 0 is not a valid filter.
	 */
	public static final int LIST_FILTER_ALL = 0x01;
	public static final int LIST_FILTER_RCS = 0x02;
	public static final int LIST_FILTER_ONLINE = 0x03;
	// 服务号码
	public static final int CONFIG_MAJOR_SERVICES_NUMBER = 0;
	// buddy发现模式
	public static final int CONFIG_MAJOR_BUDDY_DISCOVER_MODE = 1;
	// 获取buddy发现模式
	public static final int BUDDY_DISCOVER_MODE_VALUE_MANUAL = 0;
	public static final int BUDDY_DISCOVER_MODE_VALUE_CFG = 1;
	public static final int BUDDY_DISCOVER_MODE_VALUE_AUTO = 2;

	// 服务在线用户控制是否手工设置 0-手工 1-自动
	public static final int CONFIG_MAJOR_BUDDY_DISCOVER_USER_SET = 2;
	// 获取服务在线模式
	public static final int BUDDY_DISCOVER_USER_SET_VALUE_MANUAL = 0;
	public static final int BUDDY_DISCOVER_USER_SET_VALUE_AUTO = 1;

	// 0-option 1-message 2-cab
	public static final int CONFIG_MAJOR_BUDDY_DISCOVER_TYPE = 3;
	// 上行cab消息的号码
	public static final int CONFIG_MAJOR_BUDDY_DISCOVER_MESSAGE = 4;
	// xcap服务模式 0-http 1-https 2-svn
	public static final int CONFIG_MAJOR_XCAP_TYPE = 5;
	// group server ip
	public static final int CONFIG_MAJOR_GROUP_SERVER_IP = 6;
	// group server port
	public static final int CONFIG_MAJOR_GROUP_SERVER_PORT = 7;
	// 设置代理服务器ip 地址
	public static final int CONFIG_MAJOR_AGENT_PROXY_IP = 8;
	// 设置代理服务器端口
	public static final int CONFIG_MAJOR_AGENT_PROXY_PORT = 9;
	public static final int CONFIG_MAJOR_PRES_POLLING_PERIOD = 10;
	public static final int CONFIG_MAJOR_FT_ON_2G = 11;
	public static final int CONFIG_MAJOR_OPTION_QUERY_PERIOD = 12;
	public static final int CONFIG_MAJOR_OPTION_POLLING_PERIOD = 13;
	public static final int CONFIG_MAJOR_OPTION_EXPIRES = 14;
	public static final int CONFIG_MAJOR_RVK_DURATION = 15;
	public static final int CONFIG_MAJOR_XCAP_ROOT = 16;

	public static final int BUDDY_DISCOVER_TYPE_VALUE_OPTION = 0;
	public static final int BUDDY_DISCOVER_TYPE_VALUE_MESSAGE = 1;
	public static final int BUDDY_DISCOVER_TYPE_VALUE_CAB = 2;

	public static final int XCAP_TYPE_VALUE_HTTP = 0;
	public static final int XCAP_TYPE_VALUE_HTTPS = 1;
	public static final int XCAP_TYPE_VALUE_SVN = 2;

	/**
	 * Integer.MAX_VALUE serves as the minor type when a config entry has no minor variant. It lies
	 * outside the 0 and 1 used for main and backup addresses.
	 */
	public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;
	public static final int CONFIG_MINOR_MAIN_ADDR = 0;
	public static final int CONFIG_MINOR_BACKUP_ADDR = 1;

	/**
	 * @概述: 设置配置参数
	 * @参数:
	 * @返回值: 调用成功: 0 异常: -1
	 */
	public static int setConfig(int majorType, int minorType, String value) {
		return SciCapq.setCfgValue(majorType, minorType, value);
	}

	/**
	 * @概述: 查询配置参数
	 * @返回值: 调用成功: 配置值，否则为空.
	 */
	public static String getConfig(int majorType, int minorType) {
		return SciCapq.getCfgValue(majorType, minorType);
	}

	/**
	 * @概述: 查询我的信息
	 * @返回值: 我的信息对象实例
	 */
	public static MyInfo getMyInfo() {
		// Presence slots are fixed: 0 self note, 1 nickname, 2 homepage, 3 social network. Code
		// that reads MyInfo must use the same indices.
		BO_MyInfo myinfo = CapabilityApi.getInstance(context).getMyInfo();
		MyInfo my_info = new MyInfo();
		Presence pres = new Presence();
		pres.setPresToHashMap(2,
				myinfo.getHomepage());
		pres.setPresToHashMap(1,
				myinfo.getNickName());
		pres.setPresToHashMap(0, myinfo.getSelfNote());
		pres.setPresToHashMap(3,
				myinfo.getSocialNetwork());
		my_info.setMyPresence(pres);
		return my_info;
	}

	private static final String ICON_PATH = "IconPath";

	/**
	 * 根据用户uri读取本地缓存的头像，没有缓存时返回null.
	 */
	public static Bitmap getUserPhoto(String uri) {
		// The uri is reduced by SciCfg.getOnlyUri before use as the preferences key, so
		// differently written forms of one user share a cache entry.
		uri = SciCfg.getOnlyUri(uri);
		Bitmap bmp = null;
		String smallIconPath = null;
		SharedPreferences preferences = context.getSharedPreferences(ICON_PATH,
				Context.MODE_PRIVATE);
		smallIconPath = preferences.getString(uri, null);
		// Returns null when no path is stored, the path is empty, or the file no longer exists.
		if (smallIconPath != null && smallIconPath.length() != 0
				&& new File(smallIconPath).exists()) {
			bmp = SysApi.BitmapUtils.createBitMap(context, smallIconPath);
		}
		return bmp;
	}

	/**
	 * @概述: 根据号码查询
	 * @参数:
	 *        <br>
	 *        number：电话号码（可以是用户uri）
	 * @返回值: Phone对象
	 * @说明: java代码示例： <br>
	 *       new Thread(new Runnable(){ <br>
	 *       private Phone phone = null; <br>
	 *       public void run() { <br>
	 *       // 将实际获取的号码赋值给number变量 <br>
	 *       phone = ContactApi.getPhone(number); <br>
	 *       if(null == phone){ <br>
	 *       System.out.println("获取失败");<br>
	 *       }else{ <br>
	 *       System.out.println("获取信息如下：名字 id uri省 市 邮箱：" <br>
	 *       +phone.getDisplayname()+" "+phone.getContactId()+" " <br>
	 *       +phone.getUri()+" " +phone.getProvince()+" "+phone.getCity()+" "
	 *       <br>
	 *       +phone.getEmail()); <br>
	 *       } <br>
	 *       } <br>
	 *       }).start();
	 */
	public static Phone getPhone(String number) {
		return TransferUtil.getPhone(number);
	}

	/**
	 * 在系统通讯录中按号码查询，返回的列表最多包含第一条匹配记录.
	 */
	public static List<Phone> getPhoneList(String number) {
		List<Phone> list = new ArrayList<Phone>();
		Cursor cursor = null;

		String where = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?";

		ContentResolver cr = context.getContentResolver();
		cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone._ID,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
					 	ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
						ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, },
				where, new String[] { String.valueOf(number) },
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY+" asc");
		try {
			// Only the first row is read, so the list holds zero or one Phone. Rows are sorted by
			// SORT_KEY_PRIMARY, so that row has the lowest sort key. The "= ?" match is exact, so
			// a number stored in another format (spaces, country prefix) does not match.
			if (cursor != null && cursor.moveToFirst()) {
				Phone p = null;
				int phoneidColumn = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
				int contactidColumn = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
				int nameColumn = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				int typeIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
				int sortIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
				int photo_idIndex = cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID);

				long phoneid;
				long contactid;
				String n;
				int type;
				String sort;
				long photo_id;
				phoneid = cursor.getLong(phoneidColumn);
				contactid = cursor.getLong(contactidColumn);
				n = cursor.getString(nameColumn);
				type = cursor.getInt(typeIndex);
				sort = cursor.getString(sortIndex);
				photo_id = cursor.getLong(photo_idIndex);
				p = new Phone(number);
				p.setId(phoneid);
				p.setContactId(contactid);
				p.setDisplayname(n);
				p.setType(type);
				p.setSortkey(sort);
				p.setPhotoid(photo_id);
				// The Phone keeps the caller's number as given. The capability and presence maps
				// are keyed by the formatted, uri-only form, so lookups must use the converted
				// value.
				number = SysApi.PhoneUtils.phoneNumFomat(number);
				String uri = SysApi.PhoneUtils.getOnlyUri(number);
				BO_Capability cap = (BO_Capability) CapabilityApi.getInstance(context)
						.getCapabilities().get(uri);
				
				
				PresAllInfo allInfo = (PresAllInfo) CapabilityApi.getInstance(context)
						.getPres().get(uri);
				
				
				BO_Pres pres = PresAllInfo.transferToPres(allInfo);
				
				p.setCapability(TransferUtil.transfer2Capability(cap));
				p.setPres(TransferUtil.transfer2Presence(pres, number));
				// With no cached capability the phone is marked USER_TYPE_NOT_RCS for type and
				// service status, and STAT_UNKNOW for status.
				p.setRCSType(null == cap ? USER_TYPE_NOT_RCS
						: cap.getRCSType());
				p.setStatus(null == cap ? STAT_UNKNOW
						: CapqUtil.getInstance().getStatus(cap, pres));
				p.setServiceStatus(null == cap ? USER_TYPE_NOT_RCS
						: cap.getActiveStatus());
				list.add(p);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * @概述: 根据联系人ID查询
	 * @参数:
	 *        <br>
	 *        contactId：联系人ID
	 * @返回值: Contact对象
	 * @说明: java代码示例： <br>
	 *       new Thread(new Runnable(){ <br>
	 *       private Contact contact = null; <br>
	 *       public void run() { <br>
	 *       // 将实际获取的id赋值给contactId变量 <br>
	 *       long contactId = 1; <br>
	 *       contact = ContactApi.getContact(contactId); <br>
	 *       if(null == contact){ <br>
	 *       System.out.println("获取失败");<br>
	 *       }else{ <br>
	 *       System.out.println("获取信息如下：名字 备注" <br>
	 *       +contact.getDisplayName()+" "+contact.getRemarks()); <br>
	 *       } <br>
	 *       } <br>
	 *       }).start();
	 */
	public static Contact getContact(long contactId) {
		BO_Contact bo_contact = ContactsManager.getInstance().getContactDetails(
				contactId);
		Contact c = new Contact();
		c.setId(contactId);
		c.setFirstName(bo_contact.getFirstName());
		c.setMiddleName(bo_contact.getMiddleName());
		c.setLastName(bo_contact.getLastName());
		c.setDisplayName(bo_contact.getDisplayName());
		c.setCity(bo_contact.getCity());
		c.setCountry(bo_contact.getCountry());
		c.setEmails(bo_contact.getEmails());
		c.setOrganise(bo_contact.getOrganise());
		c.setOrganise_title(bo_contact.getOrganiseTitle());
		c.setRemarks(bo_contact.getRemarks());
		c.setSortkey(bo_contact.getSortkey());
		c.setStarred(bo_contact.getStarred());
		c.setState(bo_contact.getState());
		c.setStreet(bo_contact.getStreet());
	

		if (!TextUtils.isEmpty(bo_contact.getPhotoPath())) {
			// The photo path field holds a numeric photo id as text, which is parsed into the int
			// id.
			c.setPhotoId(Integer.parseInt(bo_contact.getPhotoPath()));
		}

		List<ContactInfo> itab = bo_contact.getPhones();
		List<Phone> l_phone = new ArrayList<Phone>();
		// Each number of the contact is resolved again through getPhone, one lookup per number.
		for (ContactInfo contactInfo : itab) {
			Phone phone = getPhone(contactInfo.getContact());
			l_phone.add(phone);
		}
		

		c.setPhones(l_phone);
		return c;
	}

	/**
	 * @概述: 根据联系人号码查询
	 * @参数:
	 *        <br>
	 *        number：电话号码（可以是用户uri）
	 * @返回值: Contact对象
	 */
	public static Contact getContact(String number) {
		Contact contact = null;
		List<Phone> list = new ArrayList<Phone>();
		BO_Phone bo_phone = ContactsManager.getInstance().getPhoneInfoByNumber(
				number, true);
		if (bo_phone != null) {

			// A positive contact id means the number belongs to a system contact, and the full
			// record is loaded. Otherwise a one-phone Contact is built from the phone data and
			// carries the same non-positive id.
			if (bo_phone.getContact_id() > 0) {
				contact = getContact(bo_phone.getContact_id());
			} else {
				Phone phone = TransferUtil.transfer2Phone(bo_phone);

				if (phone != null) {
					contact = new Contact();
					contact.setId(bo_phone.getContact_id());
					contact.setDisplayName(phone.getDisplayname());
					list.add(phone);
					contact.setPhones(list);
				}
			}
		}
		return contact;
	}

	/**
	 * @概述: 获取联系人列表
	 * @参数:
	 *        <br>
	 *        filter: 列表选项：<br> 1、LIST_FILTER_ALL：所有<br>
	 *        2、LIST_FILTER_RCS：Rcs好友<br>
	 *        3、LIST_FILTER_ONLINE：当前在线好友
	 * @返回值: ContactSummary的List列表
	 * @说明: java代码示例：
	 *       <p/>
	 *       new Thread(new Runnable(){ <br>
	 *       public void run() { <br>
	 *       List<ContactSummary> l_csl = new ArrayList<ContactSummary>(); <br>
	 *       l_csl = ContactApi.getContactSummaryList(
	 *       ContactApi.LIST_FILTER_ALL); <br>
	 *       if(null == l_csl || l_csl.size()== 0){ <br>
	 *       System.out.println("没有获取到联系人列表"); <br>
	 *       }else{ <br>
	 *       System.out.println("联系人列表如下："); <br>
	 *       for(ContactSummary summary:l_csl){ <br>
	 *       System.out.println(summary.getDisplayName()); <br>
	 *       } <br>
	 *       } <br>
	 *       } <br>
	 *       }).start();
	 *       <p/>
	 */
	public static List<ContactSummary> getContactSummaryList(int filter) {
		// The total time covers the query, all buddy lookups and the filtering, and is logged when
		// the method returns.
		long start = System.currentTimeMillis();
		long prest = 0;
		List<ContactSummary> list = new ArrayList<ContactSummary>();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;

		cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[] {
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.PHOTO_ID,
				ContactsContract.Contacts.HAS_PHONE_NUMBER,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.SORT_KEY_PRIMARY }, null, null,
				ContactsContract.Contacts.SORT_KEY_PRIMARY + " asc");
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int idIndex = cursor
						.getColumnIndex(ContactsContract.Contacts._ID);
				int photoIdIndex = cursor
						.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
				int nameColumn = cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				int sortIndex = cursor
						.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
				int H_Index = cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

				Long contactId;
				String displayName;
				long photoId;
				String sortKey;
				int hasPhone;
				boolean hasphone;
				CapqUtil.BuddyInfo info;
				long time = 0;

				do {
					ContactSummary contactItem = new ContactSummary();
					contactId = cursor.getLong(idIndex);
					displayName = cursor.getString(nameColumn);
					sortKey = cursor.getString(sortIndex);
					hasPhone = cursor.getInt(H_Index);

					// HAS_PHONE_NUMBER is 1, matching the 1/0 values of the Contacts
					// HAS_PHONE_NUMBER column. Contacts without a number skip the per-contact
					// buddy lookup and get the invalid placeholder instead.
					hasphone = HAS_PHONE_NUMBER == hasPhone;
					contactItem.setContactId(contactId);
					photoId = cursor.getLong(photoIdIndex);
					contactItem.setPhotoId(photoId);

					// Null or empty names and sort keys are stored as "" so summaries never hold
					// null text.
					if (TextUtils.isEmpty(displayName)) {
						displayName = "";
					}
					contactItem.setDisplayName(displayName);

					displayName = "";
					if (TextUtils.isEmpty(sortKey)) {
						sortKey = "";
					}
					contactItem.setSortkey(sortKey);

					time = System.currentTimeMillis();
					if (hasphone) {
						info = CapqUtil.getInstance()
								.getBuddyInfo(contactId);
					} else {
						info = CapqUtil.getInstance().getInvalidBuddyInfo();
					}

					// prest adds up only the time spent in CapqUtil lookups across all rows. It is
					// logged next to the total time so the two can be compared.
					prest += (System.currentTimeMillis() - time);

					contactItem.setDomains(info.getDomains());
					contactItem.setRcsUser(info.isRcsUser());
					contactItem.setNote(info.getNote());

					int status;
					// Statuses 0 to 4 (STAT_ONLINE through STAT_OFFLINE) pass through unchanged.
					// Anything larger becomes STAT_UNKNOW (0xFF), so a buddy status of 7 is
					// reported as 255.
					if (info.getStatus() <= 4) {
						status = info.getStatus();
					} else {
						status = STAT_UNKNOW;
					}
					contactItem.setStatus(status);

					// Every row is still read and looked up even when the filter rejects it. A
					// filter value other than the three LIST_FILTER constants leaves the list
					// empty.
					if (LIST_FILTER_ALL == filter) {
						list.add(contactItem);
					} else if (LIST_FILTER_RCS == filter) {
						if (contactItem.isRcsUser()) {
							list.add(contactItem);
						}
					} else if (LIST_FILTER_ONLINE == filter) {
						// Online means both an RCS user and exactly STAT_ONLINE, so busy, away and
						// calling contacts are left out.
						if (contactItem.isRcsUser()
								&& contactItem.getStatus() == STAT_ONLINE) {
							list.add(contactItem);
						}
					}
				} while (cursor.moveToNext());
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		long spent = System.currentTimeMillis() - start;

		LogApi.d("ContactApi", "getContactSummaryList spent: " + spent
				+ ", prest_time : " + prest);
		return list;
	}

	/**
	 * @概述: 删除联系人
	 * @参数: <br>
	 *       contactId：联系人ID
	 * @返回值: 删除的行数。
	 * @说明: java代码调用实例： <br>
	 *       new Thread(new Runnable(){ <br>
	 *       private int code; <br>
	 *       public void run() { <br>
	 *       // 将实际获取的id赋值给contactId变量 <br>
	 *       long contactId = 1; <br>
	 *       code = ContactApi.deleteContact(contactId); <br>
	 *       if(code > 0){ <br>
	 *       System.out.println("删除联系人成功！"); <br>
	 *       }else{ <br>
	 *       System.out.println("删除联系人失败！"); <br>
	 *       } <br>
	 *       } <br>
	 *       }).start();
	 */
	public static int deleteContact(long contactId) {
		// The id is appended to the Contacts URI, and the return value is the number of rows the
		// resolver deleted; 0 means nothing matched.
		Uri selectedContactUri = Uri.withAppendedPath(
				ContactsContract.Contacts.CONTENT_URI, contactId + "");
		return context.getContentResolver().delete(selectedContactUri, null,
				null);
	}

	/**
	 * @概述: 检索联系人
	 * @参数:
	 *        <br>
	 *        key 关键字<br>
	 *        filter: 列表选项：<br>
	 *        <p/>
	 *        1、LIST_FILTER_ALL：所有<br>
	 *        2、LIST_FILTER_RCS：Rcs好友<br>
	 *        3、LIST_FILTER_ONLINE：当前在线好友
	 * @返回值: ContactSummary的List列表
	 * @说明: java代码调用实例：
	 *        <p/>
	 *        new Thread(new Runnable(){ <br>
	 *        public void run() { <br>
	 *        List<ContactSummary> l_csl = new ArrayList<ContactSummary>(); <br>
	 *        // 将实际获取的关键字赋值给key变量 <br>
	 *        String key = "li"; <br>
	 *        l_csl = ContactApi.searchContact(key,
	 *        ContactApi.LIST_FILTER_ALL); <br>
	 *        if(null == l_csl ||
	 *        l_csl.size()== 0){ <br>
	 *        System.out.println("没有查询到联系人列表"); <br>
	 *        }else{ <br>
	 *        System.out.println("查询的联系人列表如下："); <br>
	 *        for(ContactSummary
	 *        summary:l_csl){ <br>
	 *        System.out.println(summary.getDisplayName()); <br>
	 *        } <br>
	 *         }<br>
	 *        } <br>
	 *        }).start();
	 */
	public static List<ContactSummary> searchContact(String key, int filter) {
		// Surrounding spaces are removed; a null key is passed on to the search as null.
		if (key != null)
			key = key.trim();

		List<ContactSummary> list = new ArrayList<ContactSummary>();
		List<_ContactSummary> result = null;
		// An unknown filter leaves result null, which yields an empty list.
		if (LIST_FILTER_ALL == filter) {
			result = ContactsManager.getInstance().search(key);
		} else if (LIST_FILTER_RCS == filter) {
			result = ContactsManager.getInstance().searchRCSContact(key);
		} else if (LIST_FILTER_ONLINE == filter) {
			result = ContactsManager.getInstance().searchOnlineContact(key);
		}
		if (null != result) {
			for (_ContactSummary item : result) {
				ContactSummary tempcontact = TransferUtil
						.transfer2ContactSummary(item);
				list.add(tempcontact);
			}
			// The list returned by the manager is emptied after conversion, so it holds nothing
			// once this method returns.
			result.clear();
		}
		return list;
	}

	/**
	 * 根据关键字查询相关号码.
	 *
	 * @param pattern
	 *        关键字.
	 * @param filter
	 *        {@link #LIST_FILTER_ALL}, {@link #LIST_FILTER_RCS},
	 *        {@link #LIST_FILTER_ONLINE}.
	 * @param isDialPlate
	 *        是否为拨号盘使用或一般搜索.
	 * @return
	 *         不为null.
	 */
	public static List<Phone> searchPhone(String pattern, int filter,
			boolean isDialPlate) {
		List<Phone> list = new ArrayList<Phone>();
		List<BO_Phone> iSearchResults = null;
		// Dial-pad searches go through SearchHelper; ordinary searches go through ContactsManager.
		// Both results are filtered the same way below.
		if (isDialPlate) {
			// 拨号盘搜索
			SearchHelper helper = new SearchHelper(context);
			iSearchResults = helper.searchInDialPlate(pattern);
		} else {
			iSearchResults = ContactsManager.getInstance().searchPhone(pattern);
		}

		if (null != iSearchResults) {
			for (BO_Phone bo_phone : iSearchResults) {
				if (LIST_FILTER_ALL == filter) {
					list.add(TransferUtil.transfer2Phone(bo_phone));
				} else if (LIST_FILTER_RCS == filter) {
					if (bo_phone.isRcsUser())
						list.add(TransferUtil.transfer2Phone(bo_phone));
				} else if (LIST_FILTER_ONLINE == filter) {
					if (bo_phone.isRcsUser()
							&& bo_phone.getStatus() == STAT_ONLINE) {
						list.add(TransferUtil.transfer2Phone(bo_phone));
					}
				}
			}
			iSearchResults.clear();
		}
		return list;
	}

	/**
	 * @概述: 获取收藏联系人列表
	 * @参数:
	 *        <br>
	 *        filter: 列表选项：<br>
	 *        <p/>
	 *        1、LIST_FILTER_ALL：所有<br>
	 *        2、LIST_FILTER_RCS：Rcs好友<br>
	 *        3、LIST_FILTER_ONLINE：当前在线好友
	 * @返回值: ContactSummary的List列表
	 * @说明: java代码调用实例：
	 *        <p/>
	 *        new Thread(new Runnable(){ <br>
	 *        public void run() { <br>
	 *        List<ContactSummary> l_csl = new ArrayList<ContactSummary>(); <br>
	 *        l_csl =
	 *        ContactApi.getFavoriteContactList(ContactApi.LIST_FILTER_ALL); <br>
	 *        if(null
	 *        == l_csl || l_csl.size()== 0){ <br>
	 *        System.out.println("没有获取到收藏联系人列表"); <br>
	 *        }else{ <br>
	 *        System
	 *        .out.println("收藏联系人列表如下："); <br>
	 *        for(ContactSummary summary:l_csl){ <br>
	 *        System.out.println(summary.getDisplayName()); <br>
	 *        } <br>
	 *        } <br>
	 *        } <br>
	 *        }).start();
	 */
	public static List<ContactSummary> getFavoriteContactList(int filter) {
		List<ContactSummary> list = new ArrayList<ContactSummary>();
		List<_ContactSummary> result = null;
		// Unlike the other list methods, the filter is passed straight to the manager and not
		// applied here.
		result = ContactsManager.getInstance().getAllFavoriteContactList(filter);
		if (null != result) {
			for (_ContactSummary item : result) {
				ContactSummary tempcontact = TransferUtil
						.transfer2ContactSummary(item);
				list.add(tempcontact);
			}
		}
		return list;
	}

	/**
	 * @概述: 获取收藏联系人数量
	 * @返回值: 收藏联系人数量
	 */
	public static int getFavoriteContactCount() {
		return ContactsManager.getInstance().getFavoriteCount();
	}

	/**
	 * @概述: 添加收藏联系人
	 * @参数:
	 *        <br>
	 *        contactId:联系人ID
	 * @返回值: uri
	 * @说明: java代码示例： <br>
	 *       new Thread(new Runnable(){ <br>
	 *       private Uri uri; <br>
	 *       public void run() { <br>
	 *       // 将实际获取的id赋值给contactId变量 <br>
	 *       long contactId = 1; <br>
	 *       uri =
	 *       ContactApi.addFavoriteContact(contactId); <br>
	 *       if(null == uri){ <br>
	 *       System.out.println("添加收藏失败");
	 *       <br>
	 *       }else{ <br>
	 *       System.out.println("收藏的联系人ID和uri：" <br>
	 *       + ContentUris.parseId(uri)+" "+uri.getEncodedUserInfo()); <br>
	 *       } <br>
	 *       } <br>
	 *       }).start();
	 */
	public static Uri addFavoriteContact(long contactId) {
		ContentValues values = new ContentValues();
		// "ContactId" must match the column name used by deleteFavoriteContact and
		// isFavoriteContact.
		values.put("ContactId", contactId);
		return FavoriteDbManager.insert(FavoriteDbManager.CONTENT_URI, values);
	}

	/**
	 * @概述: 删除收藏联系人
	 * @参数:
	 *        <br>
	 *        contactId:联系人ID
	 * @返回值: 调用成功返回int类型，成功返回0，否则返回-1。
	 * @说明: java代码示例： <br>
	 *       new Thread(new Runnable(){ <br>
	 *       private int code; <br>
	 *       public void run() { <br>
	 *       // 将实际获取的id赋值给contactId变量 <br>
	 *       long contactId = 1; <br>
	 *       code =
	 *       ContactApi.deleteFavoriteContact(contactId); <br>
	 *       if(0 == code){ <br>
	 *       System.out.println("删除收藏成功");
	 *       <br>
	 *       }else{ <br>
	 *       System.out.println("删除收藏失败"); <br>
	 *       } <br>
	 *       } <br>
	 *       }).start();
	 */
	public static int deleteFavoriteContact(long contactId) {
		ContentValues values = new ContentValues();
		values.put("ContactId", contactId);
		return FavoriteDbManager.delete(FavoriteDbManager.CONTENT_URI,
				"ContactId" + "=?", new String[] { Long
						.toString(contactId) });
	}

	/**
	 * @概述: 根据联系人ID查询是否已收藏
	 * @参数:
	 *        <br>
	 *        contactId:联系人ID
	 * @返回值: 已收藏，返回true，否则返回false
	 * @说明: java代码示例： <br>
	 *       new Thread(new Runnable(){ <br>
	 *       private boolean isFavorite; <br>
	 *       public void run() { <br>
	 *       // 将实际获取的id赋值给contactId变量 <br>
	 *       long contactId = 1; <br>
	 *       isFavorite =
	 *       ContactApi.isFavoriteContact(contactId); <br>
	 *       if(isFavorite){ <br>
	 *       System.out.println("已收藏");
	 *       <br>
	 *       }else{ <br>
	 *       System.out.println("未收藏"); <br>
	 *       } <br>
	 *       } <br>
	 *       }).start();
	 */
	public static boolean isFavoriteContact(long contactId) {
		boolean ret = false;
		// Reads every favorite row and compares ids here. It stops at the first match and gives
		// false for a null cursor or an empty table.
		Cursor c = FavoriteDbManager.query(FavoriteDbManager.CONTENT_URI,
				null, null, null, null);
		if (c == null) {
			ret = false;
		} else {
			try {
				if (c.moveToFirst()) {
					do {
						long contactIdIndex = c
								.getLong(c
										.getColumnIndex("ContactId"));
						if (contactIdIndex == contactId) {
							ret = true;
							break;
						}
					} while (c.moveToNext());
				}
			} finally {
				if (null != c) {
					c.close();
					c = null;
				}
			}
		}
		return ret;
	}

	public static String getServicesNumber() {
		String[] value = new String[1];
		// The service number comes back through the one-element array, and only a return code of 0
		// makes it valid. Any other code returns null.
		int ret = SciCapq.getServicesNumber(value);
		if (0 == ret) {
			return value[0];
		}
		return null;
	}

	/**
	 * @概述: 获取可以看我的列表
	 * @返回值: Phone的List列表
	 * @说明: java代码调用实例：
	 *        <p/>
	 *        new Thread(new Runnable(){ <br>
	 *        public void run() { <br>
	 *        List<Phone> list = new ArrayList<Phone>(); <br>
	 *        list = ContactApi.getWhoCanSeeMeList(); <br>
	 *        if(null == list || list.size()== 0){ <br>
	 *        System.out.println("没有获取到可以看我的列表"); <br>
	 *        }else{ <br>
	 *        System.out.println("可以看我的列表如下："); <br>
	 *        for(Phone phone:list){ <br>
	 *        System.out
	 *        .println(phone.getDisplayname()); <br>
	 *        } <br>
	 *         }<br>
	 *        } <br>
	 *        }).start();
	 */
	public static List<Phone> getWhoCanSeeMeList() {
		List<Phone> list = new ArrayList<Phone>();
		List<BO_Phone> result = CapabilityApi.getInstance(context)
				.getWhoCanSeeMeList();
		if (null != result) {
			for (BO_Phone bo_phone : result) {
				list.add(TransferUtil.transfer2Phone(bo_phone));
			}
		}
		return list;
	}

	/**
	 * @概述: 获取推荐列表
	 * @返回值: Recommend的List列表
	 * @说明: java代码调用实例：
	 *        <p/>
	 *        new Thread(new Runnable(){ <br>
	 *        public void run() { <br>
	 *        List<Recommend> list = new ArrayList<Recommend>(); <br>
	 *        list = ContactApi.getRecommendList(); <br>
	 *        if(null == list || list.size()== 0){ <br>
	 *        System.out.println("没有获取到推荐列表");
	 *        <br>
	 *        }else{ <br>
	 *        System.out.println("推荐列表如下："); <br>
	 *        for(Recommend recommend:list){ <br>
	 *        System.out
	 *        .println(recommend.getUri()); <br>
	 *        } <br>
	 *        }
	 */
	public static List<Recommend> getRecommendList() {
		List<Recommend> list = new ArrayList<Recommend>();
		List<BO_Recommend> result = CapabilityApi.getInstance(context)
				.getRecommendList();
		if (null != result) {
			for (BO_Recommend bo_recommend : result) {
				list.add(TransferUtil.transfer2Recommend(bo_recommend));
			}
		}
		return list;
	}

	/**
	 * @概述: 刷新已修改的联系人头像
	 * @参数:
	 *        <br>
	 *        photoId:联系人头像的ID
	 * @说明: java代码调用实例：
	 *        <p/>
	 *        // 将实际获取的头像ID赋值给photoId变量 <br>
	 *        long photoId = 1; <br>
	 *        new Thread(new Runnable(){ <br>
	 *        public void run() { <br>
	 *        ContactApi.refreshContactPhoto(photoId);
	 *        <br>
	 *        } <br>
	 *        }).start();
	 */
	public static void refreshContactPhoto(long photoId) {
		ContactsManager.getInstance().releaseSpecialImageCache(photoId);
	}

	/**
	 * @概述: 查询是否支持CAB发现
	 * @返回值: 支持，返回true，否则返回false
	 * @说明: java代码调用实例：
	 *        <p/>
	 *        new Thread(new Runnable(){ <br>
	 *        private boolean ret; <br>
	 *        public void
	 *        run() { <br>
	 *        ret = ContactApi.isSupportCabDiscovery(); <br>
	 *        if(ret){ <br>
	 *        System.out.println("支持CAB发现"); <br>
	 *        }else{ <br>
	 *        System.out.println("不支持CAB发现"); <br>
	 *        } <br>
	 *        } <br>
	 *        }).start();
	 */
	public static boolean isSupportCabDiscovery() {
		return SciCapq.supportCabDiscovery();
	}

	/**
	 * @概述: 查询是否支持显示在线状态
	 * @返回值: 支持，返回true，否则返回false
	 * @说明: java代码调用实例：
	 *        <p/>
	 *        new Thread(new Runnable(){ <br>
	 *        private boolean ret; <br>
	 *        public void
	 *        run() { <br>
	 *        ret = ContactApi.isPresenceEnable(); <br>
	 *        if(ret){ <br>
	 *        System.out.println("支持显示在线状态"); <br>
	 *        }else{ <br>
	 *        System.out.println("不支持显示在线状态"); <br>
	 *        } <br>
	 *        } <br>
	 *        }).start();
	 */
	public static boolean isPresenceEnable() {
		return CapabilityApi.getInstance(context).getDispControl(0);
	}

	/**
	 * @param numbers
	 *        (需要查询的号码列表，不能为空）
	 * @return
	 *         返回的值中（key:传入的号码为String）（value：查询到的对应联系人的名字）.
	 */
	public static HashMap<String, String> lookupPhonesName(List<String> numbers) {
		return ContactsManager.getInstance().lookupPhonesName(numbers);
	}

	/**
	 * 功能描述：根据联系人生成本地VC文件.
	 *
	 * @param cantactId
	 *        联系人ID
	 * @return VC文件路径
	 */
	public static String makeVcard(long cantactId) {
		String vcardPath = null;
		// Contact ids of zero or below return null without touching storage.
		if (cantactId <= 0) {
			LogApi.d(TAG, "makeVcard contactId:" + cantactId
					+ ", return null");
			return vcardPath;
		}

		// When external storage is not mounted the method returns null and no file is written.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Contact contact = getContact(cantactId);
			if (null == contact) {
				return vcardPath;

			}

			HashMap hashMap = getVcardContactNumber(contact);
			List<String> workList = null;
			List<String> homeList = null;
			List<String> mobileList = null;
			if (hashMap.size() > 0) {
				workList = (List) hashMap.get("WorkList");
				homeList = (List) hashMap.get("HomeList");
				mobileList = (List) hashMap.get("MobileList");
			}

			// A one-element array works as an out parameter. SciVcard.create writes the native
			// handle into slot 0, and every later call must use that handle until SciVcard.delete
			// releases it.
			long[] cardHandle = new long[1];
			cardHandle[0] = 0;
			SciVcard.create(cardHandle);

			String firstName = contact.getFirstName();
			// Name parts are written only when non-empty, so missing names add no empty fields to
			// the card.
			if (!TextUtils.isEmpty(firstName)) {
				SciVcard.setInfo(cardHandle[0], 0,
						"FIRSTNAME", firstName);
			}

			String middleName = contact.getMiddleName();
			if (!TextUtils.isEmpty(middleName)) {
				SciVcard.setInfo(cardHandle[0], 0,
						"MIDDLENAME", middleName);
			}

			String lastName = contact.getLastName();
			if (!TextUtils.isEmpty(lastName)) {
				SciVcard.setInfo(cardHandle[0], 0,
						"FAMILYNAME", lastName);
			}


			if (null != homeList && homeList.size() > 0) {
				for (int i = 0; i < homeList.size(); i++) {
					SciVcard.setInfo(cardHandle[0],
							2,
							"HOME", homeList.get(i));
				}
			}

			if (null != mobileList && mobileList.size() > 0) {
				for (int i = 0; i < mobileList.size(); i++) {
					SciVcard.setInfo(cardHandle[0],
							2,
							"CELL", mobileList.get(i));
				}
			}

			if (null != workList && workList.size() > 0) {
				for (int i = 0; i < workList.size(); i++) {
					SciVcard.setInfo(cardHandle[0],
							2,
							"WORK", workList.get(i));
				}
			}

			// The file name is the current time in milliseconds plus ".vcf", for example 123456789
			// gives "123456789.vcf". Two calls within the same millisecond get the same path.
			String vcardName = System.currentTimeMillis() + VCARD_SUFFIX_NAME;
			vcardPath = SysApi.DEFAULT_FILE_STORED_LOCATION + "/sentVcard/"
					+ vcardName;
			File file = new File(vcardPath);
			if (!file.exists()) {
				// mkdirs also returns false when the directory already exists, so this is only
				// logged and the save still goes ahead.
				if (!file.getParentFile().mkdirs()) {
					LogApi.i("ContactApi", "makeVcard mkdirs");
				}
			}
			SciVcard.saveFile(cardHandle[0], vcardPath);
			// The handle is released only after saving; deleting it first would leave saveFile
			// without a card.
			SciVcard.delete(cardHandle[0]);
		}
		return vcardPath;
	}

	/**
	 * Though declared below makeVcard, this static field is set at class initialization, before
	 * any method can run.
	 */
	private static String VCARD_SUFFIX_NAME = ".vcf";

	private static HashMap getVcardContactNumber(Contact contact) {
		HashMap map = new HashMap();
		String[] contactType = new String[3];
		List<String> workContactNumberList = new ArrayList<String>();
		List<String> homeContactNumberList = new ArrayList<String>();
		List<String> mobileContactNumberList = new ArrayList<String>();
		for (int i = 0; i < contact.getPhones().size(); i++) {
			Phone phone = (Phone) contact.getPhones().get(i);
			// TYPE_HOME goes to HomeList and TYPE_WORK to WorkList. Every other type, including
			// mobile and custom types, goes to MobileList. Numbers that are null or empty are
			// dropped.
			switch (phone.getType()) {
			case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
				if (!TextUtils.isEmpty(phone.getNumber())) {
					contactType[0] = phone.getNumber();
					homeContactNumberList.add(phone.getNumber());
				}
				break;
			case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
				if (!TextUtils.isEmpty(phone.getNumber())) {
					contactType[2] = phone.getNumber();
					workContactNumberList.add(phone.getNumber());
				}
				break;
			default:
				if (!TextUtils.isEmpty(phone.getNumber())) {
					contactType[1] = phone.getNumber();
					mobileContactNumberList.add(phone.getNumber());
				}
				break;
			}
		}
		// These key strings are read back in makeVcard; renaming a key there or here silently
		// drops those numbers from the card.
		map.put("HomeList", homeContactNumberList);
		map.put("WorkList", workContactNumberList);
		map.put("MobileList", mobileContactNumberList);
		return map;
	}

	public static final String PARAM_PHONE = "phone";
	/** 联系人对象数据转DualObject时使用的未知用户返回类型 */
	public static final int USER_TYPE_NOT_RCS = 0xFF;
	/** 联系人信息对象数据转DualObject时使用的RCS用户返回类型 */
	public static final int USER_TYPE_RCS = 0x00;
	/** 联系人信息对象数据转DualObject时使用的RCS-E用户返回类型 */
	public static final int USER_TYPE_RCS_E = 0x01;

	/** 联系人信息对象数据转DualObject时使用的在线状态 */
	/** RCS用户在线状态 */
	public static final int STAT_ONLINE = 0;

	/** RCS用户忙碌状态 */
	public static final int STAT_BUSY = 1;

	/** RCS用户暂离状态 */
	public static final int STAT_AWAY = 2;

	/** RCS用户通话接听中状态 */
	public static final int STAT_CALLING = 3;

	/** RCS用户离线状态 */
	public static final int STAT_OFFLINE = 4;

	/** RCS用户未知服务状态 */
	public static final int STAT_UNKNOW = 0xFF;

	/**
	 * Same value the Contacts HAS_PHONE_NUMBER column uses for a contact with at least one number.
	 */
	private static final int HAS_PHONE_NUMBER = 1;
}
