/*
 * Glide bitmap transformation that redraws the loaded picture onto a bitmap of the same size, with
 * its corners rounded by a 6 dp radius converted to pixels.
 */
package wxsh.storeshare.view.alliance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the corners of a loaded picture (radius 6 dp).
 */
public class CornerTransformation extends BitmapTransformation {

    private final float radius;

    public CornerTransformation(Context context) {
        super(context);
        radius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A pooled bitmap of the source size is reused when Glide has one; otherwise a new one is
        // allocated. outWidth and outHeight are not read, so the result keeps the source's size.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels inside the rounded rectangle, and CLAMP only matters
        // at the edges.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the id, so Glide's cache keeps results for different densities
        // apart.
        return "CornerTransformation" + radius;
    }
}
