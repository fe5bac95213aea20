package wxsh.storeshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A page image of the app's pagers, loaded from a URL. It keeps the URL so that a page taken off
 * and put back into its pager can show the image again.
 */
public class MyImageView extends ImageView {

    private String url;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        this.url = url;
        reload();
    }

    public void setImageUrl(String url) {
        setImage(url);
    }

    /** Loads the kept URL again. */
    public void reload() {
        if (url != null && url.length() > 0) {
            Glide.with(getContext()).load(url).into(this);
        }
    }

    /** Back to the plain fitted image, then loaded again. */
    public void reset() {
        setScaleType(ScaleType.FIT_CENTER);
        reload();
    }

    /** Lets go of the shown bitmap and loads the image anew. */
    public void recycle() {
        Glide.clear(this);
        setImageDrawable(null);
        reload();
    }
}
