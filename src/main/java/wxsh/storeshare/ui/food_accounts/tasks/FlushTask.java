package wxsh.storeshare.ui.food_accounts.tasks;

/**
 * Runnable that calls manager.close() with no arguments when run.
 */
public class FlushTask implements Runnable {
    com.b.a.PrinterIO manager = null;

    public FlushTask(com.b.a.PrinterIO manager) {
        this.manager = manager;
    }

    public void run() {
        // Any exception from close() propagates to whoever runs this task.
        manager.close();
    }
}
