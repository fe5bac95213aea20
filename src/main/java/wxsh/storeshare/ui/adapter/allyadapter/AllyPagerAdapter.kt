/*
 * Supplies ViewPager pages from two parallel lists, where title i labels fragment i. The page
 * count comes from the fragment list, so a shorter title list makes getPageTitle throw
 * IndexOutOfBoundsException.
 */
package wxsh.storeshare.ui.adapter.allyadapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class AllyPagerAdapter(private var mTitleList: List<String>, private var mFragments: List<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitleList[position]
    }
}
