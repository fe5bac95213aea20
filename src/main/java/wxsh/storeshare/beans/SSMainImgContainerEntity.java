/*
 * Generic holder for one banner value of any type T, set and read through its accessors.
 */
package wxsh.storeshare.beans;

/**
 * 轮播图片的包装类
 */

public final class SSMainImgContainerEntity<T> {

    private T bannerList;

    public final T getBannerList() {
        return this.bannerList;
    }

    public final void setBannerList(T bannerList) {
        this.bannerList = bannerList;
    }

}
