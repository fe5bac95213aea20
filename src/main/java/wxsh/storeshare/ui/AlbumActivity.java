/*
 * Shows the images from every album in one grid and lets the user pick up to maxCount of them,
 * keeping the picks in the class-level list BitmapLoader.imageItems. The grid adapter and this
 * screen both read and change that shared list, so the picks last after this screen closes. The
 * finish button shows "selected/max" and is greyed out and unclickable while nothing is picked.
 * Finishing returns RESULT_OK with only a marker extra, so the caller reads the picks from the
 * shared list. A broadcast receiver, registered in onCreate and removed in onDestroy, redraws the
 * grid whenever "data.broadcast.action" is sent.
 */
package wxsh.storeshare.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ImageItem;
import wxsh.storeshare.ui.adapter.ImageGridAdapter;
import wxsh.storeshare.util.BitmapLoader;
import wxsh.storeshare.util.animation.AlbumFolder;
import wxsh.storeshare.util.animation.AlbumManager;

/**
 * 相册中所有图片的选择界面
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	private GridView gridView; // 展示所有的图片的gridview
	private TextView emptyText; // 空的时候显示的文本信息
	private Button finishButton; // 完成按钮，根据上传图片张数的不同显示不一样的按钮文本
	private ImageGridAdapter gridAdapter; // 界面显示相册图片的Adapter
	private Context context2; // 该界面的上下文
	private LinearLayout backView; // 返回按钮
	/**
	 * Public and static, so it is replaced on each onCreate and can be read without an instance.
	 */
	public static List<AlbumFolder> albumList; // 该界面所有的文件夹列表
	private ArrayList<ImageItem> imageItems; // 存放该界面所有图片的对象
	public static Bitmap placeholderBitmap = null; // 指示加载数据显示的Bitmap
	/**
	 * Replaced by the "image" extra in onCreate; 9 is used only when that extra is missing.
	 */
	private int maxCount = 9; // 多图上传的默认张数
	private AlbumManager albumManager;

	// 广播接收器
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws only; the image list itself is not reloaded.
			gridAdapter.notifyDataSetChanged(); // 数据发生改变的时候提醒更新
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_camera);
		context2 = AlbumActivity.this;
		// 注册广播，接收data.broadcast.action
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(receiver, filter);
		Intent intent = getIntent();
		maxCount = intent.getIntExtra("image", 9);
		placeholderBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.plugin_camera_no_pictures);
		// The adapter and button must exist before bindListeners() attaches listeners to them and
		// updateFinishButton() styles the button.
		initViews();// 为控件设置适配器
		bindListeners();// 事件点击
		updateFinishButton();// 第一次开始显示有没有照片数量的信息
	}

	/**
	 * 为控件设置适配器
	 */
	private void initViews() {
		albumManager = AlbumManager.getInstance();
		albumManager.init(context2);
		albumList = albumManager.getAlbums(false);
		imageItems = new ArrayList<ImageItem>();
		// Folders are merged in order into one flat list, so a grid position indexes imageItems
		// across all albums.
		for (int i = 0; i < albumList.size(); i++) {
			imageItems.addAll(albumList.get(i).images);
		}
		gridView = (GridView) findViewById(R.id.myGrid);
		backView = (LinearLayout) findViewById(R.id.activity_album_backview);
		// The adapter receives both every image and the shared selection list, which lets it show
		// which images are already checked.
		gridAdapter = new ImageGridAdapter(context2, imageItems,
				BitmapLoader.imageItems);
		gridView.setAdapter(gridAdapter);
		emptyText = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(emptyText);
		finishButton = (Button) findViewById(R.id.ok_button);
		finishButton.setText(getResources().getString(R.string.finish) + "("
				+ BitmapLoader.imageItems.size() + "/" + maxCount + ")");

	}

	// 点击事件
	private void bindListeners() {
		finishButton.setOnClickListener(this); // 完成按钮点击事件
		backView.setOnClickListener(this);// 返回键点击事件
		gridAdapter.setOnItemCheckedListener(new ImageGridAdapter.OnItemCheckedListener() {
			@Override
			public void onItemChecked(ToggleButton toggleButton, int position,
					boolean isChecked, Button chooseButton) {
				// At the limit every toggle is forced off. An item that was already selected is
				// removed, so deselecting still works; otherwise a toast reports the limit. This
				// path returns before updateFinishButton().
				if (BitmapLoader.imageItems.size() >= maxCount) {
					toggleButton.setChecked(false);
					chooseButton.setVisibility(View.GONE);
					if (!unselectItem(imageItems.get(position))) {
						Toast.makeText(context2,
								getResources().getString(R.string.only_choose_num),
								Toast.LENGTH_SHORT).show();
					}
					return;
				}
				if (isChecked) {
					chooseButton.setVisibility(View.VISIBLE);
					// For example, with maxCount 9 and 8 picked, this makes 9/9, and the next
					// toggle goes to the limit branch above.
					BitmapLoader.imageItems.add(imageItems.get(position));
					finishButton.setText(getResources().getString(
							R.string.finish)
							+ "("
							+ BitmapLoader.imageItems.size()
							+ "/"
							+ maxCount + ")");
				} else {
					// Removal is by object equality, using the same ImageItem instance taken from
					// imageItems.
					BitmapLoader.imageItems.remove(imageItems.get(position));
					chooseButton.setVisibility(View.GONE);
					finishButton.setText(getResources().getString(
							R.string.finish)
							+ "("
							+ BitmapLoader.imageItems.size()
							+ "/"
							+ maxCount + ")");
				}
				updateFinishButton();
			}
		});
	}

	/**
	 * Returns true only if the item was picked and has now been removed, so the caller shows the
	 * limit toast only for a new pick.
	 */
	private boolean unselectItem(ImageItem item) {
		if (BitmapLoader.imageItems.contains(item)) {
			BitmapLoader.imageItems.remove(item);
			finishButton.setText(getResources().getString(R.string.finish)
					+ "(" + BitmapLoader.imageItems.size() + "/" + maxCount
					+ ")");
			return true;
		}
		return false;
	}

	/*
	 * 根据已选图片的数量更新完成按钮的文本和状态
	 */
	public void updateFinishButton() {
		if (BitmapLoader.imageItems.size() > 0) {
			finishButton.setText(getResources().getString(R.string.finish)
					+ "(" + BitmapLoader.imageItems.size() + "/" + maxCount
					+ ")");
			// The pressed state gives the enabled look; the else branch clears it together with
			// clickability.
			finishButton.setPressed(true);
			finishButton.setClickable(true);
			finishButton.setTextColor(Color.WHITE);
		} else {
			finishButton.setText(getResources().getString(R.string.finish)
					+ "(" + BitmapLoader.imageItems.size() + "/" + maxCount
					+ ")");
			finishButton.setPressed(false);
			finishButton.setClickable(false);
			finishButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	protected void onRestart() {
		// The shared selection may have changed while another screen was in front, so the count
		// and button state are redrawn on return.
		updateFinishButton();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_album_backview:
			finish(); // 返回键点击取消
			break;
		case R.id.ok_button:
			// 点击完成按钮的时候返回上一个页面
			Bundle bundle1 = new Bundle();
			// Only this marker goes back; the chosen images stay in BitmapLoader.imageItems.
			bundle1.putString("DataKey", "1");
			Intent intent2 = new Intent();
			intent2.putExtras(bundle1);
			setResult(RESULT_OK, intent2); // 设置返回的resultCode
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onCreate, so the receiver is not left registered after
		// this screen is destroyed.
		unregisterReceiver(receiver); // 注销广播
	}

}
