package wxsh.storeshare.mvp.home;

/**
 * Home screen contract: report loaded store info and a finished logout, and show a message.
 */
public interface HomeView {

    void onStoreInfoLoaded();

    /**
     * 显示消息
     * @param message 消息内容
     */
    void showMessage(String message);

    void onLogoutFinished(boolean reloadApp);

}
