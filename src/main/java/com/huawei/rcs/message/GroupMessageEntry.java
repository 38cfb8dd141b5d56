/*
 * Holds one row of group message data: the fields inherited from BaseMessageEntry plus an operate
 * code, an error code and a metadata string, all filled by the constructor and changeable through
 * plain setters.
 */
package com.huawei.rcs.message;

import android.content.Context;

public class GroupMessageEntry extends BaseMessageEntry {
	
	private int operatecode;
	private int errorcode;
	private String metadata;
	
	
	
	/**
	 * Copies each argument into its field; id goes into mId, and the global message id and date go
	 * into the inherited global fields.
	 */
	public GroupMessageEntry(Context context, long id, long thread_id,
			String address, String body, int read, int type, long date,
			int status,int operatecode, int errorcode, String metadata, String globalmsgid, String globalDate) {
		super(context);
		this.mId = id;
		this.thread_id = thread_id;
		this.address = address;
		this.body = body;
		this.read = read;
		this.type = type;
		this.date = date;
		this.status = status;
		
		this.operatecode = operatecode;
		this.errorcode = errorcode;
		this.metadata = metadata;
		
		this.globalDate = globalDate;
		this.globalmsgid = globalmsgid;
	}
	


	public int getOperateCode() {
		return operatecode;
	}

	public int getErrorCode() {
		return errorcode;
	}

	public String getMetaData() {
		return metadata;
	}


	public void setOperateCode(int operatecode){
	    this.operatecode = operatecode;
	}
	
	public void setErrorCode(int errorcode){
	    this.errorcode = errorcode;
	}
	
	
	
	public void setMetaData(String metadata){
	    this.metadata = metadata;
	}
	
	
}
