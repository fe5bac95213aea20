/*
 * Shows a loading indicator: a spinning image in a dialog 85% of the screen width that bounces in.
 * setUiBeforShow() starts the rotation. dismiss() detaches it again before the base class closes
 * the dialog.
 */
package wxsh.storeshare.util.dialog2;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.flyco.dialog.widget.base.BaseDialog;

import wxsh.storeshare.R;

/**
 * 自定义加载中进度对话框
 */
public class LoadingDialog extends BaseDialog {
    private ImageView loadingImage;


    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new com.flyco.animation.BounceEnter.BounceEnter());
        View view = View.inflate(mContext, R.layout.loading_dialog, null);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // A fresh animation is loaded from R.anim.loading_rotate each time this runs, so repeated
        // shows do not share one Animation object.
        Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);
        loadingImage.setAnimation(mAnimation);//设置动画
        loadingImage.startAnimation(mAnimation);
    }

    @Override
    public void dismiss() {
        // Detaches the rotation before closing. onCreateView() must have run first, because
        // loadingImage is null until then.
        loadingImage.setAnimation(null);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

}
