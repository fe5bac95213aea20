/*
 * Suppresses rapid repeats of an action: isRapidRepeat accepts the first call and any call more
 * than 1000 ms after the last accepted one, and a rejected call leaves that reference time
 * unchanged.
 */
package wxsh.storeshare.util;

import java.util.Calendar;

public class ActionThrottle {
    private String key;
    private long lastTime = 0;

    public ActionThrottle(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    // 距上次记录不超过1秒即视为重复操作
    public boolean isRapidRepeat() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastTime > 1000L){
            lastTime = currentTime;
            return false;
        }
        return true;
    }


}
