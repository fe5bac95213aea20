/* Replacement for the foamtrace photo picker (not served): the filter a picker applies to images. */
package com.foamtrace.photopicker;

public class ImageConfig {
    /** Accepted MIME types, e.g. "image/jpeg"; null accepts all. */
    public String[] mimeType;
    /** Smallest accepted file size in bytes. */
    public long minSize;
}
