package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.sci.SciHmeVideo;

public class HmeVideo {

    /**
     * 初始化 HME 视频组件
     * 
     * @param context
     * @return 初始化结果
     * 
     */
    public static int setup(Context context) {
        // The context argument is not used; the native setup takes none.
        return SciHmeVideo.setup();
    }

}
