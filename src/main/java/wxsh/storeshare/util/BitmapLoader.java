/*
 * Decodes an image file at reduced resolution: a first pass reads only its dimensions, then a
 * second pass decodes the pixels with the smallest power-of-two sample size that brings both sides
 * to about 1000 pixels or less.
 */
package wxsh.storeshare.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import wxsh.storeshare.beans.ImageItem;

public class BitmapLoader {
	

	public static ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	public static int sampleSize;
	
	public static Bitmap decodeSampledBitmap(String filePath) throws IOException {
	    // First decode with inJustDecodeBounds=true to check dimensions
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeStream(bis, null, options);
	    bis.close();

	    int width = options.outWidth;
	    int height = options.outHeight;
	    // Counts the halvings needed until both sides are at most 1000. For example, 4000x3000
	    // gives 2 (4000 to 2000 to 1000), so the sample size is 4 and the result is about
	    // 1000x750. If the bounds pass could not read the image, both sizes are -1 and the loop
	    // does not run.
	    int inSampleSize = 0;
	    // Calculate inSampleSize
	    while ((width>>inSampleSize > 1000) || (height>>inSampleSize > 1000)) {
	        inSampleSize++;
	    }

	    // Decode bitmap with inSampleSize set
	    bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
	    options.inSampleSize = (int) Math.pow(2, inSampleSize);
	    options.inJustDecodeBounds = false;
	    Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
	    bis.close();
	    return bitmap;
	}

    


}
