/*
 * Starts the HME audio component by calling SciHmeAudio.setup and returning its int result
 * unchanged.
 */
package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.sci.SciHmeAudio;

public class HmeAudio {

    /**
     * 初始化 HME 音频组件
     *
     * @param context
     * @return 初始化结果
     */
    public static int setup(Context context) {
        return SciHmeAudio.setup();
    }

}
