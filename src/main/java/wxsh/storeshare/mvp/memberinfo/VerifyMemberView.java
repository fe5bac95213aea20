package wxsh.storeshare.mvp.memberinfo;

import wxsh.storeshare.beans.MemberVerifyInfo;

/**
 * Callbacks for VerifyMemberPresenter: the member certificate read from a scanned code, or the
 * page the code points at.
 */
public interface VerifyMemberView {

    void onMemberInfoLoaded(MemberVerifyInfo memberVerifyInfo);

    void onMemberInfoFailed(String message);

    /** The code is a web page, not a member certificate. */
    void openMemberWebPage();
}
