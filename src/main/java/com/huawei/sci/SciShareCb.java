/*
 * Dispatches file-sharing events to two separate listeners. Callback receives the one-to-one
 * events (accept, reject, progress, completion, cancel and incoming file, image, PTT and video),
 * while GrpShareCallback receives only the four incoming group events. Each static shareCb method
 * forwards its arguments in order to the matching interface method and returns that result, or 1
 * when the listener it checks is unset. The two listeners are registered independently, so setting
 * only Callback leaves every group event returning 1 undelivered. Several wrapper parameter names
 * differ from the interface names at the same position, and values land by position.
 */
package com.huawei.sci;

public class SciShareCb {

    /**
     * One-to-one listener; each method's int result is returned to whoever called the matching
     * shareCb wrapper.
     */
    public interface Callback {

        public int sciShareCbSetAccepted(long sessionId, long ttlTime,
                String sipInstance, String contentType);

        public int sciShareCbSetRejected(long sessionId, long reason);

        public int sciShareCbSetSending(long sessionId, long sentSize,
                long sendId, long totalSize);

        public int sciShareCbSetSendOk(long sessionId, long sendId);

        public int sciShareCbSetSendFailed(long sessionId, long sendId,
                long reason);

        public int sciShareCbSetRecvCanceled(long sessionId, long recvId);

        public int sciShareCbSetRecvFile(String from, long sessionId,
                String msgId, String fileSize, String fileName, String fileType,
                long fileId, String filepath, String vDate, String sipInstance,
                long duration, long transferId, String contentType, long bSpam,
                int transferPath);

        public int sciShareCbSetRecvImage(long sessionId, String from,
                String msgId, String fileName, String filepath, long fileId,
                String vDate, String sipInstance, String contentType);

        public int sciShareCbSetRecvPtt(long sessionId, String from, String msgId,
                String fileName, String filepath, long voiceId, long duration,
                String vDate, String sipInstance, String contentType);

        public int sciShareCbSetRecving(long sessionId, long fileSize,
                long receiveId, long totalSize);

        public int sciShareCbSetRecvOk(long sessionId, long receiveId);

        public int sciShareCbSetRecvFailed(long sessionId, long receiveId);

        public int sciShareCbSetSendCanceled(long sessionId, long recvId);
        
        public int sciShareCbSetRecvVideo(long recvId, String from, String msgId,
                String fileName, String filePath, long thumbnailId, long duration, String thumbnailPath,
                String sipInstance, String contentType);

    }

    /**
     * Group listener; each of its methods carries at least a remark and a groupid beyond its
     * one-to-one counterpart.
     */
    public interface GrpShareCallback {

        public int sciShareCbSetRecvGrpFile(long sessionId, String from, String msgId,
                String fileName, String fileType, long fileId, String from2,
                String filepath, String vDate, String sipInstance,
                String contentType, String remark, long transferId, long fileSize,
                long duration, String extra, long groupid, int transferMode);

        public int sciShareCbSetRecvGrpImage(long sessionId, String from, String msgId,
                String fileName, String fileType, long fileId, String from2,
                String filepath, String vDate, String sipInstance,
                String contentType, String remark, long groupid);

        public int sciShareCbSetRecvGrpPtt(long sessionId, String from, String msgId,
                String fileName, String fileType, long voiceId, long duration,
                String from2, String vDate, String sipInstance,
                String contentType, String remark, String extra, long groupid);
        
        public int sciShareCbSetRecvGrpVideo(long sessionId, String from, String msgId,
                String fileName, String fileType, long fileId, long duration, String filePath,
                String vDate, String thumbnailPath, String sipInstance, String contentType, String remark,
                long groupid);

    }
    
    /**
     * Independent of mCallback: within this class only the four group wrappers read this field and
     * only setGrpShareCallback writes it.
     */
    static GrpShareCallback mGrpShareCallback = null;
    static Callback mCallback = null;

    /**
     * Replaces the one-to-one listener; null makes every non-group wrapper return 1.
     */
    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Replaces the group listener only; mCallback is left as it was.
     */
    public static void setGrpShareCallback(GrpShareCallback callback) {
           mGrpShareCallback = callback;
       }

    /**
     * Values map by position: uRecId reaches ttlTime, pcToTel reaches sipInstance and pcInstance
     * reaches contentType.
     */
    public static int shareCbSetAccepted(long uContTabId, long uRecId,
            String pcToTel, String pcInstance) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetAccepted(uContTabId, uRecId, pcToTel,
                    pcInstance);
        } else {
            return 1;
        }
    }

    /**
     * uRecId arrives as the listener's reason.
     */
    public static int shareCbSetRejected(long uContTabId, long uRecId) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetRejected(uContTabId, uRecId);
        } else {
            return 1;
        }
    }

    /**
     * Positional mapping: uSendId becomes sentSize, uFileSize becomes sendId and uFileId becomes
     * totalSize, so a listener must read progress by the interface's names, not the wrapper's.
     */
    public static int shareCbSetSending(long uContTabId, long uSendId,
            long uFileSize, long uFileId) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetSending(uContTabId, uSendId,
                    uFileSize, uFileId);
        } else {
            return 1;
        }
    }

    public static int shareCbSetSendOk(long uContTabId, long uSendId) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetSendOk(uContTabId, uSendId);
        } else {
            return 1;
        }
    }

    public static int shareCbSetSendFailed(long uContTabId, long uSendId,
            long failReason) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetSendFailed(uContTabId, uSendId,
                    failReason);
        } else {
            return 1;
        }
    }

    /**
     * uRecId lands in recvId; shareCbSetSendCanceled below also passes its second argument, named
     * uRecId, as recvId.
     */
    public static int shareCbSetRecvCanceled(long uContTabId, long uRecId) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetRecvCanceled(uContTabId, uRecId);
        } else {
            return 1;
        }
    }

    /**
     * fileSize travels as a String here, unlike the long sizes in the other events, and the final
     * int transferPath reaches the interface's own transferPath.
     */
    public static int shareCbSetRecvFile(String from, long sessionId,
            String msgId, String fileSize, String fileName, String fileType, long fileId,
            String filepath, String vDate, String sipInstance, long duration,
            long transferId, String contentType, long bSpam,
            int transferPath) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetRecvFile(from, sessionId, msgId,
                    fileSize, fileName, fileType, fileId, filepath, vDate,
                    sipInstance, duration, transferId, contentType, bSpam,
                    transferPath);
        } else {
            return 1;
        }

    }

    /**
     * Same order as the interface, so nothing is remapped: sessionId first, then sender, message,
     * name, path, fileId, date, SIP instance and content type.
     */
    public static int shareCbSetRecvImage(long sessionId,
            String from, String msgId, String fileName, String filepath,
            long fileId, String vDate, String sipInstance,
            String contentType) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetRecvImage(sessionId, from, msgId,
                    fileName, filepath, fileId, vDate,
                    sipInstance, contentType);
        } else {
            return 1;
        }
    }

    /**
     * uVoiceId reaches voiceId and lDuration reaches duration; the other arguments keep their
     * order.
     */
    public static int shareCbSetRecvPtt(long uContTabId, String pcFrom,
            String uMsgId, String pcFileName, String pcFilePath,
            long uVoiceId, long lDuration,
            String pcDate, String pcSipInstance, String pcContentType) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetRecvPtt(uContTabId, pcFrom, uMsgId,
                    pcFileName, pcFilePath, uVoiceId,
                    lDuration, pcDate, pcSipInstance, pcContentType);
        } else {
            return 1;
        }
    }

    /**
     * Positional mapping: uFileId reaches fileSize, uRecId reaches receiveId and uFileSize reaches
     * totalSize; keep this order when changing either side.
     */
    public static int shareCbSetRecving(long uContTabId, long uFileId,
            long uRecId, long uFileSize) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetRecving(uContTabId, uFileId, uRecId,
                    uFileSize);
        } else {
            return 1;
        }

    }

    /**
     * uRecId reaches receiveId; this and shareCbSetRecvFailed pass both ids straight through.
     */
    public static int shareCbSetRecvOk(long uContTabId, long uRecId) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetRecvOk(uContTabId, uRecId);
        } else {
            return 1;
        }

    }

    public static int shareCbSetRecvFailed(long uContTabId, long uRecId) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetRecvFailed(uContTabId, uRecId);
        } else {
            return 1;
        }

    }

    public static int shareCbSetSendCanceled(long uContTabId, long uRecId) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetSendCanceled(uContTabId, uRecId);
        } else {
            return 1;
        }
    }

    /**
     * Reads only mGrpShareCallback; the final int, named transferPath here, arrives as
     * transferMode, and pcInstance, pcContentType and pcRemark reach sipInstance, contentType and
     * remark.
     */
    public static int shareCbSetRecvGrpFile(long sessionId, 
            String from, String msgId, String fileName,
            String fileType, long fileId, String from2, String filePath,
            String vDate, String pcInstance, String pcContentType,
            String pcRemark, long transferId, long fileSize, long duration,
            String extra, long groupid, int transferPath) {
        if (mGrpShareCallback != null) {
            return mGrpShareCallback.sciShareCbSetRecvGrpFile(sessionId, from, msgId, fileName, fileType, fileId, from2,
                    filePath, vDate, pcInstance, pcContentType, pcRemark, transferId, fileSize, duration, extra, groupid,
                    transferPath);
        } else {
            return 1;
        }
    }

    /**
     * Arguments pass in interface order; a registered one-to-one Callback alone does not receive
     * this event.
     */
    public static int shareCbSetRecvGrpImage(long sessionId,
            String from, String msgId, String fileName,
            String fileType, long fileId, String from2, String filepath,
            String vDate, String sipInstance, String contentType, String remark, long groupid) {
        if (mGrpShareCallback != null) {
            return mGrpShareCallback.sciShareCbSetRecvGrpImage(sessionId, from, msgId,
                    fileName, fileType, fileId, from2, filepath,
                    vDate, sipInstance, contentType, remark, groupid);
        } else {
            return 1;
        }
    }

    /**
     * extra comes before groupid, matching the interface; swapping them would not compile, since
     * one is a String and the other a long.
     */
    public static int shareCbSetRecvGrpPtt(long sessionId, String from,
            String msgId, String fileName,
            String fileType, long voiceId, long duration, String from2,
            String vDate, String sipInstance, String contentType, String remark, String extra, long groupid) {
        if (mGrpShareCallback != null) {
            return mGrpShareCallback.sciShareCbSetRecvGrpPtt(sessionId, from, msgId,
                    fileName, fileType, voiceId, duration, from2,
                    vDate, sipInstance, contentType, remark, extra, groupid);
        } else {
            return 1;
        }
    }
    
    /**
     * Goes to the one-to-one Callback, not the group listener: uContTabId reaches recvId,
     * lThumbnailId reaches thumbnailId and uVoiceId reaches duration.
     */
    public static int shareCbSetRecvVideo(long uContTabId, String pcFrom, String uMsgId,
            String pcFileName, String pcFilePath, long lThumbnailId, long uVoiceId, String pcThumbnailFilePath,
            String pcInstance, String pcContentType) {
        if (mCallback != null) {
            return mCallback.sciShareCbSetRecvVideo(uContTabId, pcFrom, uMsgId, pcFileName, pcFilePath,
                    lThumbnailId, uVoiceId, pcThumbnailFilePath, pcInstance, pcContentType);
        } else {
            return 1;
        }
    }
    
    /**
     * Positional mapping to the group listener: lThumbnailId reaches fileId, uVoiceId reaches
     * duration, pcFilePath reaches filePath and pcDisplayName reaches vDate.
     */
    public static int shareCbSetRecvGrpVideo(long uContTabId, String pcFrom, String uMsgId,
            String pcFileName, String pcFileType, long lThumbnailId, long uVoiceId, String pcFilePath,
            String pcDisplayName, String pcThumbnailFilePath, String pcInstance, String pcContentType,
            String pcRemark, long groupid) {
        if (mGrpShareCallback != null) {
            return mGrpShareCallback.sciShareCbSetRecvGrpVideo(uContTabId, pcFrom, uMsgId, pcFileName, pcFileType,
                    lThumbnailId, uVoiceId, pcFilePath, pcDisplayName, pcThumbnailFilePath, pcInstance, pcContentType,
                    pcRemark, groupid);
        } else {
            return 1;
        }
    }
}
