// Stand-in for StarrySky's PlayerControl (com.lzx.starrysky.control): plays one song at a time from its
// URL with android.media.MediaPlayer, once, and reports each state through playbackState():
// BUFFERING while it loads, START when it plays, COMPLETION at its end, STOP when another song takes
// its place, ERROR when it cannot be played. Called on the main thread.
package com.lzx.starrysky.control;

import android.arch.lifecycle.MutableLiveData;
import android.media.MediaPlayer;

import com.lzx.starrysky.common.PlaybackStage;
import com.lzx.starrysky.provider.SongInfo;

public class PlayerControl {
    private final MutableLiveData<PlaybackStage> playbackState = new MutableLiveData<>();
    private MediaPlayer player;
    private String nowPlayingSongId = "";

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The id of the song playing or loading; "" when none. */
    public String getNowPlayingSongId() {
        return nowPlayingSongId;
    }

    /** Every song is played once (the app asks for SINGLE_MODE_ONE only). */
    public void setRepeatMode(int mode) {
    }

    public void playMusicByInfo(SongInfo info) {
        if (player != null) {
            release();
            playbackState.setValue(new PlaybackStage(PlaybackStage.STOP));
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        nowPlayingSongId = info.getSongId();
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                p.start();
                playbackState.setValue(new PlaybackStage(PlaybackStage.START));
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p != player) {
                    return;
                }
                release();
                playbackState.setValue(new PlaybackStage(PlaybackStage.COMPLETION));
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p != player) {
                    return true;
                }
                release();
                playbackState.setValue(new PlaybackStage(PlaybackStage.ERROR));
                return true;
            }
        });
        try {
            mp.setDataSource(info.getSongUrl());
            mp.prepareAsync();
            playbackState.setValue(new PlaybackStage(PlaybackStage.BUFFERING));
        } catch (Exception e) {
            release();
            playbackState.setValue(new PlaybackStage(PlaybackStage.ERROR));
        }
    }

    public MutableLiveData<PlaybackStage> playbackState() {
        return playbackState;
    }

    private void release() {
        player.release();
        player = null;
        nowPlayingSongId = "";
    }
}
