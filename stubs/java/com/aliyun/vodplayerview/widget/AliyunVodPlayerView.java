/*
 * Stand-in for the Aliyun VOD player view (not served; the VOD service and its player are not
 * rebuilt): plays a local file, or a VOD id that is an http(s) address (as the upload stand-in
 * gives), on the platform's VideoView, tracking the player state and reporting the player events;
 * any other VOD id is reported as an error.
 */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;

public class AliyunVodPlayerView extends FrameLayout {

    /** The error code reported for a VOD id that cannot be played here. */
    public static final int ERROR_NO_VOD_SERVICE = 4003;

    private final VideoView video;
    private final ImageView cover;
    private final TextView tip;
    private IAliyunVodPlayer.PlayerState playerState = IAliyunVodPlayer.PlayerState.Idle;
    private IAliyunVodPlayer.OnPreparedListener onPreparedListener;
    private IAliyunVodPlayer.OnFirstFrameStartListener onFirstFrameStartListener;
    private IAliyunVodPlayer.OnCompletionListener onCompletionListener;
    private IAliyunVodPlayer.OnStoppedListener onStoppedListener;
    private IAliyunVodPlayer.OnErrorListener onErrorListener;
    private boolean autoPlay;
    private boolean screenLocked;
    private Uri source;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setVisibility(GONE);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                playerState = IAliyunVodPlayer.PlayerState.Prepared;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (autoPlay) {
                    start();
                }
            }
        });
        video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onFirstFrameStartListener != null) {
                    onFirstFrameStartListener.onFirstFrameStart();
                }
                return false;
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                playerState = IAliyunVodPlayer.PlayerState.Completed;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                fail(what, extra, "media error " + what + "/" + extra);
                return true;
            }
        });
    }

    public IAliyunVodPlayer.PlayerState getPlayerState() {
        return playerState;
    }

    public void setLocalSource(AliyunLocalSource localSource) {
        if (localSource.getCoverPath() != null) {
            setCoverUri(localSource.getCoverPath(), true);
        }
        open(Uri.parse(localSource.getSource()));
    }

    public void setVidSts(AliyunVidSts vidSts) {
        String vid = vidSts.getVid();
        if (vid != null && (vid.startsWith("http://") || vid.startsWith("https://"))) {
            open(Uri.parse(vid));
        } else {
            fail(0, ERROR_NO_VOD_SERVICE, "no VOD service for video " + vid);
        }
    }

    private void open(Uri uri) {
        source = uri;
        playerState = IAliyunVodPlayer.PlayerState.Idle;
        tip.setVisibility(GONE);
        video.setVideoURI(uri);
    }

    private void fail(int what, int errorCode, String message) {
        playerState = IAliyunVodPlayer.PlayerState.Error;
        tip.setText(message);
        tip.setVisibility(VISIBLE);
        if (onErrorListener != null) {
            onErrorListener.onError(what, errorCode, message);
        }
    }

    public void start() {
        cover.setVisibility(GONE);
        video.start();
        playerState = IAliyunVodPlayer.PlayerState.Started;
    }

    public void pause() {
        video.pause();
        playerState = IAliyunVodPlayer.PlayerState.Paused;
    }

    public void seekTo(int millis) {
        video.seekTo(millis);
    }

    /** Plays the source again from the start, reopening it when it was stopped. */
    public void rePlay() {
        if (playerState == IAliyunVodPlayer.PlayerState.Stopped && source != null) {
            autoPlay = true;
            open(source);
            return;
        }
        video.seekTo(0);
        start();
    }

    /** The host screen stopped: playback stops, and rePlay() reopens the source. */
    public void onStop() {
        if (playerState == IAliyunVodPlayer.PlayerState.Started || playerState == IAliyunVodPlayer.PlayerState.Paused) {
            video.stopPlayback();
            playerState = IAliyunVodPlayer.PlayerState.Stopped;
            if (onStoppedListener != null) {
                onStoppedListener.onStopped();
            }
        }
    }

    public void onDestroy() {
        video.stopPlayback();
        playerState = IAliyunVodPlayer.PlayerState.Released;
    }

    public void hideTipAll() {
        tip.setVisibility(GONE);
    }

    public void setCoverResource(int resId, boolean show) {
        cover.setImageResource(resId);
        cover.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCoverUri(String uri, boolean show) {
        Glide.with(getContext()).load(uri).into(cover);
        cover.setVisibility(show ? VISIBLE : GONE);
    }

    /** Locks the player's own controls; the stand-in shows none. */
    public void lockScreen(boolean locked) {
        screenLocked = locked;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnFirstFrameStartListener(IAliyunVodPlayer.OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener listener) {
        onStoppedListener = listener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }
}
