/*
 * Renders message rows with a title, a summary, a read state and a time. Store, type and content
 * fields come from the message's key-value extension list. Rows come from a per-position view
 * cache instead of convertView, and setMessages empties that cache. Binding runs in layers, so
 * later steps overwrite earlier ones. Extension time keys replace the add-time text, a "内容"
 * extension replaces the "016" description, and for five types the processed state replaces the
 * title.
 */
package wxsh.storeshare.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.MessagesInfo;
import wxsh.storeshare.util.DateUtil;

public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessagesInfo> messages;
	/**
	 * One view per position, cleared when setMessages replaces the data. convertView is ignored. A
	 * field not set for the current message keeps the text that row last showed.
	 */
	private SparseArray<View> viewCache;

	public MessageAdapter(Context context, List<MessagesInfo> messages) {
		this.context = context;
		this.messages = messages;
		viewCache = new SparseArray<View>();
	}

	/**
	 * 供ListView调用， 刷新ListView数据时用
	 */
	public void setMessages(List<MessagesInfo> messages) {
		this.messages = messages;
		// Clearing forces every row to be inflated again after a data swap, so unset fields cannot
		// keep text from the old list.
		viewCache.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// messages must be non-null, since neither the constructor nor setMessages checks it.
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	/**
	 * 返回指定项消息
	 */
	public MessagesInfo getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder holder;
		// The lookup is by position. A cached view is still rebound below with the current
		// message, so only the fields this method sets are refreshed.
		View view = viewCache.get(position);
		if (view == null) {
			holder = new MessageHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.listview_message_itemnew, null);
			holder.titleView = (TextView) view
					.findViewById(R.id.text_message_name);
			holder.timeView = (TextView) view
					.findViewById(R.id.text_message_time);
			holder.detailsView = (TextView) view
					.findViewById(R.id.text_message_details);
			holder.storeNameView = (TextView) view
					.findViewById(R.id.text_message_storename);
			holder.managerView = (TextView) view
					.findViewById(R.id.text_message_manager);
			holder.transactionView = (TextView) view
					.findViewById(R.id.text_message_transaction);
			holder.lookDetailsLayout = (RelativeLayout) view
					.findViewById(R.id.text_message_lookdetails);
			holder.readStatusView = (TextView) view
					.findViewById(R.id.text_view_message);
			holder.lookDetailButton = (TextView) view
					.findViewById(R.id.message_itemnew_look_detail);
			view.setTag(holder);
			// Each position is inflated at most once between setMessages calls, so the cache grows
			// with the number of distinct positions shown.
			viewCache.put(position, view);
		} else {
			holder = (MessageHolder) view.getTag();
		}
		MessagesInfo message = getMessage(position);
		if (message != null) {
			holder.titleView.setText(message.getTitle());
			holder.detailsView.setText(message.getHeightLightTxt());
			// 根据是否已读切换阅读标志值
			if (message.isReadMessage()) {
				holder.readStatusView.setText("已阅读");
			} else {
				holder.readStatusView.setText("未阅读");
			}
			// An add_time of 0 or less leaves timeView untouched.
			if (message.getAdd_time() > 0) {
				holder.timeView.setText(DateUtil.formatTimestampWithPattern(
						message.getAdd_time(), "yyyy-MM-dd HH:mm"));
			}
			// getType() must be non-null here because equals is called on it. The checks further
			// down use the literal's equals and accept null.
			if (message.getType().equals("016")) {
				holder.detailsView.setText("折上折");
				holder.transactionView.setText(message.getDesc());
			}
			String type = message.getType();
			// Visibility is set on both branches, so a cached row never keeps the button state of
			// an earlier message.
			if ("004".equals(type) || "005".equals(type)
					|| "011".equals(type) || "012".equals(type)
					|| "013".equals(type) || "002".equals(type)
					|| "016".equals(type) || "009".equals(type)
					|| "017".equals(type)) {
				// 「查看详情」显示
				holder.lookDetailButton.setVisibility(View.VISIBLE);
			} else {
				holder.lookDetailButton.setVisibility(View.GONE);
			}
			// getExtenVals() must be non-null. "交易时间" or "发布时间" replace the time text with
			// formatToChineseDate of the value. "商家" fills storeNameView, "类型" fills managerView,
			// and "内容" fills transactionView. When a key repeats, the last entry wins.
			if (message.getExtenVals().size() > 0) {
				for (int j = 0; j < message.getExtenVals().size(); j++) {
					if (message.getExtenVals().get(j).getKey()
							.equals("交易时间")
							|| message.getExtenVals().get(j).getKey()
									.equals("发布时间")) {
						holder.timeView.setText(DateUtil
								.formatToChineseDate(message.getExtenVals()
										.get(j).getVal()));
					}
					if (message.getExtenVals().get(j).getKey().equals("商家")) {
						holder.storeNameView.setText(message.getExtenVals()
								.get(j).getVal());
					}
					if (message.getExtenVals().get(j).getKey().equals("类型")) {
						holder.managerView.setText(message.getExtenVals()
								.get(j).getVal());
					}
					if (message.getExtenVals().get(j).getKey().equals("内容")) {
						holder.transactionView.setText(message.getExtenVals()
								.get(j).getVal());
					}
				}
			}
			// 以下类型的消息根据处理状态切换「已处理」和「未处理」
			if ("008".equals(message.getType())
					|| "001".equals(message.getType())
					|| "004".equals(message.getType())
					|| "005".equals(message.getType())
					|| "009".equals(message.getType())) {
				if (message.isProcessMessage()) {
					holder.titleView.setText("已处理");
				}else{
					holder.titleView.setText("未处理");
				}
			}
		}

		return view;
	}

	/**
	 * Caches the child views found once when the position's view is inflated.
	 */
	class MessageHolder {
		TextView titleView;
		TextView timeView;
		TextView detailsView; // 消息摘要
		TextView storeNameView; // 用来存放商家名
		TextView managerView;
		TextView transactionView;
		RelativeLayout lookDetailsLayout; // 查看详情布局
		TextView readStatusView;
		TextView lookDetailButton;// 查看详情按钮
	}
}
