/*
 * Loads one banner entry's image into a carousel page: initView finds the ImageView, and updateUI
 * sends the entity's banner image to it through Glide, with white shown on load errors.
 */
package wxsh.storeshare.ui.adapter.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.SSMainImgEntity;

public class BannerViewHolder extends Holder<SSMainImgEntity> {

    private ImageView imageView;
    private Context context;

    public BannerViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void initView(View view) {
        imageView = (ImageView) view.findViewById(R.id.imageView);
    }

    @Override
    public void updateUI(SSMainImgEntity s) {
        // Nothing loads off the main thread or without a context. A context that is not an
        // Activity throws ClassCastException on the cast below; it is caught and printed, and the
        // image stays as it was.
        if (context != null && Util.isOnMainThread()) {
            try {
                // Checking isDestroyed first means no Glide request starts for an Activity that
                // has already been torn down.
                if (!((Activity) context).isDestroyed()) {
                    Glide.with(context).load(s.getBanner_img()).error(R.color.white).into(imageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
