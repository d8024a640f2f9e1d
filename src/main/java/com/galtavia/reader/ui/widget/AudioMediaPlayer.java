/*
 * A MediaPlayer that manages its own audio focus and pauses around phone calls. Creating one
 * requests music-stream focus and registers a call-state listener through the application context.
 * release undoes both registrations. Focus changes in the listed cases stop playback. A ringing
 * call pauses playback, and the return to idle restarts it only if the listener was the one that
 * paused it.
 */
package com.galtavia.reader.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galtavia.reader.ui.GaltaviaApplication;

public class AudioMediaPlayer extends MediaPlayer implements AudioManager.OnAudioFocusChangeListener {

    private AudioManager mAudioManager;
    private TelephonyManager mTelephonyManager;

    public AudioMediaPlayer() {
        Context context = GaltaviaApplication.getInstance().getApplicationContext();
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // phoneStateListener is a field initialiser, which runs before this constructor body, so
        // it is already non-null here.
        mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Each listed case stops playback; stop throws IllegalStateException in player states
        // where it is not allowed, which is caught and printed.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
            case 0:
            case AudioManager.AUDIOFOCUS_GAIN:
                try {
                    stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            default:

        }
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
    }

    @Override
    public void release() {
        super.release();
        // Listening with LISTEN_NONE and abandoning focus undo the two registrations made in the
        // constructor.
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Remembers that this listener paused playback, so idle restarts only a player it paused,
        // not one paused elsewhere.
        private boolean mResumeAfterCall = false;
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isPlaying()) {
                        pause();
                        mResumeAfterCall = true;
                    }
                    break;
                // Off-hook leaves the flag set, so answering a call keeps the player paused until
                // the call ends and the state returns to idle.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mResumeAfterCall) {
                        mResumeAfterCall = false;
                        try {
                            start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
            }
        }
    };

}
