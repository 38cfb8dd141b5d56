/*
 * Receives file-share state callbacks from the native share layer and forwards each one to one
 * registered FileTransferFeatureEventListener, returning 0 when the event was forwarded and 1
 * otherwise. A single process-wide instance comes from getInstance(), and
 * setFileTransferFeatureEventListener must be called before events arrive; until then every
 * callback logs an error and returns 1. The accept, reject, sending, send-ok, send-failed and
 * receive-canceled callbacks drop events whose cookie is -1, while the other progress and outcome
 * callbacks forward the cookie unchecked. Incoming-file callbacks may first save a preview icon
 * through getPreviewImage, then choose a listener method by share type or file name. Accepting a
 * share can also resolve a missing cookie from the global message id and store global message and
 * transfer ids before notifying the listener.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciShare;
import com.huawei.sci.SciShareCb;

/**
 * SCI share callback implementation.
 */
public final class SciImShareCbImpl implements SciShareCb.Callback {
    /**
     * Largest unsigned 32-bit value (2^32 - 1); sciShareCbSetAccepted treats a cookie with this
     * value as "no cookie", the same as -1.
     */
    public static final long MSGID_MAX = 4294967295L;

    /**
     * Sentinel for an absent message id; the callbacks compare against the literal -1 with the
     * same meaning.
     */
    public static final long MSGID_NULL = -1L;

    static final String TAG = "IM_SciImShareCbImpl";

    /**
     * Result codes matching the literal 1 and 0 that each callback returns: 1 when nothing was
     * forwarded, 0 when the listener was called.
     */
    public static final int ZFAILED = 1;

    public static final int ZOK = 0;

    /**
     * Created lazily by getInstance() under the class lock and never reset.
     */
    private static SciImShareCbImpl sInstance = null;

    /**
     * The only place events are delivered to; while it is null every callback returns 1 without
     * side effects.
     */
    private FileTransferFeatureEventListener mFileTransferFeatureListener;

    private Logger logger = Logger.getLogger(TAG);

    private SciImShareCbImpl() {
    }

    /** Get the single instance 
     * @return the instance
     * */
    static synchronized SciImShareCbImpl getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create exactly
        // one instance.
        if (sInstance == null) {
            sInstance = new SciImShareCbImpl();
        }

        return sInstance;
    }

    /**
     * Set file transfer event listener.
     * @param listener
     */
    public void setFileTransferFeatureEventListener(FileTransferFeatureEventListener listener) {
        // Replaces any previous listener; passing null puts every callback back into the "not
        // ready" state that returns 1.
        mFileTransferFeatureListener = listener;
    }

    /**
     * Maps a global message id to the local message id through the listener; returns -1 when no
     * listener is set, which sciShareCbSetAccepted treats as an unresolved cookie.
     */
    private long sciImCbQueryMsgId(String globalMsgId) {
        long ret = -1;
        if (null == mFileTransferFeatureListener) {
            logger.error("share feature event listener is NOT ready. Please check.");
        } else {
            ret = mFileTransferFeatureListener.queryFileMsgId(globalMsgId);
        }

        return ret;
    }

    // 1 for failed; 0 for success. 
    private int sciImCbSaveGlobalMsgId(long dwCookie, String globalMsgId) {
        // Starts at 1 (failure) and is only overwritten by the listener's result, narrowed from
        // long to int; sciShareCbSetAccepted does not check this return value.
        int ret = 1;
        if (null == mFileTransferFeatureListener) {
            logger.error("share feature event listener is NOT ready. Please check.");
        } else {
            ret = (int) mFileTransferFeatureListener.saveGlobalMsgId(dwCookie, globalMsgId);
        }

        return ret;
    }

    /**
     * Reports that the peer accepted an outgoing share. Example: cookie 0xFFFFFFFF and globalMsgId
     * "g1" trigger a lookup; if the listener maps "g1" to 42, the global ids are saved against 42,
     * onFileTransferAccepted(42, shareId) is called and 0 is returned; if the lookup yields -1,
     * nothing is notified and 1 is returned.
     */
    @Override
    public int sciShareCbSetAccepted(long dwShareId, long dwCookie,
            String globalMsgId, String globalTransId) {
        int ret = 1;
        logger.debug("sciShareCbSetAccepted dwCookie = " + dwCookie + ", dwShareId="
                + dwShareId + ",pcGlobalTransId=" + globalTransId + ",pcGlobalMsgId:"
                + globalMsgId);
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        // Without a valid cookie, look up the msg id by the global msg id.
        if (dwCookie == -1 || dwCookie == 0xFFFFFFFFL) {
            // With neither a cookie nor a global id there is nothing to resolve, so the event is
            // dropped with 1.
            if ((globalMsgId == null) || globalMsgId.equals("")) {
                return ret;
            }
            dwCookie = sciImCbQueryMsgId(globalMsgId);
        }

        // Re-checked after the lookup, because sciImCbQueryMsgId returns -1 when no local message
        // matched.
        if (dwCookie != -1) {
            // Global ids are stored only when the global message id is non-empty, so a transfer id
            // that arrives with an empty message id is not saved.
            if ((dwCookie != -1) && (globalMsgId != null) && (!globalMsgId.equals(""))) {
                if (!TextUtils.isEmpty(globalMsgId)) {
                    sciImCbSaveGlobalMsgId(dwCookie, globalMsgId);
                }
                if (!TextUtils.isEmpty(globalTransId)) {
                    mFileTransferFeatureListener.saveFileGlobalTransferId(dwCookie, globalTransId);
                }
            }
            // The listener is notified whenever the cookie resolved, whether or not any global ids
            // were saved.
            mFileTransferFeatureListener.onFileTransferAccepted(dwCookie, dwShareId);
            ret = 0;
        }

        return ret;
    }

    /**
     * Forwards a rejection for any cookie other than -1; unlike the accept path, 0xFFFFFFFF is not
     * looked up and is passed on as is.
     */
    @Override
    public int sciShareCbSetRejected(long dwShareId, long dwCookie) {
        int ret = 1;
        logger.debug("sciShareCbSetRejected dwCookie = " + dwCookie + ", dwShareId="
                + dwShareId);
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie != -1) {
            mFileTransferFeatureListener.onFileTransferRejected(dwCookie, dwShareId);
            ret = 0;
        }

        return ret;
    }

    /**
     * Forwards send progress. Both counts are cast to int, so values above Integer.MAX_VALUE wrap:
     * 3,000,000,000 bytes arrives as -1,294,967,296.
     */
    @Override
    public int sciShareCbSetSending(long dwShareId, long dwCookie,
            long cdwCompleted, long cdwTotal) {
        int ret = 1;
        logger.debug("sciShareCbSetSending dwCookie = " + dwCookie + ", dwShareId="
                + dwShareId);
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie != -1) {
            mFileTransferFeatureListener.onUpdateFileTransferProgress(dwCookie, 
                    dwShareId, (int) cdwCompleted, (int) cdwTotal);
            ret = 0;
        }

        return ret;
    }

    /**
     * Reports a completed send for any cookie other than -1; the same listener method also
     * receives completed receives from sciShareCbSetRecvOk.
     */
    @Override
    public int sciShareCbSetSendOk(long dwShareId, long dwCookie) {
        int ret = 1;
        logger.debug("sciShareCbSetSendOk dwCookie = " + dwCookie + ", dwShareId="
                + dwShareId);
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie != -1) {
            logger.debug("sa_shareSendOK::shareId = " + dwShareId + " msgId = " + dwCookie);
            mFileTransferFeatureListener.onFileTransferCompleted(dwCookie, dwShareId);
            ret = 0;
        }

        return ret;
    }

    /**
     * Reports a failed send; dwReserved is only accepted, not read, and cookie -1 is dropped with
     * 1.
     */
    @Override
    public int sciShareCbSetSendFailed(long dwShareId, long dwCookie, long dwReserved) {
        int ret = 1;
        logger.debug("sciShareCbSetSendFailed dwCookie = " + dwCookie + ", dwShareId="
                + dwShareId);
        logger.debug("sa_shareSendFailed::shareId = " + dwShareId + " msgId = " + dwCookie);
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie != -1) {
            mFileTransferFeatureListener.onFileTransferFailed(dwCookie, dwShareId);
            ret = 0;
        }

        return ret;
    }

    /**
     * Routes to onFileTransferCanceled like sciShareCbSetSendCanceled, but only this variant drops
     * events with cookie -1.
     */
    @Override
    public int sciShareCbSetRecvCanceled(long dwShareId, long dwCookie) {
        int ret = 1;
        logger.debug("sciShareCbSetSendCanceled dwCookie = " + dwCookie + ", dwShareId="
                + dwShareId);
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        if (dwCookie != -1) {
            mFileTransferFeatureListener.onFileTransferCanceled(dwCookie, dwShareId);
            ret = 0;
        }

        return ret;
    }

    /**
     * Announces an incoming file and picks the listener method from dwShareType: 0 goes to the
     * image handler, 6 to video, 2 to PTT, and any other value to the vCard or generic handler
     * depending on the file name. It returns 0 after whichever handler ran.
     */
    @Override
    public int sciShareCbSetRecvFile(String pcPeerAddr, long dwShareId,
            String pcPeerDispName, String pcUri, String pcFileType,
            String pcFileName, long dwFileSize, String pcGlobalMsgId,
            String pcGlobalMsgTime, String pcGlobalTransId,
            long dwDuration, long dwShareType, String pcFileDownloadUrl,
            long dwFileValidity, int iTransferType) {
        int ret = 1;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }
        // Saved before logging so the resulting path appears in the log; the icon is attempted for
        // every share type, although the PTT branch does not pass it on.
        String previewImage = getPreviewImage(pcFileName, dwShareId);
        logger.debug("sciShareCbSetRecvFile pcPeerDispName = " + pcPeerDispName
                + ",dwShareId = " + dwShareId + ",pcUri = " + pcUri
                + ",pcFileName = " + pcFileName + " pcGlobalMsgId = " + pcGlobalMsgId
                + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = "
                + pcGlobalMsgTime + ", previewImage:" + previewImage 
                + ", dwShareType" + dwShareType + ", pcFileDownloadUrl:" + pcFileDownloadUrl
                + " dwFileValidity = " + dwFileValidity
                + ", iTransferType:" + iTransferType);

        if (dwShareType == 0) {
            // dwFileSize is cast to int here and in every other branch, so sizes above
            // Integer.MAX_VALUE reach the listener as negative numbers.
            mFileTransferFeatureListener.onReceiveImageFileTransfer(dwShareId, pcUri,
                    pcFileName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime, 
                    pcGlobalTransId, previewImage, pcFileDownloadUrl, dwFileValidity,
                    iTransferType);
        } else if (dwShareType == 6) { // Video
            mFileTransferFeatureListener.onReceiveVideoFileTransfer(dwShareId, pcUri,
                    pcFileName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime,
                    pcGlobalTransId, dwDuration, previewImage, pcFileDownloadUrl, dwFileValidity,
                    iTransferType);
        } else if (dwShareType == 2) { // PTT
            mFileTransferFeatureListener.onReceivePttFileTransfer(dwShareId, pcUri,
                    pcFileName, (int) dwFileSize, dwDuration, pcGlobalMsgId, pcGlobalMsgTime,
                    pcGlobalTransId, pcFileDownloadUrl, dwFileValidity, iTransferType);
        } else { // Other file types
            // The vCard decision rests only on the file name given by
            // FileTransferManager.checkIsVcard.
            if (FileTransferManager.checkIsVcard(pcFileName)) {
                mFileTransferFeatureListener.onReceiveVcardTransfer(dwShareId, pcUri,
                        pcFileName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime,
                        pcGlobalTransId, previewImage, pcFileDownloadUrl, dwFileValidity,
                        iTransferType);
            } else {
                mFileTransferFeatureListener.onReceiveFileTransfer(dwShareId, pcUri,
                        pcFileName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime, 
                        pcGlobalTransId, previewImage, pcFileDownloadUrl, dwFileValidity,
                        iTransferType);
            }
        }

        ret = 0;
        return ret;
    }

    /**
     * Image-only receive path: pcImageName, not pcFileName, is used as the file name, and no
     * download URL, validity or transfer type is known, so null, 0 and 0 are passed.
     */
    @Override
    public int sciShareCbSetRecvImage(long dwShareId, String pcPeerDispName,
            String pcUri, String pcFileName, String pcImageName, long dwFileSize,
            String pcGlobalMsgId, String pcGlobalMsgTime, String pcGlobalTransId) {
        int ret = 1;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }
        String previewImage = getPreviewImage(pcImageName, dwShareId);
        logger.debug("sciShareCbSetRecvImage() pcPeerDispName:" + pcPeerDispName
                + ",dwShareId:" + dwShareId + ",pcUri: " + pcUri
                + ",pcImageName:" + pcImageName + " pcGlobalMsgId:" + pcGlobalMsgId
                + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = " 
                + pcGlobalMsgTime + ",previewImage:" + previewImage);

        mFileTransferFeatureListener.onReceiveImageFileTransfer(dwShareId, pcUri,
                pcImageName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime,
                pcGlobalTransId, previewImage, null, 0, 0);
        ret = 0;
        return ret;
    }

    /**
     * Save the preview icon of a share, if supported.
     * @param imageName : String 
     * @param shareId: long
     * @return the preview image path, or null if none was saved
     */
    protected static String getPreviewImage(String imageName, long shareId) {
        String previewImage = null;
        // add for preview icon
        if (NodeSciAdapter.isSupIconByDM()) {
            // The icon is saved only when NodeSciAdapter.isSupIconByDM() is true; otherwise the
            // method returns null without touching the file system.
            previewImage = SysApi.BitmapUtils.createPreviewImagePath(imageName); 
            // SciShare.saveIconFile returns 0 on success; any other result discards the path so
            // callers never get a path to an icon that was not written.
            boolean havePreviewImage = (0 == SciShare.saveIconFile(shareId, previewImage));
            LogApi.d(TAG, "getPreviewImage havePreviewImage:" + havePreviewImage);
            if (!havePreviewImage) {
                previewImage = null;
            }
        }
        
        return previewImage;
    }
    
    /**
     * PTT receive path: no preview icon is saved, pcImageName is used as the file name, the
     * duration is narrowed to int, and download URL, validity and transfer type are passed as
     * null, 0 and 0.
     */
    @Override
    public int sciShareCbSetRecvPtt(long dwShareId, String pcPeerDispName,
            String pcUri, String pcFileName, String pcImageName, long dwFileSize,
            long dwDuration, String pcGlobalMsgId, String pcGlobalMsgTime,
            String pcGlobalTransId) {
        int ret = 1;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        logger.debug("sciShareCbSetRecvPtt pcPeerDispName = " + pcPeerDispName
                + ",dwShareId = " + dwShareId + ",pcUri = " + pcImageName
                + ",pcImageName = " + pcImageName + " pcGlobalMsgId = " + pcGlobalMsgId
                + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = "
                + pcGlobalMsgTime);

        mFileTransferFeatureListener.onReceivePttFileTransfer(dwShareId, pcUri, 
                pcImageName, (int) dwFileSize, (int) dwDuration, pcGlobalMsgId, 
                pcGlobalMsgTime, pcGlobalTransId, null, 0, 0);
        ret = 0;
        return ret;
    }

    /**
     * Forwards receive progress without checking the cookie, so -1 reaches the listener; both
     * counts are narrowed to int as in sciShareCbSetSending.
     */
    @Override
    public int sciShareCbSetRecving(long dwShareId, long dwCookie,
            long cdwCompleted, long cdwTotal) {
        int ret = 1;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }
        
        logger.debug("sciShareCbSetRecving dwCookie = " + dwCookie);
        mFileTransferFeatureListener.onUpdateFileTransferProgress(dwCookie, 
                dwShareId, (int) cdwCompleted, (int) cdwTotal);
        ret = 0;
        return ret;
    }

    /**
     * Reports a completed receive to the same onFileTransferCompleted used for sends, with no
     * cookie check.
     */
    @Override
    public int sciShareCbSetRecvOk(long dwShareId, long dwCookie) {
        int ret = 1;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        logger.debug("sciShareCbSetRecvOk dwCookie = " + dwCookie + ", dwShareId="
                + dwShareId);
        logger.debug("sa_shareReceiveShareOK::shareId = " + dwShareId + " msgId = " 
                + dwCookie);
        mFileTransferFeatureListener.onFileTransferCompleted(dwCookie, dwShareId);
        ret = 0;
        return ret;
    }

    /**
     * Reports a failed receive to the same onFileTransferFailed used for sends; the cookie is
     * forwarded even when it is -1.
     */
    @Override
    public int sciShareCbSetRecvFailed(long dwShareId, long dwCookie) {
        logger.debug("sciShareCbSetRecvFailed dwCookie = " + dwCookie + ", dwShareId="
                + dwShareId);
        int ret = 1;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        mFileTransferFeatureListener.onFileTransferFailed(dwCookie, dwShareId);
        ret = 0;
        return ret;
    }

    /**
     * Unlike sciShareCbSetRecvCanceled, this forwards the cancel even when the cookie is -1.
     */
    @Override
    public int sciShareCbSetSendCanceled(long dwShareId, long dwCookie) {
        logger.debug("sciShareCbSetSendCanceled dwCookie = " + dwCookie + ", dwShareId="
                + dwShareId);
        int ret = 1;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }

        mFileTransferFeatureListener.onFileTransferCanceled(dwCookie, dwShareId);
        ret = 0;
        return ret;
    }

    /**
     * Video receive path: saves a preview icon from pcImageName, passes the duration as a long,
     * and uses null, 0 and 0 for download URL, validity and transfer type.
     */
    @Override
    public int sciShareCbSetRecvVideo(long dwShareId, String pcPeerDispName,
            String pcUri, String pcFileName, String pcImageName, long dwFileSize,
            long dwDuration, String pcGlobalMsgId, String pcGlobalMsgTime,
            String pcGlobalTransId) {
        int ret = 1;
        if (null == mFileTransferFeatureListener) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ret;
        }
        
        String previewImage = getPreviewImage(pcImageName, dwShareId);
        logger.debug("sciShareCbSetRecvVideo pcPeerDispName = " + pcPeerDispName
                + ",dwShareId = " + dwShareId + ",pcUri = " + pcUri
                + ",pcImageName = " + pcImageName + " pcGlobalMsgId = " + pcGlobalMsgId
                + " pcGlobalTransId= " + pcGlobalTransId + " pcGlobalMsgTime = " 
                + pcGlobalMsgTime + ",previewImage:" + previewImage);

        mFileTransferFeatureListener.onReceiveVideoFileTransfer(dwShareId, pcUri,
                pcImageName, (int) dwFileSize, pcGlobalMsgId, pcGlobalMsgTime,
                pcGlobalTransId, dwDuration, previewImage, null, 0, 0);
        ret = 0;
        return ret;
    }
}
