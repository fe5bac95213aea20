package wxsh.storeshare.beans.staticbean

class WeChatInfoForServerEntity<T>{
    //IsError	判断是否有错误,true为有错误	Boolean
    //ErrorCode	错误编号	int
    //ErrorMessage	错误消息	String
    //open_id	open_id	String
    //user	void	Object
    //showView	int	  int   (1:手机认证 2:手机和验证码 3:账号密码和手机  4:忘记密码 5:邀请吗)

    var ErrorCode:Int=0
    var IsError:Boolean=false
    /**
     * user is typed by T and stays null unless the reply supplies it. showView starts at 1.
     */
    var user:T?=null
    var open_id:String=""
    var showView:Int=1//(1:手机认证 2:手机和验证码 3:账号密码和手机  4:忘记密码 5:邀请吗)
    var ErrorMessage=""
}
