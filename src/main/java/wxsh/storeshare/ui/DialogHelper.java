package wxsh.storeshare.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.DensityUtils;
import wxsh.storeshare.util.dialog.DialogUtils;

/**
 * Dialogs that several screens share.
 */
public class DialogHelper {

    /**
     * Shows the printable QR code card (the preview's content view) as a picture; confirming saves
     * that picture as a PNG and adds it to the gallery, so that it can be printed. printByCard
     * tells the card-payment code from the coupon code in the title and the file name.
     */
    public static void showQrcodeDialog(final Context context, View contentView, boolean printByCard) {
        final Bitmap bitmap = snapshot(contentView, DensityUtils.getScreenWidth(context));
        if (bitmap == null) {
            return;
        }
        final String name = (printByCard ? "qrcode_card_" : "qrcode_coupon_") + System.currentTimeMillis() + ".png";
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        new AlertDialog.Builder(context)
                .setTitle(printByCard ? "扫码刷卡二维码" : "扫码领取二维码")
                .setView(imageView)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存到相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = BitmapUtil.saveBitmapPng(bitmap, name);
                        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
                        DialogUtils.showMessage(context, file != null || uri != null ? "二维码已成功保存相册" : "二维码保存失败");
                    }
                })
                .show();
    }

    /**
     * Draws the view into a bitmap on white; a view that was never laid out is measured at the
     * given width first.
     */
    private static Bitmap snapshot(View view, int width) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
