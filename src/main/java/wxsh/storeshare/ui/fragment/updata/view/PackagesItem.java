/*
 * Carries a Packages bean, its row position and a type code, and maps that code to the view that
 * will show it. createView checks the code against four literals and returns a new view typed as
 * PackagesItemSetter, whose setItemData takes an item of this class.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.view.ViewGroup;

import wxsh.storeshare.beans.Packages;

public class PackagesItem {

    private String type;

    private Packages packages;

    private int position;

    public void setType(String type){
        this.type = type;
    }

    //设置位置
    public void setPosition(int position){
        this.position = position;
    }

    public Packages getPackages() {
        return packages;
    }

    public void setPackages(Packages packages) {
        this.packages = packages;
    }

    //根据类型创建对应的view
    public PackagesItemSetter createView(Context context, ViewGroup viewGroup){
        // Codes 002 and 004 both build the store-value view; when none of the four checks matches,
        // the result is null, so callers must check it before use.
        return type == "001" ? new BillPackagesBuyGiftView(context) :
                type == "002" ? new BillPackagesStoreValueView(context):
                type == "003" ? new BillPackagesTimingView(context):
                type == "004" ? new BillPackagesStoreValueView(context) : null;
    }
}
