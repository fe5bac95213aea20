/*
 * Lists common questions, each with a title, content text and an optional icon; tapping the icon
 * opens ImageActivity, which shows the question's thumb as a single image. The click listener is
 * reattached on every bind and captures that bind's question, so a recycled row always opens the
 * image of the question it currently shows.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.NormalQuestion;
import wxsh.storeshare.ui.ImageActivity;
import wxsh.storeshare.util.StringUtils;

/***
 * 反馈列表 adapter
 */
public class HelpFeedbackAdapter extends BaseAdapter {

	private Context context;

	/***
	 * 常见问题列表数据源
	 */
	private List<NormalQuestion> questions;

	/**
	 * Keeps the caller's list reference; a null list makes getCount throw a NullPointerException.
	 */
	public HelpFeedbackAdapter(Context context, List<NormalQuestion> questions) {
		this.context = context;
		this.questions = questions;
	}

	public void setQuestions(List<NormalQuestion> questions) {
		this.questions = questions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	/***
	 * item 项实体对象
	 * 
	 * @param position
	 *            索引号
	 * @return NormalQuestion
	 */
	public NormalQuestion getQuestion(int position) {
		return questions.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getQuestion(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_helpfeedbacklist_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.listview_feeblist_item_name);
			holder.descView = (TextView) view.findViewById(R.id.listview_feeblist_item_desc);
			holder.iconView = (ImageView) view.findViewById(R.id.listview_feeblist_item_icon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final NormalQuestion question = getQuestion(position);
		if (question != null) {
			holder.titleView.setText(question.getTitle());
			holder.descView.setText(question.getContent());
			// An empty thumb hides the icon with GONE, so it takes no space in the row. A
			// non-empty thumb makes the icon visible again, which matters because a recycled row
			// may have been hidden for an earlier question.
			if (StringUtils.isEmpty(question.getThumb())) {
				holder.iconView.setVisibility(View.GONE);
			} else {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Builds a one-element image list whose image_url is the thumb. It passes
						// this list to ImageActivity under the key "image", along with a title and
						// the start index 0 under the key "positon".
						ArrayList<Image> listImage = new ArrayList<Image>();
						Image image = new Image();
						image.setImage_url(question.getThumb());
						listImage.add(image);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("image", listImage);
						bundle.putString("title", "反馈图片");
						bundle.putInt("positon", 0);
						Intent intent = new Intent();
						intent.setClass(context, ImageActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
		}
		return view;
	}

	/***
	 * item 缓存
	 */
	class ViewHolder {
		/**
		 * 标题
		 */
		TextView titleView;

		/**
		 * 标题描述
		 */
		TextView descView;

		/**
		 * 图片
		 */
		ImageView iconView;
	}
}
