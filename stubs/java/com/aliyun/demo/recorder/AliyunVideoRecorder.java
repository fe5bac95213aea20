/*
 * Stand-in for the Aliyun video recorder screen (not served; a camera recorder is not rebuilt):
 * started for a result with the recording settings, it has no camera to record with, so it
 * closes at once with RESULT_CANCELED.
 */
package com.aliyun.demo.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aliyun.struct.snap.AliyunSnapVideoParam;

public class AliyunVideoRecorder extends Activity {

    /** Result extra: the path of the recorded file. */
    public static final String OUTPUT_PATH = "output_path";

    public static void startRecordForResult(Activity activity, int requestCode, AliyunSnapVideoParam param) {
        Intent intent = new Intent(activity, AliyunVideoRecorder.class);
        intent.putExtras(param.toExtras());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
