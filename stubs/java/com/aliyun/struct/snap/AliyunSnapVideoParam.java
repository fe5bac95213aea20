/* Stand-in for the Aliyun recorder (not served): the settings of a recording, kept as intent extras. */
package com.aliyun.struct.snap;

import android.os.Bundle;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;

public class AliyunSnapVideoParam {

    private final Bundle extras;

    private AliyunSnapVideoParam(Bundle extras) {
        this.extras = extras;
    }

    public Bundle toExtras() {
        return new Bundle(extras);
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder setResolutionMode(int mode) {
            extras.putInt("video_resolution", mode);
            return this;
        }

        public Builder setRatioMode(int mode) {
            extras.putInt("video_ratio", mode);
            return this;
        }

        public Builder setRecordMode(int mode) {
            extras.putInt("record_mode", mode);
            return this;
        }

        public Builder setBeautyLevel(int level) {
            extras.putInt("video_beauty_level", level);
            return this;
        }

        public Builder setBeautyStatus(boolean on) {
            extras.putBoolean("video_beauty_status", on);
            return this;
        }

        public Builder setCameraType(CameraType type) {
            extras.putString("video_camera_type", type.name());
            return this;
        }

        public Builder setFlashType(FlashType type) {
            extras.putString("video_flash_type", type.name());
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            extras.putBoolean("need_clip", needClip);
            return this;
        }

        public Builder setMaxDuration(int millis) {
            extras.putInt("max_duration", millis);
            return this;
        }

        public Builder setMinDuration(int millis) {
            extras.putInt("min_duration", millis);
            return this;
        }

        public Builder setVideoQuality(VideoQuality quality) {
            extras.putString("video_quality", quality.name());
            return this;
        }

        public Builder setGop(int gop) {
            extras.putInt("video_gop", gop);
            return this;
        }

        public Builder setMinVideoDuration(int millis) {
            extras.putInt("min_video_duration", millis);
            return this;
        }

        public Builder setMaxVideoDuration(int millis) {
            extras.putInt("max_video_duration", millis);
            return this;
        }

        public Builder setMinCropDuration(int millis) {
            extras.putInt("min_crop_duration", millis);
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            extras.putInt("video_framerate", frameRate);
            return this;
        }

        public Builder setCropMode(ScaleMode mode) {
            extras.putString("crop_mode", mode.name());
            return this;
        }

        public Builder setSortMode(int mode) {
            extras.putInt("sort_mode", mode);
            return this;
        }

        public AliyunSnapVideoParam build() {
            return new AliyunSnapVideoParam(extras);
        }
    }
}
