package wxsh.storeshare.config;

import android.os.Environment;

import java.io.File;

/**
 * Server addresses and local directories of the app.
 *
 * One setting, the system property storeshare.server (e.g. http://127.0.0.1:8080), read when
 * this class starts, points every host below at that server: resolve() swaps the scheme and
 * host of an address for it and keeps the path.
 */
public class AppConfig {

    private static final String SERVER = System.getProperty("storeshare.server");

    // Indexed by server type. 0:本地 1:正式 2:测试
    private static final String[] BASE_URLS = {
            "http://203.0.113.26:888/api",
            "https://api.vendor.example/api",
            "http://testapi.vendor.example/api"};
    private static final String[] AGENT_URLS = {
            "http://203.0.113.26:888/api",
            "https://agent.vendor.example/api",
            "http://testagent.vendor.example/api"};

    public static String devApiUrl = resolve("https://devapi.vendor.example/api");

    private static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/storeshare/";
    public static String imageDir = rootDir + "images/";
    public static String cameraImagePath = imageDir + "camera.jpg";
    public static String downloadDir = rootDir + "download/";
    public static String apkPath = downloadDir + "storeshare.apk";
    public static String bdDownloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/storeshare/";

    private static String foodServiceUrl;
    private static AppConfig instance;

    private int serverType = 1;

    static {
        new File(imageDir).mkdirs();
        new File(downloadDir).mkdirs();
        new File(bdDownloadDir).mkdirs();
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * @param serverType 0:本地 1:正式 2:测试
     */
    public void setServerType(int serverType) {
        if (serverType >= 0 && serverType < BASE_URLS.length) {
            this.serverType = serverType;
        }
    }

    public String getBaseUrl() {
        return resolve(BASE_URLS[serverType]);
    }

    public String getAgentUrl() {
        return resolve(AGENT_URLS[serverType]);
    }

    /**
     * The base address without its "/api" path, for the server's web pages.
     */
    public static String getApiHost() {
        String base = getInstance().getBaseUrl();
        return base.endsWith("/api") ? base.substring(0, base.length() - 4) : base;
    }

    /**
     * The address of the catering cashier set on SetServiceHostActivity; empty until set.
     */
    public static String getFoodServiceUrl() {
        return foodServiceUrl;
    }

    public static void setFoodServiceUrl(String url) {
        foodServiceUrl = url;
    }

    public static String getCachedUrl() {
        return resolve("https://cache.vendor.example");
    }

    public static String getPayHost() {
        return resolve("https://pay.vendor.example");
    }

    public static String getActivityHost() {
        return resolve("https://activity.vendor.example/api");
    }

    /**
     * Points an address at the storeshare.server setting when it is set: the scheme and host
     * are replaced, the path stays. Without the setting the address is returned as it is.
     */
    public static String resolve(String url) {
        if (SERVER == null || SERVER.isEmpty() || url == null) {
            return url;
        }
        String server = SERVER.endsWith("/") ? SERVER.substring(0, SERVER.length() - 1) : SERVER;
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return path < 0 ? server : server + url.substring(path);
    }
}
