/*
 * Serializable bean holding one camera's details, with plain getters and setters for its id, name,
 * status, URI, MAC and note. The capability code has only a setter and is read back only as
 * display text through getCapabilityText.
 */
package cn.welravia.android.sipipc.model;

import java.io.Serializable;

public class IpcDetail implements Serializable {

	private String ipcId;

	private String ipcName;

	private String ipcStatus;

	private String capabilityCode;

	private String ipcUri;

	private String ipcMac;

	private String ipcNote;

	public String getIpcId() {
		return ipcId;
	}

	public void setIpcId(String ipcId) {
		this.ipcId = ipcId;
	}

	public String getIpcName() {
		return ipcName;
	}

	public void setIpcName(String ipcName) {
		this.ipcName = ipcName;
	}

	public String getIpcStatus() {
		return ipcStatus;
	}

	public void setIpcStatus(String ipcStatus) {
		this.ipcStatus = ipcStatus;
	}

	public void setCapabilityCode(String capabilityCode) {
		this.capabilityCode = capabilityCode;
	}

	public String getIpcUri() {
		return ipcUri;
	}

	public void setIpcUri(String ipcUri) {
		this.ipcUri = ipcUri;
	}

	public String getIpcMac() {
		return ipcMac;
	}

	public void setIpcMac(String ipcMac) {
		this.ipcMac = ipcMac;
	}

	public String getIpcNote() {
		return ipcNote;
	}

	public void setIpcNote(String ipcNote) {
		this.ipcNote = ipcNote;
	}

	public String getCapabilityText() {
		
		
		// Each of the three Y/N letters turns on one part of the label: the first adds images, the
		// second adds video and the third adds cloud recording. For example, "NYY" gives video
		// plus cloud recording. "NNN" or any code not listed gives "无". capabilityCode must be set
		// before this is called, or equals throws.
		return capabilityCode.equals("NNY") ? "云录像" : capabilityCode
				.equals("NYN") ? "监控视频" : capabilityCode.equals("YNN") ? "监控图片"
				: capabilityCode.equals("NYY") ? "监控视频,云录像"
						: capabilityCode.equals("YYN") ? "监控图片/视频"
								: capabilityCode.equals("YNY") ? "监控图片,云录像"
										: capabilityCode.equals("YYY") ? "监控图片/视频,云录像"
												: "无";
	}

}
