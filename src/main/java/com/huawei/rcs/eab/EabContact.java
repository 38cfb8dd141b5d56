package com.huawei.rcs.eab;

import android.content.ContentValues;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;
import java.util.List;

/**
 * Eab contact information
 * 
 */
public class EabContact implements Serializable {

    /**
     * serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Contact data carried between the SDK callbacks and the database. Setters are protected, so
     * only this package fills it.
     */
    protected static final String TAG = EabApi.EAB_TAG + "EabContact";

    /* 联系人标识属性 */
    // 名称
    private String name;
    // 昵称
    private String nativeName;
    // 账号
    private String account;
    // 业务号码
    private String serviceNumber;
    // 用户URI
    private String uri;
    // 虚拟ID
    private String workId;
    /* 联系人个人信息属性 */
    // 性别
    private String gender;
    // 用户职位
    private String title;
    // 用户所在公司
    private String company;
    // 用户所属部门
    private String department;
    // 手机号码
    private String mobilePhone;
    // 固定联系号码
    private String fixedPhone;
    // 其他联系号码
    private String otherPhone;
    // 传真号码
    private String fax;
    // 分机号码
    private String extension;
    // 邮箱
    private String email;
    // 邮编
    private String zipcode;
    // 地址
    private String address;
    // 签名
    private String signature;
    /* 联系人辅助属性 */
    // 用户是否为陌生人，true：是列表外，false：是列表内
    private boolean isStanger;
    // 配置文档的check码
    private String etag;
    // 本地时戳
    private String timeStamp;
    // 联系人所属的分组
    private List<EabGroup> groupList;
    // (拼音)
    private String pinyin;
    // (首字母)
    private String sortkey;
    
    /**
     * Returns null for a null contact. Null fields are put as null, so they become SQL NULL.
     * groupList is not included; group membership is not part of these values.
     */
    protected static ContentValues getContentValues(EabContact contact) {
    	if (contact == null) {
    		LogApi.d(TAG, "getContentValues contact is null.");
    		return null;
    	}
    	
    	ContentValues values = new ContentValues();
		values.put("Name", contact.getName());
		values.put("NativeName", contact.getNativeName());
		values.put("Account", contact.getAccount());
		values.put("ServiceNumber", contact.getServiceNumber());
		values.put("Uri", contact.getUri());
		values.put("WorkId", contact.getWorkId());
		values.put("Gender", contact.getGender());
		values.put("Title", contact.getTitle());
		values.put("Company", contact.getCompany());
		values.put("Department", contact.getDepartment());
		values.put("MobilePhone", contact.getMobilePhone());
		values.put("FixedPhone", contact.getFixedPhone());
		values.put("OtherPhone", contact.getOtherPhone());
		values.put("Fax", contact.getFax());
		values.put("Extension", contact.getExtension());
		values.put("Email", contact.getEmail());
		values.put("Zipcode", contact.getZipcode());
		values.put("Address", contact.getAddress());
		values.put("Signature", contact.getSignature());
		values.put("PinYin", contact.getPinYin());
		values.put("SortKey", contact.getSortkey());
		// Stored as a boolean value under IsStranger, read from the field isStanger.
		values.put("IsStranger", contact.getIsStranger());
		values.put("Etag", contact.getEtag());
		// Etag, TimeStamp, PinYin and SortKey are written even though their getters are
		// package-only.
		values.put("TimeStamp", contact.getTimeStamp());

    	return values;
    }

    /**
     * set contact name
     * 
     * @param name
     */
    protected void setName(String name) {
    	this.name = name;
    }
    
    public String getName() {
        return name;
    }

    /**
     * set contact native name
     * 
     * @param nativename
     */
    protected void setNativeName(String nativename) {
    	this.nativeName = nativename;
    }
    
    public String getNativeName() {
        return nativeName;
    }

    /**
     * set contact account
     * 
     * @param account
     */
    protected void setAccount(String account) {
    	this.account = account;
    }
    
    public String getAccount() {
        return account;
    }

    /**
     * set contact service number
     * 
     * @param serviceNumber
     */
    protected void setServiceNumber(String serviceNumber) {
    	this.serviceNumber = serviceNumber;
    }
    
    public String getServiceNumber() {
        return serviceNumber;
    }

    /**
     * set contact URI
     * 
     * @param uri
     */
    protected void setUri(String uri) {
    	this.uri = uri;
    }
    
    public String getUri() {
        return uri;
    }

    /**
     * set work ID number
     * 
     * @param workId
     */
    protected void setWorkId(String workId) {
    	this.workId = workId;
    }
    
    public String getWorkId() {
        return workId;
    }

    /**
     * set gender
     * 
     * @param gender
     */
    protected void setGender(String gender) {
    	this.gender = gender;
    }
    
    public String getGender() {
        return gender;
    }

    /**
     * set title
     * 
     * @param title
     */
    protected void setTitle(String title) {
    	this.title = title;
    }
    
    public String getTitle() {
        return title;
    }

    /**
     * set company name
     * 
     * @param company
     */
    protected void setCompany(String company) {
    	this.company = company;
    }
    
    public String getCompany() {
        return company;
    }

    /**
     * set department
     * 
     * @param department
     */
    protected void setDepartment(String department) {
    	this.department = department;
    }
    
    public String getDepartment() {
        return department;
    }

    /**
     * set mobilePhone
     *
     * @param mobilePhone
     */
    protected void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * get mobilePhone
     *
     * @return mobilePhone
     */
    public String getMobilePhone() {
        return mobilePhone;
    }

    /**
     * set fixedPhone
     *
     * @param fixedPhone
     */
    protected void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    /**
     * get fixedPhone
     *
     * @return fixedPhone
     */
    public String getFixedPhone() {
        return fixedPhone;
    }

    /**
     * set otherPhone
     *
     * @param otherPhone
     */
    protected void setOtherPhone(String otherPhone) {
        this.otherPhone = otherPhone;
    }

    /**
     * get otherPhone
     *
     * @return otherPhone
     */
    public String getOtherPhone() {
        return otherPhone;
    }

    /**
     * set fax
     *
     * @param fax
     */
    protected void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * get fax
     *
     * @return fax
     */
    public String getFax() {
        return fax;
    }

    /**
     * set extension
     *
     * @param extension
     */
    protected void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * get extension
     *
     * @return extension
     */
    public String getExtension() {
        return extension;
    }

    /**
     * set email
     *
     * @param email
     */
    protected void setEmail(String email) {
    	this.email = email;
    }
    
    public String getEmail() {
        return email;
    }
    
    /**
     * set zipcode
     *
     * @param zipcode
     */
    protected void setZipcode(String zipcode) {
    	this.zipcode = zipcode;
    }
    
    public String getZipcode() {
        return zipcode;
    }
    
    
    /**
     * set address
     * 
     * @param address
     */
    protected void setAddress(String address) {
    	this.address = address;
    }
    
    public String getAddress() {
        return address;
    }

    /**
     * set signature
     * 
     * @param signature
     */
    protected void setSignature(String signature) {
    	this.signature = signature;
    }
    
    public String getSignature() {
        return signature;
    }

    /**
     * set IsStranger ,the true is stranger
     * 
     * @param isStranger
     */
    protected void setIsStranger(boolean isStranger) {
    	// The field keeps its name isStanger. True marks a contact outside the list.
    	this.isStanger = isStranger;
    }
    
    public boolean getIsStranger() {
        return isStanger;
    }

    /**
     * set etag
     * 
     * @param etag
     */
    protected void setEtag(String etag) {
    	this.etag = etag;
    }
    
    /**
     * Package-only, like getTimeStamp, getPinYin and getSortkey. Code outside this package cannot
     * read these values.
     */
    protected String getEtag() {
        return etag;
    }

    /**
     * set time stamp
     * 
     * @param timeStamp
     */
    protected void setTimeStamp(String timeStamp) {
    	this.timeStamp = timeStamp;
    }
    
    protected String getTimeStamp() {
        return timeStamp;
    }

    /**
     * set group list
     *
     * @param groupList
     */
    protected void setGroupList(List<EabGroup> groupList) {
    	// Stores the list reference as given. getGroupList returns that same reference, so changes
    	// by either side are shared.
    	this.groupList = groupList;
    }
    
    public List<EabGroup> getGroupList() {
        return groupList;
    }

    /**
     * set pinyin
     * 
     * @param pinyin
     */
    protected void setPinYin(String pinyin) {
    	this.pinyin = pinyin;
    }
    
    protected String getPinYin() {
    	return pinyin;
    }
    
    /**
     * set sortkey
     * 
     * @param sortkey
     */
    protected void setSortkey(String sortkey) {
    	this.sortkey = sortkey;
    }
    
    protected String getSortkey() {
        return sortkey;
    }
}
