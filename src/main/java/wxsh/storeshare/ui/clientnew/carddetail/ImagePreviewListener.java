/*
 * Opens ImageActivity on click, with every image of activity.cardStore copied into a new list, the
 * title 商家环境, and the tapped index under "positon". Both fields must be set before any click, and
 * cardStore must already be loaded.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import wxsh.storeshare.ui.ImageActivity;

class ImagePreviewListener implements android.view.View.OnClickListener {

	int position;
	NewCardDetialsActivity activity;

	@Override
	public void onClick(View v) {
		ArrayList images = new ArrayList();
		for (int i = 0; i < activity.cardStore.getImages().size(); i++) {
			images.add(activity.cardStore.getImages().get(i));
		}
		Bundle args = new Bundle();
		args.putParcelableArrayList("image", images);
		args.putString("title", "商家环境");
		args.putInt("positon", position);
		Intent intent = new Intent();
		intent.setClass(activity, ImageActivity.class);
		intent.putExtras(args);
		activity.startActivity(intent);
	}

}
