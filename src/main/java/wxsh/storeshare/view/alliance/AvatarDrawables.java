/*
 * Builds placeholder drawables for store logos: either a grey circle, or a circle with the first
 * character of a trimmed name in a colour picked from a fixed palette by the name's hash. Every
 * public factory ends in createDefaultAvatar or createAvatar. Each call returns a new
 * AvatarDrawable that paints itself into whatever bounds it is given.
 */
package wxsh.storeshare.view.alliance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in pictures for store logos that are missing or still loading: a grey circle by
 * default, or a coloured circle with the first character of the store's name. The colour
 * follows the name, so one store always gets the same one.
 */
public final class AvatarDrawables {

    private static final int DEFAULT_COLOR = Color.rgb(0xBB, 0xBB, 0xBB);
    private static final int[] COLORS = {
            Color.rgb(0xF4, 0x43, 0x36), Color.rgb(0xFF, 0x98, 0x00), Color.rgb(0x4C, 0xAF, 0x50),
            Color.rgb(0x21, 0x96, 0xF3), Color.rgb(0x9C, 0x27, 0xB0), Color.rgb(0x00, 0x96, 0x88)
    };

    private AvatarDrawables() {
    }

    /** The plain grey circle. */
    public static Drawable createDefaultAvatar(Context context) {
        // An empty letter makes the drawable paint only the circle.
        return new AvatarDrawable(DEFAULT_COLOR, "");
    }

    public static Drawable defaultPlaceholder(Context context) {
        return createDefaultAvatar(context);
    }

    public static Drawable create(Context context) {
        return createDefaultAvatar(context);
    }

    public static Drawable get(Context context) {
        return createDefaultAvatar(context);
    }

    /** The circle with the name's first character; the grey circle when there is no name. */
    public static Drawable createAvatar(Context context, String name) {
        // Blank names, including all-whitespace ones, fall back to the grey circle.
        if (name == null || name.trim().length() == 0) {
            return createDefaultAvatar(context);
        }
        String trimmed = name.trim();
        // Masking the sign bit keeps the hash non-negative, so the remainder is an index from 0 to
        // 5, and the same trimmed name always maps to the same colour.
        int color = COLORS[(trimmed.hashCode() & 0x7fffffff) % COLORS.length];
        // offsetByCodePoints keeps a character outside the basic plane, stored as two chars, whole
        // instead of cutting it in half.
        return new AvatarDrawable(color, trimmed.substring(0, trimmed.offsetByCodePoints(0, 1)));
    }

    public static Drawable createNameAvatar(Context context, String name) {
        return createAvatar(context, name);
    }

    public static Drawable namePlaceholder(Context context, String name) {
        return createAvatar(context, name);
    }

    private static class AvatarDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int color;
        private final String letter;

        AvatarDrawable(int color, String letter) {
            this.color = color;
            this.letter = letter;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The circle fits the shorter side of the bounds, so non-square bounds give a centred
            // circle rather than an oval.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            paint.setColor(color);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
            if (letter.length() > 0) {
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                // The text size equals the radius, and the baseline shift by half of ascent plus
                // descent centres the character vertically.
                paint.setTextSize(radius);
                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (fm.ascent + fm.descent) / 2, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            // 96 px wide and high wherever the holder uses the intrinsic size.
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
