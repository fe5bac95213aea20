/* Stand-in for the Aliyun recorder (not served): the flash setting while recording. */
package com.aliyun.struct.recorder;

public enum FlashType { ON, OFF, AUTO, TORCH }
