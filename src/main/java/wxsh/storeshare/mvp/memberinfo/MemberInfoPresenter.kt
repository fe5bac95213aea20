/*
 * Saves the current member's new name and birthday through two network calls run in sequence. The
 * name is sent first as a GET request whose parameters are appended to the URL. Only if the server
 * confirms it does the success callback call saveBirthday, which posts the date as a form. Each
 * call updates the shared member object only after a zero errorCode. Every failure path goes to
 * the view's onSaveError, and only the final birthday success reaches onSaveSuccess.
 */
package wxsh.storeshare.mvp.memberinfo

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import wxsh.storeshare.beans.BaseEntity
import wxsh.storeshare.beans.Member
import wxsh.storeshare.http.HttpCallbacks
import wxsh.storeshare.http.StoreApi
import wxsh.storeshare.http.client.RequestParams
import wxsh.storeshare.mvp.BasePresenter
import wxsh.storeshare.util.AppVarManager

class MemberInfoPresenter : BasePresenter<MemberInfoView> {

    /**
     * Kept as its own field, but the callbacks reach the screen through the base class's nullable
     * view, so a detached view just drops the result.
     */
    private val memberView: MemberInfoView

    constructor(view: MemberInfoView) : super() {
        memberView = view
        attachView(memberView)
    }

    /**
     * A failed name request stops the chain before the birthday is sent. A name success followed
     * by a birthday failure leaves the new name saved on the server and in memory while the view
     * still gets an error.
     */
    fun saveNameAndBirthday(name: String, time: String) {
        val rq = RequestParams()
        val member: Member = AppVarManager.getInstance().getmMember()
        rq.put("member_id", member.id.toString())
        rq.put("name", name)
        // The parameters travel in the query string built by rq.toString(), not in a request body.
        requestManager.getText(StoreApi.getInstance().changeName() + rq.toString(), object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                val data = Gson().fromJson<BaseEntity>(response, NameResponseType().type)
                // Gson returns null for an empty response, so an empty body counts as a failure,
                // just like a nonzero errorCode.
                if (data != null && data.errorCode == 0) {
                    val member: Member = AppVarManager.getInstance().getmMember()
                    member.member_name = name
                    saveBirthday(time)
                } else {
                    view?.onSaveError("设置失败")
                }
            }

            override fun onFailure(response: String) {
                view?.onSaveError(response)
            }
        })
    }

    /**
     * Also callable on its own, for example to change only the birthday.
     */
    fun saveBirthday(time: String) {
        val rq = RequestParams()
        val member: Member = AppVarManager.getInstance().getmMember()
        rq.put("member_id", member.id.toString())
        rq.put("birth_date", time)
        requestManager.postForm(StoreApi.getInstance().setBirthDay(), rq, object : HttpCallbacks.ResponseCallback<String> {
            override fun onSuccess(response: String) {
                val data = Gson().fromJson<BaseEntity>(response, BirthdayResponseType().type)
                if (data != null && data.errorCode == 0) {
                    val member: Member = AppVarManager.getInstance().getmMember()
                    member.birthday = time
                    view?.onSaveSuccess()
                } else {
                    view?.onSaveError("设置失败")
                }
            }

            override fun onFailure(response: String) {
                view?.onSaveError(response)
            }
        })
    }

    /**
     * Both tokens describe the same BaseEntity type and are only used to pass a Type to Gson.
     */
    internal class NameResponseType : TypeToken<BaseEntity>()

    internal class BirthdayResponseType : TypeToken<BaseEntity>()
}
