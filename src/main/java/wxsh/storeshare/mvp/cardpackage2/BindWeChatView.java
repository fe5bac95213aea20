package wxsh.storeshare.mvp.cardpackage2;

/**
 * Binding a WeChat account to a phone number, then fetching the login the binding gives.
 */
public interface BindWeChatView {

    /** The answer to the binding: true when the account is bound. */
    void onBindResult(boolean bound);

    /** The login of the bound account, as the server sent it. */
    void onBindSuccess(String wxBindStr);

    void onBindFailure(String message);

    void showMessage(String message);

    void onLoginFinished();
}
