/*
 * Wraps the Sci messaging and file-sharing calls for the rest of the messaging code and turns each
 * native integer result into a boolean, where 0 means success. The one instance, built through
 * getInstance, registers five callback singletons with SciImCb and SciShareCb. The two listener
 * setters then pass the app's listeners into those callbacks. Outgoing requests go through the
 * send, group and file methods here, while events come back through the callbacks. Several methods
 * also report ids through the listeners: an id the native call writes into a one-element array is
 * saved when it is nonzero, and some failures, rejects and cancels are reported as well.
 */
package com.huawei.rcs.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciIm;
import com.huawei.sci.SciImCb;
import com.huawei.sci.SciPartp;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeSciAdapter {
    /**
     * Log tag shared by the logger and the LogApi calls; it is the class's simple name prefixed
     * with "IM_".
     */
    private static final String TAG = "IM_" + NodeSciAdapter.class.getSimpleName();

    private static Logger logger = Logger.getLogger(TAG);
    /**
     * Static, so a listener set through the single instance is the one every method here reports
     * to; it stays null until setChatFeatureListener is called, and the reporting sites check for
     * null first.
     */
    private static ChatFeatureEventListener mChatFeatureListener = null;
    private static FileTransferFeatureEventListener mFileTransferFeatureListener = null;
    /**
     * Callback singletons fetched when the class loads; init registers these same objects with the
     * native side, and the listener setters then give them their listeners.
     */
    private static SciImCbImpl mSciImCbImpl = SciImCbImpl.getInstance();
    private static SciImGroupCbImpl mSciImGroupCbImpl= SciImGroupCbImpl.getInstance();
    private static SciImNoticeCbImpl mSciImNoticeCbImpl = SciImNoticeCbImpl.getInstance();
    private static SciImShareCbImpl mSciImShareCbImpl = SciImShareCbImpl.getInstance();
    private static SciImGroupShareCbImpl mSciImGroupShareCbImpl = SciImGroupShareCbImpl.getInstance();
    public static final String NO_PREVIEW_IMAGE = "";
    public static final int NO_DURATION = 0;
    public static final int ZFAILED = 1;
    /**
     * Methods in this class test native results against the literal 0, the same value as ZOK.
     */
    public static final int ZOK = 0;

    private static NodeSciAdapter sInstance = null;
    /**
     * Lazy singleton; synchronized so that two threads cannot each build an instance and register
     * the callbacks twice.
     */
    public static synchronized NodeSciAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new NodeSciAdapter();
        }
        return sInstance;
    }

    private NodeSciAdapter() {
        init();
        if (logger.isActivated()) {
            logger.info("Sci SmsExtTable Processer is loaded.");
        }
    }

    /**
     * Callback registration runs once, from the private constructor, so no native event arrives at
     * a callback object before the first getInstance call.
     */
    private void init() {
        SciImCb.setCallback(mSciImCbImpl);
        SciImCb.setGrpChatCallback(mSciImGroupCbImpl);
        SciImCb.setNoticeCallback(mSciImNoticeCbImpl);

        SciShareCb.setCallback(mSciImShareCbImpl);
        SciShareCb.setGrpShareCallback(mSciImGroupShareCbImpl);
    }

    /**
     * 3 * 1024 = 3072 bytes; reSetPreviewImageSize recompresses only previews larger than this.
     */
    static final long ICON_MAX_SIZE = 3 * 1024;//3K
    /**
     * Asks the native share layer whether a file may be sent with a preview icon; both file-send
     * methods send null in place of the icon when this is false.
     */
    protected static boolean isSupIconByDM() {
        return SciShare.isSupIcon();
    }

    /**
     * Passes the chat listener to the one-to-one, group and notice callbacks, so all three report
     * chat events to the same object; calling it again replaces the listener everywhere.
     */
    public void setChatFeatureListener(ChatFeatureEventListener chatFeatureListener) {
        mChatFeatureListener = chatFeatureListener;

        //通过Sci接口
        mSciImCbImpl.setChatFeatureEventListener(mChatFeatureListener);
        mSciImGroupCbImpl.setChatFeatureEventListener(mChatFeatureListener);
        mSciImNoticeCbImpl.setChatFeatureEventListener(mChatFeatureListener);

    }

    /**
     * Passes the file listener to the share callbacks and also to the one-to-one IM callback; it
     * is not passed to the group or notice callbacks.
     */
    public void setFileTransferFeatureListener(FileTransferFeatureEventListener fileTransferFeatureListener) {
        mFileTransferFeatureListener = fileTransferFeatureListener;

        //通过Sci接口
        mSciImCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
        mSciImShareCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
        mSciImGroupShareCbImpl.setFileTransferFeatureEventListener(mFileTransferFeatureListener);
    }

    public boolean sendTextMessage(long receivedMsgId, String recipient, String context, String globalMsgId, int sendMode, int currentNumber, int totalNumber, int refNumber) {
        int nRet = -1;
        // Removes spaces and hyphens, so "12 34-56" becomes "123456"; a null recipient throws
        // here, before anything is sent.
        String number = recipient.replace(" ", "").replace("-", "");
        LogApi.d(TAG, "sendTextMessage msgId:" + receivedMsgId + ", recipient:" + recipient
                + ", strGlobalMsgId:" + globalMsgId + ", sendMode:" + sendMode
                + ", currentNumber:" + currentNumber + ", totalNumber:" + totalNumber
                +",refNumber:"+refNumber);
        // Text is first tried as a location message. When it is handled that way, this method
        // returns that send's result. The location path also receives the
        // recipient as given, not the stripped number.
        int[] locResult = {-1};
        boolean isLocationMsg = sendTextLocationMsg(receivedMsgId, recipient, context, 0, globalMsgId, false, locResult);
        if(!isLocationMsg) {
            // Mode 2 uses the SMS path, which also takes the segment numbers; any other mode goes
            // through imSendMsgG.
            if (sendMode == 2) {
                // The native call takes refNumber, totalNumber, currentNumber, the reverse of this
                // method's parameter order.
                nRet = SciIm.imSendMsgSMS(receivedMsgId, number, context, globalMsgId, sendMode,refNumber, totalNumber, currentNumber);
            } else {
                nRet = SciIm.imSendMsgG(receivedMsgId, number, context, globalMsgId, sendMode);
            }
            return (nRet == 0);
        }
        return locResult[0] == 0;
    }

    /**
     * Returns whether the text was treated as a location, not whether it was delivered; the Sci
     * result is logged and, in the overload, written to sendResult. Empty or null text, text that
     * is not JSON, a missing "longitude" key and an empty longitude all return false. Missing body, latitude and accuracy default to "",
     * "" and "0".
     */
    public boolean sendTextLocationMsg(long receivedMsgId, String recipient, String context, long scGroupId, String globalMsgId, boolean isGroup){
        return sendTextLocationMsg(receivedMsgId, recipient, context, scGroupId, globalMsgId, isGroup, null);
    }

    /**
     * Takes an optional one-element array for the native result, so callers can learn whether the
     * location send worked as well as whether the text was a location; null skips writing it.
     */
    private boolean sendTextLocationMsg(long receivedMsgId, String recipient, String context, long scGroupId, String globalMsgId, boolean isGroup, int[] sendResult){
        boolean isLocation=false;
        String accuracy="0",longitude,latitude,body;
        int result=-1;
        if(TextUtils.isEmpty(context)){
           return false;
        }
        try{
            JSONObject jsonObject = new JSONObject(context);
            // getString throws JSONException when "longitude" is missing, which goes to the catch
            // and yields false; a non-string value is turned into its string form.
            longitude=jsonObject.getString("longitude");
            if(!TextUtils.isEmpty(longitude)){
                body=jsonObject.optString("body","");
                latitude = jsonObject.optString("latitude","");
                accuracy=jsonObject.optString("accuracy", "0");
                isLocation=true;
                LogApi.d(TAG, "sendTextLocationMsg msgId:" + receivedMsgId + ",longitude:" + longitude + ",latitude:" + latitude + ",accuracy:" + accuracy);
                // One-to-one sends use the recipient string as given, while group sends use
                // scGroupId and ignore recipient, which is why the group caller passes null.
                if(!isGroup){
                    result=SciIm.imSendRcsLoc(receivedMsgId,recipient,body,globalMsgId,longitude,latitude,accuracy);
                }else{
                    result=SciIm.imSendGrpRcsLoc(receivedMsgId,scGroupId,globalMsgId,body,longitude,latitude,accuracy);
                }
                LogApi.d(TAG, "sendTextLocationMsg msgId:" + receivedMsgId + ",result:" + (result == 0));
                if (sendResult != null) {
                    sendResult[0] = result;
                }
            }
        }catch(JSONException e){
            // Text that fails to parse as JSON, or that has no longitude, is ordinary text, so the
            // caller falls back to a plain message.
            isLocation=false;
        }
        return isLocation;
    }

    public boolean sendDisplayIndicator(long receivedMsgId, String recipient, String globalMsgId, String strGlobalMsgId, String context) {
        // The stripped number is used for the read report, but the log shows both forms so a
        // formatting mismatch can be spotted.
        String number = recipient.replace(" ", "").replace("-", "");

        if (logger.isActivated()) {
            printFirstIndentLog("handleSendDisplayIndicator: receivedMsgId = " + receivedMsgId +
                    "; recipient = " + recipient + "; globalMsgId = " + globalMsgId + " number = " + number);
        }

        // Both globalMsgId and strGlobalMsgId are forwarded; this method only relays them.
        return SciIm.imReadMsg(number, globalMsgId, strGlobalMsgId, context) ==0;
    }

    public boolean sendComposingStatus(String recipient) {
        // Same normalization as sendTextMessage; a null recipient throws before the native call.
        String number = recipient.replace(" ", "").replace("-", "");

        if (logger.isActivated()) {
            printFirstIndentLog("sendComposingStatus  number = " + number);
        }

        return SciIm.imSendCompStatus(number) == 0;
    }

    //Group chat feature
    public boolean createGroup(long threadId, String subject, String[] participants) {
        if (logger.isActivated()) {
            printFirstIndentLog("handleCreateGroup: threadId = " + threadId +
                    ",subject = " + subject + ", participants = " + Arrays.toString(participants));
        }
        boolean ret = false;
        // Out parameter: the native call writes the new group id into element 0, and it stays 0
        // when no id was assigned.
        long[] id = {0};
        // Native participant-list handle; it must be released with lstDelete after the create
        // call, or it is never freed.
        long lstCreate = SciPartp.lstCreate();
        // participants must not be null here, unlike reCreateGroup, which checks for null first.
        for(String participant :participants){
            // Each participant string is passed as both the address and the display name.
            SciPartp.lstAddPartp(lstCreate,participant,participant);
        }
        // A null subject is sent as an empty string.
        int result = SciIm.imCreateGroup(threadId,subject == null ? "" : subject, lstCreate, id);
        if (result == 0) {
            ret = true;
        } else {
            ret = false;
        }
        SciPartp.lstDelete(lstCreate);
        // Unlike reCreateGroup, the id is saved whenever the native side assigned one, even if
        // result was nonzero.
        if (mChatFeatureListener != null && id[0] != 0) {
            mChatFeatureListener.saveScGroupId(threadId, id[0]);
        }
        return ret;
    }

    public boolean reCreateGroup(long threadId, String subject, String globalGrpId, String chatUri, String[] participants) {
        if (logger.isActivated()) {
            printFirstIndentLog("handleReCreateGroup: threadId = " + threadId +
                    ",globalGrpId = " + globalGrpId + ", participants = " + Arrays.toString(participants));
        }
        boolean bret = false;
        long[] id = {0};
        long lstCreate = SciPartp.lstCreate();
        // A null or empty array leaves the list empty, and that case also picks the public-group
        // branch below.
        if ((participants != null) && (participants.length > 0)) {
            for(String participant :participants){
                SciPartp.lstAddPartp(lstCreate,participant,participant);
            }
        }
        String subject_tmp = subject == null? "" : subject;
        int result;
        // With no participants the group is rebuilt from its global id and chat URI alone;
        // otherwise imCreateGroupX gets the member list as well.
        if(participants == null || participants.length == 0) {
            result = SciIm.imReCreatePubGroup(threadId,subject_tmp,globalGrpId,chatUri, id);
        } else {
            result = SciIm.imCreateGroupX(threadId,subject_tmp, lstCreate, globalGrpId, chatUri, id);
        }

        // Released before the result is examined, so the handle is freed on both success and
        // failure.
        SciPartp.lstDelete(lstCreate);
        if (result == 0) {
            bret = true;
        } else {
            bret = false;
        }
        // The id is saved only on success; on failure the listener gets onGroupChatCreatedError
        // for the thread, so the caller can mark the creation as failed.
        if (bret) {
            if (mChatFeatureListener != null && id[0] != 0) {
                mChatFeatureListener.saveScGroupId(threadId, id[0]);
            }
        } else {
            if(mChatFeatureListener != null) {
                mChatFeatureListener.onGroupChatCreatedError(threadId);
            }
        }
        return bret;
    }

    /**
     * threadId is only logged; the native call uses scGroupId alone.
     */
    public boolean destroyGroup(long threadId, long scGroupId) {
        if (logger.isActivated()) {
            printFirstIndentLog("handleDestroyGroup: threadId = " + threadId + ", scGroupId" + scGroupId);
        }
        boolean bRet = false;
        int nRet = SciIm.imDeleteGroup(scGroupId);
        if (nRet == 0) {
            bRet = true;
        } else {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Same shape as destroyGroup: leaves the group named by scGroupId, and threadId is only
     * logged.
     */
    public boolean exitGroup(long threadId, long scGroupId) {
        if (logger.isActivated()) {
            printFirstIndentLog("handleExitGroup: threadId = " + threadId + ", scGroupId" + scGroupId);
        }
        boolean bRet = false;
        int nRet = SciIm.imExitGroup(scGroupId);
        if (nRet == 0) {
            bRet = true;
        } else {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Leaves a group by its owner URI, global id and chat URI instead of a local scGroupId;
     * threadId is only logged.
     */
    public boolean exitPremanentGroup(long threadId, String ownerUri, String globalGrpId, String chatUri) {
        if (logger.isActivated()) {
            printFirstIndentLog("handleExitPremanentGroup: threadId = " + threadId + ", globalGrpId=" + globalGrpId + ", chatUri=" +chatUri);
        }
        boolean bRet = false;
        int nRet = SciIm.imExitGroupX(ownerUri, globalGrpId, chatUri);
        if (nRet == 0) {
            bRet = true;
        } else {
            bRet = false;
        }
        return bRet;
    }

    public boolean sendGroupTextMessage(long receivedMsgId, long scGroupId, String context, String strGlobalMsgId) {
        if (logger.isActivated()) {
            printFirstIndentLog("handleSendGroupTextMessage: msgId = " + receivedMsgId + "; scGroupId = " +
                    scGroupId + "; context = " + context + "; strGlobalMsgId = " + strGlobalMsgId);
        }
        // A null text becomes an empty string, which the location check rejects at once, so it is
        // sent as an empty plain group message.
        context = (context == null ? "" : context);
        int[] locResult = {-1};
        // Tried as a group location first; recipient is null because the group path addresses the
        // message by scGroupId.
        boolean isLocationMsg = sendTextLocationMsg(receivedMsgId, null, context,scGroupId,strGlobalMsgId,true, locResult);
        int result=-1;
        // As in sendTextMessage, a message sent as a location returns that send's result.
        if(!isLocationMsg){
            result=SciIm.imSendGrpMsgG(receivedMsgId, scGroupId, strGlobalMsgId, context);
            return (result == 0);
        }
        return locResult[0] == 0;
    }

    /**
     * Builds a temporary native list from participants, adds the whole list in one call and frees
     * the list afterwards; a null array throws while the size is logged or in the loop.
     */
    public boolean addGroupChatMember(long threadId, long scGroupId, String[] participants) {
        int nRet = -1;
        if (logger.isActivated()) {
            printFirstIndentLog("handleAddChatGroupMember: threadId = " + threadId + "; scGroupId = " +
                    scGroupId + "; participants.size = " + participants.length + ";");
        }
        long lstCreate = SciPartp.lstCreate();
        for(String participant :participants){
            SciPartp.lstAddPartp(lstCreate,participant,participant);
        }
        // The list is freed after the call, on both success and failure.
        nRet = SciIm.imAddMemberX(scGroupId, lstCreate);
        SciPartp.lstDelete(lstCreate);
        return nRet == 0;
    }

    /**
     * Mirror of addGroupChatMember, with imRemoveMemberX in place of imAddMemberX.
     */
    public boolean removeGroupChatMember(long threadId, long scGroupId, String[] participants) {
        int nRet = -1;
        if (logger.isActivated()) {
            printFirstIndentLog("handleRemoveChatGroupMember: threadId = " + threadId
                    + "; scGroupId = " + scGroupId + "; participants.size = " + participants.length + ";");
        }
        long lstCreate = SciPartp.lstCreate();
        for(String participant :participants){
            SciPartp.lstAddPartp(lstCreate,participant,participant);
        }
        nRet = SciIm.imRemoveMemberX(scGroupId, lstCreate);
        SciPartp.lstDelete(lstCreate);
        return nRet == 0;
    }

    //filetransfer api

    public boolean transferFile(long recordId, String contact, String filepathname, String fileicon, int duration, int SciShareType) {
        // A null contact throws here; the stripped number is sent, while the raw contact appears
        // only in the log.
        String number = contact.replace(" ", "").replace("-", "");
        int result = -1;
        long[] filetransId = {0};
        // Both ids are read from the message table by recordId; a stored global message id marks
        // the send as a resend, so the native side can reuse the earlier ids.
        String globalTransferId = MessageTable.queryFileGlobalTransferId(recordId);
        String globalMsgId = MessageTable.queryFileGlobalMsgId(recordId);
        boolean isResend = !TextUtils.isEmpty(globalMsgId);
        boolean isSupIconByDm = isSupIconByDM();
        boolean isIconExist = !TextUtils.isEmpty(fileicon);

        if(logger.isActivated()) {
            printFirstIndentLog("transferFile: SciShareType:" + SciShareType + "recordId = " + recordId + "; contact = " + contact
                    + "; file = " + filepathname + "; globalTransferId = " + globalTransferId
                    + ", previewFile:" + fileicon+ ", duration" + duration
                    + ", isIconExist:" + isIconExist + ", isSupIconByDm:" + isSupIconByDm
                    + ", isResend:" + isResend +",globalMsgId:" + globalMsgId + ".");
        }

        boolean ret = false;
        // An icon is sent only when the native side supports icons and a path is given; otherwise
        // null is sent as the icon, even if a preview file exists.
        if(isSupIconByDm
                && isIconExist){
            // Shrinks the preview file on disk before it is sent; a preview at or below 3072 bytes
            // goes out unchanged.
            reSetPreviewImageSize(fileicon);
            result = SciShare.sendFile(number, recordId, filepathname, duration, globalTransferId, filetransId,
                    fileicon, isResend, SciShareType);
        }else{
            result = SciShare.sendFile(number, recordId, filepathname, duration, globalTransferId, filetransId,
                    null, isResend, SciShareType);
        }
        if (result == 0) {
            ret = true;
        } else {
            ret = false;
        }

        // The transfer id is saved whenever the native side assigned one, even if result was
        // nonzero, so later accept, cancel or download calls can refer to it.
        if (mFileTransferFeatureListener != null && filetransId[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(recordId, filetransId[0]);
        }
        return ret;
    }

    /**
     * Accepts the incoming transfer by its native id and saves it under strFilename; filetype is
     * only logged.
     */
    public boolean acceptFileTransfer(long msgId, long filetransId, String strFilename, int filetype) {
        if (logger.isActivated()) {
            printFirstIndentLog("handleAcceptFileTransfer: transferId = " + filetransId + "; fullFilename = " + strFilename + "; msgId = " + msgId +";");
        }
        return SciShare.accept(filetransId, msgId, strFilename) ==0;
    }

    public boolean rejectFileTransfer(long msgId, long filetransId, int filetype) {
        if (logger.isActivated()) {
            printFirstIndentLog("rejectFileTransfer: transferId = " + filetransId + "; filetype = " + filetype + ";");
        }
        boolean bRet = false;
        int result = SciShare.reject(filetransId);
        if (result == 0) {
            bRet = true;
        } else {
            bRet = false;
        }
        // A msgId of -1 suppresses the listener call, so a reject with no stored message still
        // reaches the native side but raises no event.
        if (bRet && mFileTransferFeatureListener != null && msgId != -1) {
            mFileTransferFeatureListener.onFileTransferRejected(msgId, filetransId);
        }
        return bRet;
    }

    /**
     * Unlike rejectFileTransfer, the listener is told of a successful cancel whatever msgId is,
     * including -1.
     */
    public boolean cancelFileTransfer(long msgId, long filetransId, int filetype) {
        if (logger.isActivated()) {
            printFirstIndentLog("cancelFileTransfer() transferId = " + filetransId + "; filetype = " + filetype + ";msgId:" + msgId);
        }
        boolean bRet = false;
        int result = SciShare.cancel(filetransId);
        if (result == 0) {
            bRet = true;
        } else {
            bRet = false;
        }
        if (bRet && mFileTransferFeatureListener != null) {
            mFileTransferFeatureListener.onFileTransferCanceled(msgId, filetransId);
        }
        return bRet;
    }

    public List<ChatMemberEntry> getScGroupMemberList(long scGroupId) {
        if (logger.isActivated()) {
            logger.debug("getScGroupMemberList: scGroupId = " + scGroupId);
        }
        List<ChatMemberEntry> listGroupMember = new ArrayList<>();

        return listGroupMember;
    }

    /**
     * just for easy logging
     */
    private void printFirstIndentLog(String message) {
        logger.debug(" -- " + message);
    }

    /**
     * Sends the location string as given through imSendLocPosG, with no JSON parsing, unlike the
     * location check used for text messages.
     */
    public boolean sendLocation(long receivedMsgId, String recipient, String location, String globalMsgId) {
        int nRet = -1;
        String number = recipient.replace(" ", "").replace("-", "");
        if (logger.isActivated()) {
            printFirstIndentLog("handle sendLocation: msgId = " + receivedMsgId +
                    "; recipient = " + recipient + "; strGlobalMsgId=" + globalMsgId +
                    "; location = " + location + " number = " + number);
        }
        nRet = SciIm.imSendLocPosG(receivedMsgId, number, location, globalMsgId);
        return nRet == 0;
    }

    public boolean transferGroupFile(long fileRecordId, String grobalGrpID, String chatUri, String subject, String[] participants,
                                     String fullName, int fileExp, String globalTransId, String previewImage, int shareType) {
        int result = -1;
        long[] transferId = {0};
        boolean ret = false;
        // Null strings become empty strings before the call; grobalGrpID is passed on as it is.
        chatUri = (chatUri == null ? "" : chatUri);
        subject = (subject == null ? "" : subject);
        fullName = (fullName == null ? "" : fullName);
        globalTransId = (globalTransId == null ? "" : globalTransId);
        previewImage = (previewImage == null ? "" : previewImage);
        if (logger.isActivated()) {
            printFirstIndentLog("NodeSciAdapter.transferGroupFile: fileRecordId = " + fileRecordId +
                    " grobalGrpID = " + grobalGrpID +
                    " chatUri = " + chatUri +
                    " subject = " + subject +
                    " fileName = " + fullName +
                    " globalTransId = " + globalTransId +
                    " timeLen = " + fileExp +
                    " globalTransId" + globalTransId +
                    " previewImage:" +previewImage +
                    ", isResendfalse, shareType" + shareType);

        }

        long lstCreate = SciPartp.lstCreate();
        // A null or empty participant array sends an empty list rather than throwing.
        if ((participants != null) && (participants.length > 0)) {
            for(String participant :participants){
                SciPartp.lstAddPartp(lstCreate,participant,participant);
            }
        }

        // As in transferFile, a stored global message id marks this as a resend; here
        // globalTransId comes from the caller rather than from the table.
        String globalMsgId = MessageTable.queryFileGlobalMsgId(fileRecordId);
        boolean isResend = !TextUtils.isEmpty(globalMsgId);
        boolean isSupIconByDm = isSupIconByDM();
        boolean isIconExist = !TextUtils.isEmpty(previewImage);

        if(logger.isActivated()) {
            printFirstIndentLog("NodeSciAdapter.transferGroupFile: isIconExist:" + isIconExist + ", isSupIconByDm:" + isSupIconByDm
                    + ", globalMsgId:" + globalMsgId + ", isResend:" + isResend +".");
        }

        // After the null handling above, a missing preview is an empty string, so isIconExist is
        // false and null is sent as the icon.
        if(isSupIconByDm
                && isIconExist){
            reSetPreviewImageSize(previewImage);
            result = SciShare.sendGrpFile(fileRecordId, grobalGrpID, chatUri, subject, lstCreate,
                    fullName, fileExp, globalTransId, transferId,previewImage,isResend, shareType);
        }else {
            result = SciShare.sendGrpFile(fileRecordId, grobalGrpID, chatUri, subject, lstCreate,
                    fullName, fileExp, globalTransId, transferId,null, isResend, shareType);
        }

        // The participant list is released after the send, on success or failure.
        SciPartp.lstDelete(lstCreate);
        if (result == 0) {
            ret = true;
        } else {
            ret = false;
        }
        // Same id-saving rule as transferFile: any nonzero id is kept, whatever the result.
        if (mFileTransferFeatureListener != null && transferId[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(fileRecordId, transferId[0]);
        }


        return ret;
    }

    /**
     * Strips spaces and hyphens; a null contact throws.
     */
    private String getRecipientNumber(String contact) {
        String number = contact.replace(" ", "").replace("-", "");
        return number;
    }

    /**
     * fileTransferId is the id of the offered transfer; a new id, if the native side assigns one,
     * comes back in filetransId and is saved for fileRecordId.
     */
    public boolean downloadFile(String contact, long fileRecordId, String filePath, String fileName, String globalTransId,
                                long fileSize, long timeLen, long fileTransferId, int filetype) {
        boolean ret = false;
        String number = getRecipientNumber(contact);

        if (logger.isActivated()) {
            printFirstIndentLog("downloadFile"
                    + " recordId:"+fileRecordId
                    + ", contact:" + contact
                    + ", file:" + fileName
                    + ", fileSize:" + fileSize
                    + ", timeLen:" + timeLen
                    + ", globalTransferId:" + globalTransId
                    + ", sciShareType:" + fileTransferId
                    + ", transferType:" + filetype);
        }
        long[] filetransId = {0};
        // The native result is turned into the boolean directly: true only for 0.
        ret = (0 == SciShare.downloadFile(number, fileRecordId, filePath, fileName,
                fileSize, timeLen, globalTransId, fileTransferId, filetype, filetransId));
        if (mFileTransferFeatureListener != null && filetransId[0] != 0) {
            mFileTransferFeatureListener.saveFileTransferId(fileRecordId, filetransId[0]);
        }
        return ret;
    }

    //group composing status
    public boolean sendGroupComposingStatus(long scGroupId) {
        int nRet = -1;
        boolean ret = false;
        if (logger.isActivated()) {
            printFirstIndentLog("Sci sendGroupComposingStatus: groupId = " + scGroupId);
        }
        // The true flag is passed with every call, so this method can only report composing and
        // never an idle state.
        nRet = SciIm.imSendGroupCompStatus(scGroupId, true);
        if (nRet != 0) {
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }


    /**
     * The native result is discarded, so callers cannot tell whether the accept succeeded.
     */
    public void singleInviteAccept(long sessionHandler, String URI, String displayName) {
        SciIm.imInviteAccept(sessionHandler,URI,displayName);
    }

    /**
     * As with accept, the native result is dropped; only the arguments are logged.
     */
    public void singleInviteDecline(long sessionHandler, String URI, String displayName) {
        LogApi.d(TAG, "singleInviteDecline() pcUri:"
                + URI + ", dwSessId:" + sessionHandler
                + " pcName = " + displayName
        );
       SciIm.imInviteDecline(sessionHandler,URI,displayName);
    }

    /**
     * Relays the group invite answer, matched by sessionHandler and chatId; the result is not
     * returned.
     */
    public void groupInviteAccept(long newSessionId, long sessionHandler, String chatId) {
        SciIm.groupInviteAccept(newSessionId,sessionHandler,chatId);
    }
    /**
     * Like groupInviteAccept, but with a reason code for the reject.
     */
    public void groupInviteReject(long newSessionId, long sessionHandler, String chatId, long reasonCode) {
        SciIm.groupInviteReject(newSessionId,sessionHandler,chatId, reasonCode);
    }


    /**
     * Rewrites the preview file in place as a JPEG at quality 15 when it is larger than
     * ICON_MAX_SIZE and decodable, whatever its original format. A missing file is left alone,
     * with only the end log written. The new size is not checked against the limit.
     */
    private void reSetPreviewImageSize(String path) {
        File file = new File(path);
        if(file.exists()) {
            long size = file.length();
            LogApi.d(TAG, "reSetPreviewImageSize() path:" + path + ", size:" + size);
            // A 3072-byte file is kept; a 5000-byte file goes on to be decoded and rewritten.
            if(size <= ICON_MAX_SIZE) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The image is decoded fully before the output stream is opened; opening a
            // FileOutputStream on the same path truncates it, so the order cannot be swapped.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // An undecodable file is left untouched, and the method returns without the end log.
            if (bitmap == null) {
                return;
            }
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                // The JPEG is written over the original path whatever the source format, so the
                // file keeps its name even if its extension names another format.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 15, outputStream);
                outputStream.flush();
            }catch (IOException e) {
                // Write failures are only printed; the method still returns normally, and the file
                // may be left partly written.
                e.printStackTrace();
            }finally {
                // The stream is closed in finally so the file handle is released even when the
                // compress or flush fails.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Logs the size after rewriting so it can be compared with the size logged earlier; a
        // missing file logs a length of 0.
        LogApi.d(TAG, "reSetPreviewImageSize() end path:" + path + ", size:" + file.length());
    }
}
