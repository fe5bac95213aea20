/* Stand-in for the Aliyun recorder (not served): which camera records. */
package com.aliyun.struct.recorder;

public enum CameraType { BACK, FRONT }
