/*
 * Loads media libraries the way SciHmeVideo does, choosing NEON or non-NEON builds, and declares
 * native calls for the camera, local and remote rendering, and codec parameters. Remote renders
 * are opened as long handles, which setRemoteVisible, setRemotePos and closeRemoteRender then
 * take.
 */
package com.huawei.sci;

public class SciHmeVideoTV {
	
	static {
		/**
		 * 加载依赖动态库
		 */
		System.loadLibrary("hw_media");
		if (SciSys.isSupportNEON())
		{
			System.loadLibrary("HME-Video");
			
			System.loadLibrary("mvd_hme");
			System.loadLibrary("sci_call_hme_video");
		}
		else
		{
			System.loadLibrary("HME-Video-v6");
			// Only the non-NEON path adds HME-Video-TvRCS and the _tv variants. The NEON path
			// loads the same libraries as SciHmeVideo.
			System.loadLibrary("HME-Video-TvRCS");
			System.loadLibrary("mvd_hme_noneon_tv");
			System.loadLibrary("sci_call_hme_video_noneon_tv");
		}
	}
	
	public static native int setup();
	
	public static native int openCamera(int width, int height, int rotate, int cameraid);
	
	public static native int closeCamera();
	
	public static native int openLocalRender();
	
	public static native int closeLocalRender();
	
	public static native int setLocalVisible(boolean visible);
	
	/**
	 * Position is given as two coordinate pairs, (x0, y0) and (x1, y1), plus a layer value, the
	 * same shape setRemotePos uses with its handle.
	 */
	public static native int setLocalPos(int x0, int y0, int x1, int y1,
			int uiLayer);
	
	public static native long openRemoteMainRender();
	
	public static native long openRemoteAssistRender();
	
	public static native int setRemoteVisible(long handle, boolean visible);
	
	public static native int closeRemoteRender(long handle);
	
	public static native int setRemotePos(long handle, int x0, int y0, int x1, int y1,
			int uiLayer);
	
	public static native void setCodecParam(int type, int NV, int bitRate,
			int width, int height);
	
	public static native int getCodecParam(int type, int NV);

}
