/* Stand-in for the Aliyun recorder (not served): the quality of a recording. */
package com.aliyun.struct.common;

public enum VideoQuality { SSD, HD, SD, LD, PD, EPD }
