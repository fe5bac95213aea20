/* Replacement for the bigkoo banner (not served): a tap on a banner page. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
