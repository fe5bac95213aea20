/*
 * Keeps one process-wide manager that runs printer session work on a single background thread.
 * connect() queues an OpenTask on the shared session, unless the manager is already marked
 * connected or an earlier open is still running. disconnect() queues a FlushTask behind any open
 * that is still pending. The connected flag is never set by the connect or disconnect calls here.
 * Callers such as SearchBTActivity set it with setConnected when the open result arrives.
 */
package wxsh.storeshare.ui.food_accounts;

import android.content.Context;

import com.b.a.Printer;
import com.b.a.PrinterIO;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.ui.food_accounts.tasks.FlushTask;
import wxsh.storeshare.ui.food_accounts.tasks.OpenTask;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.ToastUtil;

public class BluetoothPrinterManager {
    private static BluetoothPrinterManager instance;

    private String address = "";
    /**
     * A single thread runs submitted tasks one at a time, so an open and a flush never
     * overlap.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    Printer printer = new Printer();
    PrinterIO session = new PrinterIO();

    /**
     * Volatile because setConnected may write it on one thread while connect or isConnected read
     * it on another.
     */
    private volatile boolean connected = false;
    /**
     * Read and written only inside the synchronized connect, so there is at most one tracked open
     * at a time.
     */
    private Future<?> pendingOpen;

    public static synchronized BluetoothPrinterManager getInstance() {
        if (instance == null) {
            instance = new BluetoothPrinterManager();
        }
        return instance;
    }

    public synchronized void connect(String str, Context context) {

        // When already connected nothing is queued; the method sleeps 500 ms and shows a toast,
        // and because connect is synchronized it keeps the lock during the sleep.
        if(connected){
            try {
                Thread.sleep(500);
                ToastUtil.showToast("打印机连接成功");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


        }else if (pendingOpen == null || pendingOpen.isDone()) {
            pendingOpen = executor.submit(new OpenTask(this.session, str, context));
        }

    }

    public void disconnect() {
        // Leaves connected unchanged; the flag is cleared only when some caller invokes
        // setConnected(false).
        executor.submit(new FlushTask(this.session));
    }




    public void saveAddress(String address){
        this.address = address;
        // Kept in the field and also written to preferences under "key_be_address", so the value
        // outlives the process.
        PrefsUtil.putString(BaseApplication.getInstance(), "key_be_address", address);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
