/*
 * Shows a small popup menu with three fixed entries, each an icon with a label, and passes a
 * tapped entry's position to the given listener before dismissing. The constructor inflates and
 * binds the views, fills the menu data and builds the adapter, then sets up the window.
 * updateItems can later replace the entries. The popup itself is the adapter's click listener,
 * which is how taps reach dismiss.
 */
package wxsh.storeshare.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.ui.adapter.goods.ImageTextAdapter;
import wxsh.storeshare.view.ListDividerDecoration;
import wxsh.storeshare.util.StringHelper;

public class RecycleListPopup extends PopupWindow implements ImageTextAdapter.OnItemClickListener {

	private View rootView;

	private TextView titleText;
	private View divider;
	private RecyclerView recyclerView;

	/**
	 * Parallel to icons: index i of both lists together forms one menu row.
	 */
	private List<String> titles;//标题集合
	private List<Drawable> icons;//图标集合
	private ImageTextAdapter adapter;//recyclerview适配器
	private ImageTextAdapter.OnItemClickListener listener;//菜单项点击监听器
	private String title;//标题
	private Context context;

	public RecycleListPopup(Context context, ImageTextAdapter.OnItemClickListener listener) {
		super(context);
		this.listener = listener;
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.view_popupwindow_recycle_list, null);
		bindViews(rootView);
		setupData();
		setupWindow();
	}

	private void setupWindow() {
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim_right);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
	}

	public void updateItems(List<Drawable> icons, List<String> titles) {
		this.icons = icons;
		this.titles = titles;
		// The constructor always creates the adapter through setupData, so after construction this
		// pushes the new lists to it.
		if (adapter != null) {
			adapter.updateData(icons, titles);
		}
	}

	private void bindViews(View rootView) {
		titleText = (TextView) rootView.findViewById(R.id.view_popupwindow_list_title);
		divider = rootView.findViewById(R.id.view_popupwindow_list_line);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.view_popupwindow_list_listview);
	}

	/**
	 * 初始化列表内容
	 */
	private void setupData() {
		// Hides the title row and its divider when the title is empty; otherwise shows the title
		// text.
		if (StringHelper.isEmpty(title)) {
			titleText.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			titleText.setText(title);
		}
		// Entries are rebuilt from scratch, with the icons in the same order as the labels.
		titles = new ArrayList<>();
		titles.add("扫一扫");
		titles.add("刷卡码");
		titles.add("换样式");

		icons = new ArrayList<>();
		icons.add(ContextCompat.getDrawable(context, R.drawable.icon_scan_card_package));
		icons.add(ContextCompat.getDrawable(context, R.drawable.icon_qrcode_card_package));
		icons.add(ContextCompat.getDrawable(context, R.drawable.icon_change_style_card_package));

		// Only the first call creates the adapter, layout manager and divider. A later call just
		// updates the data, so decorations do not pile up.
		if (adapter == null) {
			adapter = new ImageTextAdapter(context, icons, titles, this);
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
			recyclerView.setAdapter(adapter);
			recyclerView.addItemDecoration(new ListDividerDecoration(context, 1));
		} else {
			adapter.updateData(icons, titles);
		}
	}

	@Override
	public void setContentView(View contentView) {
		super.setContentView(contentView);
	}

	@Override
	public void onItemClick(View view, int position) {
		// Taps dismiss the popup even without a listener. The position is an index into the
		// current lists.
		if (listener != null) {
			listener.onItemClick(view, position);
		}
		dismiss();
	}

}
