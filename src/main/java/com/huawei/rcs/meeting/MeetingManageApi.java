/*
 * Bridges an app and the native SCI meeting layer in both directions. The public static request
 * methods check their arguments, pack fields into a SciXBuffer keyed by numeric field ids, and
 * hand the buffer id to a SciMeeting call, returning that call's status. Results come back through
 * the single SciMeetingCb.MeetingManageCallBack instance. Its methods read the same kind of buffer
 * by event id, build MeetingInfo, MeetingTemplate or list-result objects, and send them as local
 * broadcast intents. init must run first: it stores the Context that every callback needs for
 * LocalBroadcastManager, and it registers the callback object with SciMeetingCb.
 */
package com.huawei.rcs.meeting;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciMeeting;
import com.huawei.sci.SciMeetingCb;
import com.huawei.sci.SciXBuffer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class keeps only two pieces of shared state: the Context saved by
 * init and the callback instance registered with SciMeetingCb.
 */
public class MeetingManageApi {

    /**
     * Terminal-type codes numbered consecutively from 0 through 6 and exposed as public constants
     * for callers.
     */
    public static final int EN_MEETING_TERMINAL_TYPE_SINGLE_TP = 0;

    public static final int EN_MEETING_TERMINAL_TYPE_THREE_TP = 1;

    public static final int EN_MEETING_TERMINAL_TYPE_SINGLE_CISCO_TP = 2;

    public static final int EN_MEETING_TERMINAL_TYPE_THREE_CISCO_TP = 3;

    public static final int EN_MEETING_TERMINAL_TYPE_HIGH_VIDEO = 4;

    public static final int EN_MEETING_TERMINAL_TYPE_H323 = 5;

    public static final int EN_MEETING_TERMINAL_TYPE_BUTT = 6;
    
    /**
     * Tag passed to LogApi by most log calls in this class; a few error calls pass the literal
     * strings "MEETING_LOG" or "SA_MEETING" instead.
     */
    public static final String MEETING_LOG = "SA_MEETING";

    // APP发送的事件名称
    public static final String EVENT_MEETING_WEBLOGIN_RSP = "com.huawei.rcs.meeting.WEBLOGIN_RSP";

    /**
     * Each action string is the Intent action of a local broadcast. Schedule, display, list and
     * auth-terminal responses each have a dedicated callback. The weblogin, modify, remove and
     * create/modify/remove template actions are picked by getEventName from the cmdType of a
     * manage-operation completion.
     */
    public static final String EVENT_MEETING_SCHEDULE_MEETING_RSP = "com.huawei.rcs.meeting.SCHEDULE_MEETING_RSP";

    public static final String EVENT_MEETING_MODIFY_MEETING_RSP = "com.huawei.rcs.meeting.MODIFY_MEETING_RSP";

    public static final String EVENT_MEETING_REMOVE_MEETING_RSP = "com.huawei.rcs.meeting.REMOVE_MEETING_RSP";

    public static final String EVENT_MEETING_DISPLAY_MEETING_RSP = "com.huawei.rcs.meeting.DISPLAY_MEETING_RSP";

    public static final String EVENT_MEETING_LIST_MEETING_RSP = "com.huawei.rcs.meeting.LIST_MEETING_RSP";

    public static final String EVENT_MEETING_CREATE_TEMPLATE_RSP = "com.huawei.rcs.meeting.CREATE_TEMPLATE_RSP";

    public static final String EVENT_MEETING_MODIFY_TEMPLATE_RSP = "com.huawei.rcs.meeting.MODIFY_TEMPLATE_RSP";

    public static final String EVENT_MEETING_REMOVE_TEMPLATE_RSP = "com.huawei.rcs.meeting.REMOVE_TEMPLATE_RSP";

    public static final String EVENT_MEETING_DISPLAY_TEMPLATE_RSP = "com.huawei.rcs.meeting.DISPLAY_TEMPLATE_RSP";

    public static final String EVENT_MEETING_LIST_TEMPLATE_RSP = "com.huawei.rcs.meeting.LIST_TEMPLATE_RSP";

    public static final String EVENT_MEETING_LIST_AUTH_TERMINAL_RSP = "com.huawei.rcs.meeting.LIST_AUTH_TERMINAL_RSP";

    // APP发送时定义的字段名称
    public static final String PARAM_MEETING_RESULT_CODE = "PARAM_MEETING_RESULT_CODE";

    /**
     * PARAM_MEETING_RESULT_CODE is put on every broadcast. The payload keys are set only when the
     * result code was 0 and an object was built, so receivers must check for the extra before
     * reading it.
     */
    public static final String PARAM_MEETING_INFO = "PARAM_MEETING_INFO";

    public static final String PARAM_TEMPLATE_INFO = "PARAM_TEMPLATE_INFO";

    public static final String PARAM_MEETING_LIST_MEETING_RESULT = "PARAM_MEETING_LIST_MEETING_RESULT";

    public static final String PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST = "PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST";

    public static final String PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT = "PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT";

    /**
     * Written only by init and read by every callback through LocalBroadcastManager.getInstance,
     * so init with a non-null Context has to come before any SCI completion is delivered.
     */
    static Context mContext = null;

    // 接收SCI通知的监听器
    private static SciMeetingCb.MeetingManageCallBack sciMeetingManageCb = new SciMeetingCb.MeetingManageCallBack() {

		// Handles the schedule-meeting completion. A zero event id is rejected. Otherwise the
		// result code is read and, only when it is 0, the meeting fields and indexed attendee
		// fields are read into a MeetingInfo. The method then broadcasts
		// EVENT_MEETING_SCHEDULE_MEETING_RSP.
		@Override
		public int sciMeetingCbScheduleConferenceFinish(int evntId) {
			// A zero event id gives no buffer to read, so the method returns 1 and sends no
			// broadcast; a receiver waiting for the schedule response hears nothing in this case.
			if (0 == evntId) {
				LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbScheduleMeeting evntId is null");
				return 1;
			}

			// The value in field 106 does two jobs: it is forwarded as PARAM_MEETING_RESULT_CODE,
			// and it gates parsing, because only 0 leads to reading the rest of the buffer.
			int resultCode = SciXBuffer.XBufGetFiledIntX(evntId, 106, 0, 0);
			MeetingInfo meetingInfo = null;
			if (0 == resultCode) {
				// 没有出错的时候获取返回数据
				String meetingId = SciXBuffer.XBufGetFiledStrX(evntId, 211, 0, null);
				int timeZone = SciXBuffer.XBufGetFiledIntX(evntId, 212, 0, 0);
				long length = SciXBuffer.XBufGetFiledLongX(evntId, 213, 0, 0);
				int size = SciXBuffer.XBufGetFiledIntX(evntId, 214, 0, 0);
				String startTime = SciXBuffer.XBufGetFiledStrX(evntId, 216, 0, null);
				String language = SciXBuffer.XBufGetFiledStrX(evntId, 227, 0, null);
				int mediaType = SciXBuffer.XBufGetFiledIntX(evntId, 217, 0, 0);
				String hostName = SciXBuffer.XBufGetFiledStrX(evntId, 101, 0, null);
				int templateId = SciXBuffer.XBufGetFiledIntX(evntId, 218, 0, 0);
				String hostAccount = SciXBuffer.XBufGetFiledStrX(evntId, 219, 0, null);
				String hostPhone = SciXBuffer.XBufGetFiledStrX(evntId, 220, 0, null);
				String subject = SciXBuffer.XBufGetFiledStrX(evntId, 221, 0, null);
				String mobileJoinUrl = SciXBuffer.XBufGetFiledStrX(evntId, 222, 0, null);
				int encryptMode = SciXBuffer.XBufGetFiledIntX(evntId, 223, 0, 0);
				int meetingType = SciXBuffer.XBufGetFiledIntX(evntId, 224, 0, 0);
				String password = SciXBuffer.XBufGetFiledStrX(evntId, 229, 0, null);
				boolean autoInvite = SciXBuffer.XBufGetFiledBoolX(evntId, 225, 0, false);
				boolean isAllowRecord = SciXBuffer.XBufGetFiledBoolX(evntId, 230, 0, false);
				boolean isAllowJoinBeforeHost = SciXBuffer.XBufGetFiledBoolX(evntId, 231, 0, false);

				// The attendee count decides whether a list exists at all. When it is 0 the list
				// stays null, so MeetingInfo receives null rather than an empty list, and the loop
				// below does not run.
				int attendeeSize = SciXBuffer.XBufGetFiledIntX(evntId, 201, 0, 0);

				List<Attendee> attendeeList = null;

				if (attendeeSize != 0) {
					attendeeList = new ArrayList<Attendee>();
				}

				// The third argument selects the i-th occurrence of a repeated field. With a count
				// of 2, the loop reads field 202 at index 0 and then at index 1, and so on for
				// each per-attendee field.
				for (int i = 0; i < attendeeSize; i++) {
					String name = SciXBuffer.XBufGetFiledStrX(evntId, 202, i, null);
					String number = SciXBuffer.XBufGetFiledStrX(evntId, 204, i, null);
					String leftNumber = SciXBuffer.XBufGetFiledStrX(evntId, 205, i, null);
					String rightNumber = SciXBuffer.XBufGetFiledStrX(evntId, 206, i, null);
					String smsNumber = SciXBuffer.XBufGetFiledStrX(evntId, 208, i, null);
					String email = SciXBuffer.XBufGetFiledStrX(evntId, 207, i, null);
					String attendID = SciXBuffer.XBufGetFiledStrX(evntId, 209, i, null);
					String attendeeAccount = SciXBuffer.XBufGetFiledStrX(evntId, 210, i, null);
					int role = SciXBuffer.XBufGetFiledIntX(evntId, 203, i, 0);
					// The values read from fields 209 and 210 fill the same constructor positions
					// that the other callbacks fill with attendeeAccountId and
					// attendeeAccountName.
					attendeeList.add(new Attendee(name, number, leftNumber, rightNumber, smsNumber, email, attendID, attendeeAccount, role));
				}
				meetingInfo = new MeetingInfo(length, timeZone, size, mediaType, encryptMode, meetingType, autoInvite, isAllowRecord, isAllowJoinBeforeHost,
						startTime, subject, hostName, templateId, hostAccount, hostPhone, meetingId, mobileJoinUrl, language, password,attendeeList);
			}

			// The broadcast goes out whatever the result code is. For example, a result code of 5
			// produces an intent that carries only PARAM_MEETING_RESULT_CODE = 5 and no
			// PARAM_MEETING_INFO.
			Intent intent = new Intent(EVENT_MEETING_SCHEDULE_MEETING_RSP);
			intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);

			if (null != meetingInfo) {
				intent.putExtra(PARAM_MEETING_INFO, meetingInfo);
			}

			// Uses the Context stored by init; the return value of 0 tells the SCI layer that the
			// event was handled.
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			LogApi.i(MEETING_LOG, "MeetingManageApi send sciMeetingCbScheduleConferenceFinish.");
			return 0;
		}

		// Handles the meeting-detail completion. It reads the same field ids as the schedule
		// handler, differing only in the order of the reads and in the local names of the attendee
		// account fields, and it broadcasts under EVENT_MEETING_DISPLAY_MEETING_RSP.
		@Override
		public int sciMeetingCbQueryConferenceDetailFinish(int evntId) {
			if (0 == evntId) {
				LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryConferenceDetailFinish evntId is null");
				return 1;
			}

			int resultCode = SciXBuffer.XBufGetFiledIntX(evntId, 106, 0, 0);
			MeetingInfo meetingInfo = null;
			if (0 == resultCode) {
				// 没有出错的时候获取返回数据
				String meetingId = SciXBuffer.XBufGetFiledStrX(evntId, 211, 0, null);;
				int timeZone = SciXBuffer.XBufGetFiledIntX(evntId, 212, 0, 0);
				long length = SciXBuffer.XBufGetFiledLongX(evntId, 213, 0, 0);
				int size = SciXBuffer.XBufGetFiledIntX(evntId, 214, 0, 0);
				String startTime = SciXBuffer.XBufGetFiledStrX(evntId, 216, 0, null);
				int mediaType = SciXBuffer.XBufGetFiledIntX(evntId, 217, 0, 0);
				String hostName = SciXBuffer.XBufGetFiledStrX(evntId, 101, 0, null);
				int templateId = SciXBuffer.XBufGetFiledIntX(evntId, 218, 0, 0);
				String language = SciXBuffer.XBufGetFiledStrX(evntId, 227, 0, null);
				String hostAccount = SciXBuffer.XBufGetFiledStrX(evntId, 219, 0, null);
				String hostPhone = SciXBuffer.XBufGetFiledStrX(evntId, 220, 0, null);
				String subject = SciXBuffer.XBufGetFiledStrX(evntId, 221, 0, null);
				String mobileJoinUrl = SciXBuffer.XBufGetFiledStrX(evntId, 222, 0, null);
				String password = SciXBuffer.XBufGetFiledStrX(evntId, 229, 0, null);
				int encryptMode = SciXBuffer.XBufGetFiledIntX(evntId, 223, 0, 0);
				int meetingType = SciXBuffer.XBufGetFiledIntX(evntId, 224, 0, 0);
				boolean autoInvite = SciXBuffer.XBufGetFiledBoolX(evntId, 225, 0, false);

				boolean isAllowRecord = SciXBuffer.XBufGetFiledBoolX(evntId, 230, 0, false);
				boolean isAllowJoinBeforeHost = SciXBuffer.XBufGetFiledBoolX(evntId, 231, 0, false);

				// As in the schedule handler, a count of 0 leaves attendeeList null, and
				// MeetingInfo is built with that null.
				int attendeeSize = SciXBuffer.XBufGetFiledIntX(evntId, 201, 0, 0);

				List<Attendee> attendeeList = null;

				if (attendeeSize != 0) {
					attendeeList = new ArrayList<Attendee>();
				}
				for (int i = 0; i < attendeeSize; i++) {
					String name = SciXBuffer.XBufGetFiledStrX(evntId, 202, i, null);
					int role = SciXBuffer.XBufGetFiledIntX(evntId, 203, i, 0);
					String number = SciXBuffer.XBufGetFiledStrX(evntId, 204, i, null);
					String leftNumber = SciXBuffer.XBufGetFiledStrX(evntId, 205, i, null);
					String rightNumber = SciXBuffer.XBufGetFiledStrX(evntId, 206, i, null);
					String smsNumber = SciXBuffer.XBufGetFiledStrX(evntId, 208, i, null);
					String email = SciXBuffer.XBufGetFiledStrX(evntId, 207, i, null);
					String attendeeAccountId = SciXBuffer.XBufGetFiledStrX(evntId, 209, i, null);
					String attendeeAccountName = SciXBuffer.XBufGetFiledStrX(evntId, 210, i, null);
					attendeeList.add(new Attendee(name, number, leftNumber, rightNumber, smsNumber, email, attendeeAccountId, attendeeAccountName, role));
				}
				meetingInfo = new MeetingInfo(length, timeZone, size, mediaType, encryptMode, meetingType, autoInvite, isAllowRecord, isAllowJoinBeforeHost,
						startTime, subject, hostName, templateId, hostAccount, hostPhone, meetingId, mobileJoinUrl, language, password, attendeeList);
			}

			Intent intent = new Intent(EVENT_MEETING_DISPLAY_MEETING_RSP);
			intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);

			if (null != meetingInfo) {
				intent.putExtra(PARAM_MEETING_INFO, meetingInfo);
			}

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			LogApi.i(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryConferenceDetailFinish.");
			return 0;
		}

		// Handles a meeting-list page. On result 0 it reads paging state from fields 0 to 5 and a
		// per-conference count from field 226. It then builds a ListMeetingResult that holds one
		// ListMeetingResultInfo per index.
		@Override
		public int sciMeetingCbQueryConferenceListFinish(int evntId) {
			if (0 == evntId) {
				LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryConferenceListFinish evntId is null");
				return 1;
			}

			int resultCode = SciXBuffer.XBufGetFiledIntX(evntId, 106, 0, 0);
			ListMeetingResult listMeetingResult = null;
			if (0 == resultCode) {
				// 没有出错的时候获取返回数据
				int totalCount = SciXBuffer.XBufGetFiledIntX(evntId, 0, 0, 0);
				int pageIndex = SciXBuffer.XBufGetFiledIntX(evntId, 1, 0, 0);
				boolean ascend = SciXBuffer.XBufGetFiledBoolX(evntId, 2, 0, false);
				boolean isLocked = SciXBuffer.XBufGetFiledBoolX(evntId, 3, 0, false);
				boolean isComplete = SciXBuffer.XBufGetFiledBoolX(evntId, 4, 0, false);
				boolean isBottom = SciXBuffer.XBufGetFiledBoolX(evntId, 5, 0, false);
				int conferenceInfoCnt = SciXBuffer.XBufGetFiledIntX(evntId, 226, 0, 0);
				List<ListMeetingResultInfo> conferencelist = null;
				// A count of 0 leaves conferencelist null, so a successful but empty page still
				// broadcasts a ListMeetingResult whose list is null.
				if (conferenceInfoCnt != 0) {
					conferencelist = new ArrayList<ListMeetingResultInfo>();
				}
				for (int i = 0; i < conferenceInfoCnt; i++) {
					// In this loop the value at field 101 is read into subject, whereas the detail
					// handlers read field 101 into hostName.
					String subject = SciXBuffer.XBufGetFiledStrX(evntId, 101, i, null);
					int templateId = SciXBuffer.XBufGetFiledIntX(evntId, 218, i, 0);
					String startTime = SciXBuffer.XBufGetFiledStrX(evntId, 216, i, null);
					String language = SciXBuffer.XBufGetFiledStrX(evntId, 227, i, null);
					String meetingId = SciXBuffer.XBufGetFiledStrX(evntId, 211, i, null);
					String password = SciXBuffer.XBufGetFiledStrX(evntId, 229, i, null);
					int timezone = SciXBuffer.XBufGetFiledIntX(evntId, 212, i, 0);
					long length = SciXBuffer.XBufGetFiledLongX(evntId, 213, i, 0);
					int size = SciXBuffer.XBufGetFiledIntX(evntId, 214, i, 0);
					int mediaType = SciXBuffer.XBufGetFiledIntX(evntId, 217, i, 0);
					int meetingType = SciXBuffer.XBufGetFiledIntX(evntId, 224, i, 0);
					conferencelist.add(new ListMeetingResultInfo(meetingId, templateId, subject, language, startTime, password, timezone, length, size, mediaType, meetingType));
				}
				listMeetingResult = new ListMeetingResult(totalCount, pageIndex, ascend, isLocked, isComplete, isBottom, conferencelist);
			}

			Intent intent = new Intent(EVENT_MEETING_LIST_MEETING_RSP);
			intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);

			if (listMeetingResult != null) {
				intent.putExtra(PARAM_MEETING_LIST_MEETING_RESULT, listMeetingResult);
			}

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			LogApi.i(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryConferenceListFinish.");
			return 0;
		}

		// Handles the template list. Unlike the other list handlers, it creates the list as soon
		// as the result code is 0. A successful response with zero templates therefore still
		// broadcasts an empty list under PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST instead of
		// leaving the extra out.
		@Override
		public int sciMeetingCbQueryTemplateListFinish(int evntId) {
			if (0 == evntId) {
				LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryTemplateListFinish evntId is null");
				return 1;
			}

			int resultCode = SciXBuffer.XBufGetFiledIntX(evntId, 106, 0, 0);
			List<ListTemplateInfo> listTemplateInfoList = null;
			if (0 == resultCode) {
				listTemplateInfoList = new ArrayList<ListTemplateInfo>();
				// 没有出错的时候获取返回数据
				int templategInfoCnt = SciXBuffer.XBufGetFiledIntX(evntId, 223, 0, 0);

				for (int i = 0; i < templategInfoCnt; i++) {
					int templateId = SciXBuffer.XBufGetFiledIntX(evntId, 211, i, 0);
					String templateName = SciXBuffer.XBufGetFiledStrX(evntId, 212, i, null);
					int timeZone = SciXBuffer.XBufGetFiledIntX(evntId, 216, i, 0);
					int mediaType = SciXBuffer.XBufGetFiledIntX(evntId, 218, i, 0);
					long length = SciXBuffer.XBufGetFiledLongX(evntId, 215, i, 0);
					listTemplateInfoList.add(new ListTemplateInfo(templateId, templateName, timeZone, mediaType, length));
				}
			}

			Intent intent = new Intent(EVENT_MEETING_LIST_TEMPLATE_RSP);
			intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);

			if (listTemplateInfoList != null) {
				// Intent.putExtra has no overload that takes a List, so the list is cast to
				// Serializable. The list is an ArrayList, so the cast holds.
				intent.putExtra(PARAM_MEETING_LIST_TEMPLATE_RESULT_LIST, (Serializable) listTemplateInfoList);
			}

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			LogApi.i(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryTemplateListFinish.");
			return 0;
		}

		// Handles the template-detail completion. On result 0 it reads single-value fields 211 to
		// 222 and the indexed attendee fields 202 to 210, builds a MeetingTemplate, and broadcasts
		// it under PARAM_TEMPLATE_INFO.
		@Override
		public int sciMeetingCbQueryTemplateDetailFinish(int evntId) {
			if (0 == evntId) {
				LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbQueryTemplateDetailFinish evntId is null");
				return 1;
			}

			int resultCode = SciXBuffer.XBufGetFiledIntX(evntId, 106, 0, 0);
			MeetingTemplate meetingTemplate = null;
			if (0 == resultCode) {
				// 没有出错的时候获取返回数据
				int templateId = SciXBuffer.XBufGetFiledIntX(evntId, 211, 0, 0);
				String templateName = SciXBuffer.XBufGetFiledStrX(evntId, 212, 0, null);
				String subject = SciXBuffer.XBufGetFiledStrX(evntId, 213, 0, null);
				int timeZone = SciXBuffer.XBufGetFiledIntX(evntId, 214, 0, 0);
				long length = SciXBuffer.XBufGetFiledLongX(evntId, 215, 0, 0);
				int size = SciXBuffer.XBufGetFiledIntX(evntId, 216, 0, 0);
				String language = SciXBuffer.XBufGetFiledStrX(evntId, 217, 0, null);
				int mediaType = SciXBuffer.XBufGetFiledIntX(evntId, 218, 0, 0);
				String hostName = SciXBuffer.XBufGetFiledStrX(evntId, 219, 0, null);
				String password = SciXBuffer.XBufGetFiledStrX(evntId, 220, 0, null);
				int encryptMode = SciXBuffer.XBufGetFiledIntX(evntId, 221, 0, 0);
				boolean autoInvite = SciXBuffer.XBufGetFiledBoolX(evntId, 222, 0, false);
				int attendeeCount = SciXBuffer.XBufGetFiledIntX(evntId, 201, 0, 0);
				// The attendee count is logged before parsing so that the number the buffer
				// reports appears in the log even when it is 0.
				LogApi.i(MEETING_LOG, "MeetingManageApi attendeeCount:" + attendeeCount);

				List<Attendee> attendeeList = null;
				if (attendeeCount != 0) {
					attendeeList = new ArrayList<Attendee>();
				}
				for (int i = 0; i < attendeeCount; i++) {
					String name = SciXBuffer.XBufGetFiledStrX(evntId, 202, i, null);
					int role = SciXBuffer.XBufGetFiledIntX(evntId, 203, i, 0);
					String number = SciXBuffer.XBufGetFiledStrX(evntId, 204, i, null);
					String leftNumber = SciXBuffer.XBufGetFiledStrX(evntId, 205, i, null);
					String rightNumber = SciXBuffer.XBufGetFiledStrX(evntId, 206, i, null);
					String smsNumber = SciXBuffer.XBufGetFiledStrX(evntId, 208, i, null);
					String email = SciXBuffer.XBufGetFiledStrX(evntId, 207, i, null);
					String attendeeAccountId = SciXBuffer.XBufGetFiledStrX(evntId, 209, i, null);
					String attendeeAccountName = SciXBuffer.XBufGetFiledStrX(evntId, 210, i, null);
					attendeeList.add(new Attendee(name, number, leftNumber, rightNumber, smsNumber, email, attendeeAccountId, attendeeAccountName, role));
				}
				// The MeetingTemplate constructor takes the numeric fields first, then autoInvite,
				// the template id, the strings and the attendee list. The argument order here must
				// match that constructor's order.
				meetingTemplate = new MeetingTemplate(timeZone, size, mediaType, encryptMode, length, autoInvite, templateId, templateName, subject, language, hostName,
						password, attendeeList);
			}

			Intent intent = new Intent(EVENT_MEETING_DISPLAY_TEMPLATE_RSP);
			intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);

			if (null != meetingTemplate) {
				intent.putExtra(PARAM_TEMPLATE_INFO, meetingTemplate);
			}

			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			LogApi.i(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryTemplateDetailFinish.");
			return 0;
		}

		// Handles every manage operation that has no dedicated callback. It merges two status
		// fields into one result code, looks up the broadcast action from the command type, and
		// sends an intent that carries only the code.
		@Override
		public int sciMeetingCbManageOptFinish(int evntId) {
			if (0 == evntId) {
				LogApi.e("MEETING_LOG", "MeetingManageApi sciMeetingCbManageOptFinish evntId is null");
				return 1;
			}
			// Merging rule: if both values are 0 the code is 0. Otherwise field 106 wins when it
			// is non-zero, and field 105 is used when it is not. For example, 105=3 and 106=0
			// gives 3, and 105=3 and 106=7 gives 7.
			int resultCode = 0;
			int cmdType = SciXBuffer.XBufGetFiledIntX(evntId, 104, 0, 0);
			int result = SciXBuffer.XBufGetFiledIntX(evntId, 105, 0, 0);
			int resultCoder = SciXBuffer.XBufGetFiledIntX(evntId, 106, 0, 0);
            
			if (0 == result && 0 == resultCoder) {
				resultCode = 0;
			} else {
				resultCode = (0 != resultCoder) ? resultCoder : result;
			}

			// The action comes from getEventName. For example, cmdType 36 yields
			// EVENT_MEETING_REMOVE_MEETING_RSP. A cmdType not listed there yields null, and that
			// null becomes the intent's action.
			String eventName = getEventName(cmdType);

			Intent intent = new Intent(eventName);
			intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			LogApi.i(MEETING_LOG, "MeetingManageApi sent sciMeetingCbManageOptFinish:" + eventName);
			return 0;
		}

		// Handles an authorized-terminal list page. It has the same paging layout in fields 0 to 5
		// as the meeting list, but the entry count is in field 6. Each entry is read from indexed
		// fields 201 to 209 into a ListAuthTerminalResultInfo.
		@Override
		public int sciMeetingCbQueryAuthTerminalListFinish(int evntId) {
			if (0 == evntId) {
				LogApi.e("SA_MEETING", "MeetingManageApi sciMeetingCbQueryAuthTerminalListFinish evntId is null");
				return 1;
			}
			int resultCode = SciXBuffer.XBufGetFiledIntX(evntId, 106, 0, 0);
			ListAuthTerminalResult listAuthTerminalResult = null;

			if (0 == resultCode) {
				// 没有出错的时候获取返回数据
				int totalCount = SciXBuffer.XBufGetFiledIntX(evntId, 0, 0, 0);
				int pageIndex = SciXBuffer.XBufGetFiledIntX(evntId, 1, 0, 0);
				boolean ascend = SciXBuffer.XBufGetFiledBoolX(evntId, 2, 0, false);
				boolean isLocked = SciXBuffer.XBufGetFiledBoolX(evntId, 3, 0, false);
				boolean isComplete = SciXBuffer.XBufGetFiledBoolX(evntId, 4, 0, false);
				boolean isBottom = SciXBuffer.XBufGetFiledBoolX(evntId, 5, 0, false);
				int authTerminalInfoCnt = SciXBuffer.XBufGetFiledIntX(evntId, 6, 0, 0);
				List<ListAuthTerminalResultInfo> authTerminallist = null;
				// A count of 0 leaves authTerminallist null, and the result object is still built
				// and broadcast.
				if (authTerminalInfoCnt != 0) {
					authTerminallist = new ArrayList<ListAuthTerminalResultInfo>();
				}
				for (int i = 0; i < authTerminalInfoCnt; i++) {
					String xName = SciXBuffer.XBufGetFiledStrX(evntId, 201, i, null);
					String terminalNum = SciXBuffer.XBufGetFiledStrX(evntId, 202, i, null);
					String terminalUrl = SciXBuffer.XBufGetFiledStrX(evntId, 203, i, null);
					String terminalName = SciXBuffer.XBufGetFiledStrX(evntId, 204, i, null);
					int terminalType = SciXBuffer.XBufGetFiledIntX(evntId, 205, i, 0);
					String country = SciXBuffer.XBufGetFiledStrX(evntId, 206, i, null);
					String province = SciXBuffer.XBufGetFiledStrX(evntId, 207, i, null);
					String city = SciXBuffer.XBufGetFiledStrX(evntId, 208, i, null);
					String reserved = SciXBuffer.XBufGetFiledStrX(evntId, 209, i, null);
					authTerminallist.add(new ListAuthTerminalResultInfo(xName, terminalNum, terminalUrl, terminalName, terminalType, country, province, city, reserved));
				}
				listAuthTerminalResult = new ListAuthTerminalResult(totalCount, pageIndex, ascend, isLocked, isComplete, isBottom, authTerminallist);
			}

			Intent intent = new Intent(EVENT_MEETING_LIST_AUTH_TERMINAL_RSP);
			intent.putExtra(PARAM_MEETING_RESULT_CODE, resultCode);

			if (listAuthTerminalResult != null) {
				intent.putExtra(PARAM_MEETING_LIST_AUTH_TERMINAL_RESULT, listAuthTerminalResult);
			}
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			LogApi.i(MEETING_LOG, "MeetingManageApi sent sciMeetingCbQueryAuthTerminalListFinish.");
			return 0;
		}
    };

    /**
     * The constructor has no work to do, because all state and behaviour are static.
     */
    public MeetingManageApi() {

    }

    /**
     * @param context
     *            about app
     * @return 0 OK, 1 if context is null
     */
    protected static int init(Context context) {
        // A null Context returns 1 before anything is stored, so the callback is not registered
        // and earlier state stays as it was.
        if (null == context) {
            return 1;
        }
        mContext = context;
        // Registering the callback after storing the Context ensures that any callback which fires
        // finds mContext already set.
        SciMeetingCb.setMeetingManageCallback(sciMeetingManageCb);
        return 0;
    }

    /**
     * 
     * @param param
     * @return 1: 参数错误 其它：SCI底层接口返回的结果。返回0表示接口调用成功，其它请查看错误码文档
     */
    public static int login(MeetingManageLoginParam param) {

        // Username, password and server IP must each be non-empty, and the first one that fails
        // returns 1. The cookie is not checked and is passed through as it is.
        if (TextUtils.isEmpty(param.getUserName())) {
            LogApi.e(MEETING_LOG, "MeetingManageApi login username is null.");
            return 1;
        }

        if (TextUtils.isEmpty(param.getPassword())) {
            LogApi.e(MEETING_LOG, "MeetingManageApi login password is null.");
            return 1;
        }

        if (TextUtils.isEmpty(param.getServerIP())) {
            LogApi.e(MEETING_LOG, "MeetingManageApi login serverIp is null.");
            return 1;
        }

        // Returns the SciMeeting status unchanged. A manage-operation completion with cmdType 33
        // is broadcast as EVENT_MEETING_WEBLOGIN_RSP.
        return SciMeeting.weblogin(param.getUserName(), param.getPassword(), param.getServerIP(), param.getCookie());
    }

    public static int logout() {
        LogApi.e(MEETING_LOG, "MeetingManageApi logout.");
        // Returns the SciMeeting status unchanged; no argument is needed and no state in this
        // class changes.
        return SciMeeting.weblogout();
    }

    /**
     * Builds a scheduling request. It copies the meeting fields into a new buffer, applies the
     * media-type rule for encryption, and appends each attendee with empty strings turned into a
     * single space. It then submits the buffer through SciMeeting.scheduleConference and returns 1
     * on any local failure.
     */
    public static int scheduleMeeting(MeetingInfo meetingInfo) {

        if (null == meetingInfo) {
            LogApi.e(MEETING_LOG, "MeetingManageApi scheduleMeeting meetingInfo is null.");
            return 1;
        }

        int xBufferId = SciXBuffer.XBufCreate("scheduleMeeting");
        // A buffer id of 0 means creation failed; no buffer exists, so there is nothing to delete
        // before returning.
        if (xBufferId == 0) {
            LogApi.e(MEETING_LOG, "MeetingManageApi scheduleMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }
        SciXBuffer.XBufAddStr(xBufferId, 2425, meetingInfo.getStartTime());
        SciXBuffer.XBufAddInt(xBufferId, 2426, meetingInfo.getTimeZone());
        SciXBuffer.XBufAddLong(xBufferId, 2427, meetingInfo.getLength());
        SciXBuffer.XBufAddInt(xBufferId, 2428, meetingInfo.getSize());
        SciXBuffer.XBufAddStr(xBufferId, 2430, meetingInfo.getSubject());
        SciXBuffer.XBufAddInt(xBufferId, 2431, meetingInfo.getMediaType());
        SciXBuffer.XBufAddStr(xBufferId, 2432, meetingInfo.getLanguage());
        // The literal "MOBILE" is always written to field 2434, whatever the MeetingInfo holds.
        SciXBuffer.XBufAddStr(xBufferId, 2434, "MOBILE");
        SciXBuffer.XBufAddInt(xBufferId, 2454, meetingInfo.getTemplateId());
        SciXBuffer.XBufAddBool(xBufferId, 2312, meetingInfo.isAutoInvite());
        SciXBuffer.XBufAddBool(xBufferId, 2313, meetingInfo.isAllowRecord());

        // 只有部分媒体类型才设置加密模式
        if (2 == meetingInfo.getMediaType() || 6 == meetingInfo.getMediaType()
                || 3 == meetingInfo.getMediaType() || 7 == meetingInfo.getMediaType()) {
            SciXBuffer.XBufAddInt(xBufferId, 2433, meetingInfo.getEncryptMode());
        } else {
            SciXBuffer.XBufAddInt(xBufferId, 2433, 0);
        }

        // 添加APP中的attendeeList到buf
        List<Attendee> attendeeList = meetingInfo.getAttendeeList();
        // The attendee count in field 2444 is written before the repeated attendee fields. A null
        // list writes neither the count nor any attendee entry.
        if (attendeeList != null) {
            int attendeeSize = attendeeList.size();
            SciXBuffer.XBufAddInt(xBufferId, 2444, attendeeSize);
            for (int i = 0; i < attendeeSize; i++) {
                Attendee attendee = attendeeList.get(i);
                // A null entry cancels the whole request: the buffer with every field added so far
                // is deleted and 1 is returned, so nothing partial is submitted.
                if (null == attendee) {
                    LogApi.e(MEETING_LOG, "MeetingManageApi scheduleMeeting : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(xBufferId);
                    return 1;
                }

                // 调用该函数用于消除空字段
                xbufAddStrByDefalt(xBufferId, 2445, attendee.getName());
                xbufAddStrByDefalt(xBufferId, 2446, attendee.getNumber());
                xbufAddStrByDefalt(xBufferId, 2447, attendee.getLeftNumber());
                xbufAddStrByDefalt(xBufferId, 2448, attendee.getRightNumber());
                xbufAddStrByDefalt(xBufferId, 2449, attendee.getSmsNumber());
                xbufAddStrByDefalt(xBufferId, 2450, attendee.getEmail());
                xbufAddStrByDefalt(xBufferId, 2452, attendee.getAccountId());
                // Role is an int, so it is added directly and does not go through the space
                // substitution.
                SciXBuffer.XBufAddInt(xBufferId, 2451, attendee.getRole());
            }
        }

        // The value from scheduleConference is returned as it is. Only a value of 1 is logged as a
        // failure, and any other non-zero value passes back silently.
        int xbuffer_add = SciMeeting.scheduleConference(xBufferId);
        if (1 == xbuffer_add) {
            LogApi.e(MEETING_LOG, "MeetingManageApi scheduleMeeting : scheduleConference failed.");
        }
        return xbuffer_add;
    }

    public static int removeMeeting(String meetingId) {

        // An empty or null id returns 1 without calling the SCI layer. Otherwise the removal
        // status is returned, and its completion maps to EVENT_MEETING_REMOVE_MEETING_RSP through
        // cmdType 36.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG, "MeetingManageApi removeMeeting meetingId is null.");
            return 1;
        }

        return SciMeeting.removeConference(meetingId);
    }

    /**
     * Builds a modification request keyed by the meeting id in field 2304, and writes 0 to field
     * 2424. Unlike scheduleMeeting, it copies the encrypt mode without checking the media type and
     * adds attendee strings directly, without the space substitution. It also writes neither the
     * "MOBILE" field nor the autoInvite and record flags.
     */
    public static int modifyMeeting(MeetingInfo newMeetingInfo) {

        if (null == newMeetingInfo) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyMeeting newMeetingInfo is null.");
            return 1;
        }

        int xBufferId = SciXBuffer.XBufCreate("modifyMeeting");
        if (xBufferId == 0) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }

        SciXBuffer.XBufAddStr(xBufferId, 2304, newMeetingInfo.getMeetingId());
        SciXBuffer.XBufAddInt(xBufferId, 2424, 0);
        SciXBuffer.XBufAddStr(xBufferId, 2430, newMeetingInfo.getSubject());
        SciXBuffer.XBufAddStr(xBufferId, 2425, newMeetingInfo.getStartTime());
        SciXBuffer.XBufAddInt(xBufferId, 2426, newMeetingInfo.getTimeZone());
        SciXBuffer.XBufAddInt(xBufferId, 2428, newMeetingInfo.getSize());
        SciXBuffer.XBufAddInt(xBufferId, 2431, newMeetingInfo.getMediaType());
        SciXBuffer.XBufAddLong(xBufferId, 2427, newMeetingInfo.getLength());
        SciXBuffer.XBufAddStr(xBufferId, 2432, newMeetingInfo.getLanguage());
        SciXBuffer.XBufAddInt(xBufferId, 2433, newMeetingInfo.getEncryptMode());
        SciXBuffer.XBufAddInt(xBufferId, 2454, newMeetingInfo.getTemplateId());

        List<Attendee> attendeeList = newMeetingInfo.getAttendeeList();

        if (attendeeList != null) {
            int attendeeSize = attendeeList.size();
            SciXBuffer.XBufAddInt(xBufferId, 2444, attendeeSize);

            for (int i = 0; i < attendeeSize; i++) {
                Attendee attendee = attendeeList.get(i);

                // A null attendee deletes the partly filled buffer and returns 1, the same way
                // scheduleMeeting does.
                if (null == attendee) {
                    LogApi.e(MEETING_LOG, "MeetingManageApi modifyMeeting : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(xBufferId);
                    return 1;
                }

                SciXBuffer.XBufAddStr(xBufferId, 2445, attendee.getName());
                SciXBuffer.XBufAddStr(xBufferId, 2446, attendee.getNumber());
                SciXBuffer.XBufAddStr(xBufferId, 2450, attendee.getEmail());
                SciXBuffer.XBufAddStr(xBufferId, 2447, attendee.getLeftNumber());
                SciXBuffer.XBufAddStr(xBufferId, 2448, attendee.getRightNumber());
                SciXBuffer.XBufAddStr(xBufferId, 2449, attendee.getSmsNumber());
                SciXBuffer.XBufAddInt(xBufferId, 2451, attendee.getRole());
                SciXBuffer.XBufAddStr(xBufferId, 2452, attendee.getAccountId());
            }
        }

        int xbuffer_add = SciMeeting.modifyConference(xBufferId);
        if (1 == xbuffer_add) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyConference : modifyConference failed.");
        }
        return xbuffer_add;
    }

    public static int displayMeeting(String meetingId, int index) {

        // The meeting id must be non-empty. The index is forwarded without checks, and the detail
        // arrives through sciMeetingCbQueryConferenceDetailFinish as
        // EVENT_MEETING_DISPLAY_MEETING_RSP.
        if (TextUtils.isEmpty(meetingId)) {
            LogApi.e(MEETING_LOG, "MeetingManageApi displayMeeting meetingId is null.");
            return 1;
        }

        return SciMeeting.queryConferenceDetail(meetingId, index);
    }

    /**
     * The filter and its condition list must both be present, and the list must be non-empty. Each
     * rejection returns 1 before any buffer is created, so only a null entry inside the list needs
     * cleanup.
     */
    public static int listMeeting(ListMeetingFilter listMeetingFilter) {

        if (null == listMeetingFilter) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting listMeetingFilter is null.");
            return 1;
        }

        List<ListMeetingCondition> conditionList = listMeetingFilter.getConditionList();
        if (conditionList == null) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting conditionList is null.");
            return 1;
        }
        int conditionSize = conditionList.size();
        if (conditionSize == 0) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting conditionList.size() is 0!");
            return 1;
        }

        int xBufferId = SciXBuffer.XBufCreate("listMeeting");
        if (xBufferId == 0) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting SciXBuffer.XBufCreate failed!");
            return 1;
        }

        // Sort field, order, page index, page size and the invited-meeting flag go first, followed
        // by the condition count in 2350. After that come key, value and match type for each
        // condition.
        SciXBuffer.XBufAddInt(xBufferId, 2469, listMeetingFilter.getResultField());
        SciXBuffer.XBufAddBool(xBufferId, 2471, listMeetingFilter.isAscend());
        SciXBuffer.XBufAddInt(xBufferId, 2467, listMeetingFilter.getPageIndex());
        SciXBuffer.XBufAddInt(xBufferId, 2468, listMeetingFilter.getPageSize());
        SciXBuffer.XBufAddBool(xBufferId, 2472, listMeetingFilter.isIncludeInvitedMeeting());
        SciXBuffer.XBufAddInt(xBufferId, 2350, conditionSize);

        for (int i = 0; i < conditionSize; i++) {
            ListMeetingCondition condition = conditionList.get(i);
            // A null condition deletes the buffer and returns 1, discarding the conditions already
            // written.
            if (null == condition) {
                LogApi.e(MEETING_LOG, "MeetingManageApi modifyMeeting : the ListMeetingCondition is null." + i);
                SciXBuffer.XBufDelete(xBufferId);
                return 1;
            }
            SciXBuffer.XBufAddInt(xBufferId, 2464, condition.getKey());
            // The condition value goes through xbufAddStrByDefalt, so a null or empty value is
            // sent as a single space while the key and match type are sent as given.
            xbufAddStrByDefalt(xBufferId, 2465, condition.getValue());
            SciXBuffer.XBufAddInt(xBufferId, 2466, condition.getMatchType());
        }

        int xbuffer_add = SciMeeting.queryConferenceList(xBufferId);
        if (1 == xbuffer_add) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listMeeting : queryConferenceList failed.");
        }
        return xbuffer_add;
    }

    /**
     * Mirrors scheduleMeeting for templates. The name goes to field 2455 instead of a start time,
     * the same encryption rule on media types 2, 3, 6 and 7 applies, and attendees are written
     * with space substitution before submitting through SciMeeting.createTemplate.
     */
    public static int createTemplate(MeetingTemplate meetingTemplate) {
        LogApi.i(MEETING_LOG, "MeetingManageApi createTemplate ");

        if (null == meetingTemplate) {
            LogApi.e(MEETING_LOG, "MeetingManageApi createTemplate meetingTemplate is null.");
            return 1;
        }

        int xBufferId = SciXBuffer.XBufCreate("createTemplate");
        if (xBufferId == 0) {
            LogApi.e(MEETING_LOG, "MeetingManageApi createTemplate SciXBuffer.XBufCreate failed!");
            return 1;
        }

        SciXBuffer.XBufAddStr(xBufferId, 2455, meetingTemplate.getName());
        SciXBuffer.XBufAddInt(xBufferId, 2426, meetingTemplate.getTimeZone());
        SciXBuffer.XBufAddLong(xBufferId, 2427, meetingTemplate.getLength());
        SciXBuffer.XBufAddInt(xBufferId, 2428, meetingTemplate.getSize());
        SciXBuffer.XBufAddStr(xBufferId, 2430, meetingTemplate.getSubject());
        SciXBuffer.XBufAddInt(xBufferId, 2431, meetingTemplate.getMediaType());
        SciXBuffer.XBufAddStr(xBufferId, 2432, meetingTemplate.getLanguage());

        // 只有部分媒体类型才设置加密模式
        if (2 == meetingTemplate.getMediaType() || 6 == meetingTemplate.getMediaType()
                || 3 == meetingTemplate.getMediaType() || 7 == meetingTemplate.getMediaType()) {
            SciXBuffer.XBufAddInt(xBufferId, 2433, meetingTemplate.getEncryptMode());
        } else {
            SciXBuffer.XBufAddInt(xBufferId, 2433, 0);
        }

        // 添加APP中的attendeeList到buf
        List<Attendee> attendeeList = meetingTemplate.getAttendeeList();

        if (null != attendeeList) {
            int attendeeSize = attendeeList.size();
            SciXBuffer.XBufAddInt(xBufferId, 2444, attendeeSize);
            for (int i = 0; i < attendeeSize; i++) {
                Attendee person = attendeeList.get(i);

                // A null attendee deletes the buffer and returns 1, so the template is not created
                // with a partial attendee list.
                if (null == person) {
                    LogApi.e(MEETING_LOG, "MeetingManageApi createTemplate : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(xBufferId);
                    return 1;
                }

                // 调用该函数用于消除空字段
                xbufAddStrByDefalt(xBufferId, 2445, person.getName());
                xbufAddStrByDefalt(xBufferId, 2446, person.getNumber());
                xbufAddStrByDefalt(xBufferId, 2447, person.getLeftNumber());
                xbufAddStrByDefalt(xBufferId, 2448, person.getRightNumber());
                xbufAddStrByDefalt(xBufferId, 2449, person.getSmsNumber());
                xbufAddStrByDefalt(xBufferId, 2452, person.getAccountId());
                xbufAddStrByDefalt(xBufferId, 2450, person.getEmail());
                SciXBuffer.XBufAddInt(xBufferId, 2451, person.getRole());
            }
        }

        int xbuffer_add = SciMeeting.createTemplate(xBufferId);
        if (1 == xbuffer_add) {
            LogApi.e(MEETING_LOG, "MeetingManageApi creatTemplate : creatTemplate failed.");
        }
        return xbuffer_add;
    }

    /**
     * There is no local validation: any int, including 0 or a negative value, is passed straight
     * to SciMeeting. The completion maps to EVENT_MEETING_REMOVE_TEMPLATE_RSP through cmdType 41.
     */
    public static int removeTemplate(int templateId) {
        return SciMeeting.removeTemplate(templateId);
    }

    /**
     * Like createTemplate but keyed by the template id in field 2454. It writes no encrypt-mode
     * field at all, so field 2433 is absent from the request whatever the media type.
     */
    public static int modifyTemplate(MeetingTemplate newTemplate) {

        if (null == newTemplate) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyTemplate newTemplate is null.");
            return 1;
        }

        int xBufferId = SciXBuffer.XBufCreate("modifyTemplate");
        if (xBufferId == 0) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyTemplate SciXBuffer.XBufCreate failed!");
            return 1;

        }

        SciXBuffer.XBufAddInt(xBufferId, 2454, newTemplate.getTemplateId());
        SciXBuffer.XBufAddStr(xBufferId, 2455, newTemplate.getName());
        SciXBuffer.XBufAddInt(xBufferId, 2426, newTemplate.getTimeZone());
        SciXBuffer.XBufAddLong(xBufferId, 2427, newTemplate.getLength());
        SciXBuffer.XBufAddInt(xBufferId, 2428, newTemplate.getSize());
        SciXBuffer.XBufAddStr(xBufferId, 2430, newTemplate.getSubject());
        SciXBuffer.XBufAddInt(xBufferId, 2431, newTemplate.getMediaType());
        SciXBuffer.XBufAddStr(xBufferId, 2432, newTemplate.getLanguage());

        // 添加APP中的attendeeList到buf
        List<Attendee> attendeeList = newTemplate.getAttendeeList();

        if (null != attendeeList) {
            int attendeeSize = attendeeList.size();
            SciXBuffer.XBufAddInt(xBufferId, 2444, attendeeSize);
            for (int i = 0; i < attendeeSize; i++) {
                Attendee person = attendeeList.get(i);

                // A null attendee deletes the buffer and returns 1, so no modification is
                // submitted.
                if (null == person) {
                    LogApi.e(MEETING_LOG, "MeetingManageApi createTemplate : the %d attendee is null." + i);
                    SciXBuffer.XBufDelete(xBufferId);
                    return 1;
                }

                // 调用该函数用于消除空字段
                xbufAddStrByDefalt(xBufferId, 2445, person.getName());
                xbufAddStrByDefalt(xBufferId, 2446, person.getNumber());
                xbufAddStrByDefalt(xBufferId, 2447, person.getLeftNumber());
                xbufAddStrByDefalt(xBufferId, 2448, person.getRightNumber());
                xbufAddStrByDefalt(xBufferId, 2449, person.getSmsNumber());
                xbufAddStrByDefalt(xBufferId, 2452, person.getAccountId());
                xbufAddStrByDefalt(xBufferId, 2450, person.getEmail());
                SciXBuffer.XBufAddInt(xBufferId, 2451, person.getRole());
            }
        }

        int xbuffer_add = SciMeeting.modifyTemplate(xBufferId);
        if (1 == xbuffer_add) {
            LogApi.e(MEETING_LOG, "MeetingManageApi modifyTemplate : modifyTemplate failed.");
        }
        return xbuffer_add;
    }

    /**
     * The template id is forwarded without checks, and the result comes back through
     * sciMeetingCbQueryTemplateDetailFinish.
     */
    public static int displayTemplate(int templateId) {
        LogApi.i(MEETING_LOG, "MeetingManageApi displayTemplate");
        return SciMeeting.queryTemplateDetail(templateId);
    }

    public static int listTemplate() {
        LogApi.i(MEETING_LOG, "MeetingManageApi listTemplate");
        // Takes no filter; the whole list comes back through sciMeetingCbQueryTemplateListFinish
        // as EVENT_MEETING_LIST_TEMPLATE_RSP.
        return SciMeeting.queryTemplateList();
    }

    /**
     * Uses the same paging field ids as listMeeting (2469, 2471, 2467, 2468), but sends no
     * condition list and no invited-meeting flag. Only a null filter or a failed buffer creation
     * returns 1 locally.
     */
    public static int listAuthTerminal(ListAuthTerminalFilter authTerminalFilter) {

        if (null == authTerminalFilter) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listAuthTerminal listAuthTerminalFilter is null.");
            return 1;
        }

        int xBufferId = SciXBuffer.XBufCreate("listAuthTerminal");
        if (xBufferId == 0) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listAuthTerminal SciXBuffer.XBufCreate failed!");
            return 1;
        }

        SciXBuffer.XBufAddInt(xBufferId, 2469, authTerminalFilter.getResultField());
        SciXBuffer.XBufAddBool(xBufferId, 2471, authTerminalFilter.isAscend());
        SciXBuffer.XBufAddInt(xBufferId, 2467, authTerminalFilter.getPageIndex());
        SciXBuffer.XBufAddInt(xBufferId, 2468, authTerminalFilter.getPageSize());

        int xbuffer_add = SciMeeting.queryAuthTerminalList(xBufferId);
        if (1 == xbuffer_add) {
            LogApi.e(MEETING_LOG, "MeetingManageApi listAuthTerminal : queryAuthTerminalList failed.");
        }
        return xbuffer_add;
    }

    /**
     * 当参数为空时， xbuffer类型的参数不能为空 ，在此给定值“ ”，即空格。
     * 
     * @param xbufferId
     *            xbuffer标识
     * @param fieldId
     *            对应字段
     * @param value
     *            字段值
     */
    private static void xbufAddStrByDefalt(int xbufferId, int fieldId, String value) {
        // Substitutes a single space for null or empty strings so that the field is always present
        // in the buffer. For example, a null email is written as " ", while "a@b" is written
        // unchanged.
        String val = " ";
        if (!TextUtils.isEmpty(value)) {
            val = value;
        }
        SciXBuffer.XBufAddStr(xbufferId, fieldId, val);
    }

    /**
     * @param cmdType
     *            具体操作类型
     * @return 返回cmdType对应的广播接收Action
     */
    static String getEventName(int cmdType) {
        // Maps the manage-operation command types 33, 35, 36, 39, 40 and 41 to their broadcast
        // actions. Any other value, for example 34, is logged and yields null, and
        // sciMeetingCbManageOptFinish still uses that null as the intent action.
        String EvenName = null;

        switch (cmdType) {
        case 33:
            EvenName = EVENT_MEETING_WEBLOGIN_RSP;
            break;
        case 35:
            EvenName = EVENT_MEETING_MODIFY_MEETING_RSP;
            break;
        case 36:
            EvenName = EVENT_MEETING_REMOVE_MEETING_RSP;
            break;
        case 39:
            EvenName = EVENT_MEETING_CREATE_TEMPLATE_RSP;
            break;
        case 40:
            EvenName = EVENT_MEETING_MODIFY_TEMPLATE_RSP;
            break;
        case 41:
            EvenName = EVENT_MEETING_REMOVE_TEMPLATE_RSP;
            break;
        default:
            LogApi.e("MEETING_LOG", "MeetingManageApi getEventName: Unknow cmdType:" + cmdType);
            break;
        }

        return EvenName;
    }

}
