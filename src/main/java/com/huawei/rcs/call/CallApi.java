package com.huawei.rcs.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCall;
import com.huawei.sci.SciCfg;

import java.util.List;

/**
 * 
 * @Details <ul>
 *          <li>{@value CallApi#EVENT_CALL_INVITATION} INCOMING a call is started</li>
 *          <li>{@value CallApi#EN_CALL_AUDIO_EXTPARAS_URI_FORMAT} let the format the callee comes by</li>
*          <li>{@value CallApi#EVENT_CALL_STATUS_CHANGED} the status of the call is changed</li>
*          <li>{@value CallApi#EVENT_MISS_CALL} ONE call is missed</li>
*          </ul>
 */
public class CallApi {
	/**
	 * CFG_VALUE_YES is the only value that turns a yes/no flag on in setCustomCfg and in the
	 * incoming ring case of setConfig. The matching getters answer with only these two strings.
	 */
	public final static String CFG_VALUE_YES = "yes";
    public final static String CFG_VALUE_NO = "no";
	public final static String EVENT_CALL_INVITATION = "com.huawei.rcs.call.INVITATION";
	public final static String EVENT_CALL_STATUS_CHANGED = "com.huawei.rcs.call.STATUS_CHANGED";
	public final static String EVENT_CALL_TYPE_CHANGED = "com.huawei.rcs.call.TYPE_CHANGED";
	public final static String EVENT_CALL_TYPE_CHANGED_INVITATION = "com.huawei.rcs.call.TYPE_CHANGE_INVITATION";
	public final static String EVENT_CALL_TYPE_CHANGED_REJECTED = "com.huawei.rcs.call.TYPE_CHANGE_REJECTED";
	public final static String EVENT_MISS_CALL = "com.huawei.rcs.call.MISS_CALL";
	public final static String EVENT_VIDEO_SHARE_REQUEST_INVITATION = "com.huawei.rcs.call.VIDEO_SHARE_REQUEST_INVITATION";
	public final static String EVENT_CALL_TRANSFER_RESULT = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_RESULT";
	public final static String EVENT_CALL_TRANSFER_TERMED = "com.huawei.rcs.call.EVENT_CALL_TRANSFER_TERMED";
	public final static String EVENT_CALL_CONFERENCE_ENTERED = "com.huawei.rcs.call.CONFERENCE_ENTERED";
	public final static String EVENT_CALL_VIDEO_STREAM_ARRIVED = "com.huawei.rcs.call.VIDEO_STREAM_ARRIVED";
	public final static String EVENT_CALL_VIDEO_FIRST_FRAME_ARRIVED="com.huawei.rcs.call.VIDEO_FIRST_FRAME_ARRIVED";
	public final static String EVENT_CALL_CAMERA_OPENED = "com.huawei.rcs.call.CAMERA_OPENED";
	public final static String EVENT_CALL_CAMERA_STARTED = "com.huawei.rcs.call.CAMERA_STARTED";
	public final static String EVENT_CALL_CAMERA_SWITCHED="com.huawei.rcs.call.CAMERA_SWITCHED";
	public final static String EVENT_CALL_QOS_REPORT="com.huawei.rcs.call.QOS_REPORT";
	
	/**
	 * The PARAM_* names are fixed strings. Changing one means every place that reads or writes
	 * that key must change with it.
	 */
	public final static String PARAM_CALL_SESSION = "call_session";
	public final static String PARAM_OLD_STATUS = "old_status";
	public final static String PARAM_MEDIA_TYPE = "media_type";
	public final static String PARAM_MEDIA_ERROR_CODE = "media_errcode";
	public final static String PARAM_NEW_STATUS = "new_status";
	public final static String PARAM_OLD_TYPE = "old_type";
	public final static String PARAM_NEW_TYPE = "new_type";
    public final static String PARAM_CALL_QOS = "call_qos";
	public final static String PARAM_CALL_TRANSFER_RESULT = "transfer_result";
	public final static String PARAM_MISS_CALL_CALLER = "caller";
	public final static String PARAM_MISS_CALL_TIME = "time";
	public final static String EVENT_CALL_ADDASSITANT = "com.huawei.rcs.call.EVENT_CALL_ADDASSITANT";
	public final static String EVENT_CALL_RMVASSITANT = "com.huawei.rcs.call.EVENT_CALL_RMVASSITANT";
	public final static String EVNET_MEDIA_ERROR = "com.huawei.rcs.call.MEDIA_ERROR";
	public static final String EVENT_CALL_CONN_INFO_REPORT = "com.huawei.rcs.call.EVENT_CALL_CONN_INFO_REPORT";
	public final static String PARAM_CALL_INFO_BODY = "call_info_body";
	public final static String PARAM_CALL_INFO_BODY_TYPE = "call_info_body_type";
	public final static String PARAM_CALL_INFO_BODY_MINOR_TYPE = "call_info_body_minor_type";
	
	
	
	/**
	 * Ordered from best to worst, so a larger value means worse quality.
	 */
	public static final int QOS_QUALITY_GOOD=0;
	public static final int QOS_QUALITY_NORMAL=1;
	public static final int QOS_QUALITY_BAD=2;
	
	
    // 呼叫的相关配置.
    public static final String CFG_CALL_ENABLE_SRTP = "true";
    public static final String CFG_CALL_DISABLE_SRTP = "false";
    /**
     * The first three names are kept locally by setCustomCfg and getCustomCfg. The 486 and warning
     * names are passed to SciCall like any other unmatched name.
     */
    public static final String CFG_CALLLOG_INSERT_SYS_DB = "CallLogInsertSysDB";
    public static final String CFG_MONITOR_SYS_CALL_STATUS = "MonitorSysCallStatus";
    public static final String CFG_CALL_SUPPORT_RING = "CallSupportRing";
    public static final String CFG_REJECT_WITH_486 = "RejectWith486";
    public static final String CFG_WARNING_VERSION = "WarningVersion";
    public static final String CFG_486_WARN_CODE = "486WarnCode";
    public static final String CFG_486_WARNING_CONTENT = "486Warning";
	
	// Call param define below
	public final static String EN_CALL_AUDIO_EXTPARAS_URI_FORMAT = "com.huawei.rcs.call.uri_format";

	/**
	 * EN_CALL_AUDIO_EXTPARAS_URI_FORMAT 's value;you can select the following
	 * format
	 */
	public final static int URI_FORMAT_SIP = 0X01;
	public final static int URI_FORMAT_TEL = 0X02;
	
	/**
	* SSOP call features types
	*/
	public final static int SSOP_CALL_ACTIVE_CW = 0X00;
	public final static int SSOP_CALL_DEACTIVE_CW = 0X01;
	public final static int SSOP_CALL_ACTIVE_CFU = 0X02;
	public final static int SSOP_CALL_DEACTIVE_CFU = 0X03;
	public final static int SSOP_CALL_ACTIVE_CFB = 0X04;
	public final static int SSOP_CALL_DEACTIVE_CFB = 0X05;
	public final static int SSOP_CALL_ACTIVE_CFNRY = 0X06;
	public final static int SSOP_CALL_DEACTIVE_CFNRY = 0X07;
	public final static int SSOP_CALL_ACTIVE_CFNRC = 0X08;
	public final static int SSOP_CALL_DEACTIVE_CFNRC = 0X09;	
	/**
	 * The hex literal 0X10 is 16, not 10, so the values 10 to 15 are not used between the CFNRC
	 * pair and the CLIR pair.
	 */
	public final static int SSOP_CALL_ACTIVE_CLIR = 0X10;
	public final static int SSOP_CALL_DEACTIVE_CLIR = 0X11;
	
    /**
     * Media types of a call.
     * */
	public static final int MEDIA_TYPE_AUDIO = 0x00;
	public static final int MEDIA_TYPE_VIDEO = 0x01;

	/**
	 * Audio route for dialer which is selected
	 * to receive audio by user.
	 * */
	public static final int AUDIO_ROUTE_EARPHONE = 0x00;
	public static final int AUDIO_ROUTE_HANDFREE = 0x01;
	public static final int AUDIO_ROUTE_BLUETOOTH = 0x02;
	public static final int AUDIO_ROUTE_DEFAULT = 0x03;
	
	/**
     * Media Type for video call, the following define
     * for video call codec.
     * */
	public static final int CALL_VIDEO_H264_CODEC = 0;
	public static final int CALL_VIDEO_H263_CODEC = 1;
	
	/**
	 * H.264 profile values for video call.
	 * */
	public static final String H264_PROFILE_BASELINE = "66";
	public static final String H264_PROFILE_HIGH= "100";
	
	/**
	 * Media Type for video call, the following define
	 * for video call bitrate.
	 * */
	public static final long CALL_VIDEO_BIT_RATE_128K = 128000;
	public static final long CALL_VIDEO_BIT_RATE_384K = 384000;
	public static final long CALL_VIDEO_BIT_RATE_512K = 512000;
	public static final long CALL_VIDEO_BIT_RATE_768K = 768000;
	public static final long CALL_VIDEO_BIT_RATE_1024K = 1024000;
	

	/**
	 * Media Type for video call, the following define
	 * for video call resolution.
	 * */
	public static final int CALL_VIDEO_SIZE_SQCIF = 0;
	public static final int CALL_VIDEO_SIZE_QCIF = 1;
	public static final int CALL_VIDEO_SIZE_QVGA = 2;
	public static final int CALL_VIDEO_SIZE_525_SIF = 3;
	public static final int CALL_VIDEO_SIZE_CIF = 4;
	public static final int CALL_VIDEO_SIZE_525_HHR = 5;
	public static final int CALL_VIDEO_SIZE_625_HHR = 6;
	public static final int CALL_VIDEO_SIZE_VGA = 7;
	
	public static final int CALL_VIDEO_SIZE_525_4SIF = 8;
	public static final int CALL_VIDEO_SIZE_525_SD = 9;
	public static final int CALL_VIDEO_SIZE_4CIF = 10;
	public static final int CALL_VIDEO_SIZE_625_SD = 11;
	public static final int CALL_VIDEO_SIZE_SVGA = 12;
	public static final int CALL_VIDEO_SIZE_XGA = 13;
	
	public static final int CALL_VIDEO_SIZE_720P_HD = 14;
	public static final int CALL_VIDEO_SIZE_4VGA = 15;
	public static final int CALL_VIDEO_SIZE_SXGA = 16;
	public static final int CALL_VIDEO_SIZE_525_16SIF = 17;
	public static final int CALL_VIDEO_SIZE_16CIF = 18;
	
	public static final int CALL_VIDEO_SIZE_4SVGA = 19;
	public static final int CALL_VIDEO_SIZE_1080_HD = 20;
	public static final int CALL_VIDEO_SIZE_2K_1K = 21;
	public static final int CALL_VIDEO_SIZE_2K_1080 = 22;
	public static final int CALL_VIDEO_SIZE_4XGA = 23;
	public static final int CALL_VIDEO_SIZE_16VGA = 24;
	
	public static final int CALL_VIDEO_SIZE_3616_1536 = 25;
	public static final int CALL_VIDEO_SIZE_3672_1536 = 26;
	public static final int CALL_VIDEO_SIZE_4K_2K = 27;
	public static final int CALL_VIDEO_SIZE_4096_2304 = 28;
	public static final int CALL_VIDEO_SIZE_CTM = 29;
	/**
	 * Evaluates to 28 + 1 = 29, the count of sizes 0 through 28. CALL_VIDEO_SIZE_CTM also holds
	 * 29, so the two cannot be told apart by value.
	 */
	public static final int CALL_VIDEO_RESOLUTION_SIZE = CALL_VIDEO_SIZE_4096_2304+1;

    /**
     * Video running type for video call, the following define.
     * */
    public static final char CALL_VIDEO_TYPE_MAIN = 0x00;
    public static final char CALL_VIDEO_TYPE_ASSISTANT = 0x01;

	public static void init(Context context) {
		_CallApi.initiateApi(context);
	}

	/**
	 * Initiate an audio call.
	 * 
	 * @param calleeNumber the callee
	 */
	public static CallSession initiateAudioCall(String calleeNumber) {
		// Returns whatever _CallApi creates for the callee. Dialing options such as the URI format
		// need initiateAudioCallWithExtParas instead.
		return _CallApi.initiateAudioCall(calleeNumber);
	}
	/**
	 * initiate call used by core call feature use ssop.
	 * */
	public static CallSession initiateSsopCall(int type, String id){
		return _CallApi.initiateSsopCall(type, id);		
	}

	/**
	 * Initiate an audio call with extra parameters.
	 * 
	 * @param calleeNumber the callee
	 * @param extParas extra parameters, e.g.
	 *            {@value CallApi#EN_CALL_AUDIO_EXTPARAS_URI_FORMAT}
	 */
	public static CallSession initiateAudioCallWithExtParas(String calleeNumber,
			Intent extParas) {
		return _CallApi.initiateAudioCallWithExtParas(calleeNumber, extParas);
	}

	/**
     * Initiate a new video call.
     * 
     * @param callee the other side's ip or sip uri
     */
	public static CallSession initiateVideoCall(String callee){
		return _CallApi.initiateVideoCallX(callee);
	}
	
	/**
	 * begin an video share session. 
	 * @param callee
	 *          the other side user that serving the session,
	 *         this parameter may be IP OR sip URI
	 */
	public static CallSession initiateVideoShare(String callee){
		return _CallApi.initiateVideoShare(callee);
	}

	public static CallSession initiateVideoShareReq(String callee){
		return _CallApi.initiateVideoShareReq(callee);
	}
	
	/**
     * Create the local video view for video call.
     * 
     * @param context the caller application context
     * @return video view for local video play
     */
	public static SurfaceView createLocalVideoView(Context context){
		return _CallApi.createLocalVideoView(context);
	}
	
	/**
     * Delete the local video view for video call.
     * 
     * @param videoView video view for local video play
     */
	public static void deleteLocalVideoView(SurfaceView videoView){
		_CallApi.deleteLocalVideoView(videoView);
	}
	
	/**
     * Create the local video view for video call for video render.
     * 
     * @param context the caller application context
     * @return video view for local video play
     */
	public static SurfaceView createLocalVideoRender(Context context){
		return _CallApi.createLocalVideoRender(context);
	}
	
	/**
     * Delete the local video view for video call for video render.
     * 
     * @param videoView video view for local video play
     */
	public static void deleteLocalVideoRender(SurfaceView videoView){
		_CallApi.deleteLocalVideoRender(videoView);
	}
	
	/**
     * Create the remote video view for video call.
     * 
     * @param context the caller application context
     * @return video view for remote video play
     */
	public static SurfaceView createRemoteVideoView(Context context){
		return _CallApi.createRemoteVideoView(context);
	}
	
	/**
     * Delete the remote video view for video call.
     * 
     * @param videoView video view for remote video play
     */
	public static void deleteRemoteVideoView(SurfaceView videoView){
		_CallApi.deleteRemoteVideoView(videoView);
	}

	public static void switchCamera(){
		_CallApi.switchCamera();
	}

	public static void switchCameraTo(int cameraId){
		_CallApi.switchCameraTo(cameraId);
	}

	public static int getCamera(){
		return _CallApi.getCamera();
	}

	public static int getCameraCount(){
		return _CallApi.getCameraCount();
	}

	public static int getCameraRotate(){
		return _CallApi.getCameraRotate();
    }
	public static int getCameraRotateByCameraId(int cameraId) {
		return _CallApi.getCameraRotateById(cameraId);
	}

	/**
     * @param angle the camera rotation angle
     */
	public static int setCameraRotate(int angle){
	    return _CallApi.setCameraRotate(angle);
	}
	
	/**
	 * set the video transmission rate limits 
	 * @param type  
	 *        see {@value CALL_VIDEO_TYPE_MAIN}
	 *        see {@value CALL_VIDEO_TYPE_ASSISTANT}
	 * @param value the bit rate, e.g. one of the CALL_VIDEO_BIT_RATE_* values
	 */
    public static int setVideoMaxRecvBitRate(char type, long value) {
        return SciCall.setVideoMaxRecvBitRate(type, value);
    }
    public static int setVideoMaxSendBitRate(char type, long value) {
        return SciCall.setVideoMaxSendBitRate(type, value);
    }
	/**
	 * get the current video transmission rate limits
	 */
    public static int getVideoMaxRecvBitRate() {
        return SciCall.getVideoMaxRecvBitRate();
    }
    public static int getVideoMaxSendBitRate() {
        return SciCall.getVideoMaxSendBitRate();
    }
	
	/**
	 * set the video transmission resolution limits
	 * @param type  
	 *        see {@value CALL_VIDEO_TYPE_MAIN}
	 *        see {@value CALL_VIDEO_TYPE_ASSISTANT}
	 * @param value the value can be one of below:
	 *        <p>
	 *        <li></li>
	 *     	 CALL_VIDEO_SIZE_16CIF = 18;
     *       CALL_VIDEO_SIZE_16VGA = 24; 
     *       CALL_VIDEO_SIZE_1080_HD = 20;
     *       CALL_VIDEO_SIZE_2K_1080 = 22;
     *       CALL_VIDEO_SIZE_2K_1K = 21;
     *       CALL_VIDEO_SIZE_3616_1536 = 25;
     *       CALL_VIDEO_SIZE_3672_1536 = 26;
     *       CALL_VIDEO_SIZE_4096_2304 = 28;
     *       CALL_VIDEO_SIZE_4K_2K = 27;
     *       CALL_VIDEO_SIZE_4SVGA = 19; 
     *       CALL_VIDEO_SIZE_4VGA = 15;    
     *       CALL_VIDEO_SIZE_4XGA = 23;    
     *       CALL_VIDEO_SIZE_625_HHR = 6;
     *       CALL_VIDEO_SIZE_625_SD = 11;  
     *       CALL_VIDEO_SIZE_720P_HD = 14;
     *       CALL_VIDEO_SIZE_CIF = 4;
     *       CALL_VIDEO_SIZE_CTM = 29;     
     *       CALL_VIDEO_SIZE_QCIF = 1;     
     *       CALL_VIDEO_SIZE_QVGA = 2;     
     *       CALL_VIDEO_SIZE_SQCIF = 0;       
     *       CALL_VIDEO_SIZE_SVGA = 12;    
     *       CALL_VIDEO_SIZE_SXGA = 16;    
     *       CALL_VIDEO_SIZE_VGA = 7;
	 *       CALL_VIDEO_RESOLUTION_SIZE = CALL_VIDEO_SIZE_4096_2304+1;
	 */
    
    public static int setVideoMaxRecvSize(char type, long value) {
        // value is expected to be one of the CALL_VIDEO_SIZE_* ints, widened to long and handed to
        // SciCall unchanged. The same applies to setVideoMaxSendSize.
        return SciCall.setVideoMaxRecvSize(type, value);
    }
    public static int setVideoMaxSendSize(char type, long value) {
        return SciCall.setVideoMaxSendSize(type, value);
    }
	
	/**
	 * get the current video transmission resolution limits
	 */
    public static int getVideoMaxRecvSize() {
        return SciCall.getVideoMaxRecvSize();
    }
    public static int getVideoMaxSendSize() {
        return SciCall.getVideoMaxSendSize();
    }
	
	/**
	 * set the video transmission frame rate limits
	 * @param type  
	 *        see {@value CALL_VIDEO_TYPE_MAIN}
	 *        see {@value CALL_VIDEO_TYPE_ASSISTANT}
	 * @param value the frame rate
	 */
    
    public static int setVideoMaxRecvFrameRate(char type, long value) {
        return SciCall.setVideoMaxRecvFrameRate(type, value);
    }
    public static int setVideoMaxSendFrameRate(char type, long value) {
        return SciCall.setVideoMaxSendFrameRate(type, value);
    }
	
	/**
	 * get the current video transmission frame rate limits
	 */
    public static int getVideoMaxRecvFrameRate() {
        return SciCall.getVideoMaxRecvFrameRate();
    }
    public static int getVideoMaxSendFrameRate() {
        return SciCall.getVideoMaxSendFrameRate();
    }

	/**
	 * get all call session list
	 */
	public static List<CallSession> getCallSessionList() {
		return _CallApi.getCallSessionList();
	}

	public static CallSession getCallSessionById(long id) {
		return _CallApi.getCallSessionById(id);
	}

	/**
	 * Returns 1 when either argument is null or empty. Returns 0 when one of the three locally
	 * kept flags is set. Any other name, such as CFG_REJECT_WITH_486, goes to SciCall and its
	 * result is returned. The local flags are on only for exactly "yes", so "YES" or "true" turn
	 * them off.
	 */
	public static int setCustomCfg(String strName, String strValue) {
		int result = 1;
        if (!TextUtils.isEmpty(strName) && !TextUtils.isEmpty(strValue)) {
            if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
                _CallApi.setCallLogInsertSysDb(CFG_VALUE_YES.equals(strValue));
                result = 0;
            } else if (CFG_MONITOR_SYS_CALL_STATUS.equals(strName)) {
                CSCallStateReceiver.setMonitorCSCallState(CFG_VALUE_YES.equals(strValue));
                result = 0;
            } else if(CFG_CALL_SUPPORT_RING.equals(strName)) {
				_CallApi.setSupportCallRing(CFG_VALUE_YES.equals(strValue));
				result = 0;
            } else {
                result = SciCall.setCustomCfg(strName, strValue);
            }
        } else {
            LogApi.e("V2OIP", "CallApi setCustomCfg strName or strValue is empty");
        }

		return result;
	}
	
	/**
	 * Returns null for a null or empty name. The three local flags read back as "yes" or "no".
	 * Every other name returns whatever SciCall gives for it.
	 */
	public static String getCustomCfg(String strName) {
		String strValue = null;
		if (TextUtils.isEmpty(strName)) {
            LogApi.e("V2OIP", "CallApi getCustomCfg strName is empty");
        } else if (CFG_CALLLOG_INSERT_SYS_DB.equals(strName)) {
            strValue = _CallApi.isCallLogInsertSysDb() ? CFG_VALUE_YES : CFG_VALUE_NO;
        } else if (CFG_MONITOR_SYS_CALL_STATUS.equals(strName)) {
            strValue = CSCallStateReceiver.ifMonitorCSCallState() ? CFG_VALUE_YES : CFG_VALUE_NO;
        } else if(CFG_CALL_SUPPORT_RING.equals(strName)) {
			strValue = _CallApi.ifSupportCallRing() ? CFG_VALUE_YES : CFG_VALUE_NO;
		} else {
            strValue = SciCall.getCustomCfg(strName);
		}

		return strValue;
	}
	
	
	// set video codec according to the video codec level
	public static void setVideoLevel(int level){
		SciCall.setVideoConfigSet(level);
	}
	
	// get video codec according to the video codec level
	public static int getVideoLevel(){
		return SciCall.getVideoConfigSet();
	}
	
    /** constant definition of call config param */ 
	public static final int CONFIG_MAJOR_TYPE_ARS_ENABLE				 = 0;
	public static final int CONFIG_MAJOR_TYPE_FACT_URI			 		 = 1;
	public static final int CONFIG_MAJOR_TYPE_H264_PROFILE 			 = 2;
	public static final int CONFIG_MAJOR_TYPE_USER_AGENT			     = 3;
	public static final int CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE	   = 4;
	public static final int CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE  	 = 5;
	public static final int CONFIG_MAJOR_TYPE_SRTP						   = 6;	
	public static final int CONFIG_MAJOR_SUPT_AUDIO_CODEC			   = 11;	
	public static final int CONFIG_MAJOR_SUPT_VIDEO_CODEC			   = 13;	 
	public static final int CONFIG_MAJOR_PREFIXNUM_FOR_SSOP		   = 16;
	public static final int CONFIG_MAJOR_DTMF_TYPE = 17;
	public static final int CONFIG_MAJOR_REINVITETIME = 18;
	public static final int CONFIG_MAJOR_SIPPAIPREFERRED	 = 19;
	public static final int CONFIG_MAJOR_LOCAL_RING_DELAY_TIME	 = 20;
    public static final int CONFIG_MAJOR_ICE           						   = 21;    
	public static final int CONFIG_MAJOR_AUDIO_CODEC_PRIORITY		   = 32;
	public static final int CONFIG_MAJOR_VIDEO_QUALITY              = 34;
	public static final int CONFIG_MAJOR_DEVICE_NAME               = 35;	
	public static final int CONFIG_MAJOR_KEY_INTERVAL               = 36;
	
	public static final int CONFIG_MAJOR__SUPT_MULTI_CALL			=42;	
	public static final int CONFIG_MAJOR_VIDEO_CODEC_PRIORITY		  =43;
	public static final int CONFIG_MAJOR_PREVIEW_BEFORE_CONNED	=44;
	public static final int CONFIG_MAJOR_PLAY_INCOMING_RING		  =45;


    /**
     * 0xFFFF is 65535, well outside the other minor values listed here, which run from 1 to 55.
     */
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0xFFFF;
    public static final int CONFIG_MINOR_TYPE_SRTP_AUDIO = 1;
    public static final int CONFIG_MINOR_TYPE_SRTP_VIDEO = 2;
    public static final int CONFIG_MINOR_TYPE_SRTP_ALL = 3;
    public static final int CONFIG_MINOR_AUDIO_CODEC_OPUS = 14;
    public static final int CONFIG_MINOR_AUDIO_CODEC_ILBC = 15;
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMU = 16;
    public static final int CONFIG_MINOR_AUDIO_CODEC_PCMA = 17;
    public static final int CONFIG_MINOR_AUDIO_CODEC_G729 = 18;
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR = 19;
    public static final int CONFIG_MINOR_AUDIO_CODEC_AMR_WB = 20;
	public static final int CONFIG_MINOR_VIDEO_CODEC_H263 = 24;	
    public static final int CONFIG_MINOR_VIDEO_CODEC_H264 = 25;
    	
	public static final int CONFIG_MINOR_SSOP_ACTIVE_CW = 27;         
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CW = 28;      
	public static final int CONFIG_MINOR_SSOP_ACTIVE_CFU = 29;         
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFU = 30;     
	public static final int CONFIG_MINOR_SSOP_ACTIVE_CFB = 31;         
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFB = 32;     
	public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRY = 33;       
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRY = 34;   
	public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNRC = 35;       
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNRC = 36;   
	public static final int CONFIG_MINOR_SSOP_ACTIVE_CLIP = 37;        
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIP = 38;    
	/**
	 * This minor is spelled with a leading "CC", unlike its pair
	 * CONFIG_MINOR_SSOP_DEACTIVATE_CLIR, so searches on the usual prefix will miss it.
	 */
	public static final int CCONFIG_MINOR_SSOP_ACTIVE_CLIR = 39;        
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CLIR = 40;    
	public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNL = 41;       
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNL = 42;   
	public static final int CONFIG_MINOR_SSOP_ACTIVE_CFNLVM = 43;      
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CFNLVM = 44;  
	public static final int CONFIG_MINOR_SSOP_ACTIVE_CNIR = 45;        
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_CNIR = 46;    
	public static final int CONFIG_MINOR_SSOP_ACTIVE_COLP = 47;        
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLP = 48;    
	public static final int CONFIG_MINOR_SSOP_ACTIVE_COLR = 49;        
	public static final int CONFIG_MINOR_SSOP_DEACTIVATE_COLR = 50;
	public static final int CONFIG_MINOR_SSOP_VOICE_MAIL = 51; 
	
	public static final int CONFIG_MINOR_ICE_SERVER_ADDR = 52; 
	public static final int CONFIG_MINOR_ICE_SERVER_PORT = 53; 
	public static final int CONFIG_MINOR_ICE_FOR_CALL 		= 54;
	public static final int CONFIG_MINOR_ICE_CALL_TYPE      = 55;

    /**
     * Returns 1 when val is null, and also for an SRTP minor other than audio or video. Otherwise
     * the result comes from the handler chosen by type. Only CONFIG_MAJOR_PLAY_INCOMING_RING is
     * stored on this side and can be read back through getConfig.
     */
    public static int setConfig(int type, int minor, String val)
    {
        int result = 1;
        if (val != null)
        {
            switch (type)
            {
            case CONFIG_MAJOR_PLAY_INCOMING_RING:
                
                // Unlike the SRTP case, this flag is on only for exactly "yes". Passing "true"
                // here turns the incoming ring off.
                _CallApi.setIsPlayIncomingRing(CFG_VALUE_YES.equals(val));
                result = 0;
                break;
                
            case CONFIG_MAJOR_TYPE_ARS_ENABLE:
                // Integer.parseInt throws NumberFormatException for a non-numeric val such as
                // "yes". Nothing here catches it, so it reaches the caller. The H.264 profile,
                // display type and prefer size cases behave the same way.
                result = SciCall.setArsEnable(Integer.parseInt(val));
                break;
                
            case CONFIG_MAJOR_TYPE_FACT_URI:
                result = SciCall.setCallFactUri(val);
                break;
                
            case CONFIG_MAJOR_TYPE_H264_PROFILE:
                // H264_PROFILE_BASELINE "66" and H264_PROFILE_HIGH "100" are the H.264 profile_idc
                // numbers, so they parse cleanly here.
                result = SciCall.setH264Profile(Integer.parseInt(val));
                break;
                
            case CONFIG_MAJOR_TYPE_USER_AGENT:
                result = SciCfg.setUserAgent(val);
                break;
                
            case CONFIG_MAJOR_TYPE_VIDEO_DISPLAY_TYPE:
                result = SciCall.setVideoDisplayType(Integer.parseInt(val));
                break;
                
            case CONFIG_MAJOR_TYPE_VIDEO_PREFER_SIZE:
                result = SciCall.setVideoPreferSize(Integer.parseInt(val));
                break;
                
            case CONFIG_MAJOR_TYPE_SRTP:
                // Only the audio and video minors are handled. CONFIG_MINOR_TYPE_SRTP_ALL, like
                // any other minor, is logged and leaves result at 1. Boolean.parseBoolean accepts
                // "true" in any letter case, matching CFG_CALL_ENABLE_SRTP, and reads every other
                // string as false.
                if (minor == CONFIG_MINOR_TYPE_SRTP_AUDIO)
                {
                    result = SciCall.setSrtpAudio(Boolean.parseBoolean(val));
                    break;
                }
                
                if (minor == CONFIG_MINOR_TYPE_SRTP_VIDEO)
                {
                    result = SciCall.setSrtpVideo(Boolean.parseBoolean(val));
                    break;
                }
                
                LogApi.e("V2OIP", "CallApi setConfig minor type is incorrect!");
                break;
            // Every other major type, including the ICE, codec and SSOP settings, is passed on
            // with its minor value unchanged.
            default:
                result = SciCall.setCfgValue(type, minor, val);
                break;
            }
        }

        return result;
    }
	
	public static CallSession getForegroudCallSession() {
    	return _CallApi.getFgCallSession();
	}

	/**
	 * set the audio of the call route to phone speaker,earphone,ble headset or
	 * so on
	 * 
	 * @param route
	 *            choose one route to process audio when this call
	 */
	public static void switchSpeakerTo(int route) {
	    _CallApi.switchSpeakerTo(route);
	}
	
	public static void switchSpeaker(){
		_CallApi.switchSpeaker();
	}
	
	/**
	 * minorType is not used. Every type except CONFIG_MAJOR_PLAY_INCOMING_RING returns null,
	 * including types that setConfig accepted.
	 */
	public static String getConfig(int type, int minorType)
	{
	    String val = null;

	    switch(type)
	    {
	        case CONFIG_MAJOR_PLAY_INCOMING_RING:
                val = _CallApi.isPlayIncomingRing()?CFG_VALUE_YES : CFG_VALUE_NO;
                break;
                
            default:
                break;
	    }
	    
	    return val;
	}
	/**
	 * Call assistant interface
	 * */
    public static int setAssistVideoEnable(boolean enable) {
        return SciCall.setAssistantVideoEnable(enable);
    }

    public static SurfaceView createAssistantVideoView(Context context) {
        return _CallApi.createAssistantVideoView(context);
    }
    
    public static int setAssistantVideoPara(int type, long value1, long value2){
        // The cast keeps only the low 16 bits of type. For example, 1 becomes
        // CALL_VIDEO_TYPE_ASSISTANT, while -1 becomes 0xFFFF.
        return SciCall.setAssistantVideoPara((char)type, value1, value2);
    }
    
	/**
	 * Get number by SSOP type.
	 * 
	 * */
	public static String getSSOpNumberByType(int type){
		return SciCall.getSSOpNumber(type);
		
	}

	public static int setVideoRenderRotate(int angle){
	    return SciCall.setVideoRenderRotate(angle);
	}
}
