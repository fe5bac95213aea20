/*
 * Builds a lookup table from each Aliyun VOD player state to a small case number, indexed by the
 * enum ordinal so callers can switch on an int.
 */
package wxsh.storeshare.ui.smallvideo;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * Maps player state ordinals to switch case numbers.
 */
public final class PlayerStateMap {
    /**
     * The array is sized to the enum's own length, so any state not assigned below keeps the
     * default 0, which no listed state uses; for example, Started maps to 3.
     */
    public static final int[] STATE_CASES = new int[IAliyunVodPlayer.PlayerState.values().length];

    static {
        STATE_CASES[IAliyunVodPlayer.PlayerState.Idle.ordinal()] = 1;
        STATE_CASES[IAliyunVodPlayer.PlayerState.Prepared.ordinal()] = 2;
        STATE_CASES[IAliyunVodPlayer.PlayerState.Started.ordinal()] = 3;
        STATE_CASES[IAliyunVodPlayer.PlayerState.Paused.ordinal()] = 4;
        STATE_CASES[IAliyunVodPlayer.PlayerState.Stopped.ordinal()] = 5;
        STATE_CASES[IAliyunVodPlayer.PlayerState.Completed.ordinal()] = 6;
        STATE_CASES[IAliyunVodPlayer.PlayerState.Error.ordinal()] = 7;
        STATE_CASES[IAliyunVodPlayer.PlayerState.Released.ordinal()] = 8;
        STATE_CASES[IAliyunVodPlayer.PlayerState.Replay.ordinal()] = 9;
    }
}
