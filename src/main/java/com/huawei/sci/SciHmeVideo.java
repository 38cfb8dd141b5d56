/*
 * Loads the media and video rendering libraries once, when the class initializes. Declares native
 * calls to set up video and to create or delete main, assistant and local renderers bound to a
 * view object.
 */
package com.huawei.sci;

public class SciHmeVideo {
	
	static {
		/**
		 * 加载依赖动态库
		 */

		System.loadLibrary("hw_media");

		// hw_media loads first on both paths. The NEON check then picks either the NEON builds or
		// the -v6 and noneon builds.
		if (SciSys.isSupportNEON())
		{
			System.loadLibrary("HME-Video");
			
			System.loadLibrary("mvd_hme");
			System.loadLibrary("sci_call_hme_video");
		}
		else
		{
			System.loadLibrary("HME-Video-v6");
			
			System.loadLibrary("mvd_hme_noneon");
			System.loadLibrary("sci_call_hme_video_noneon");
		}
	}
	
	public static native int setup();
	
	public static native int createHMERender(Object object);

	public static native int createAssistantHMERender(Object object);
	
	public static native int createLocalRender(Object object);
	
	public static native int deleteHMERender(Object serfaceView);
	
	public static native int deleteLocalRender(Object serfaceView);
	
	public static native int deleteAssistantHMERender(Object surfaceView);

}
