/*
 * Holds a set of role permission entries as thirty String fields, one per screen or action, and
 * moves them between Android components through a Parcel. writeToParcel writes every field in
 * declaration order, and CREATOR.createFromParcel reads them back in that same order through the
 * setters. The two lists therefore form one positional format: a field added, removed or moved in
 * one must change at the same position in the other, or every later value lands in the wrong
 * field. toString dumps the same thirty fields as labelled lines for logging.
 */
package wxsh.storeshare.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nothing in the class reads or compares the flag values; it only stores them. Whatever string the
 * caller sets, including null or empty, comes back unchanged from the getters, from toString and
 * after a Parcel round trip.
 */
public class RoleInfo implements Parcelable {
    /**
     * There is no explicit constructor and no initialiser, so every field starts as null. The
     * fields are declared in the same order that writeToParcel and createFromParcel use.
     */
    private String index;//首页 是否可查看
    private String getUseInfo;//会员管理 获取对应用户信息
    private String addUser;//会员管理 添加会员
    private String addUserCard;//会员管理 添加会员卡
    private String sendPayMessage;//会员管理 发送付费短信
    private String rechargeCard;//会员管理 充值会员卡
    private String swingCard;//会员管理 刷卡
    private String managerProduct;//商品中心 管理商品
    private String addProduct;//商品中心 添加商品
    private String editProduct;//商品中心 编辑商品
    private String managerCard;//卡中心 会员卡管理
    private String editCard;//卡中心 编辑会员卡
    private String addCard;//卡中心 添加会员卡
    private String managerUserGroup;//新中心 用户群组管理
    private String managerUser;//新中心 操作员管理
    private String userCardEntrust;//新中心 用户卡权限值托
    private String companyInfo;//配置项 修改执照信息
    private String cardLog;//配置项 我的交易记录
    private String cardMessage;//配置项 我的交易消息
    private String cardActivity;//配置项 我的交易活动
    private String cardUserMg;//配置项 卡类目管理
    private String jfProduct;//配置项 积分商品管理
    private String setting;//配置项 设置
    private String tuoguan;//配置项 托管
    private String storeweb;//配置项 storeweb
    private String ajaxGetPhone;//配置项 根据uid获取用户手机号码。
    private String ajaxCheckPhone;//配置项 检查手机号码是否制卡
    private String ajaxGetCard;//配置项 获取用户卡信息
    private String tradePhoto;//配置项 上传交易票据
    private String loginOut;//配置项 退出系统

    /**
     * Each accessor pair only reads or assigns its field, with no checks. createFromParcel fills a
     * fresh instance solely through these setters, so any logic added to a setter also changes
     * what unparcelling produces.
     */
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getGetUseInfo() {
        return getUseInfo;
    }

    public void setGetUseInfo(String getUseInfo) {
        this.getUseInfo = getUseInfo;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public String getAddUserCard() {
        return addUserCard;
    }

    public void setAddUserCard(String addUserCard) {
        this.addUserCard = addUserCard;
    }

    public String getSendPayMessage() {
        return sendPayMessage;
    }

    public void setSendPayMessage(String sendPayMessage) {
        this.sendPayMessage = sendPayMessage;
    }

    public String getRechargeCard() {
        return rechargeCard;
    }

    public void setRechargeCard(String rechargeCard) {
        this.rechargeCard = rechargeCard;
    }

    public String getSwingCard() {
        return swingCard;
    }

    public void setSwingCard(String swingCard) {
        this.swingCard = swingCard;
    }

    public String getManagerProduct() {
        return managerProduct;
    }

    public void setManagerProduct(String managerProduct) {
        this.managerProduct = managerProduct;
    }

    public String getAddProduct() {
        return addProduct;
    }

    public void setAddProduct(String addProduct) {
        this.addProduct = addProduct;
    }

    public String getEditProduct() {
        return editProduct;
    }

    public void setEditProduct(String editProduct) {
        this.editProduct = editProduct;
    }

    public String getManagerCard() {
        return managerCard;
    }

    public void setManagerCard(String managerCard) {
        this.managerCard = managerCard;
    }

    public String getEditCard() {
        return editCard;
    }

    public void setEditCard(String editCard) {
        this.editCard = editCard;
    }

    public String getAddCard() {
        return addCard;
    }

    public void setAddCard(String addCard) {
        this.addCard = addCard;
    }

    public String getManagerUserGroup() {
        return managerUserGroup;
    }

    public void setManagerUserGroup(String managerUserGroup) {
        this.managerUserGroup = managerUserGroup;
    }

    public String getManagerUser() {
        return managerUser;
    }

    public void setManagerUser(String managerUser) {
        this.managerUser = managerUser;
    }

    public String getUserCardEntrust() {
        return userCardEntrust;
    }

    public void setUserCardEntrust(String userCardEntrust) {
        this.userCardEntrust = userCardEntrust;
    }

    public String getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = companyInfo;
    }

    public String getCardLog() {
        return cardLog;
    }

    public void setCardLog(String cardLog) {
        this.cardLog = cardLog;
    }

    public String getCardMessage() {
        return cardMessage;
    }

    public void setCardMessage(String cardMessage) {
        this.cardMessage = cardMessage;
    }

    public String getCardActivity() {
        return cardActivity;
    }

    public void setCardActivity(String cardActivity) {
        this.cardActivity = cardActivity;
    }

    public String getCardUserMg() {
        return cardUserMg;
    }

    public void setCardUserMg(String cardUserMg) {
        this.cardUserMg = cardUserMg;
    }

    public String getJfProduct() {
        return jfProduct;
    }

    public void setJfProduct(String jfProduct) {
        this.jfProduct = jfProduct;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getTuoguan() {
        return tuoguan;
    }

    public void setTuoguan(String tuoguan) {
        this.tuoguan = tuoguan;
    }

    public String getStoreweb() {
        return storeweb;
    }

    public void setStoreweb(String storeweb) {
        this.storeweb = storeweb;
    }

    public String getAjaxGetPhone() {
        return ajaxGetPhone;
    }

    public void setAjaxGetPhone(String ajaxGetPhone) {
        this.ajaxGetPhone = ajaxGetPhone;
    }

    public String getAjaxCheckPhone() {
        return ajaxCheckPhone;
    }

    public void setAjaxCheckPhone(String ajaxCheckPhone) {
        this.ajaxCheckPhone = ajaxCheckPhone;
    }

    public String getAjaxGetCard() {
        return ajaxGetCard;
    }

    public void setAjaxGetCard(String ajaxGetCard) {
        this.ajaxGetCard = ajaxGetCard;
    }

    public String getTradePhoto() {
        return tradePhoto;
    }

    public void setTradePhoto(String tradePhoto) {
        this.tradePhoto = tradePhoto;
    }

    public String getLoginOut() {
        return loginOut;
    }

    public void setLoginOut(String loginOut) {
        this.loginOut = loginOut;
    }

    @Override
    public String toString() {
        // Builds one line per field in declaration order: label, padding spaces, value and a
        // newline. A null field prints as the text null, because StringBuffer.append writes a null
        // String that way, so a fresh instance gives thirty lines that each end in null. The
        // uneven padding only affects alignment, not content.
        return new StringBuffer()
                .append("index         = ").append(index).append("\n")
                .append("getUseInfo         = ").append(getUseInfo).append("\n")
                .append("addUser         = ").append(addUser).append("\n")
                .append("addUserCard         = ").append(addUserCard).append("\n")
                .append("sendPayMessage       = ").append(sendPayMessage).append("\n")
                .append("rechargeCard  = ").append(rechargeCard).append("\n")
                .append("swingCard         = ").append(swingCard).append("\n")
                .append("managerProduct       = ").append(managerProduct).append("\n")
                .append("addProduct    = ").append(addProduct).append("\n")
                .append("editProduct   = ").append(editProduct).append("\n")
                .append("managerCard     = ").append(managerCard).append("\n")
                .append("editCard    = ").append(editCard).append("\n")
                .append("addCard     = ").append(addCard).append("\n")
                .append("managerUserGroup     = ").append(managerUserGroup).append("\n")
                .append("managerUser     = ").append(managerUser).append("\n")
                .append("userCardEntrust     = ").append(userCardEntrust).append("\n")
                .append("companyInfo     = ").append(companyInfo).append("\n")
                .append("cardLog     = ").append(cardLog).append("\n")
                .append("cardMessage     = ").append(cardMessage).append("\n")
                .append("cardActivity     = ").append(cardActivity).append("\n")
                .append("cardUserMg    = ").append(cardUserMg).append("\n")
                .append("jfProduct     = ").append(jfProduct).append("\n")
                .append("setting     = ").append(setting).append("\n")
                .append("tuoguan     = ").append(tuoguan).append("\n")
                .append("storeweb     = ").append(storeweb).append("\n")
                .append("ajaxGetPhone     = ").append(ajaxGetPhone).append("\n")
                .append("ajaxCheckPhone     = ").append(ajaxCheckPhone).append("\n")
                .append("ajaxGetCard     = ").append(ajaxGetCard).append("\n")
                .append("tradePhoto     = ").append(tradePhoto).append("\n")
                .append("loginOut     = ").append(loginOut).append("\n")
                .toString();
    }

    /**
     * Returns 0 because the Parcel content is only strings and holds no file descriptors, which is
     * what the CONTENTS_FILE_DESCRIPTOR bit would flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Position 1 of 30. Parcel.writeString accepts null and the matching readString returns
        // null, so unset fields survive the round trip as null rather than as empty strings.
        dest.writeString(index);
        dest.writeString(getUseInfo);
        dest.writeString(addUser);
        dest.writeString(addUserCard);
        dest.writeString(sendPayMessage);
        dest.writeString(rechargeCard);
        dest.writeString(swingCard);
        dest.writeString(managerProduct);
        dest.writeString(addProduct);
        dest.writeString(editProduct);
        dest.writeString(managerCard);
        dest.writeString(editCard);
        dest.writeString(addCard);
        dest.writeString(managerUserGroup);
        dest.writeString(managerUser);
        dest.writeString(userCardEntrust);
        // Positions 17 to 30 hold the configuration-item entries. They follow the earlier entries
        // with no separator, count or tag, so position alone identifies each value.
        dest.writeString(companyInfo);
        dest.writeString(cardLog);
        dest.writeString(cardMessage);
        dest.writeString(cardActivity);
        dest.writeString(cardUserMg);
        dest.writeString(jfProduct);
        dest.writeString(setting);
        dest.writeString(tuoguan);
        dest.writeString(storeweb);
        dest.writeString(ajaxGetPhone);
        dest.writeString(ajaxCheckPhone);
        dest.writeString(ajaxGetCard);
        dest.writeString(tradePhoto);
        // Position 30, the last value written. A new field must either be written after this line
        // and read after the matching setLoginOut call, or be inserted at the same index in both
        // methods.
        dest.writeString(loginOut);
    }
    /**
     * Rebuilds instances from a Parcel, for example from an Intent extra or a Bundle. It reads
     * strings in exactly the sequence writeToParcel produced them.
     */
    public static Parcelable.Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel source) {
            // Starts from a default instance where every field is null, then overwrites each one
            // in turn. The object is returned only after all thirty reads, so the caller never
            // receives a half-filled instance.
            RoleInfo item = new RoleInfo();
            // Read 1 of 30, matching dest.writeString(index). Each following line consumes the
            // next string, so swapping two lines here silently swaps two permissions, for example
            // reading the addUserCard value into addUser.
            item.setIndex(source.readString());
            item.setGetUseInfo(source.readString());
            item.setAddUser(source.readString());
            item.setAddUserCard(source.readString());
            item.setSendPayMessage(source.readString());
            item.setRechargeCard(source.readString());
            item.setSwingCard(source.readString());
            item.setManagerProduct(source.readString());
            item.setAddProduct(source.readString());
            item.setEditProduct(source.readString());
            item.setManagerCard(source.readString());
            item.setEditCard(source.readString());
            item.setAddCard(source.readString());
            item.setManagerUserGroup(source.readString());
            item.setManagerUser(source.readString());
            item.setUserCardEntrust(source.readString());
            item.setCompanyInfo(source.readString());
            item.setCardLog(source.readString());
            item.setCardMessage(source.readString());
            item.setCardActivity(source.readString());
            item.setCardUserMg(source.readString());
            item.setJfProduct(source.readString());
            item.setSetting(source.readString());
            item.setTuoguan(source.readString());
            item.setStoreweb(source.readString());
            item.setAjaxGetPhone(source.readString());
            item.setAjaxCheckPhone(source.readString());
            item.setAjaxGetCard(source.readString());
            item.setTradePhoto(source.readString());
            // Read 30 of 30. Afterwards the Parcel position sits just past the RoleInfo data,
            // which matters when this object is nested inside a larger Parcel that keeps reading
            // after it.
            item.setLoginOut(source.readString());
            return item;
        }

        // Allocates an array of the requested size filled with nulls, for Parcel code that reads
        // RoleInfo arrays. A size of 0 gives an empty array.
        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };

}
