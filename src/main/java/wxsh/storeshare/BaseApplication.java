/*
 * Sets up the app process once at start and then handles crashes. onCreate starts the map, image,
 * network, crash-report, QR and contacts libraries and stores the screen size and package version
 * in the shared session. It also installs this object as the default handler for uncaught
 * exceptions after saving the previous one. When a thread dies, uncaughtException builds a
 * one-line report. Depending on the debug flag read in onCreate, it then either saves the report,
 * shows a toast and exits, or hands the crash to the saved handler.
 */
package wxsh.storeshare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.github.tamir7.contacts.Contacts;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.TimeZone;

import wxsh.storeshare.server.report.DeviceInfoCollector;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.file.FileUtil;
import wxsh.storeshare.util.helper.ContextHelper;
import wxsh.storeshare.util.log.Logger;

public class BaseApplication extends MultiDexApplication implements Thread.UncaughtExceptionHandler {
    private static BaseApplication instance;
    private DisplayImageOptions displayOptions;
    private ContextHelper helper;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Returns the object stored by onCreate. If called before that, it builds a new instance under
     * a class lock, checking for null both before and after taking the lock.
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            synchronized (BaseApplication.class) {
                if (instance == null) {
                    instance = new BaseApplication();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        setHelper(new ContextHelper(getApplicationContext()));
        instance = this;
        AppSession.getInstance().setContext(this);
        // The flag comes from a string resource, and Boolean.valueOf gives true only for "true" in
        // any letter case, so any other text turns debug mode off.
        Logger.setDebug(Boolean.valueOf(getResources().getString(R.string.system_debug_on)).booleanValue());
        setupScreenMetrics();
        loadPackageInfo();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52428800 bytes is 50 × 1024 × 1024, a 50 MB disk cache whose file names are MD5 hashes
        // of the image URIs.
        config.diskCacheSize(52428800);
        ImageLoader.getInstance().init(config.build());
        // The previous handler must be saved before this one is installed, or debug mode would
        // have nowhere to forward crashes.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Sets the default zone for the whole process to UTC+8, so every date formatted or parsed
        // without an explicit zone uses it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        // One Volley queue is created here and shared through the session.
        AppSession.getInstance().setRequestQueue(mRequestQueue);
        initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        ZXingLibrary.initDisplayOpinion(this);
        Contacts.initialize(this);
        try {
            System.loadLibrary("live-openh264");
            System.loadLibrary("QuCore-ThirdParty");
            System.loadLibrary("QuCore");
        } catch (UnsatisfiedLinkError e) {
            // These native libraries come with the short-video SDK, which stubs/ stands in for
            // without them; the app then starts without video recording.
            Log.w("BaseApplication", e.getMessage());
        }
        QupaiHttpFinal.getInstance().initOkHttpFinal();
    }

    public void setHelper(ContextHelper helper) {
        this.helper = helper;
    }

    private static void initCrashReport(Context context, String buglyAppId, boolean buglyDebugMode) {
        CrashReport.initCrashReport(context, buglyAppId, buglyDebugMode);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String errorReport = buildErrorReport(ex);
        // Outside debug mode the crash is logged, shown to the user and the app closed; in debug
        // mode it goes to the previous handler
        if (!Logger.isDebug()) {
            // The report goes to exception.log in the app's private files directory.
            FileUtil.writeToFile(getApplicationContext().getFilesDir() + "/exception.log", errorReport);
            showCrashToast(ex);
            try {
                // The one-second pause gives the toast thread time to show its message before the
                // app exits; an interrupt only cuts the wait short.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ActivityStack.getInstance().exitApp(true);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // In debug mode with no earlier handler, the crash is only logged.
            Log.e("BaseApplication", errorReport);
        }
    }

    private void showCrashToast(final Throwable ex) {
        ex.printStackTrace();
        if (ex != null) {
            // A Toast needs a thread with a Looper, so a fresh thread prepares its own and loops
            // to show the message while the crashing thread carries on to exit.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(BaseApplication.instance.getApplicationContext(), "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
        }
    }

    private void setupScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // Width is stored through setDisplayWidth and height through setDisplayHeight, so readers
        // get the screen size from those getters.
        AppSession.getInstance().setDisplayWidth(displayMetrics.widthPixels);
        AppSession.getInstance().setDisplayHeight(displayMetrics.heightPixels);
        // density is the display's scale factor, for example 2.0 when one dp covers two pixels.
        AppSession.getInstance().setScale(displayMetrics.density);
    }

    private void loadPackageInfo() {
        try {
            PackageManager pm = getPackageManager();
            String pkName = getPackageName();
            PackageInfo pi = pm.getPackageInfo(pkName, 0);
            // Package name, versionName and versionCode go into the session fields of those names.
            // On failure all three stay unset.
            AppSession.getInstance().setPackageName(pkName);
            AppSession.getInstance().setAppVersionName(pi.versionName);
            AppSession.getInstance().setVersionCode(pi.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The options are built on the first call and then reused, so all callers share one object.
     * RGB_565 stores 2 bytes per pixel instead of 4, which halves decoded bitmap memory and drops
     * alpha.
     */
    public DisplayImageOptions getDisplayOptions() {
        if (this.displayOptions == null) {
            this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading).showImageForEmptyUri(R.drawable.icon_loading_fail).showImageOnFail(R.drawable.icon_loading_fail).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return this.displayOptions;
    }

    private String buildErrorReport(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // The date, the device info and the stack trace are joined in that order. Each newline
        // becomes a comma and tabs are removed, so "Error: x\n\tat A.b(A.java:3)" becomes "Error:
        // x,at A.b(A.java:3)" and the report fits on one line.
        return new StringBuffer().append(DateUtil.getCurrentDateTime()).append(DeviceInfoCollector.getInstance(this).getDeviceInfo()).append(sw.getBuffer()).toString().replaceAll("\n", ",").replace("\t", "");
    }
}
