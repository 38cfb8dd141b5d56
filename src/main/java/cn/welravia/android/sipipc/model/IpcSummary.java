/*
 * Serializable holder of a camera's id, name, status, URI, MAC and note as public fields.
 */
package cn.welravia.android.sipipc.model;

import java.io.Serializable;

public class IpcSummary implements Serializable {

	public String ipcId;

	public String ipcName;

	public String ipcStatus;

	public String ipcUri;

	public String ipcMac;

	public String ipcNote;

}
