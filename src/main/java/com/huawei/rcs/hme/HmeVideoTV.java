package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.sci.SciHmeVideoTV;

/**
 * Static wrappers over SciHmeVideoTV. Every call passes its arguments through unchanged and
 * returns the native result as is.
 */
public class HmeVideoTV {

    /**
     * Result codes to compare the int returns of this class against.
     */
    public final static int TV_OK = 0;
    public final static int TV_ERROR = -1;

    /**
     * Values for the layer argument of setLocalPos and setRemotePos.
     */
    public final static int VEDIO_RENDER_LAYER_TOP = 0;
    public final static int VEDIO_RENDER_LAYER_UP = 1;
    public final static int VEDIO_RENDER_LAYER_BOTTOM = 2;
    public final static int VEDIO_RENDER_LAYER_DOWN = 3;

    /**
     * Values for paramType in getCodecParam and setCodecParam. Codes 4 to 9 are not defined here.
     * The width and height codes come in pairs starting at 10.
     */
    public final static int CODEC_PARAM_HAS_MAIN_STREAM = 0;
    public final static int CODEC_PARAM_HAS_ASSIST_STREAM = 1;
    public final static int CODEC_PARAM_IS_CAPTURING = 2;
    public final static int CODEC_PARAM_IS_ENCODING = 3;
    public final static int CODEC_PARAM_LOCAL_VIDEO_WIDTH = 10;
    public final static int CODEC_PARAM_LOCAL_VIDEO_HEIGHT = 11;
    public final static int CODEC_PARAM_REMOTE_MAIN_WIDTH = 12;
    public final static int CODEC_PARAM_REMOTE_MAIN_HEIGHT = 13;
    public final static int CODEC_PARAM_REMOTE_ASSIST_WIDTH = 14;
    public final static int CODEC_PARAM_REMOTE_ASSIST_HEIGHT = 15;

    /**
     * 初始化 HME tv-tube 视频组件
     * 
     * @return 初始化结果
     * 
     */
    public static int setup(Context context) {
        // The context argument is not used.
        return SciHmeVideoTV.setup();
    }

    /**
     * @brief 设置一些 H.264 硬编码器参数
     * 
     * @param [in] streamType
     *            视频流 ID
     * @param [in] paramType
     *            参数类型
     * @param [in] setValue
     *            需要设置的参数值
     * @param [in] setMask
     *            需要设置参数的位掩码
     * @param [in] updataMask
     *            更新参数掩码
     * 
     */
    public static void setCodecParam(int streamType, int paramType, int setValue,
            int setMask, int updataMask) {
        SciHmeVideoTV.setCodecParam(streamType, paramType, setValue, setMask, updataMask);
    }

    /**
     * @brief 获得编码器参数
     * 
     * @param [in] streamType
     *            视频流 ID
     * 
     * @param [in] paramType
     *            参数类型
     * 
     * @return 参数值
     * 
     */
    public static int getCodecParam(int streamType, int paramType) {
        return SciHmeVideoTV.getCodecParam(streamType, paramType);
    }

    /**
     * @brief 打开本地视频
     * 
     * @param [in] channelId
     *            渲染图层 ID
     * 
     * @param [in] orientation
     *            Capture 使用的参数
     * 
     * @param [in] miscParams
     *            Capture 使用的参数
     * 
     * @param [in] sensorSelect
     *            Capture 使用的参数
     * 
     * @return 错误码
     * 
     */
    public static int openCamera(int channelId, int orientation, int miscParams, int sensorSelect) {
        // channelId is the render layer ID. orientation, miscParams and sensorSelect go to capture
        // unchanged.
        return SciHmeVideoTV.openCamera(channelId, orientation, miscParams, sensorSelect);
    }

    /**
     * @brief 关闭本地视频
     * 
     * @return 错误码
     * 
     */
    public static int closeCamera() {
        return SciHmeVideoTV.closeCamera();
    }

    /**
     * @brief 打开本地视频渲染
     * 
     * @return 错误码
     * 
     */
    public static int openLocalRender() {
        return SciHmeVideoTV.openLocalRender();
    }

    /**
     * @brief 关闭本地视频渲染
     * 
     * @return 错误码
     * 
     */
    public static int closeLocalRender() {
        return SciHmeVideoTV.closeLocalRender();
    }

    /**
     * @brief 设置本地视频位置
     * 
     * @param [in] x
     *            水平坐标
     * @param [in] y
     *            垂直坐标
     * @param [in] width
     *            宽
     * @param [in] height
     *            高
     * @param [in] layer
     *            渲染图层 @see VEDIO_RENDER_LAYER_TOP
     * 
     * @return 错误码
     * 
     */
    public static int setLocalPos(int x, int y, int width, int height, int layer) {
        // layer takes one of the VEDIO_RENDER_LAYER_* values.
        return SciHmeVideoTV.setLocalPos(x, y, width, height, layer);
    }

    /**
     * @brief 设置本地视频显示隐藏
     * 
     * @param [in] visible
     *            true 为可见
     * 
     * @return 错误码
     * 
     */
    public static int setLocalVisible(boolean visible) {
        return SciHmeVideoTV.setLocalVisible(visible);
    }

    /**
     * @brief 打开主路远程视频渲染
     * 
     * @return 渲染会话 ID
     * 
     */
    public static long openRemoteMainRender() {
        // The returned session ID is the handle that setRemotePos, setRemoteVisible and
        // closeRemoteRender take, so keep it until the render is closed.
        return SciHmeVideoTV.openRemoteMainRender();
    }

    /**
     * @brief 打开辅路远程视频渲染
     * 
     * @return 渲染会话 ID
     * 
     */
    public static long openRemoteAssistRender() {
        // This uses the same session ID contract as the main render. Each session is closed on its
        // own through closeRemoteRender.
        return SciHmeVideoTV.openRemoteAssistRender();
    }

    /**
     * @brief 关闭远程视频渲染
     * 
     * @param [in] sessionId
     *            渲染会话 ID
     * 
     * @return 错误码
     * 
     */
    public static int closeRemoteRender(long sessionId) {
        return SciHmeVideoTV.closeRemoteRender(sessionId);
    }

    /**
     * @brief 设置远程视频位置
     * 
     * @param [in] sessionId
     *            渲染会话 ID
     * @param [in] x
     *            水平坐标
     * @param [in] y
     *            垂直坐标
     * @param [in] width
     *            宽
     * @param [in] height
     *            高
     * @param [in] layer
     *            渲染图层 @see VEDIO_RENDER_LAYER_TOP
     * 
     * @return 错误码
     * 
     */
    public static int setRemotePos(long sessionId, int x, int y, int width, int height, int layer) {
        return SciHmeVideoTV.setRemotePos(sessionId, x, y, width, height, layer);
    }

    /**
     * @brief 设置远程视频显示隐藏
     * 
     * @param [in] sessionId
     *            渲染会话 ID
     * @param [in] visible
     *            true 为可见
     * 
     * @return 错误码
     * 
     */
    public static int setRemoteVisible(long sessionId, boolean visible) {
        return SciHmeVideoTV.setRemoteVisible(sessionId, visible);
    }

}
