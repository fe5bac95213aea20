/* Stand-in for the Aliyun VOD player (not served): a video file on the device, with its cover. */
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {
    private final String source;
    private final String coverPath;

    private AliyunLocalSource(String source, String coverPath) {
        this.source = source;
        this.coverPath = coverPath;
    }

    public String getSource() {
        return source;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;
        private String coverPath;

        public void setSource(String source) {
            this.source = source;
        }

        public void setCoverPath(String coverPath) {
            this.coverPath = coverPath;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source, coverPath);
        }
    }
}
