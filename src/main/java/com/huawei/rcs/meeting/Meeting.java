package com.huawei.rcs.meeting;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;

/**
 * Wraps one meeting id and a cookie. Every control method first checks meetingId for null and
 * returns 1 without reaching SciMeeting; otherwise it hands back SciMeeting's result code.
 */
public class Meeting implements Serializable {

	private static final long serialVersionUID = -3379003558922769256L;
	private static String MEETING_LOG = "SA_MEETING";

	/**
	 * DataChair permission, data sharing holder
	 */
	public static final int MEETING_CONFOPT_RIGHT_DATA_CHAIR = 1;

	/**
	 * DataGuest permission, non data sharing
	 */
	public static final int MEETING_CONFOPT_RIGHT_DATA_GUEST = 2;

	/**
	 * The permission values are distinct single bits from 1 to 0x10000, so a set of rights
	 * combines with OR. For example, CLOSE_CONF | LOCK_CONF | MUTE = 4 + 8 + 0x80 = 0x8C.
	 */
	public static final int MEETING_CONFOPT_RIGHT_CLOSE_CONF = 4;

	public static final int MEETING_CONFOPT_RIGHT_LOCK_CONF = 8;

	public static final int MEETING_CONFOPT_RIGHT_PROLONG_CONF = 0x10;

	/**
	 * Change the video block mode
	 */
	public static final int MEETING_CONFOPT_RIGHT_CHANGE_MODE = 0x20;

	public static final int MEETING_CONFOPT_RIGHT_RECORD = 0x40;

	/**
	 * Mute the entire conference
	 */
	public static final int MEETING_CONFOPT_RIGHT_MUTE = 0x80;

	public static final int MEETING_CONFOPT_RIGHT_ROLL_CALL = 0x100;

	/**
	 * Execute meeting agenda
	 */
	public static final int MEETING_CONFOPT_RIGHT_RUN_AGENDA = 0x200;

	/**
	 * Setting video
	 */
	public static final int MEETING_CONFOPT_RIGHT_VIDEO_CONTROL = 0x400;

	/**
	 * Speaker permission
	 */
	public static final int MEETING_CONFOPT_RIGHT_SPEAKER_CONTROL = 0x800;

	/**
	 * Network control permission
	 */
	public static final int MEETING_CONFOPT_RIGHT_NET_CONTROL = 0x1000;

	public static final int MEETING_CONFOPT_RIGHT_SET_CHAIRMAN = 0x2000;

	/**
	 * Query enterprise address book
	 */
	public static final int MEETING_CONFOPT_RIGHT_QRY_ENADDRBOOK = 0x4000;

	/**
	 * Create sub conference
	 */
	public static final int MEETING_CONFOPT_RIGHT_CREATE_SUBCONF = 0x8000;

	/**
	 * Close sub conference
	 */
	public static final int MEETING_CONFOPT_RIGHT_CLOS_SUBCONF = 0x10000;

	// common video
	/**
	 * Free mode
	 */
	public static final int MEETING_VIDEO_MODE_FREE = 0;

	/**
	 * Fixed mode
	 */
	public static final int MEETING_VIDEO_MODE_FIXED = 1;

	/**
	 * Auto broadcast mode
	 */
	public static final int MEETING_VIDEO_MODE_AUTOBROWSER = 2;

	/**
	 * VAS mode
	 */
	public static final int MEETING_VIDEO_MODE_VAS = 3;

	/**
	 * Roll call mode
	 */
	public static final int MEETING_VIDEO_MODE_ROLLCALL = 4;

	/** Login phase - login */
	public static final int MEETING_LOGIN_STAGE_LOGIN = 0;

	/** Login phase - join */
	public static final int MEETING_LOGIN_STAGE_JOIN = 1;

	/** Login phase - query configuration parameters */
	public static final int MEETING_LOGIN_STAGE_GETCONFIG = 2;

	/** Login phase - conference display phase */
	public static final int MEETING_LOGIN_STAGE_DISPLAY = 3;

	/** Login phase -- attendees waiting phase */
	public static final int MEETING_LOGIN_STAGE_GUESTWAITING = 4;

	private String meetingId;
	private String title;
	private String startTime;
	private int size;
	private int timeLength;
	private int state;
	private int videoMode;
	private boolean isMute;
	private boolean isLock;
	private boolean isRecording;
	private boolean isPermitGuest;

	/**
	 * Sent with every SciMeeting request except logout. startDataConference packs it into a buffer
	 * instead of passing it as an argument.
	 */
	private long cookie = 0;

	/**
	 * Only the id and cookie are set here. Title and start time stay null, numbers 0 and flags
	 * false, so the getters report defaults.
	 */
	public Meeting(String meetingId, long cookie) {
		this.meetingId = meetingId;
		this.cookie = cookie;
	}

	protected Meeting(String meetingId, String title, String startTime, int size, int timeLength, int state,
			int videoMode, boolean isMute, boolean isLock, boolean isRecording, boolean isPermitGuest, long cookie) {
		this.meetingId = meetingId;
		this.title = title;
		this.startTime = startTime;
		this.size = size;
		this.timeLength = timeLength;
		this.state = state;
		this.videoMode = videoMode;
		this.isMute = isMute;
		this.isLock = isLock;
		this.isRecording = isRecording;
		this.isPermitGuest = isPermitGuest;
		this.cookie = cookie;
	}

	/**
	 * Get the Meeting ID
	 * 
	 * @return Meeting ID
	 */
	public String getMeetingId() {
		return this.meetingId;
	}

	/**
	 * Get the value of title
	 * 
	 * @return the value of title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Get the start time of the meeting
	 * 
	 * @return the start time of the meeting
	 */
	public String getStartTime() {
		return startTime;
	}

	/**
	 * Get the size value
	 * 
	 * @return the size value
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Get the time length
	 * 
	 * @return the time length
	 */
	public int getTimeLength() {
		return timeLength;
	}

	/**
	 * Get the meeting status value
	 * 
	 * @return the meeting status value
	 */
	public int getState() {
		return state;
	}

	/**
	 * Get the video mode
	 * 
	 * @return videoMode
	 */
	public int getVideoMode() {
		return videoMode;
	}

	/**
	 * Is mute or not
	 * 
	 * @return true or false
	 */
	public boolean isMute() {
		return isMute;
	}

	/**
	 * Is lock or not
	 * 
	 * @return true or false
	 */
	public boolean isLocked() {
		return isLock;
	}

	/**
	 * Check whether the meeting is being recorded
	 * 
	 * @return true or false
	 */
	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Check whether guests are allowed
	 * 
	 * @return true or false
	 */
	public boolean isPermitGuest() {
		return isPermitGuest;
	}

	/**
	 * get cookie of current request
	 * 
	 * @return cookie id of current request
	 */
	public long getCookie() {
		return this.cookie;
	}

	/**
	 * logout meeting and end of meeting
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int logout() {
		int iRet;
		if (meetingId == null) {
			LogApi.d(MEETING_LOG, "Meeting logout: meetingId is null.");
			return 1;
		}
		// Unlike the other requests, logout sends only the meeting id, without the cookie.
		iRet = SciMeeting.logout(meetingId);
		return iRet;
	}

	/**
	 * mute all attendees
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int mute() {
		int iRet;
		if (meetingId == null) {
			LogApi.d(MEETING_LOG, "Meeting mute: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.muteAll(meetingId, this.cookie);
		return iRet;
	}

	/**
	 * unmute all attendees
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int unMute() {
		int iRet;
		if (meetingId == null) {
			LogApi.d(MEETING_LOG, "Meeting unMute: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.unMuteAll(meetingId, this.cookie);
		return iRet;
	}

	/**
	 * Close conference
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int close() {
		int iRet;
		if (meetingId == null) {
			LogApi.d(MEETING_LOG, "Meeting close: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.close(meetingId, this.cookie);
		return iRet;
	}

	/**
	 * lock meeting
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int lock() {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting lock: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.lock(meetingId, this.cookie);
		return iRet;
	}

	/**
	 * unlock meeting
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int unLock() {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting unLock: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.unLock(meetingId, this.cookie);
		return iRet;
	}

	/**
	 * prolong meeting time
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int proLong(long prolongTime) {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting proLong: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.proLong(meetingId, this.cookie, prolongTime);
		return iRet;
	}

	/**
	 * Set VAS video mode
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int setVASMode() {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting setVASMode: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.setVASMode(meetingId, this.cookie);
		return iRet;
	}

	/**
	 * set free video mode
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int setFreeMode() {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting setFreeMode: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.setFreeMode(meetingId, this.cookie);
		return iRet;
	}

	/**
	 * set as fixed mode
	 *
	 * @param callId
	 * @return result code, 1 if meetingId or callId is null
	 */
	public int setFixedMode(String callId) {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting setFixedMode: meetingId is null.");
			return 1;
		}

		// Both null checks return the same code 1, so the caller cannot tell which input was
		// missing.
		if (callId == null) {
			LogApi.e(MEETING_LOG, "Meeting setFixedMode: callId is null.");
			return 1;
		}

		iRet = SciMeeting.setFixedMode(meetingId, this.cookie, callId);
		return iRet;
	}

	public int setMixedPicture(MeetingMixedPictureParam mixedPictureParam) {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting setMixedPicture: meetingId is null.");
			return 1;
		}
		// A null parameter or array returns 1 before any buffer exists, so there is nothing to
		// free on this path.
		if (null == mixedPictureParam || null == mixedPictureParam.getSubInPicInfoArray()) {
			return 1;
		}

		// A handle of 0 means creation failed. After this point both outcomes of the SciMeeting
		// call delete the handle.
		int bufHandle = SciXBuffer.XBufCreate("mExtParasBufID");
		if (bufHandle == 0) {
			LogApi.e(MEETING_LOG, "Meeting setMixedPicture: SciXBuffer.XBufCreate failed.");
			return 1;
		}

		// Top-level entries are image type, the number of sub-pictures, switch mode and switch
		// time. The count tells the reader how many per-picture groups follow.
		SciXBuffer.XBufAddInt(bufHandle, 0x0000, mixedPictureParam.getImageType());
		SciXBuffer.XBufAddUInt(bufHandle, 0x0010, mixedPictureParam.getSubInPicInfoArray().length);
		SciXBuffer.XBufAddInt(bufHandle, 0x0001, mixedPictureParam.getSwitchMode());
		SciXBuffer.XBufAddInt(bufHandle, 0x0002, mixedPictureParam.getSwitchTime());

		for (int i = 0; i < mixedPictureParam.getSubInPicInfoArray().length; i++) {
			// Each sub-picture writes type, current display call id, its call-id count and index,
			// then exactly that many 0x0014 strings. For example, pictures holding 3 and 1 call
			// ids give 0x0010 = 2, a group with 0x0013 = 3 followed by three strings, then a group
			// with 0x0013 = 1 followed by one string. Every element and its subCallIdArray must be
			// non-null.
			SciXBuffer.XBufAddInt(bufHandle, 0x0012, mixedPictureParam.getSubInPicInfoArray()[i].getType());
			SciXBuffer.XBufAddStr(bufHandle, 0x0015,
					mixedPictureParam.getSubInPicInfoArray()[i].getCurrentDispSubCallId());
			SciXBuffer.XBufAddUInt(bufHandle, 0x0013, mixedPictureParam.getSubInPicInfoArray()[i].getSubCallIdArray().length);
			SciXBuffer.XBufAddInt(bufHandle, 0x0011, mixedPictureParam.getSubInPicInfoArray()[i].getIndex());

			for (int j = 0; j < mixedPictureParam.getSubInPicInfoArray()[i].getSubCallIdArray().length; j++) {
				SciXBuffer.XBufAddStr(bufHandle, 0x0014,
						mixedPictureParam.getSubInPicInfoArray()[i].getSubCallIdArray()[j]);
			}
		}

		iRet = SciMeeting.setMixedPicture(meetingId, this.cookie, bufHandle);
		// Any non-zero SciMeeting code is reported as 1, so this method returns only 0 or 1.
		if (iRet == 0) {
			// success
			SciXBuffer.XBufDelete(bufHandle);
		} else {
			// failed
			LogApi.e(MEETING_LOG, "Meeting setMixedPicture: setMixedPicture failed.");
			SciXBuffer.XBufDelete(bufHandle);
			return 1;
		}

		return iRet;
	}

	/**
	 * Uses the same buffer scheme as setMixedPicture, nested one level deeper. conftime goes to
	 * SciMeeting unchanged.
	 */
	public int selectVideo(long conftime, MeetingVideoSelectParam selectParam) {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting selectVideo: meetingId is null.");
			return 1;
		}
		if (null == selectParam || null == selectParam.getVideoSelectInfoArray()) {
			return 1;
		}

		int bufHandle = SciXBuffer.XBufCreate("mExtParasBufID");
		if (bufHandle == 0) {
			LogApi.e(MEETING_LOG, "Meeting selectVideo: SciXBuffer.XBufCreate failed.");
			return 1;
		}

		// The number of select entries comes first. Each entry then writes selectByScreen, switch
		// time, destination screen call id and its sub-picture count, followed by sub-picture
		// groups laid out as in setMixedPicture. Nested arrays and elements must be non-null.
		SciXBuffer.XBufAddUInt(bufHandle, 0x0000, selectParam.getVideoSelectInfoArray().length);

		for (int i = 0; i < selectParam.getVideoSelectInfoArray().length; i++) {

			SciXBuffer.XBufAddBool(bufHandle, 0x0002,selectParam.getVideoSelectInfoArray()[i].getSelectByScreen());
			SciXBuffer.XBufAddInt(bufHandle, 0x0001, selectParam.getVideoSelectInfoArray()[i].getSwitchTime());
			SciXBuffer.XBufAddStr(bufHandle, 0x0003, selectParam.getVideoSelectInfoArray()[i].getDstScreenCallId());
			SciXBuffer.XBufAddUInt(bufHandle, 0x0010, selectParam.getVideoSelectInfoArray()[i].getSubInPicInfoArray().length);

			for (int j = 0; j < selectParam.getVideoSelectInfoArray()[i].getSubInPicInfoArray().length; j++) {

				SciXBuffer.XBufAddInt(bufHandle, 0x0012, selectParam.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getType());
				SciXBuffer.XBufAddStr(bufHandle, 0x0015, selectParam.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getCurrentDispSubCallId());
				SciXBuffer.XBufAddUInt(bufHandle, 0x0013, selectParam.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getSubCallIdArray().length);
				SciXBuffer.XBufAddInt(bufHandle, 0x0011, selectParam.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getIndex());

				for (int k = 0; k < selectParam.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getSubCallIdArray().length; k++) {
					SciXBuffer.XBufAddStr(bufHandle, 0x0014, selectParam.getVideoSelectInfoArray()[i].getSubInPicInfoArray()[j].getSubCallIdArray()[k]);
				}
			}
		}

		iRet = SciMeeting.selectVideo(meetingId, this.cookie, conftime, bufHandle);
		// The buffer is deleted on both outcomes, and any non-zero code is reported as 1.
		if (iRet == 0) {
			// success
			SciXBuffer.XBufDelete(bufHandle);
		} else {
			// failed
			LogApi.e(MEETING_LOG, "Meeting selectVideo: selectVideo failed.");
			SciXBuffer.XBufDelete(bufHandle);
			return 1;
		}

		return iRet;
	}

	/**
	 * Release share token
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int freeShareToken() {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting freeShareToken: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.freeShareToken(meetingId, this.cookie);
		return iRet;
	}

	/**
	 * Start data conference
	 *
	 * @return result code, 1 if meetingId is null or the buffer cannot be created
	 */
	public int startDataConference() {
		if (this.meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting startDataConference: meetingId is null.");
			return 1;
		}

		// Unlike the other requests, the id and cookie travel inside a buffer here. The handle
		// goes to SciMeeting.startDataConference and is not deleted in this method; that call's
		// result is returned as is.
		int buf = SciXBuffer.XBufCreate("bufID");
		if (buf == 0) {
			LogApi.e(MEETING_LOG, "Meeting startDataConference: SciXBuffer.XBufCreate failed.");
			return 1;
		}

		SciXBuffer.XBufAddStr(buf, 0x900, this.meetingId);
		SciXBuffer.XBufAddLong(buf, 0x906, this.cookie);
		return SciMeeting.startDataConference(buf);
	}

	/**
	 * Start meeting recording
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int startRecording() {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting startRecording: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.startRecording(meetingId, this.cookie);
		return iRet;
	}

	/**
	 * Stop meeting recording
	 *
	 * @return result code, 1 if meetingId is null
	 */
	public int stopRecording() {
		int iRet;
		if (meetingId == null) {
			LogApi.e(MEETING_LOG, "Meeting stopRecording: meetingId is null.");
			return 1;
		}
		iRet = SciMeeting.stopRecording(meetingId, this.cookie);
		return iRet;
	}
}
