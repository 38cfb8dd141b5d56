/*
 * Runs one live video session with a network camera, or plays back a recorded file from it, and
 * turns touches and button presses into control messages for that camera. onCreate reads the
 * launch intent into flags and a call history entry, builds the views, then creates an
 * IpMessageSender and a VideoCallController that share the same video frame. After that it places,
 * answers or re-logs in before the call, or sends a file playback request. Gestures feed PTZ and
 * zoom commands, buttons drive mute, speaker, snapshots and audio or video recording through the
 * CallSession, and endCall tears everything down in a fixed order.
 */
package cn.welravia.android.sipipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.sipipc.model.IpcInfo;
import cn.welravia.android.sipipc.callhistory.CallHistoryItem;
import cn.welravia.android.sipipc.callhistory.CallHistoryManager;
import cn.welravia.android.sipipc.common.Log;
import cn.welravia.android.sipipc.common.MyActivity;
import cn.welravia.android.sipipc.common.MyApplication;
import cn.welravia.android.sipipc.common.Toolkits;
import cn.welravia.android.sipipc.storage.LocalIpcDb;
import cn.welravia.android.sipipc.storage.MediaFileHelper;
import cn.welravia.android.sipipc.storage.MediaFileInfo;
import cn.welravia.android.sipipc.async.NetworkRequestTask;
import cn.welravia.android.sipipc.task.SendIpcViewLogTask;
import cn.welravia.android.widget.AutoHideController;
import cn.welravia.android.widget.CustomScrollView;
import cn.welravia.android.widget.SpinnerButton;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 视频通话显示界面
 */

public class NewVideoCallActivity extends MyActivity
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * Set in onCreate from the foreground session and replaced when a public conference broadcast
     * is answered; the snapshot and recording buttons do nothing useful while it is null.
     */
    CallSession callSession;

    /**
     * Filled from the launch intent in onCreate with type 1 for incoming and 3 for outgoing;
     * notifyIpcListUpdated later rewrites the type to 0 or 2 and the time to the end time before
     * saveCallHistory stores it.
     */
    CallHistoryItem callHistoryEntry;
    /**
     * Defaults to 255 when the intent carries no SESSION_ID, and is overwritten by PubConfReceiver
     * when a conference call is answered.
     */
    private long sessionId;

    /**
     * Read from the IsPubConfComming extra; when true, talking is disabled and the call is
     * answered only through PubConfReceiver rather than in startVideoSession.
     */
    boolean isPubConf = false;
    private boolean isIncoming = false;
    private String fileName;

    private boolean isDvr = false;
    private boolean isPtz = false;
    boolean isBigBall = false;
    int channelNum = 0;
    /**
     * Toggled by each double tap; while true, flings send no PTZ command, so a swipe cannot move
     * the camera while the view is zoomed.
     */
    private boolean isEnlarged = false;
    /**
     * True when the FILE_NAME extra is non-empty; it shows the speed buttons in place of the
     * control panel, skips call setup and blocks PTZ flings.
     */
    boolean isFilePlayback = false;

    /**
     * Reused for every video recording: each start overwrites its name, time, number and type, and
     * each stop sets totalSize before it is inserted into LocalIpcDb.
     */
    private MediaFileInfo recordInfo = new MediaFileInfo();
    /**
     * Same reuse pattern as recordInfo, but for audio recordings paired with audioRecordFilePath.
     */
    private MediaFileInfo audioRecordInfo = new MediaFileInfo();
    private String audioRecordFilePath;
    private boolean isVideoRecording = false;
    private boolean isAudioRecording = false;
    private String recordFilePath;

    /**
     * Time of the last back press that ended the call, used by onBackPressed to tell a first press
     * from a repeat within six seconds.
     */
    private long lastBackPressTime = 0;

    VideoCallController videoController;
    private IpMessageSender controlSender;

    /**
     * Carries timeoutRunnable, posted 20 seconds after initPlayer and removed first thing in
     * endCall.
     */
    Handler mainHandler = new Handler();

    /**
     * One listener instance passed to both placeCall and answerCall, so call events take the same
     * path whichever way the call began.
     */
    private VideoCallController.VideoCallListener sessionCallback = new VideoCallEventListener(this);

    /**
     * Minimum swipe distance in pixels on each axis; a straight fling must exceed it on its main
     * axis, and a diagonal fling must reach it on both axes.
     */
    float flingThresholdX = 80;
    float flingThresholdY = 80;

    /**
     * Filled by loadScreenSize before any view work; computeSwipeSpeed divides by these and
     * resizeVideoFrame sizes the video frame from them.
     */
    int screenWidth;
    int screenHeight;

    //文件播放用
    private LinearLayout speedControlLayout;
    private Button speedLeftButton;
    private Button speedRightButton;
    
    /**
     * Registered only in startVideoSession, so it stays null in file playback and while a re-login
     * is still pending; onDestroy checks for that.
     */
    private PubConfReceiver pubConfReceiver;

    /**
     * Callback when messages are reported or sent
     */
    private IpMessageSender.SendResultListener controlCallback = new VideoCallSendCallback(this);

    /**
     * Three helpers hold a reference to this activity: the timeout runnable, the handler for
     * watermark messages and the re-login handler that ReLoginTask posts back to.
     */
    Runnable timeoutRunnable = new VideoCallTimeoutRunnable(this);
    Handler timeoutHandler = new VideoCallWaterMarkHandler(this);
    Handler reLoginHandler = new ReLoginHandler(this);
    ImsService.ImsEventListener imsListener = new ReLoginListener(this);

    GestureDetector gestureDetector;

    /* layout related properties */
    private ViewGroup titleBar;
    private ViewGroup controlPanel;
    ViewGroup loadingView;

    private TextView titleText;
    private Button backButton;
    private Button settingButton;

    private Button zoomInButton;
    private Button zoomOutButton;
    private Button snapshotButton;
    private Button audioRecordButton;
    private Button videoRecordButton;

    private Button snapshotButton2;
    
    LinearLayout bigBallLayout;

    private View talkLayout;
    private View volumeLayout;

    private ImageView talkIcon;
    private ImageView volumeIcon;
    ImageView videoSurface;
    ImageView watermarkView;
    ProgressBar ptzProgressBar;
    private RelativeLayout parentLayout;
    private RelativeLayout videoFrameLayout;
    private CustomScrollView scrollView;
    RelativeLayout callHelpLayout;
    ImageView dvrHelpIcon;
    ImageView ptzHelpIcon;
    ImageView zoomHelpIcon;
    
    SpinnerButton titleSpinner;
    private ImageView triangleIcon;
    List<Map<String, String>> ipcEntries;
    ListView ipcListView;
    AutoHideController controlsOverlay;
    ViewGroup videoFrame;
    ReLoginTask reLoginTask;
    /**
     * Stopped in endCall when set, so a pending size poll cannot outlive the call.
     */
    VideoCallController.VideoSizePoller pendingSession;
    /**
     * Static, so it is shared by all instances: set true when a conference launch is created and
     * cleared in endCall, and PubConfReceiver ends the call instead of answering while it is
     * false.
     */
    public static boolean isCanReceivePubCall = false;
    
    ////////////////////////////////////
    // sub classes
    ////////////////////////////////////

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * A single confirmed tap flips the overlay between shown and hidden; a double tap never
         * reaches here because the detector confirms single taps only after the double-tap window
         * expires.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.v("mGestureDetector onSingleTapConfirmed");
            if (controlsOverlay.isVisible()) {
                controlsOverlay.hide();
            } else {
                controlsOverlay.show();
            }
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Zooming is refused for plain incoming calls, where the camera did not place the call,
         * and while the loading view is still up; a public conference still allows it.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.v("mGestureDetector onDoubleTap");
            if ((isIncoming && !isPubConf)) {
                //公众视频会议中，也可以双击放大
                return super.onDoubleTap(e);
            }
            if (loadingView.getVisibility() == View.VISIBLE) {
                return super.onDoubleTap(e);
            }
            if (isEnlarged) {
                isEnlarged = false;
                Log.d("NewVideoCallActivity", "--- smaller  ------");
                restoreVideoLayout();
            } else {
                isEnlarged = true;
                // The absolute tap position becomes the negative margins in enlargeAt, so the
                // tapped point moves to the top-left corner of the enlarged view.
                int pointX = Math.abs((int) e.getX());
                int pointY = Math.abs((int) e.getY());
                Log.d("NewVideoCallActivity", "--- Larger  ------ point:" + pointX + "/" + pointY);
                enlargeAt(pointX, pointY);
            }
            return super.onDoubleTap(e);
        }
        
        /**
         * Sends at most one PTZ command per fling, and nothing while zoomed, for non-PTZ cameras,
         * while loading or in file playback.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.v("mGestureDetector onFling");
            if (isEnlarged ||
                    !isPtz ||
                    loadingView.getVisibility() == View.VISIBLE ||
                    isFilePlayback) {
                return false;
            }

            // Signed deltas pick the direction and absolute distances pick the diagonal test and
            // the speed; the direction codes run clockwise from 0 for up to 7 for left-up.
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            float distanceX = Math.abs(dx);
            float distanceY = Math.abs(dy);
            int dir = 0;
            String msgBody = null;

            // Example: dx = 150, dy = -120 gives a ratio of 1.25, under 2.414 with both axes at
            // least 80, so it is right-up with dir 1 and a speed taken from distanceX.
            if (isDiagonalSwipe(distanceX, distanceY)) {
                if (dx > 0 && dy > 0) {
                    dir = 3;
                    int speed = computeSwipeSpeed(distanceX, distanceY, dir);
                    Log.v("mGestureDetector right-down,  speed: " + speed);
                    msgBody = IpMessageSender.PtzCommandBuilder.
                            buildPtzCommand(IpMessageSender.PtzCommandBuilder.PTZ_RIGHT_DOWN, speed);
                    sendPtzMessage(msgBody);
                } else if (dx > 0 && dy < 0) {
                    dir = 1;
                    int speed = computeSwipeSpeed(distanceX, distanceY, dir);
                    Log.v("mGestureDetector right-up,  speed: " + speed);
                    msgBody = IpMessageSender.PtzCommandBuilder.
                            buildPtzCommand(IpMessageSender.PtzCommandBuilder.PTZ_RIGHT_UP, speed);
                    sendPtzMessage(msgBody);
                } else if (dx < 0 && dy > 0) {
                    dir = 5;
                    int speed = computeSwipeSpeed(distanceX, distanceY, dir);
                    Log.v("mGestureDetector left-down,  speed: " + speed);
                    msgBody = IpMessageSender.PtzCommandBuilder.
                            buildPtzCommand(IpMessageSender.PtzCommandBuilder.PTZ_LEFT_DOWN, speed);
                    sendPtzMessage(msgBody);
                } else {
                    dir = 7;
                    int speed = computeSwipeSpeed(distanceX, distanceY, dir);
                    Log.v("mGestureDetector left-up,  speed: " + speed);
                    msgBody = IpMessageSender.PtzCommandBuilder.
                            buildPtzCommand(IpMessageSender.PtzCommandBuilder.PTZ_LEFT_UP, speed);
                    sendPtzMessage(msgBody);
                }
            } else if (distanceX >= distanceY) {
                if (dx > flingThresholdX || dx < -flingThresholdX) {
                    if (dx > 0) {
                        dir = 2;
                        int speed = computeSwipeSpeed(distanceX, distanceY, dir);
                        Log.v("mGestureDetector right,  speed: " + speed);
                        msgBody = IpMessageSender.PtzCommandBuilder.
                                buildPtzCommand(IpMessageSender.PtzCommandBuilder.PTZ_RIGHT, speed);
                        sendPtzMessage(msgBody);
                    } else if (dx <= 0) {
                        dir = 6;
                        int speed = computeSwipeSpeed(distanceX, distanceY, dir);
                        Log.v("mGestureDetector left,  speed: " + speed);
                        msgBody = IpMessageSender.PtzCommandBuilder.
                                buildPtzCommand(IpMessageSender.PtzCommandBuilder.PTZ_LEFT, speed);
                        sendPtzMessage(msgBody);
                    }
                }
            } else {
                if (dy > flingThresholdY || dy < -flingThresholdY) {
                    if (dy > 0) {
                        dir = 4;
                        int speed = computeSwipeSpeed(distanceX, distanceY, dir);
                        Log.v("mGestureDetector down,  speed: " + speed);
                        msgBody = IpMessageSender.PtzCommandBuilder.
                                buildPtzCommand(IpMessageSender.PtzCommandBuilder.PTZ_DOWN, speed);
                        sendPtzMessage(msgBody);
                    } else if (dy <= 0) {
                        // Up shares code 0 with the vertical branch of computeSwipeSpeed, so it is
                        // scaled by screen height like down (4).
                        dir = 0;
                        int speed = computeSwipeSpeed(distanceX, distanceY, dir);
                        Log.v("mGestureDetector up,  speed: " + speed);
                        msgBody = IpMessageSender.PtzCommandBuilder.
                                buildPtzCommand(IpMessageSender.PtzCommandBuilder.PTZ_UP, speed);
                        sendPtzMessage(msgBody);
                    }
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Receives the broadcast that a public conference call has arrived; it answers only when the
     * join did not fail and this activity is still allowed to take such calls, and otherwise it
     * ends the call.
     */
    class PubConfReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("isCanReceivePubCall = " + isCanReceivePubCall);
            // A missing extra counts as success, so only an explicit false forces the failure
            // path, and only for a conference call.
            boolean isAddConfSucc = intent.getBooleanExtra("isAddConfSucc", true);
            if (!isAddConfSucc && isPubConf) {//加入会议失败
                endCall();
            } else {
                if (!isCanReceivePubCall) {
                    endCall();
                } else {
                    // The session id and CallSession are replaced before answering, so later
                    // snapshots and recordings act on the answered conference session.
                    sessionId = intent.getLongExtra("SESSION_ID", 255);
                    Log.e("handleSession  hi 收到 公众视频会议 广播!接听" + sessionId);
                    callSession = CallApi.getCallSessionById(sessionId);
                    videoController.answerCall(sessionId, sessionCallback);
                }
            }
        }
    }
    /**
     * Runs the login work on its own HandlerThread and reports back through uiHandler; the running
     * flag and stop let endCall cancel it part way.
     */
    public class ReLoginTask {
        final NewVideoCallActivity activity = NewVideoCallActivity.this;
        boolean running;
        private HandlerThread workerThread;
        private Runnable loginRunnable;

        Handler workerHandler;
        Handler uiHandler;

        /**
         * Only prepares the runnable and keeps the handler, and no thread exists until start is
         * called.
         */
        public ReLoginTask(Handler handler) {
            running = true;
            loginRunnable = new ReLoginRunnable(this);
            uiHandler = handler;
        }

        /**
         * Each call creates a new HandlerThread, so start is meant to be called once per task;
         * stop relies on the fields it sets here.
         */
        public void start() {
            Log.v("ReLoginTask start");
            workerThread = new HandlerThread("ReLoginTask");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());
            workerHandler.post(loginRunnable);
        }

        /**
         * Clears running first so a runnable already in progress can see it, then drops the queued
         * runnable and quits the looper; both null checks make it harmless before start.
         */
        public void stop() {
            running = false;
            if (workerHandler != null) {
                workerHandler.removeCallbacks(loginRunnable);
            }
            if (workerThread != null) {
                workerThread.quit();
            }
        }
    }

    ////////////////////////////////////
    // standard methods
    ////////////////////////////////////

	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: screen size and intent flags must be set before initViews and initPlayer,
        // which read isFilePlayback, isPubConf, isIncoming and the history entry.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call);
        // May be null here; PubConfReceiver can replace it once a conference call is answered.
        callSession = CallApi.getForegroudCallSession();
        loadScreenSize(mContext);

        isIncoming = getIntent().getBooleanExtra("IS_INCOMING", false);
        isPubConf = getIntent().getBooleanExtra("IsPubConfComming", false);
        if (isPubConf) {
        	isCanReceivePubCall = true;
        }
        fileName = getIntent().getStringExtra("FILE_NAME");
        // Any non-empty file name switches the whole screen into playback mode, where no call is
        // placed or answered.
        if (null != fileName && !("".equals(fileName))) {
            Log.i("NewVideoCallActivity", "NVR-->filename:" + fileName);
            isFilePlayback = true;
        }

        callHistoryEntry = new CallHistoryItem();
        callHistoryEntry.ipcName = getIntent().getStringExtra("IPC_NAME");
        callHistoryEntry.ipcUri = getIntent().getStringExtra("IPC_URI");
        callHistoryEntry.ipcMac = getIntent().getStringExtra("IPC_MAC");
        callHistoryEntry.ipcId = getIntent().getStringExtra("IPC_ID");
        callHistoryEntry.selfUri = MyApplication.mImsInfo.userCode;
        callHistoryEntry.time = System.currentTimeMillis();
        callHistoryEntry.type =
                isIncoming ? 1 : 3;

        sessionId = getIntent().getLongExtra("SESSION_ID", 255);
        isDvr = getIntent().getBooleanExtra("IsDvr", false);
        isPtz = getIntent().getBooleanExtra("IsPtz", false);
        isBigBall = getIntent().getBooleanExtra("IsBigball", false);
        channelNum = getIntent().getIntExtra("ChannelNum", 0);

        // initViews must come first because initPlayer's updateTalkState and updateSpeaker set
        // icons on views that initViews looks up.
        initViews();
        initPlayer();

        // Playback goes straight to a file request; otherwise the call starts now if the IMS
        // service is ready, or after ReLoginTask logs in again.
        if(isFilePlayback){
        	isFilePlaybackStarted = true;
        	startFilePlayback();
        }else{
        	if (ImsService.imsReady) {
        		startVideoSession();
            } else {
            	reLoginTask = new ReLoginTask(reLoginHandler);
                reLoginTask.start();
            }
        	// The title spinner and the one-time help hints apply to live calls only, so playback
        	// skips both.
        	updateSpinner();
        	updateCallHelp();
        }
    }

    /**
     * Also builds the GestureDetector and the auto-hide overlay; the scroll view gets the touch
     * listener so gestures over the video reach gestureDetector.
     */
    private void initViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.rlparent);
        videoFrameLayout = (RelativeLayout) findViewById(R.id.rl_videoFrameLayout);
        videoFrame = (ViewGroup) findViewById(R.id.videoFrameLayout);
        titleBar = (ViewGroup) findViewById(R.id.titlebar);

        loadingView = (ViewGroup) findViewById(R.id.video_loading);
        controlPanel = (ViewGroup) findViewById(R.id.vg_control);

        titleText = (TextView) findViewById(R.id.tvTitle);
        backButton = (Button) findViewById(R.id.btBack);
        settingButton = (Button) findViewById(R.id.btSetting);

        zoomInButton = (Button) findViewById(R.id.btn_zoomin);
        zoomOutButton = (Button) findViewById(R.id.btn_zoomout);
        bigBallLayout = (LinearLayout) findViewById(R.id.ll_bigball);

        talkLayout = (View) findViewById(R.id.llTalk);
        talkIcon = (ImageView) findViewById(R.id.btnTalk);
        volumeLayout = (View) findViewById(R.id.llVolume);
        volumeIcon = (ImageView) findViewById(R.id.btnVolume);
        scrollView = (CustomScrollView) findViewById(R.id.c_scrollview);
        callHelpLayout = (RelativeLayout) findViewById(R.id.rl_call_help);
        dvrHelpIcon = (ImageView) findViewById(R.id.iv_callhelp_dvr);
        ptzHelpIcon = (ImageView) findViewById(R.id.iv_callhelp_ptz);
        zoomHelpIcon = (ImageView) findViewById(R.id.iv_callhelp_zoom);
        watermarkView = (ImageView) findViewById(R.id.iv_watermark);
        ptzProgressBar = (ProgressBar) findViewById(R.id.progressBar_ptz);
        
        /* for file playback */
        speedControlLayout = (LinearLayout)findViewById(R.id.ll_speed_control);
        speedLeftButton = (Button)findViewById(R.id.btn_speed_left);
        speedRightButton = (Button)findViewById(R.id.btn_speed_right);
        
        snapshotButton = (Button)findViewById(R.id.btn_snapshot);
        snapshotButton2 = (Button)findViewById(R.id.btn_snapshot2);
        
        videoRecordButton = (Button)findViewById(R.id.btnVideoRecord);
        audioRecordButton = (Button)findViewById(R.id.btnAudioRecord); 
        
        gestureDetector = new GestureDetector(new GestureListener());
        
        titleText.setText(callHistoryEntry.ipcName);

        //set click listener
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        talkLayout.setOnClickListener(this);
        volumeLayout.setOnClickListener(this);
        
        //file playback speed buttons
        speedLeftButton.setOnClickListener(this);
        speedRightButton.setOnClickListener(this);
        
        //snapshot button
        snapshotButton.setOnClickListener(this);
        snapshotButton2.setOnClickListener(this);
        
        //RECORD button
        videoRecordButton.setOnClickListener(this);
        audioRecordButton.setOnClickListener(this);

        // The title bar always auto-hides, plus exactly one of the speed controls in playback or
        // the control panel in a live call.
        controlsOverlay = new AutoHideController(true);
        controlsOverlay.addView(titleBar);
        if (isFilePlayback) {
            speedControlLayout.setVisibility(View.VISIBLE);
            controlPanel.setVisibility(View.GONE);
            controlsOverlay.addView(speedControlLayout);
        } else {
            speedControlLayout.setVisibility(View.GONE);
            controlPanel.setVisibility(View.VISIBLE);
            controlsOverlay.addView(controlPanel);
        }
        // Clickable and long-clickable make the scroll view keep receiving the touch sequence that
        // the gesture detector needs.
        scrollView.setClickable(true);
		scrollView.setLongClickable(true);
		scrollView.setOnTouchListener(this);

        settingButton.setVisibility(View.INVISIBLE);
        watermarkView.setVisibility(View.VISIBLE);
    }

    /**
     * The sender gets the camera id trimmed from the URI and the shared controlCallback, then the
     * controller is built on the video frame with that same sender.
     */
    private void initPlayer() {
        controlSender = new IpMessageSender(mContext,
                IpcInfo.trimIpcId(callHistoryEntry.ipcUri), controlCallback);
        Log.v("mCallHistory.mIpcUri = " + callHistoryEntry.ipcUri);
        videoController = new VideoCallController(
                this, videoFrame, isIncoming, isPubConf, controlSender);

        // Starts the 20 second guard that endCall cancels; it is posted even for file playback.
        mainHandler.postDelayed(timeoutRunnable, 20 * 1000);
        resizeVideoFrame();
        updateTalkState();
        updateSpeaker();
    }

    /**
     * Outgoing calls dial the trimmed camera id, ordinary incoming calls answer sessionId, and
     * incoming conference calls wait for the broadcast registered below.
     */
    final void startVideoSession() {
        if (!isIncoming) {
            videoController.placeCall(IpcInfo.trimIpcId
                    (callHistoryEntry.ipcUri), sessionCallback);
        } else if (!isPubConf){
            videoController.answerCall(sessionId, sessionCallback);
        }
        
        //add receiver
        pubConfReceiver = new PubConfReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PubConfBroadcastAction");
        registerReceiver(pubConfReceiver, intentFilter);
    }

    /**
     * Example: a press at t = 0 ends the call and records 0; a second press at t = 4000 ms is
     * under 6000 and goes to the default back handling, while one at t = 7000 ends the call again.
     */
    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        long diff = now - lastBackPressTime;
        if (diff < (long) 6 * 1000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = now;
            endCall();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The controller follows the activity lifecycle: resume and pause here, showing video in
        // onStart, hiding it in onStop, and releasing it in onDestroy.
        videoController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoController.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoController.showVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoController.hideVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The controller is released and the sender's receivers removed on every exit; the
        // conference receiver exists only if startVideoSession ran.
        videoController.release();
        controlSender.unregisterReceivers();
        if(pubConfReceiver != null){
        	unregisterReceiver(pubConfReceiver);
        }
    }

    ////////////////////////////////////
    // event handlers
    ////////////////////////////////////

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches the detector handles are consumed, so other touches keep the scroll view's
        // own handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each control either sends a camera message through controlSender or acts on the local
        // CallSession.
        switch (v.getId()) {

        case R.id.btBack:
        	onBackPressed();
            break;

        case R.id.btSetting:
            videoController.hangUp();
            break;

        // Code 2 is sent for zoom out and 1 for zoom in, as the action value of the big ball
        // control.
        case R.id.btn_zoomout:
            Log.d("btnZoomoutListener");
            sendBigBallControl(2);
            break;

        case R.id.btn_zoomin:
            Log.d("btnZoominListener");
            sendBigBallControl(1);
            break;

        case R.id.llTalk:
            // Restarting the hide timer keeps the overlay on screen while the user works the talk
            // and volume toggles.
            controlsOverlay.restartHideTimer();
            if (videoController.isTalkOn()) {
                setTalking(false);
            } else {
                setTalking(true);
            }
            break;

        case R.id.llVolume:
            controlsOverlay.restartHideTimer();
            // The saved speaker setting, not the icon, decides the current state, and setSpeakerOn
            // writes the new value back.
            if (SettingActivity.isSpeakerOn(mContext)) {
                setSpeakerOn(false);
            } else {
                setSpeakerOn(true);
            }
            break;

        // 0 rewinds and any other value fast-forwards in sendSpeedControl.
        case R.id.btn_speed_left:
            sendSpeedControl(0);
            break;

        case R.id.btn_speed_right:
            sendSpeedControl(1);
            break;
        case R.id.btn_snapshot:
        case R.id.btn_snapshot2:
        	Log.i("NewVideoCallActivity", "截屏按鈕被點擊");
        	// Both snapshot buttons share this path; with no CallSession nothing happens and no
        	// message is shown.
        	if (callSession != null) {
        		String snapshotFilePath = new String();
        		Time time = new Time();
                time.setToNow();
                MediaFileInfo snapshotFileInfo = new MediaFileInfo();
                // Time fields are joined without zero padding and month is 0-based, hence the +1;
                // for example month index 0, day 5, 9:07:03 gives digits 15_973.
                snapshotFileInfo.name = "SHOT " + time.year + (time.month + 1) + time.monthDay + "_" + time.hour + time.minute
                		+ time.second + ".jpg";
                snapshotFileInfo.initCreateTime();
                snapshotFileInfo.telNum = MyApplication.mImsInfo.bindingNo;
                snapshotFileInfo.type = MediaFileHelper.TYPE_SHOT;
                snapshotFilePath = MediaFileHelper.ensureMediaDir() + "/" + snapshotFileInfo.name; 
        		// Success is judged by the file left on disk rather than a return value: a missing
        		// or empty file aborts before any database record is written.
        		callSession.getVideoSnapshot(0, snapshotFilePath);
        		
        		long fileLength = getFileLength(snapshotFilePath);
        		if (fileLength <= 0) { //文件长度不大于0，保存失败
        			Toast.makeText(getApplicationContext(), "截屏失败！", Toast.LENGTH_SHORT).show();
        			return;
        		}
        		snapshotFileInfo.totalSize = fileLength;
        		new LocalIpcDb(mContext).insertRecord(snapshotFileInfo);
        		Toast.makeText(getApplicationContext(), "截屏保存成功！", Toast.LENGTH_SHORT).show();
        	}
        	break;
        case R.id.btnAudioRecord:
        	// The flag picks start or stop, and it changes only when CallSession returns 0, so a
        	// failed start or stop keeps the button text and state as they were.
        	if (isAudioRecording == false) {
        		if (callSession != null) {
        			Time time = new Time();
                    time.setToNow();
                    audioRecordInfo.name = "AUDIO " + time.year + (time.month + 1) + time.monthDay + "_" + time.hour + time.minute
                    		+ time.second + ".wav";
                    audioRecordInfo.initCreateTime();
                    audioRecordInfo.telNum = MyApplication.mImsInfo.bindingNo;
                    audioRecordInfo.type = MediaFileHelper.TYPE_AUDIO;
                    audioRecordFilePath = MediaFileHelper.ensureMediaDir() + "/" + audioRecordInfo.name;
                    
                    //start recording
                    if (0 == callSession.startAudioRecording(audioRecordFilePath, 1)) {
                    	isAudioRecording = true;
                    	audioRecordButton.setText("停止录音");
                    	Toast.makeText(getApplicationContext(), "开始录制音频", Toast.LENGTH_SHORT).show();
                    } else {
                    	Toast.makeText(getApplicationContext(), "抱歉，音频录制启动失败！", Toast.LENGTH_SHORT).show();
                    }
        		} else {
        			Toast.makeText(getApplicationContext(), "抱歉，音频录制启动失败！", Toast.LENGTH_SHORT).show();
        		}
        	} else { //停止录音
        		if (callSession != null) {
        			if (0 == callSession.stopAudioRecording()) {
        				isAudioRecording = false;
        				audioRecordButton.setText("开始录音");
        				
        				// The size is read after stopping so the record holds the final length; a
        				// missing file stores 0 and the record is still inserted.
        				long fileLength = getFileLength(audioRecordFilePath);
        				audioRecordInfo.totalSize = fileLength;
        				new LocalIpcDb(mContext).insertRecord(audioRecordInfo);
        				//保存成功的Toast
                		Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
        			} else {
        				Toast.makeText(getApplicationContext(), "抱歉，停止录制失败！", Toast.LENGTH_SHORT).show();
        			}
        		} else {
        			Toast.makeText(getApplicationContext(), "抱歉，停止录制失败！", Toast.LENGTH_SHORT).show();
        		}
        	}
        	break;
        case R.id.btnVideoRecord:
        	// Mirrors the audio branch with a .264 file; recordFilePath from the start is reused
        	// at stop time to measure the file.
        	if (isVideoRecording == false) {
        		if (callSession != null) {
        			//文件相关初始化
        			Time time = new Time();
                    time.setToNow();
                    recordInfo.name = "VIDEO " + time.year + (time.month + 1) + time.monthDay + "_" + time.hour + time.minute
                    		+ time.second + ".264";
                    recordInfo.initCreateTime();
                    recordInfo.telNum = MyApplication.mImsInfo.bindingNo;
                    recordInfo.type = MediaFileHelper.TYPE_VIDEO;
                    recordFilePath = MediaFileHelper.ensureMediaDir() + "/" + recordInfo.name;
                    
                    //启动录制
                    if (0 == callSession.startVideoRecording(recordFilePath)) {
                    	isVideoRecording = true;
                    	videoRecordButton.setText("停止录像");
                    	Toast.makeText(getApplicationContext(), "开始录制视频！", Toast.LENGTH_SHORT).show();
                    } else {
                    	Toast.makeText(getApplicationContext(), "抱歉，视频录制启动失败！", Toast.LENGTH_SHORT).show();
                    }
        		} else {
        			Toast.makeText(getApplicationContext(), "抱歉，视频录制启动失败！", Toast.LENGTH_SHORT).show();
        		}
        	} else { //本次录制已经启动，设置为停止录制
        		if (callSession != null) {
        			if (0 == callSession.stopVideoRecording()) {
        				isVideoRecording = false;
        				videoRecordButton.setText("开始录像");
        				
        				long fileLength = getFileLength(recordFilePath);
        				recordInfo.totalSize = fileLength;
        				new LocalIpcDb(mContext).insertRecord(recordInfo);
        				//保存成功的Toast
        				Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
        			} else {
        				Toast.makeText(getApplicationContext(), "抱歉，停止录制失败！", Toast.LENGTH_SHORT).show();
        			}
        		} else {
        			Toast.makeText(getApplicationContext(), "抱歉，停止录制失败！", Toast.LENGTH_SHORT).show();
        		}
        	}
        	break;
        default:
            break;
        }
    }

    //获取文件长度
    private long getFileLength(String pathname) {
    	// Returns 0 for a missing path or a directory, which callers treat as an empty or failed
    	// file.
    	File file = new File(pathname);
    	if (!(file.exists() &&file.isFile())) { //判断文件是否存在并且是一个文件
    		Log.e("getFileLength", pathname + "--file doesn't exist or is not a file");
    		return 0;
    	}
    	return file.length();
    }
    
    /**
     * Each hint is shown at most once, since it is marked as shown as soon as it appears; the PTZ
     * hint and the zoom hint exclude each other, PTZ taking priority.
     */
    private void updateCallHelp() {
        callHelpLayout.setVisibility(View.GONE);
        dvrHelpIcon.setVisibility(View.GONE);
        ptzHelpIcon.setVisibility(View.GONE);
        zoomHelpIcon.setVisibility(View.GONE);
        boolean isShowHelp = false;
        boolean hasDvrHelp = false;
        if (isDvr && (channelNum != 0) &&
                SettingActivity.isDvrHelpShow(mContext) && !isIncoming) {
            dvrHelpIcon.setVisibility(View.VISIBLE);
            SettingActivity.markDvrHelpShown(mContext);
            isShowHelp = true;
            hasDvrHelp = true;
        }
        if (isPtz && SettingActivity.isPtzHelpShow(mContext) && !isIncoming) {
            if (hasDvrHelp) {
                // When the DVR hint is also visible, the second hint is pushed down 30 pixels so
                // the two do not overlap.
                zoomHelpIcon.setPadding(0, 30, 0, 0);
            }
            ptzHelpIcon.setVisibility(View.VISIBLE);
            isShowHelp = true;
            SettingActivity.markPtzHelpShown(mContext);
        } else if (SettingActivity.isZoomHelpShow(mContext) &&
                            !(isIncoming && !isPubConf)) {
            if (hasDvrHelp) {
                zoomHelpIcon.setPadding(0, 30, 0, 0);
            }
            zoomHelpIcon.setVisibility(View.VISIBLE);
            isShowHelp = true;
            SettingActivity.markZoomHelpShown(mContext);
        }
        if (isShowHelp) {
            callHelpLayout.setVisibility(View.VISIBLE);
            // The layout becomes tappable only when some hint is shown, and a tap dismisses it.
            callHelpLayout.setOnClickListener(new HideViewsClickListener(this));
        }
    }
    
    /**
     * Only DVRs with channels get the channel spinner, titled with the first channel; everything
     * else keeps the plain title text.
     */
    private void updateSpinner() {
        titleSpinner = (SpinnerButton) findViewById(R.id.spinner_btn);
        triangleIcon = (ImageView) findViewById(R.id.iv_triangle);
        //隐藏dvr的三角符号
        if (!isDvr || (channelNum == 0)) {
            titleText.setVisibility(View.VISIBLE);
            titleSpinner.setVisibility(View.GONE);
            triangleIcon.setVisibility(View.GONE);
            return;
        }

        titleSpinner.setVisibility(View.VISIBLE);
        triangleIcon.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        // The spinner joins the auto-hide overlay so it hides and shows together with the title
        // bar.
        controlsOverlay.addView(titleSpinner);
        titleSpinner.setText(callHistoryEntry.ipcName + "#1");
        /* 通过为控件赋值创建相应的Adapter并完成与控件的绑定 */
        titleSpinner.setPopupContent(R.layout.spinnerbutton_dropdown_view,
                        new DvrTitleSpinnerCallback(this));
    }
        
        
    /**
     * Sizes the frame to the full screen minus the status bar; if the status bar height cannot be
     * read, the full screen height is used.
     */
    void resizeVideoFrame() {
        int realHeight = screenHeight;
        int realWidth = screenWidth;
        realHeight = realHeight - getStatusBarHeight(mContext);
        Log.v("screen Width=" + realWidth);
        Log.v("screen Height=" + realHeight);
        
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                realWidth,
                realHeight);
        
        videoFrame.setLayoutParams(layoutParams);
    }
    
    /**
     * Enlarges the video, then shifts its container by the tap point; for a tap at (300, 200) the
     * margins become -300 and -200, moving that point to the top-left.
     */
    private void enlargeAt(int x, int y) {
        videoController.enlargeVideo(videoSurface);
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) videoFrameLayout.getLayoutParams();
        lp.leftMargin = -x;
        lp.topMargin = -y;
        videoFrameLayout.setLayoutParams(lp);
        videoController.showVideoViews();
    
        Log.v("TAG", "mRlvideoLayout margin = " + lp.topMargin + "," + lp.rightMargin + "," +
                lp.bottomMargin + "," + lp.leftMargin);
        Log.v("TAG", "mRlvideoLayout padding = " + videoFrameLayout.getTop() + "," +
                videoFrameLayout.getRight() + "," + videoFrameLayout.getBottom() + "," +
                videoFrameLayout.getLeft());
    }
    
    /**
     * Undoes enlargeAt by shrinking the video and resetting both margins to 0.
     */
    private void restoreVideoLayout() {
        videoController.shrinkVideo(videoSurface);
        FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams) videoFrameLayout.getLayoutParams();
        lp.leftMargin = 0;
        lp.topMargin = 0;
        videoFrameLayout.setLayoutParams(lp);
        videoController.showVideoViews();
    
        Log.v("NewVideoCallActivity", "mRlvideoLayout margin = " + lp.topMargin + "," +
                lp.rightMargin + "," + lp.bottomMargin + "," + lp.leftMargin);
        Log.v("NewVideoCallActivity", "mRlvideoLayout padding = " + videoFrameLayout.getTop() + "," +
                videoFrameLayout.getRight() + "," + videoFrameLayout.getBottom() + "," +
                videoFrameLayout.getLeft());
    }

    /**
     * Talking true unmutes the microphone through the controller and false mutes it, with matching
     * icons; the saved talk setting is left alone.
     */
    private void setTalking(boolean isTalking) {
        if (isTalking) {
            videoController.unmute();
            talkIcon.setImageResource(R.drawable.speak_d);
        } else {
            videoController.mute();
            talkIcon.setImageResource(R.drawable.speak);
        }
    }

    /**
     * Conferences always start muted with the talk toggle disabled; other calls follow the saved
     * talk setting.
     */
    final void updateTalkState() {
        if (!isPubConf) {
            talkLayout.setEnabled(true);
            if (SettingActivity.isTalkOn(mContext)) {
                setTalking(true);
            } else {
                setTalking(false);
            }
        } else {
            setTalking(false);
            talkLayout.setEnabled(false);
        }
    }

    /**
     * Both axes must be nonzero and reach their thresholds, and the longer distance must be under
     * 2.414 times the shorter; 200 by 100 gives 2.0 and is diagonal, while 300 by 100 gives 3.0
     * and is not.
     */
    private boolean isDiagonalSwipe(float distanceX, float distanceY) {
        if (distanceX == 0 || distanceY == 0) {
            return false;
        }
        if (distanceX < flingThresholdX
                || distanceY < flingThresholdY) {
            return false;
        }
        if (distanceX < 0) {
            distanceX = Math.abs(distanceX);
        }
        if (distanceY < 0) {
            distanceY = Math.abs(distanceY);
        }

        if (distanceX == distanceY) {
            return true;
        }
        if (distanceX > distanceY) {
            if (distanceX / distanceY < 2.414) {
                return true;
            } else {
                return false;
            }
        }
        if (distanceX < distanceY) {
            if (distanceY / distanceX < 2.414) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Scales the swipe to a speed of 0 to 10: vertical moves use height and all others use width,
     * and a swipe of a full screen or more gives 10.
     */
    private int computeSwipeSpeed(float distanceX, float distanceY, int dir) {
        int speed = 10;
        if (dir == 0 || dir == 4) {
            if (distanceY >= screenHeight) {
                speed = 10;
            } else {
                // Example: distanceY = 480 on a 1920 pixel screen gives 2.5, and Math.round on a
                // float rounds that up to 3.
                speed = Math.round(distanceY / screenHeight * 10);
                if (speed <= 0) {
                    speed = 0;
                }
            }
        } else {
            if (distanceX >= screenWidth) {
                speed = 10;
            } else {
                speed = Math.round(distanceX / screenWidth * 10);
                if (speed <= 0) {
                    speed = 0;
                }
            }
        }
        return speed;
    }

    /**
     * Set in onCreate when playback begins.
     */
    boolean isFilePlaybackStarted = false;
    /**
     * Wraps the file name in a play_file/file element; like every camera command here it clears
     * the reported flag and arms a 3000 ms status wait before sending.
     */
    private void startFilePlayback() {
        String playFileControl = "<play_file><" + "file>";
        playFileControl += fileName;
        String keyword = "<";
        playFileControl += keyword;
        playFileControl += "/file></play_file>";
        controlSender.setReported(false);
        controlSender.forwardStatus(3000);
        controlSender.sendText(playFileControl);   
    }
    
    /**
     * Speed is fixed at 5, and unlike PTZ and zoom this sends even when the progress bar is
     * already showing, then shows the bar.
     */
    private void sendSpeedControl(int fastforOrBack) {
        /** <playcontrol><controlmode>fastforward</controlmode>
        * <speed>5</speed></playcontrol>
        */
        String playControl = "<playcontrol><";
        playControl += "controlmode>";
        if (fastforOrBack == 0) {
            playControl += "back";
        } else {
            playControl += "fastforward";
        }
        playControl += "</";
        playControl += "controlmode>";
        playControl += "<";
        playControl += "speed>5</";
        playControl += "speed>";
        playControl += "</";
        playControl += "playcontrol>";
        Log.d("sendSpeedControlMsg--" + playControl);
        ptzProgressBar.setVisibility(View.VISIBLE);
        controlSender.setReported(false);
        controlSender.forwardStatus(3000);
        controlSender.sendText(playControl);
    }

    /**
     * Builds an action and speed 5 message, and sends only when no command is pending, which is
     * marked by the progress bar being visible.
     */
    private void sendBigBallControl(int zoomOrShrink) {
        // <ipcamera_control><ptzcontrol1><action>1</action><speed>5</speed>
        // </ptzcontrol1></ipcamera_control>
        String bigBallMsg = "<ipcamera_control><ptzcontrol1><";
        bigBallMsg += "action>" + zoomOrShrink + "</";
        bigBallMsg += "action>";
        bigBallMsg += "<";
        bigBallMsg += "speed>5</";
        bigBallMsg += "speed>";
        bigBallMsg += "</";
        bigBallMsg += "ptzcontrol1></ipcamera_control>";
        // The visible bar stands in for a command in flight; it has to be set back to GONE before
        // another zoom or PTZ command goes out.
        if (ptzProgressBar.getVisibility() == View.GONE) {
            Log.d("sendBigballMsg--" + bigBallMsg);
            ptzProgressBar.setVisibility(View.VISIBLE);
            controlSender.setReported(false);
            controlSender.forwardStatus(3000);
            controlSender.sendText(bigBallMsg);
        }
    }

    /**
     * Shares the progress bar gate with sendBigBallControl, so a fling during a pending zoom is
     * dropped, not queued.
     */
    private void sendPtzMessage(String msgBody) {
        if (ptzProgressBar.getVisibility() == View.GONE) {
            Log.d("sendPtzMsg--" + msgBody);
            ptzProgressBar.setVisibility(View.VISIBLE);
            controlSender.setReported(false);
            controlSender.forwardStatus(3000);
            controlSender.sendText(msgBody);
        }
    }

    /**
     * Applies the saved speaker setting at start-up through setSpeakerOn, which writes the same
     * value back.
     */
    final void updateSpeaker() {
        volumeLayout.setEnabled(true);
        if (SettingActivity.isSpeakerOn(mContext)) {
            setSpeakerOn(true);
            Log.v("switchSpeakerTo(true) ");
        } else {
            setSpeakerOn(false);
            Log.v("switchSpeakerTo(false) ");
        }
    }

    /**
     * Changes the icon, the audio route in the controller and the saved setting together, so they
     * stay in step.
     */
    private void setSpeakerOn(boolean isSpeakerOn) {
        if (isSpeakerOn) {
            volumeIcon.setImageResource(R.drawable.open_d);
            videoController.speakerOn();
            SettingActivity.setSpeakerOn(mContext, true);
        } else {
            volumeIcon.setImageResource(R.drawable.open);
            videoController.speakerOff();
            SettingActivity.setSpeakerOn(mContext, false);
        }
    }

    /**
     * Marks the entry as ended, type 0 for incoming and 2 for outgoing with the end time, and
     * broadcasts the camera MAC and formatted time so the camera list can refresh.
     */
    final void notifyIpcListUpdated() {
        long endtime = System.currentTimeMillis();
        callHistoryEntry.time = endtime;
        if (isIncoming) {
            callHistoryEntry.type = 0;
            callHistoryEntry.time = endtime;
        } else {
            callHistoryEntry.type = 2;
            callHistoryEntry.time = endtime;
        }
        Intent intent = new Intent();
        intent.setAction("MSG_UPDATE_IPCLIST_LVT");
        intent.putExtra("PARAMS_MAC", callHistoryEntry.ipcMac);
        intent.putExtra("PARAMS_TIME", Toolkits.msToDateTime(endtime));
        mContext.sendBroadcast(intent);
    }

    /**
     * The full entry goes to the database, while a copy without selfUri is added to the shared
     * in-memory list, which is then sorted by time.
     */
    final void saveCallHistory() {

        CallHistoryManager dao = new CallHistoryManager(mContext);
        dao.insertRecord(callHistoryEntry);

        CallHistoryItem tmpItem = new CallHistoryItem();
        tmpItem.type = callHistoryEntry.type;
        tmpItem.time = callHistoryEntry.time;
        tmpItem.ipcName = callHistoryEntry.ipcName;
        tmpItem.ipcUri = callHistoryEntry.ipcUri;
        tmpItem.ipcMac = callHistoryEntry.ipcMac;

        tmpItem.ipcId = callHistoryEntry.ipcId;
        // Duration is measured from the entry's time, so it depends on whether
        // notifyIpcListUpdated already replaced the start time.
        tmpItem.duration = System.currentTimeMillis() - callHistoryEntry.time;
        MyApplication.mCallHistorys.add(tmpItem);
        CallHistoryItem.sortByTime(MyApplication.mCallHistorys);
    }

    /**
     * Sends the camera MAC and the current type, as text, to the view log task.
     */
    final void reportCallStatus() {
        new SendIpcViewLogTask(
                callHistoryEntry.ipcMac,
                "" + callHistoryEntry.type
                ).execute();
    }

    /**
     * Cancels in order the timeout, a running re-login, a pending size poll and the call itself,
     * then finishes; videoController is checked for null even though onCreate always builds it.
     */
    final void endCall() {
        mainHandler.removeCallbacks(timeoutRunnable);
        if (reLoginTask != null) {
            reLoginTask.stop();
        }
        if (pendingSession != null) {
            pendingSession.stop();
        }
        if (null != videoController) {
            videoController.hangUp();
        }
        //公众视频会议，恢复能够接收消息状态标志位
        if (isIncoming && isPubConf) {
        	// Clears the shared flag so later conference broadcasts end instead of being answered,
        	// then runs a login state request.
        	isCanReceivePubCall = false;
            new NetworkRequestTask(mContext,
            		new LoginStateListener(this), false, null).execute("");
        }
        finish();
    }

    /**
     * Reads the default display's pixel size into screenWidth and screenHeight; the parameter
     * shadows the inherited mContext field.
     */
    public void loadScreenSize(Context mContext) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    // 通过反射读取系统状态栏高度，失败时返回0
    public static int getStatusBarHeight(Context context) {
        // Any failure along the reflective lookup is caught and leaves the result at 0, so callers
        // get a usable height either way.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            java.lang.reflect.Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }
}
