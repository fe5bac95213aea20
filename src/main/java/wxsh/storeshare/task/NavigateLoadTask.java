package wxsh.storeshare.task;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.beans.Navigate;
import wxsh.storeshare.ui.clientnew.NewMapActivity;

/**
 * Lists the installed map apps the route can open in: id 0 Baidu Map, 1 Amap, and when there is
 * one, a closing entry with id 2. The map screen gets the list, empty when none is installed.
 */
public class NavigateLoadTask extends AsyncTask<Void, Void, List<Navigate>> {

    private final NewMapActivity activity;

    public NavigateLoadTask(NewMapActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Navigate> doInBackground(Void... params) {
        List<Navigate> list = new ArrayList<Navigate>();
        if (isInstalled("com.baidu.BaiduMap")) {
            list.add(new Navigate(0, "百度地图"));
        }
        if (isInstalled("com.autonavi.minimap")) {
            list.add(new Navigate(1, "高德地图"));
        }
        if (!list.isEmpty()) {
            list.add(new Navigate(2, "取消"));
        }
        return list;
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(List<Navigate> list) {
        activity.showMapChoices(list);
    }
}
