package wxsh.storeshare.mvp.home;

import java.util.List;

import wxsh.storeshare.beans.SSMainImgEntity;

/**
 * Receives the main content images, or an error message.
 */
public interface MainImageView {
    /**
     * 显示主内容图片
     * @param list 主内容图片列表
     */
    void showMainImages(List<SSMainImgEntity> list);

    /**
     * 显示错误信息
     * @param message 错误内容
     */
    void showError(String message);
}
