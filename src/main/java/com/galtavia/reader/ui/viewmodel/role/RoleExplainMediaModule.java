/*
 * Plays two audio streams: a main track through mPlayer and a background track through mBgPlayer.
 * initAudioPlayer must run first, or both play methods return without doing anything. Each play
 * prefers a non-empty downloaded copy at the StorageUtil path, prepared synchronously, and
 * otherwise streams the URL with an asynchronous prepare; playback starts in the prepared
 * listener. Results go out through three ObservableInts: playFinish gets the type of a finished
 * main track, playDuration the length of a type 1 track and playSpeed the type stopped by
 * speedText. destroyModule stops and releases both players.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.content.Context;
import android.databinding.ObservableInt;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.ui.viewmodel.BaseViewModule;
import com.galtavia.reader.ui.widget.AudioMediaPlayer;

import java.io.File;

public class RoleExplainMediaModule extends BaseViewModule {

    private AudioMediaPlayer mPlayer;

    private AudioMediaPlayer mBgPlayer;

    /**
     * Type of the main track last prepared; it is set in onPrepared, so it keeps the previous type
     * until the new track is ready.
     */
    private int mPlayType;

    /**
     * Becomes true on the first playBgAudio call with a URL; from then on, main playback adjusts
     * the background volume.
     */
    private boolean hasBgMusic = false;

    /**
     * ObservableInt notifies only on a change, so two finishes of the same type in a row notify
     * observers once unless the value is reset in between.
     */
    public final ObservableInt playFinish = new ObservableInt(-1);

    public final ObservableInt playDuration = new ObservableInt(-1);

    public final ObservableInt playSpeed = new ObservableInt(-1);

    public RoleExplainMediaModule(Context context) {
        super(context);
    }

    @Override
    public void destroyModule() {
        super.destroyModule();
        // Stops, resets and releases both players; each call tolerates a player that
        // initAudioPlayer never created.
        closePlayer(mPlayer);
        closePlayer(mBgPlayer);
    }

    public RoleExplainMediaModule initAudioPlayer() {
        mPlayer = new AudioMediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playFinish.set(mPlayType);
            }
        });

        mBgPlayer = new AudioMediaPlayer();
        mBgPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return this;
    }

    public void playAudio(String url, final int audioType) {
        if (mPlayer == null || TextUtils.isEmpty(url)) {
            return;
        }
        // A local file counts only if it exists and is non-empty; a zero-length download falls
        // back to the remote URL.
        String tmpUrl = StorageUtil.getDownLoadFileDirDirPath(getContext(), url);
        File tmpFile = new File(tmpUrl);
        boolean hasExist = false;
        if (tmpFile.exists() && tmpFile.length() != 0) {
            hasExist = true;
            url = tmpUrl;
        }
        try {
            // Type 2 audio lowers the background to 30% volume; any other type restores it to
            // full.
            if (hasBgMusic) {
                if (audioType == 2) {
                    changePlayerVolume(mBgPlayer, 0.3f);
                } else {
                    changePlayerVolume(mBgPlayer, 1.0f);
                }
            }
            // reset returns the player to idle so setDataSource is allowed after any earlier
            // playback.
            mPlayer.reset();
            mPlayer.setDataSource(url);
            if (hasExist) {
                mPlayer.prepare();
            } else {
                mPlayer.prepareAsync();
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Records the type only when the track is ready, so playFinish reports what is
                    // actually playing; the duration is published only for type 1.
                    mPlayType = audioType;
                    if (audioType == 1) {
                        playDuration.set(mediaPlayer.getDuration());
                    }
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            // Any failure is only logged, so that track simply never starts.
            e.printStackTrace();
        }
    }

    public void playBgAudio(String url) {
        if (mBgPlayer == null || TextUtils.isEmpty(url)) {
            return;
        }
        hasBgMusic = true;
        String tmpUrl = StorageUtil.getDownLoadFileDirDirPath(getContext(), url);
        File tmpFile = new File(tmpUrl);
        boolean hasExist = false;
        if (tmpFile.exists() && tmpFile.length() != 0) {
            hasExist = true;
            url = tmpUrl;
        }
        try {
            mBgPlayer.reset();
            mBgPlayer.setDataSource(url);
            if (hasExist) {
                mBgPlayer.prepare();
            } else {
                mBgPlayer.prepareAsync();
            }
            mBgPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the main track if it is playing and publishes its type; otherwise publishes -1. A
     * stopped player needs a reset before reuse, which playAudio does.
     */
    public void speedText() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopPlayer(mPlayer);
            playSpeed.set(mPlayType);
        } else {
            playSpeed.set(-1);
        }
    }

    private void changePlayerVolume(MediaPlayer player, float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /**
     * Stops only a playing player; errors from stop are logged rather than thrown.
     */
    private void stopPlayer(MediaPlayer player) {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop, reset, then release; after release the player can't be used again, and the fields
     * still point to it.
     */
    private void closePlayer(MediaPlayer player) {
        if (player == null) {
            return;
        }
        try {
            stopPlayer(player);
            player.reset();
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
