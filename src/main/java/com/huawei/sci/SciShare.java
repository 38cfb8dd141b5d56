package com.huawei.sci;

/**
 * Defines values of SCI shared service module.
 */
public class SciShare {
    /** Transfer mode: Unknown. */
    public static final int SHARE_TRANSFER_UNKNOWN = 2;
    /** Transfer mode: MSRP transfer. */
    public static final int SHARE_TRANSFER_MSRP = 0;
    /** Transfer mode: HTTP transfer. */
    public static final int SHARE_TRANSFER_HTTP = 1;
    /** Status: Send operation: In progress. */
    public static final int SHARE_STATUS_SENDING = 1;
    /** Status: Send succeeded. */
    public static final int SHARE_STATUS_SEND_OK = 2;
    /** Status: Send operation: Failed. */
    public static final int SHARE_SEND_FAIL = 3;
    /** Status: Recv operation: In progress. */
    public static final int SHARE_STATUS_RECEIVING = 1;
    /** Status: Recv operation: Succeeded. */
    public static final int SHARE_STATUS_RECV_OK = 2;
    /** Status: Recv operation: Failed. */
    public static final int SHARE_RECV_FAIL = 3;
    /** Status: Cancel. */
    public static final int SHARE_STATUS_CANCEL = 0;
    /** Accepted. */
    public static final int SHARE_STATUS_ACCEPTED = 0;
    /** Rejected. */
    public static final int SHARE_STATUS_REJECTED = 4;
    /** Type: File. */
    public static final int SHARE_TYPE_FILE = 1;
    /** Type: Image. */
    public static final int SHARE_TYPE_IMAGE = 0;
    /** Type: PTT. */
    public static final int SHARE_TYPE_PTT = 2;
    /** Type: Group file. */
    public static final int SHARE_TYPE_GRP_FILE = 3;
    /** Type: Group image. */
    public static final int SHARE_TYPE_GRP_IMAGE = 4;
    /** Type: Group PTT. */
    public static final int SHARE_TYPE_GRP_PTT = 5;
    /** Type: Video. */
    public static final int SHARE_TYPE_VIDEO = 6;

    /**
     * Is support icon.
     * 
     * @return the value true represents support, the value false represents unsupport.
     */
    public native static boolean isSupIcon();

    /**
     * Generates a global transfer identifier.
     * 
     * @return global Transfer identifier.
     */
    public native static String genGlobalTransferId();

    /**
     * Gets the transfer mode of session ID.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @return the transfer mode, refer to the SHARE_TRANSFER_* values.
     */
    public native static int getTransferMode(long sessionId);

    /**
     * Send file through MSRP
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param contentType
     *            Content type, the value is "image/jpeg", "video/mp4", "application/vnd.oma.drm.message", and etc.
     * @param filePath
     *            Absolute path of file.
     * @param globalTransferId
     *            Global transfer identifier.
     * @param thumbnail
     *            True: with thumbnail; False: without thumbnail.
     * @return Operation result.
     */
    public native static int sendFile(String to, long sessionId, String contentType, long fileSize, String filePath,
            long[] transferId, String globalTransferId, boolean thumbnail, int transferMode);

    /**
     * Send file through HTTP
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param fileType
     *            File type.
     * @param filePath
     *            Absolute path of file.
     * @param transferId
     *            Transfer ID.
     * @param extra
     *            Extra information.
     * @return Operation result.
     */
    public native static int sendFileX(String to, long sessionId, String fileType, String filePath,
            long[] transferId, String extra);

    /**
     * Send video, the contents of file type are "video/mp4", "video/3gpp", etc.
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param contentType
     *            Content type, "video/mp4", "video/3gpp", etc.
     * @param filePath
     *            Absolute path of file.
     * @param globalTransferId
     *            Global transfer identifier.
     * @return Operation result.
     */
    public native static int sendVideoFile(String to, long sessionId, String contentType, long fileSize, String filePath,
            long[] transferId, String globalTransferId);

    /**
     * Sends image.
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param fileName
     *            File name.
     * @param transferId
     *            Transfer-ID.
     * @return Operation result.
     */
    public native static int sendImage(String to, long sessionId, String fileName, long[] transferId);

    /**
     * Send image.
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param fileType
     *            File type.
     * @param filePath
     *            Absolute path of file.
     * @param transferId
     *            Transfer ID.
     * @param extra
     *            Extra information.
     * @return Operation result.
     */
    public native static int sendImageX(String to, long sessionId, String fileType, String filePath,
            long[] transferId, String extra);

    /**
     * Sends group image.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @param to
     *            Target SIP URI.
     * @param groupUri
     *            URI of group.
     * @param fileName
     *            File name.
     * @param fileSize
     *            File size.
     * @param filePath
     *            Absolute path name of file.
     * @param globalTransferId
     *            Global transfer identifier.
     * @param transferId
     *            Transfer ID.
     * @return Operation result.
     */
    public native static int sendGrpImage(long sessionId, String to, String groupUri, String fileName, long fileSize,
            String filePath, String globalTransferId, long[] transferId);

    /**
     * Sends group image.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @param to
     *            Target SIP URI.
     * @param groupUri
     *            URI of group.
     * @param fileName
     *            File name.
     * @param fileSize
     *            File size.
     * @param fileType
     *            File type.
     * @param filePath
     *            Absolute path name of file.
     * @param transferId
     *            Transfer ID.
     * @param extra
     *            Extra information.
     * @return Operation result.
     */
    public native static int sendGrpImageX(long sessionId, String to, String groupUri, String fileName, long fileSize,
            String fileType, String filePath, long[] transferId, String extra);

    /**
     * Sends group video, the content type of video file is "video/*", etc.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @param to
     *            Target SIP URI.
     * @param groupUri
     *            URI of group.
     * @param fileName
     *            File name.
     * @param fileSize
     *            File size.
     * @param fileType
     *            File type.
     * @param transferId
     *            SMI operation request identifier.
     * @param globalTransferId
     *            Global transfer identifier.
     * @param transferIdArray
     *            The array for transfer Id.
     * @param extra
     *            Extra information.
     * @return Operation result.
     */
    public native static int sendGrpVideoFile(long sessionId, String to, String groupUri, String fileName,
            long fileSize, String fileType, long transferId, String globalTransferId, long[] transferIdArray,
            String extra);

    /**
     * Sends group file through MSRP
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @param to
     *            Target SIP URI.
     * @param groupUri
     *            URI of group.
     * @param fileName
     *            File name.
     * @param fileSize
     *            File size.
     * @param fileType
     *            File type.
     * @param transferId
     *            SMI operation request identifier.
     * @param globalTransferId
     *            Global transfer identifier.
     * @param transferIdArray
     *            The array for transfer Id.
     * @return Operation result.
     */
    public native static int sendGrpFile(long sessionId, String to, String groupUri, String fileName, long fileSize,
            String fileType, long transferId, String globalTransferId, long[] transferIdArray,
            String extra, boolean thumbnail, int transferMode);

    /**
     * Sends group file through HTTP
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @param to
     *            Target SIP URI.
     * @param groupUri
     *            URI of group.
     * @param fileName
     *            File name.
     * @param fileSize
     *            File size.
     * @param fileType
     *            File type.
     * @param filePath
     *            Absolute path name of file.
     * @param transferId
     *            Transfer ID.
     * @param extra
     *            Extra information.
     * @return Operation result.
     */
    public native static int sendGrpFileX(long sessionId, String to, String groupUri, String fileName, long fileSize,
            String fileType, String filePath, long[] transferId, String extra);

    /**
     * Sends the PTT file.
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param fileName
     *            File name.
     * @param fileSize
     *            File size.
     * @param transferId
     *            Transfer ID.
     * @return Operation result.
     */
    public native static int sendPtt(String to, long sessionId, String fileName, long fileSize, long[] transferId);

    /**
     * Send Group PTT.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @param to
     *            Target SIP URI.
     * @param groupUri
     *            URI of group.
     * @param fileName
     *            File name.
     * @param fileSize
     *            File size.
     * @param fileType
     *            File type.
     * @param transferId
     *            SMI operation request identifier.
     * @param globalTransferId
     *            Global transfer identifier.
     * @param transferIdArray
     *            Transfer ID.
     * @return Operation result.
     */
    public native static int sendGrpPtt(long sessionId, String to, String groupUri, String fileName, long fileSize,
            String fileType, long transferId, String globalTransferId, long[] transferIdArray);

    /**
     * Downloads file from Sharing Server.
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param contentType
     *            Content type, ex: "image/jpeg", "video/mpeg" and etc..
     * @param fileUrl
     *            URL of file.
     * @param fileSize
     *            File size.
     * @param msgId
     *            Message ID.
     * @param sipInstance
     *            Sip instance.
     * @param duration
     *            Duration value.
     * @param transferMode
     *            Transfer mode.
     * @param transferId
     *            Transfer ID.
     * @return Operation result.
     */
    public native static int downloadFile(String to, long sessionId, String contentType, String fileUrl,
            long fileSize, long msgId, String sipInstance, long duration, int transferMode,
            long[] transferId);

    /**
     * Download image.
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param contentType
     *            Content type, ex: "image/jpeg".
     * @param fileUrl
     *            File url.
     * @param fileSize
     *            File size.
     * @param sipInstance
     *            Sip instance.
     * @param transferId
     *            Transfer ID.
     * @return Operation result.
     */
    public native static int downloadImage(String to, long sessionId, String contentType,
            String fileUrl, long fileSize, String sipInstance, long[] transferId);

    /**
     * Downloads video.
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param contentType
     *            Content type, ex: "video/mpeg".
     * @param fileUrl
     *            File url.
     * @param fileSize
     *            File size.
     * @param msgId
     *            Message ID.
     * @param sipInstance
     *            Sip instance.
     * @param transferId
     *            Transfer ID.
     * @return Operation result.
     */
    public native static int downloadVideo(String to, long sessionId, String contentType,
            String fileUrl, long fileSize, long msgId, String sipInstance, long[] transferId);

    /**
     * Forwards the file according to the content type of file. It can be used to resend the file with local file path
     * only.
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param contentType
     *            Content type.
     * @param filePath
     *            Absolute path name of file.
     * @param transferId
     *            SMI operation request identifier.
     * @return Operation result.
     */
    public native static int reSendFile(String to, long sessionId, String contentType, String filePath,
            long[] transferId);

    /**
     * Forwards the images. It can be used to resend the image with local file path only.
     * 
     * @param to
     *            Target SIP URI.
     * @param sessionId
     *            ID of SCI Session.
     * @param contentType
     *            Content type.
     * @param filePath
     *            Absolute path name of file.
     * @param transferId
     *            SMI operation request identifier.
     * @return Operation result.
     */
    public native static int reSendImage(String to, long sessionId, String contentType, String filePath,
            long[] transferId);

    /**
     * Accepts file transfer.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @param transferId
     *            Transfer ID.
     * @param contentType
     *            Content type.
     * @return Operation result.
     */
    public native static int accept(long sessionId, long transferId, String contentType);

    /**
     * Rejects file transfer.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @return Operation result.
     */
    public native static int reject(long sessionId);

    /**
     * Cancels file transfer.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @return Operation result.
     */
    public native static int cancel(long sessionId);

    /**
     * Sets the size of downloaded file. Just for http.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @param fileSize
     *            File size.
     * @return Operation result.
     */
    public native static int setDownFileSize(long sessionId, long fileSize);
    
    /**
     * Sets the url of downloaded file. Just for http.
     * 
     * @param sessionId
     *            ID of SCI Session.
     * @param url
     *            Url string.
     * @return Operation result.
     */
    public native static int setDownRequestUrl(long sessionId, String url);
    
    /**
     * Gets the original file path.
     * @param sessionId
     *            ID of SCI Session.
     * @return Original filepath.
     */
    public native static String getOrgFile(long sessionId);
    
    /**
     * Gets the thumbnail file path.
     * @param sessionId
     *            ID of SCI Session.
     * @return Thumbnail filepath.
     */
    public native static String getThumbnail(long sessionId);
    
    /**
     * Gets sip instance.
     * @param sessionId
     *            ID of SCI Session.
     * @return sip instance.
     */
    public native static String getSipInstance(long sessionId);
    
    /**
     * Save icon.
     * @param sessionId
     *            ID of SCI Session.
     * @param filepath
     *            Local path of icon.
     * @return Operation result.
     */
    public native static int saveIconFile(long sessionId, String filepath);
}
