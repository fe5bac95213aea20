package wxsh.storeshare.ui.food_accounts.tasks;

/**
 * Runnable that calls manager.a() with no arguments when run.
 */
public class FlushTask implements Runnable {
    com.b.a.a manager = null;

    public FlushTask(com.b.a.a manager) {
        this.manager = manager;
    }

    public void run() {
        // Any exception from a() propagates to whoever runs this task.
        manager.a();
    }
}
