package wxsh.storeshare.mvp.memberinfo;

/**
 * The answer to saving the member's name and birthday.
 */
public interface MemberInfoView {

    void onSaveSuccess();

    void onSaveError(String errorMsg);
}
