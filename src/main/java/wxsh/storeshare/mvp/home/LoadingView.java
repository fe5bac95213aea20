package wxsh.storeshare.mvp.home;

/**
 * Contract for a loading screen: show an error, or report that the password was changed.
 */
public interface LoadingView {
    //显示错误提示
    void showError(String message);

    void onPasswordChanged();
}
