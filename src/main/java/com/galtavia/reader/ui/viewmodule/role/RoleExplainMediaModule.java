/*
 * Plays voice clips and background music for the role explanation view, using two separate
 * AudioMediaPlayer instances. initAudioPlayer must run first, since playAudio and playBgAudio do
 * nothing while their player is null. Both play methods use the downloaded copy of a URL when it
 * exists and is non-empty, preparing it synchronously; otherwise they stream the URL and prepare
 * asynchronously. mPlayType records the type of the clip that last started, so the completion and
 * skip callbacks can report it to the view, and hasBgMusic makes voice clips adjust the background
 * volume. destroyModule stops, resets and releases both players.
 */
package com.galtavia.reader.ui.viewmodule.role;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.ui.view.RoleExplainView;
import com.galtavia.reader.ui.viewmodule.BaseViewModule;
import com.galtavia.reader.ui.widget.AudioMediaPlayer;

import java.io.File;

public class RoleExplainMediaModule extends BaseViewModule<RoleExplainView> {

    private AudioMediaPlayer mPlayer;
    private AudioMediaPlayer mBgPlayer;

    /**
     * Written only in onPrepared, and only while a view is attached, so it holds the audioType of
     * the last clip that actually started.
     */
    private int mPlayType;
    /**
     * Only playBgAudio sets this, and nothing in this class sets it back to false.
     */
    private boolean hasBgMusic = false;

    public RoleExplainMediaModule(Context context, RoleExplainView baseView) {
        super(context, baseView);
    }

    @Override
    public void destroyModule() {
        super.destroyModule();
        closePlayer(mPlayer);
        closePlayer(mBgPlayer);
    }

    public RoleExplainMediaModule initAudioPlayer() {
        mPlayer = new AudioMediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Reports the remembered mPlayType, not the type of whatever clip may be queued next.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (getView() != null) {
                    getView().audioPlayFinish(mPlayType);
                }
            }
        });
        mBgPlayer = new AudioMediaPlayer();
        mBgPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        return this;
    }

    public void playAudio(String url, final int audioType) {
        if (mPlayer == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean isLocalFile;
        // A zero-length file in the download directory counts as missing, so a partial download
        // falls back to streaming the URL.
        String path = StorageUtil.getDownLoadFileDirDirPath(getContext(), url);
        File file = new File(path);
        isLocalFile = file.exists() && file.length() != 0L;
        if (!isLocalFile) {
            path = url;
        }


        try {
            // Type 2 clips lower the background to 0.3 on both channels, and any other type
            // restores 1, so a type 1 clip after a type 2 clip brings the music back to full
            // volume.
            if (hasBgMusic){
                if (audioType==2){
                    changePlayerVolume(mBgPlayer,0.3f);
                } else {
                    changePlayerVolume(mBgPlayer,1);
                }
            }
            // reset returns the player to the idle state, which setDataSource needs even while a
            // previous clip is still playing.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            if (isLocalFile) {
                mPlayer.prepare();
            } else {
                mPlayer.prepareAsync();
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // With no view attached, the clip is never started and mPlayType keeps its old
                    // value.
                    if (getView() != null) {
                        mPlayType = audioType;
                        if (audioType == 1) {
                            getView().setVoiceOverDuration(mp.getDuration());
                        }
                        mp.start();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playBgAudio(String url) {
        if (mBgPlayer == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Set before loading starts, so voice clips keep adjusting the volume even if this load
        // fails.
        hasBgMusic = true;
        boolean isLocalFile;
        String path = StorageUtil.getDownLoadFileDirDirPath(getContext(), url);
        File file = new File(path);
        isLocalFile = file.exists() && file.length() != 0L;
        if (!isLocalFile) {
            path = url;
        }
        try {
            mBgPlayer.reset();
            mBgPlayer.setDataSource(path);
            if (isLocalFile) {
                mBgPlayer.prepare();
            } else {
                mBgPlayer.prepareAsync();
            }
            mBgPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops only the voice player and leaves background music running; the view gets the stopped
     * clip's type, or -1 when nothing was playing.
     */
    public void speedText() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopPlayer(mPlayer);
            getView().onSpeedText(mPlayType);
        } else {
            getView().onSpeedText(-1);
        }
    }

    private void changePlayerVolume(MediaPlayer mediaPlayer, float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * stop is called only while playing, because calling it on an idle or unprepared player raises
     * an error; any other exception is printed and ignored.
     */
    private void stopPlayer(MediaPlayer mediaPlayer) {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops, then resets, then releases, and after release the player cannot be used again.
     */
    private void closePlayer(MediaPlayer mediaPlayer) {
        try {
            if (mediaPlayer != null) {
                stopPlayer(mediaPlayer);
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
