/*
 * Callbacks through which the checkout adapters hand count changes, price edits, removals and cart
 * clearing to the screen that owns the goods.
 */
package wxsh.storeshare.ui.adapter.checkout;

import android.view.View;

public interface OnProductActionListener {
    void removeAt(int position);        // 移除商品
    void updateCustomPrice(int position, String price);    // 更改单品价格
    void onCountChanged(View view);     // 商品数量发生改变
    void reduceCount(String guid);      // 减少商品数量
    void addCount(String guid);         // 添加商品数量
    void clearCart();                   // 清空购物车
}
