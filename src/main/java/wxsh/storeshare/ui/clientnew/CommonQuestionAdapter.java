/*
 * Binds a list of common questions to list rows, each showing a title, a body and a link to view
 * an image. Rows reuse their views through a tag-stored holder. When a question has a thumb URL,
 * tapping the link opens ImageActivity with that single image. setQuestions swaps the whole list
 * and redraws it.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.NormalQuestion;
import wxsh.storeshare.ui.ImageActivity;
import wxsh.storeshare.util.StringUtils;

public class CommonQuestionAdapter extends BaseAdapter {
	/**
	 * Holds the three text views of one inflated row. It is stored as the row's tag so a recycled
	 * row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView titleView;
		TextView descView;
		TextView lookView;
	}
	private Context context;
	private List<NormalQuestion> questions;

	@Override
	public Object getItem(int position) {
		return getQuestion(position);
	}

	/**
	 * The list is kept by reference. getCount and getView read it directly, so a caller that
	 * mutates it must call notifyDataSetChanged, or pass a new list through setQuestions.
	 */
	public CommonQuestionAdapter(Context context,
			List<NormalQuestion> products) {
		this.context = context;
		this.questions = products;
	}

	public void setQuestions(List<NormalQuestion> questions) {
		this.questions = questions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	public NormalQuestion getQuestion(int position) {
		return questions.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_commonquestionlist_item, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.listview_commonquestionlist_item_name);
			viewHolder.descView = (TextView) convertView
					.findViewById(R.id.listview_commonquestionlist_item_desc);
			viewHolder.lookView = (TextView) convertView
					.findViewById(R.id.listview_commonquestionlist_item_look);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The question is captured as final so the click listener opens this row's thumb. Each
		// bind that has a thumb replaces the listener left by the row's earlier use.
		final NormalQuestion question = getQuestion(position);
		if (question != null) {
			viewHolder.titleView.setText(question.getTitle());
			viewHolder.descView.setText(question.getContent());

            // With no thumb the link is hidden and binding stops early. A recycled row may still
            // carry an older listener, but a GONE view cannot be tapped.
            if(StringUtils.isEmpty(question.getThumb())) {
                viewHolder.lookView.setVisibility(View.GONE);
                return convertView;
            }

			viewHolder.lookView.setVisibility(View.VISIBLE);
			viewHolder.lookView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer gets a one-element list holding only the thumb URL under key
					// "image", plus a fixed page title under "title".
					ArrayList<Image> images = new ArrayList<Image>();
					Image image = new Image();
					image.setImage_url(question.getThumb());
					images.add(image);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("image", images);
					bundle.putString("title", "常见问题");
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(context, ImageActivity.class);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay attached to a question after setQuestions
		// changes the order.
		return position;
	}

}
