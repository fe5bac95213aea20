package wxsh.storeshare.ui.food_accounts.tasks;

import android.content.Context;
import android.util.Log;

/**
 * Runnable that passes the stored key and context to manager.open when run.
 */
public class OpenTask implements Runnable {

    com.b.a.PrinterIO manager = null;
    String key = null;
    Context context = null;

    public OpenTask(com.b.a.PrinterIO manager, String key, Context context) {
        this.manager = manager;
        this.key = key;
        this.context = context;
    }


    public void run() {
        manager.open(key, context);
        // Logged only after open() returns normally.
        Log.i("TaskOpen", "run:to Open");
    }

}
