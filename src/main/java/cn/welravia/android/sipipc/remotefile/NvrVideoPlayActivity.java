/*
 * Sets up the NVR video playback screen: it inflates the layout and looks up the back button, the
 * settings button and the container for the video frame. A PlayCallback is created with the
 * activity as an IpMessageSender result listener.
 */
package cn.welravia.android.sipipc.remotefile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import cn.welravia.android.sipipc.IpMessageSender;
import cn.welravia.android.sipipc.R;

public class NvrVideoPlayActivity extends Activity {
    private Context                  context = NvrVideoPlayActivity.this;
    private Button                   backButton;
    private Button                   settingButton;
    /**
     * Created at construction with this activity, so it can report send results back to it.
     */
    private IpMessageSender.SendResultListener playerListener = new PlayCallback(
                                                                      this);
    private ViewGroup                videoContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvr_video_play);
        backButton = (Button) findViewById(R.id.btBack);
        settingButton = (Button) findViewById(R.id.btSetting);
        // The frame layout in which the video is meant to be displayed.
        videoContainer = (ViewGroup) findViewById(R.id.videoFrameLayout);
    }

}
