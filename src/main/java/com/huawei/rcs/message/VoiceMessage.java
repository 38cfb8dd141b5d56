/*
 * Represents a voice chat message that can be resent and played back. All instances share one
 * static PlayVoice, which owns a single MediaPlayer. The static mPlayingId holds the key id of the
 * message being played, or -1 when nothing is playing, so starting one message first stops any
 * other. PlayVoice sends local broadcasts when playback starts, stops or completes, each carrying
 * the message id. It requests audio focus on start and abandons it 500 ms after playback ends,
 * unless a new start cancels that. For received single-chat messages, the read state is loaded
 * lazily from MessageTable and cached.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.PushToTalkUtil;

import java.io.File;
import java.io.IOException;

/**
 * RCS Voice message.
 *
 */
public class VoiceMessage extends FileMessage {

    private static final long serialVersionUID = -7462261107444499165L;

    /**
     * start play
     */
    public static final int PLAY_STATUS_START = 1;
    /**
     * stop play
     */
    public static final int PLAY_STATUS_STOP = 2;
    /**
     * play completion
     */
    public static final int PLAY_STATUS_COMPLETION = 3;

    /** voice play */
    private static PlayVoice mPlayVoice = null;
    /**
     * Cached read flag: -1 means not loaded yet, 0 means unread and 1 means read.
     */
    private int isRead = -1;
    /** playing voice message key id */
    static long mPlayingId = -1; // (-1:no playing)

    /**
     * VoiceMessage construction.
     *
     * @param id         message ID
     * @param isSender   is the sender
     * @param peer       peer info
     * @param pcFileName voice pcFileName
     * @param note       note
     * @param chatType   single or group chat type
     */
    protected VoiceMessage(long id, boolean isSender, PeerInfo peer, String pcFileName, String note, int chatType) {
        super(id, isSender, peer, pcFileName, note, 6, chatType);
    }

    @Override
    public int getDuration() {
        return super.getDuration();
    }

    /**
     * Sent messages always count as read. For a received message in chat type 1, the first call
     * queries MessageTable and caches the result: status 0 gives 0 and any other value gives 1.
     * For other chat types, the flag stays -1 unless setIsRead ran, so the method returns false.
     */
    public boolean isRead() {
        if (!isSender) {
            if (isRead == -1 && getChatType() == 1) {
                isRead = MessageTable.getReadStatusByMsgId(getKeyId()) == 0 ? 0 : 1;
            }
            return isRead == 1;
        }
        return true;
    }

    @Override
    public void read() {
        super.read();
        // Caching the flag here lets isRead() return true afterwards without another table lookup.
        setIsRead(true);
    }

    protected void setIsRead(boolean isRead) {
        this.isRead = isRead ? 1 : 0;
    }

    @Override
    public void reSend(Context context) {
        long msgId = getMsgId();
        Messaging messaging = Messaging.getInstance();
        // Resending needs a positive message id, a Messaging instance, and checkShareFileError
        // returning false for the file. Any chat type other than 1 or 2 does nothing.
        if (msgId > 0 && messaging != null && !MessagingApi.checkShareFileError(getFileName(), false)) {
            switch (getChatType()) {
                case 1:
                    messaging.transferPttFile(getPeer().getNumber(), getFileName(), getDuration(), msgId);
                    break;
                case 2:
                    // For group chats, the group name is found from the message id through its
                    // thread id. If no name is found, nothing is sent.
                    String groupId = GroupChatTable
                            .getChatGroupNameByThreadId(context, GroupMessageTable.getGroupThreadIdByMsgId(context,
                                    msgId));
                    long fileId = MessageTable.queryFileRecordIdByMsgId(Long.toString(msgId), 2);
                    if (groupId != null) {
                        messaging.transferGroupPttFile(groupId, getFileName(), getDuration(), fileId);
                    }
                    break;
            }
        }
    }

    /**
     * Start play voice or stop play voice.
     *
     * @return false if there is no file to play, otherwise true
     */
    public boolean playOrStop() {

        LogApi.d(TAG, "playStop() keyid:" + getKeyId());
        if (mPlayVoice == null) {
            mPlayVoice = new PlayVoice();
        }

        boolean ret = true;
        // This is a toggle: pressing the playing message stops it. Otherwise any other playing
        // message is stopped first, because PlayVoice.start refuses to run while a MediaPlayer
        // exists.
        if (isPlaying()) {
            mPlayVoice.stop();
        } else {
            if (VoiceMessage.isCurrentPlaying()) {
                mPlayVoice.stop();
            }
            // start if have file
            if (TextUtils.isEmpty(getFileName())) {
                ret = false;
            } else {
                mPlayVoice.start(getFileName(), 0, getKeyId());
            }
        }

        // Both stopping and starting mark the message as read.
        if (!isRead()) {
            read();
        }

        return ret;
    }

    /**
     * Is play this message.
     *
     * @return is play message;
     */
    public boolean isPlaying() {
        // Example: while key id 42 plays, mPlayingId is 42, so this is true only for the instance
        // whose key id is 42.
        return mPlayingId == getKeyId();
    }

    /**
     * Is Current have playing message.
     *
     * @return is voice play;
     */
    public static boolean isCurrentPlaying() {
        return mPlayingId != -1;
    }

    /**
     * Stop current play voice.
     */
    public static void stopCurrentVoice() {
        // Both guards are needed, because mPlayVoice stays null until the first playOrStop call.
        if (mPlayVoice != null && mPlayingId != -1) {
            mPlayVoice.stop();
        }
    }

    /**
     * pause current play voice.
     */
    public static void pause() {
        if (mPlayVoice != null && mPlayingId != -1) {
            mPlayVoice.pause();
        }
    }

    /**
     * continue play voice.
     */
    public static void resume() {
        if (mPlayVoice != null && mPlayingId != -1) {
            mPlayVoice.goOn();
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Because this is an inner class created from an instance method, the shared static PlayVoice
     * keeps a reference to the VoiceMessage that first created it.
     */
    class PlayVoice {
        MediaPlayer mediaPlayer = null;
        boolean mIsRequestAudioFocus = false;
        boolean mIsPause = false;
        /**
         * Delay in milliseconds before audio focus is abandoned after playback ends.
         */
        final int delayAbandonTime = 500;

        final int WHAT_ABANDON_AUDIO_FOCUS = 1;
        /**
         * A Handler built without a Looper binds to the constructing thread's Looper, so PlayVoice
         * must be created on a thread that has one.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case WHAT_ABANDON_AUDIO_FOCUS:
                        LogApi.d(TAG, "PlayVoice WHAT_ABANDON_AUDIO_FOCUS");
                        PushToTalkUtil.abandonAudioFocus(MessagingApi.getContext());
                        // Clearing the flag makes the next start request audio focus again.
                        mIsRequestAudioFocus = false;
                        break;
                    default:
                        break;
                }
            }
        };

        private PlayVoice() {
        }

        public void pause() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mIsPause = true;
            }
        }

        public void goOn() {
            // Resumes only after a pause made through this class, so it never starts a player that
            // was never paused.
            if (mediaPlayer != null && mIsPause) {
                mediaPlayer.start();
                mIsPause = false;
            }
        }

        public void stop() {
            if (mediaPlayer != null) {
                LogApi.d(TAG, "PlayVoice.stop()");
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

                // The stop event is broadcast with the old id before it is reset, so receivers can
                // tell which message stopped.
                sendBroadcast(PLAY_STATUS_STOP, mPlayingId);
                mPlayingId = -1;
                mHandler.sendEmptyMessageDelayed(WHAT_ABANDON_AUDIO_FOCUS, delayAbandonTime);
            }
        }

        public boolean start(String pcFileName, int currentPosition, final long id) {

            boolean ret = true;
            LogApi.d(TAG, "PlayVoice.start()");
            // Playback starts only if the file exists and no player is active. Otherwise it
            // returns false without touching any state.
            if (pcFileName != null && new File(pcFileName).exists() && mediaPlayer == null) {
                LogApi.d(TAG, "PlayVoice.start() pcFileName:" + pcFileName + ", currentposition:"
                        + currentPosition + ",mIsRequestAudioFocus:" + mIsRequestAudioFocus);
                // create the media player for this playback
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogApi.d(TAG, "PlayVoice  MediaPlayer onCompletion()");
                        // The null check covers a player that stop has already released and
                        // cleared.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        sendBroadcast(PLAY_STATUS_COMPLETION, mPlayingId);
                        mHandler.sendEmptyMessageDelayed(WHAT_ABANDON_AUDIO_FOCUS, delayAbandonTime);
                        mPlayingId = -1;
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogApi.d(TAG, "PlayVoice  MediaPlayer onError()");
                        mediaPlayer = null;
                        sendBroadcast(PLAY_STATUS_STOP, mPlayingId);
                        mPlayingId = -1;
                        mHandler.sendEmptyMessageDelayed(WHAT_ABANDON_AUDIO_FOCUS, delayAbandonTime);
                        // Returning false makes MediaPlayer also call the completion listener set
                        // above.
                        return false;
                    }
                });
                try {
                    mediaPlayer.setDataSource(pcFileName);
                    mediaPlayer.prepare();

                    // Offset is in milliseconds; playOrStop always passes 0, so playback starts
                    // from the beginning.
                    mediaPlayer.seekTo(currentPosition);
                } catch (IllegalArgumentException e) {
                    // Releasing and clearing the player keeps later starts from being blocked by
                    // the mediaPlayer == null check. mPlayingId and audio focus are left
                    // unchanged.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return false;
                } catch (IllegalStateException e) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return false;
                } catch (IOException e) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    return false;
                }

                mediaPlayer.start();
                mIsPause = false;
                mPlayingId = id;
                LogApi.d(TAG, "start() mPlayingId:" + mPlayingId);

                sendBroadcast(PLAY_STATUS_START, mPlayingId);
                // Cancels any pending focus abandon from an earlier stop, so focus is kept when
                // playback switches messages. Example: a stop at time t followed by a start at t +
                // 200 ms removes the message due at t + 500 ms. mIsRequestAudioFocus is still
                // true, so no new request is made.
                mHandler.removeMessages(WHAT_ABANDON_AUDIO_FOCUS);
                if (!mIsRequestAudioFocus) {
                    PushToTalkUtil.requestAudioFocus(MessagingApi.getContext());
                    mIsRequestAudioFocus = true;
                }
            } else {
                ret = false;
            }

            return ret;
        }

        final void sendBroadcast(int status, long playMessageId) {
            // Local broadcast whose extras are "status" (one of the PLAY_STATUS values 1, 2 or 3)
            // and "message_id".
            Intent intent = new Intent("com.huawei.rcs.message.EVENT_VOICE_PLAY");
            intent.putExtra("status", status);
            intent.putExtra("message_id", playMessageId);
            LocalBroadcastManager.getInstance(MessagingApi.getContext()).sendBroadcast(intent);
        }
    }

}
