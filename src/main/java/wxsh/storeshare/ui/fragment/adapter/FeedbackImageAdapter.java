/*
 * Produces one row per string in imagePaths, but no value from a path is bound into the row, so
 * every row shows its layout's defaults. Tapping a row opens PhotoViewActivity with an intent that
 * carries no extras. There is no setter, so the list given to the constructor is the only data
 * source. Its size alone decides how many rows appear.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.PhotoViewActivity;

public class FeedbackImageAdapter extends BaseAdapter {
	private List<String> imagePaths;
	private Context context;
	private DisplayImageOptions imageOptions;

	@Override
	public Object getItem(int position) {
		return getImagePath(position);
	}

	public FeedbackImageAdapter(Context context, DisplayImageOptions imageOptions, List<String> imagePaths) {
		this.context = context;
		this.imageOptions = imageOptions;
		this.imagePaths = imagePaths;
	}


	@Override
	public int getCount() {
		// The row count follows the path list; a null list makes this throw.
		return imagePaths.size();
	}

	public String getImagePath(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		FeedbackImageViewHolder holder = null;
		if (null == view) {
			holder = new FeedbackImageViewHolder();
			// Views are looked up only when inflating. Recycled rows take the holder from the tag.
			view = LayoutInflater.from(this.context).inflate(R.layout.listview_feedbacklist_item, null);
			holder.headImage = (ImageView) view.findViewById(R.id.listview_feedbacklist_item_headimg);
			holder.nameText = (TextView) view.findViewById(R.id.listview_feedbacklist_item_name);
			holder.lookImage = (ImageView) view.findViewById(R.id.listview_feedbacklist_item_look);
			holder.timeText = (TextView) view.findViewById(R.id.listview_feedbacklist_item_time);
			holder.getMsgText = (TextView) view.findViewById(R.id.listview_feedbacklist_item_getmsg);
			holder.replyText = (TextView) view.findViewById(R.id.listview_feedbacklist_item_reply);
			holder.replyButton = (TextView) view.findViewById(R.id.listview_feedbacklist_item_reply);
			view.setTag(holder);
		} else {
			holder = (FeedbackImageViewHolder) view.getTag();
		}

		// Setting any listener marks the view clickable, so taps on this text are consumed here
		// and do not reach the row's own handler below.
		holder.replyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});


		// The whole row opens the photo screen. No path or position is put into the intent, so the
		// activity receives nothing that tells it which image was tapped.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context, PhotoViewActivity.class);
				context.startActivity(intent);
			}
		});


		return view;
	}

	class FeedbackImageViewHolder {
		ImageView headImage;
		TextView nameText;
		ImageView lookImage;
		TextView timeText;
		TextView getMsgText;
		TextView replyText;
		TextView replyButton;
	}
}
