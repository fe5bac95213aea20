package wxsh.storeshare.mvp.home;

/**
 * Contract for a loading screen: show an error and hide the loading state.
 */
public interface LoadingView {
    //显示错误提示
    void showError(String message);

    void hideLoading();
}
