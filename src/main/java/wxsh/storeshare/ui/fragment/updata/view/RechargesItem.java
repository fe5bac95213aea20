/*
 * Carries a Recharges bean, its row position and a type code, and maps that code to the member
 * view that will show it. createView checks the code against four literals and returns a new view
 * typed as RechargesItemSetter, whose setItemData takes an item of this class.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.view.ViewGroup;

import wxsh.storeshare.beans.Recharges;

/**
 * 充值item
 */
public class RechargesItem{

    private String type;

    private Recharges recharges;

    private int position;

    public void setType(String type){
        this.type = type;
    }

    public Recharges getRecharges() {
        return recharges;
    }

    public void setRecharges(Recharges recharges) {
        this.recharges = recharges;
    }

    //设置位置
    public void setPosition(int position){
        this.position = position;
    }

    //根据类型创建对应的view
    public RechargesItemSetter createView(Context context, ViewGroup viewGroup){
        // Codes 002 and 004 both build MemberStoreValueView; when none of the four checks matches,
        // the result is null, so callers must check it before use.
        return type == "001" ? new MemberBuyGiftView(context) :
                type == "002" ? new MemberStoreValueView(context):
                        type == "003" ? new MemberTimingView(context):
                                type == "004" ? new MemberStoreValueView(context) : null;
    }
}
