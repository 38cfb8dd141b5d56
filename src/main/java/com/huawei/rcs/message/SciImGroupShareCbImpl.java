/*
 * Receives group file-share notifications from the native share layer and forwards each one to a
 * single FileTransferFeatureEventListener as an image, video, voice-clip or plain-file transfer.
 * The class is a lazily created singleton. The listener must be set through
 * setFileTransferFeatureEventListener before any callback arrives; otherwise every handler logs an
 * error and returns ZFAILED without forwarding anything. Each handler except the voice-clip one
 * looks up a preview image through SciImShareCbImpl.getPreviewImage, logs its arguments, calls
 * exactly one listener method and returns ZOK. Only the generic file handler receives a client
 * peer URI, a has-preview value and a flag; the per-type handlers pass null, 0 and 0 in their
 * place.
 */
package com.huawei.rcs.message;

import android.text.TextUtils;

import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciShareCb;

/**
 * Every handler answers the caller with ZOK or ZFAILED, and ZFAILED is returned only when no
 * listener is set.
 */
public final class SciImGroupShareCbImpl implements SciShareCb.GrpShareCallback {
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Created on the first getInstance call and never cleared afterwards.
     */
    private static SciImGroupShareCbImpl sInstance = null;

    /**
     * Status codes returned to the share layer: 0 means the notice was forwarded, 1 means it was
     * dropped.
     */
    public static final int ZFAILED = 1;
    public static final int ZOK = 0;
    /**
     * Stays null until the setter runs. The handlers read it on each call without any locking.
     */
    private FileTransferFeatureEventListener mFileTransferFeatureListener;

    /**
     * The constructor is private, so getInstance is the only way to obtain the object.
     */
    private SciImGroupShareCbImpl() {
    }

    /**
     * The method is synchronized so that two threads making the first call at once still create
     * only one instance. It is package-private, so only classes in this package can reach it.
     */
    synchronized static SciImGroupShareCbImpl getInstance() {
        if (sInstance == null) {
            sInstance = new SciImGroupShareCbImpl();
        }
        return sInstance;
    }

    /**
     * Replaces any earlier listener. Passing null makes every later callback fail with ZFAILED.
     */
    public void setFileTransferFeatureEventListener(FileTransferFeatureEventListener listener) {
        mFileTransferFeatureListener = listener;
    }

    /**
     * Generic group receive entry. The dwDirection value picks which listener method gets the
     * transfer. This is also the only handler that forwards the caller's pcCliPeerUri, dwHasPrev
     * and dwFlag.
     */
    @Override
    public int sciShareCbSetRecvGrpFile(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerNumber,
            String pcFileName,
            long dwFileSize,
            String pcFileLocalPath,
            String pcFileThumbnailPath,
            String pcGlobalTransId,
            String pcGlobalGrpId,
            String pcGrpName,
            String pcGrpSubject,
            long dwPartpLstId, long dwTimeLen, long dwDirection,
            String pcCliPeerUri, long dwHasPrev, int dwFlag) {
        // This guard must come before the preview lookup so that nothing is done for a notice that
        // cannot be delivered.
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        }

        String previewImage = SciImShareCbImpl.getPreviewImage(pcFileName, dwShareId);
        logger.debug(
                "sciShareCbSetRecvGrpFile pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                        + ",pcUri = " + pcUri
                        + ",pcFileName = " + pcFileName + " pcGlobalGrpId = " + pcGlobalGrpId
                        + " pcGlobalTransId= "
                        + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId + ",previewImage:" + previewImage);
        // An empty preview string is turned into null, so listeners see null for "no preview". For
        // example, a lookup result of "" becomes null before the branch.
        if (TextUtils.isEmpty(previewImage)) {
            previewImage = null;
        }
        // Pick the callback by type: 0 image, 6 video, 2 voice clip, anything else a plain file.
        if (dwDirection == 0L) {
            mFileTransferFeatureListener.onReceiveGroupImageTransfer(dwShareId, pcGlobalGrpId, pcGrpName, pcGrpSubject,
                    pcPeerDispName,
                    pcPeerNumber,
                    pcFileName,
                    dwFileSize,
                    pcFileLocalPath,
                    pcFileThumbnailPath,
                    pcGlobalTransId,
                    dwPartpLstId,
                    previewImage,
                    pcCliPeerUri,
                    dwHasPrev, dwFlag);
        } else if (dwDirection == 6L) {
            // The video and voice-clip callbacks are the only ones that also receive dwTimeLen.
            mFileTransferFeatureListener.onReceiveGroupVideoTransfer(dwShareId, pcGlobalGrpId, pcGrpName, pcGrpSubject,
                    pcPeerDispName,
                    pcPeerNumber,
                    pcFileName,
                    dwFileSize,
                    dwTimeLen,
                    pcFileLocalPath,
                    pcFileThumbnailPath,
                    pcGlobalTransId,
                    dwPartpLstId,
                    previewImage,
                    pcCliPeerUri,
                    dwHasPrev, dwFlag);
        } else if (dwDirection == 2L) {
            // The voice-clip callback has no preview parameter, so the previewImage looked up
            // above is not passed on here.
            mFileTransferFeatureListener.onReceiveGroupPttTransfer(dwShareId, pcGlobalGrpId, pcGrpName, pcGrpSubject,
                    pcPeerDispName,
                    pcPeerNumber,
                    pcFileName,
                    dwFileSize,
                    dwTimeLen,
                    pcFileLocalPath,
                    pcFileThumbnailPath,
                    pcGlobalTransId,
                    dwPartpLstId,
                    pcCliPeerUri,
                    dwHasPrev, dwFlag);
        } else {
            // Any value other than 0, 6 or 2 ends up here; for example, 1 or 3 is delivered as a
            // plain file with the preview attached.
            mFileTransferFeatureListener.onReceiveGroupFileTransfer(dwShareId, pcGlobalGrpId, pcGrpName, pcGrpSubject,
                    pcPeerDispName,
                    pcPeerNumber,
                    pcFileName,
                    dwFileSize,
                    pcFileLocalPath,
                    pcFileThumbnailPath,
                    pcGlobalTransId,
                    dwPartpLstId,
                    previewImage,
                    pcCliPeerUri,
                    dwHasPrev, dwFlag);
        }
        return ZOK;
    }

    /**
     * Image-only entry. It always reaches onReceiveGroupImageTransfer, with null, 0 and 0 for the
     * client peer URI, has-preview and flag arguments.
     */
    @Override
    public int sciShareCbSetRecvGrpImage(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerNumber,
            String pcImageName,
            long dwImageSize,
            String pcImageLocalPath,
            String pcImageThumbnailPath,
            String pcGlobalTransId,
            String pcGlobalGrpId,
            String pcGrpName,
            String pcGrpSubject,
            long dwPartpLstId) {
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        }

        String previewImage = SciImShareCbImpl.getPreviewImage(pcImageName, dwShareId);
        logger.debug(
                "sciShareCbSetRecvGrpImage pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                        + ",pcUri = " + pcUri
                        + ",pcImageName = " + pcImageName + " pcGlobalGrpId = " + pcGlobalGrpId
                        + " pcGlobalTransId= "
                        + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId + ",previewImage:" + previewImage);
        // The two branches differ only in the preview argument: a null or empty preview is sent as
        // null, and any other value is sent unchanged.
        if (TextUtils.isEmpty(previewImage)) {
            mFileTransferFeatureListener.onReceiveGroupImageTransfer(dwShareId, pcGlobalGrpId, pcGrpName, pcGrpSubject,
                    pcPeerDispName,
                    pcPeerNumber,
                    pcImageName,
                    dwImageSize,
                    pcImageLocalPath,
                    pcImageThumbnailPath,
                    pcGlobalTransId,
                    dwPartpLstId,
                    null, null, 0, 0);
        } else {
            mFileTransferFeatureListener.onReceiveGroupImageTransfer(dwShareId, pcGlobalGrpId, pcGrpName, pcGrpSubject,
                    pcPeerDispName,
                    pcPeerNumber,
                    pcImageName,
                    dwImageSize,
                    pcImageLocalPath,
                    pcImageThumbnailPath,
                    pcGlobalTransId,
                    dwPartpLstId,
                    previewImage, null, 0, 0);
        }
        return ZOK;
    }

    /**
     * Voice-clip entry. It does no preview lookup and forwards dwTimeLen as the clip length.
     */
    @Override
    public int sciShareCbSetRecvGrpPtt(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerNumber,
            String pcPttFileName,
            long dwPttFileSize,
            long dwTimeLen,
            String pcPttFileLocalPath,
            String pcPttFileThumbnailPath,
            String pcGlobalTransId,
            String pcGlobalGrpId,
            String pcGrpName,
            String pcGrpSubject,
            long dwPartpLstId) {
        if (mFileTransferFeatureListener == null) {
            logger.error("File Transfer Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        }

        logger.debug(
                "sciShareCbSetRecvGrpPtt pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                        + ",pcUri = " + pcUri
                        + ",pcPttFileName = " + pcPttFileName + " dwTimeLen = " + dwTimeLen + " pcGlobalGrpId = "
                        + pcGlobalGrpId
                        + " pcGlobalTransId= " + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId);
        mFileTransferFeatureListener.onReceiveGroupPttTransfer(dwShareId, pcGlobalGrpId, pcGrpName, pcGrpSubject,
                pcPeerDispName,
                pcPeerNumber,
                pcPttFileName,
                dwPttFileSize,
                dwTimeLen,
                pcPttFileLocalPath,
                pcPttFileThumbnailPath,
                pcGlobalTransId,
                dwPartpLstId, null, 0, 0);
        return ZOK;
    }

    /**
     * Video entry. Unlike the generic handler, it passes previewImage without mapping an empty
     * string to null, so the listener may receive "".
     */
    @Override
    public int sciShareCbSetRecvGrpVideo(long dwShareId, String pcPeerDispName, String pcUri, String pcPeerNumber,
            String pcFileName,
            long dwFileSize,
            long timeLen,
            String pcFileLocalPath,
            String pcFileThumbnailPath,
            String pcGlobalTransId,
            String pcGlobalGrpId,
            String pcGrpName,
            String pcGrpSubject,
            long dwPartpLstId) {
        if (mFileTransferFeatureListener == null) {
            logger.error("sciShareCbSetRecvGrpVideo File Transfer Feature Listener is NOT ready. Please check.");
            return ZFAILED;
        }

        String previewImage = SciImShareCbImpl.getPreviewImage(pcFileName, dwShareId);
        logger.debug(
                "sciShareCbSetRecvGrpVideo pcPeerDispName = " + pcPeerDispName + ",dwShareId = " + dwShareId
                        + ",pcUri = " + pcUri
                        + ",pcFileName = " + pcFileName + " pcGlobalGrpId = " + pcGlobalGrpId
                        + " pcGlobalTransId= "
                        + pcGlobalTransId + " dwPartpLstId = " + dwPartpLstId + ",previewImage:" + previewImage
                        + ",dwTimeLen:" + timeLen);

        mFileTransferFeatureListener.onReceiveGroupVideoTransfer(dwShareId, pcGlobalGrpId, pcGrpName, pcGrpSubject,
                pcPeerDispName,
                pcPeerNumber,
                pcFileName,
                dwFileSize,
                timeLen,
                pcFileLocalPath,
                pcFileThumbnailPath,
                pcGlobalTransId,
                dwPartpLstId,
                previewImage, null, 0, 0);
        return ZOK;
    }

}
