package wxsh.storeshare.mvp.home;

/**
 * Home screen contract: show or hide loading, and show a message.
 */
public interface HomeView {

    void hideLoading();

    /**
     * 显示消息
     * @param message 消息内容
     */
    void showMessage(String message);

    void showLoading(boolean os);

}
