/*
 * Reads and deletes files in the app's private files directory, used here for the exception log.
 * readFile returns the whole file as one string. It returns an empty string when the context is
 * null, the file is missing or a read fails, and deleteFile removes a file by name.
 */
package wxsh.storeshare.server.report;

import android.content.Context;


import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 异常日志读取器
 */
public class LogFileStore {
    private static LogFileStore instance;

    public static LogFileStore getInstance() {
        if (instance == null) {
            instance = new LogFileStore();
        }
        return instance;
    }

    public String readFile(String filename, Context context) {
        String info = "";
        StringBuffer stringBuffer = new StringBuffer();
        FileInputStream inputStream = null;
        String str = "";
        InputStreamReader inputStreamReader = null;
        if (context == null) {
            return info;
        }
        try {
            // A missing file throws FileNotFoundException, which the catch below ignores, so the
            // result stays "".
            inputStream = context.openFileInput(filename);
            inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            while ((str = reader.readLine()) != null) {
                // readLine strips line ends and none are added back, so lines "a" and "b" come
                // back as "ab".
                stringBuffer.append(str);
            }
            info = stringBuffer.toString();
            inputStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed here on every path, including after a read error.
            try {
                if (inputStream != null ) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    public void deleteFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }

}
