/* Stand-in for the Aliyun recorder (not served): how a recording is fitted to the frame. */
package com.aliyun.struct.common;

public enum ScaleMode { PS, LB }
