/*
 * Base fragment for activity editor screens. It holds one ActiveCommon that every method reads and
 * updates, and wraps the server calls that publish, unpublish, close, load images, upload an
 * image, load and filter card types, and add a scanned member. Responses arrive through
 * HttpManager callbacks and are parsed with Gson into BaseEntity or DataEntity wrappers; a
 * response counts as success only when errorCode is 0. Results reach subclasses through empty
 * hooks such as onImageUploaded, onCardTypesChanged and onSelectChanged. It also drives sharing: a
 * SharePopupWindow calls back into the WeChat, QQ, Qzone, link-copy and QR-code handlers, which
 * build the link from link_urlV2 when it is non-empty and from link_url otherwise. setActiveCommon
 * must be called before most actions, since several of them return early or toast an error when it
 * is null.
 */
package wxsh.storeshare.ui.fragment.updata.active;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.CardType;
import wxsh.storeshare.beans.Image;
import wxsh.storeshare.beans.Share;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.CardEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ImagesEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.ActiveNewUserActivity;
import wxsh.storeshare.ui.ActiveShareCodeActivity;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.WebViewActivity;
import wxsh.storeshare.ui.fragment.updata.BaseFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogTypeFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.QrcodeDialogFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ShareHelper;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.UrlUtil;
import wxsh.storeshare.view.popup.ListSelectPopup;
import wxsh.storeshare.view.popup.SharePopupWindow;

/**
 * Abstract base that subclasses extend for each activity type. It implements the popup and dialog
 * listener interfaces itself, so every popup and dialog it creates calls back into this same
 * instance.
 */
public abstract class BaseActiveFragment extends BaseFragment implements
		ResultCallbacks, DialogCustomFragment.OnCustomActionListener,
		DialogTypeFragment.TypeDialogListener, SharePopupWindow.ShareListener,
		ListSelectPopup.ListItemListener {

	/**
	 * The activity being edited. Every request, share handler and hook here shares it, and the
	 * success callbacks update it in place (status, images, card types, default card).
	 */
	protected ActiveCommon activeCommon;
	/**
	 * Set by the host through setHandler and dropped in onDestroy; nothing in this class posts to
	 * it.
	 */
	protected Handler handler;
	/**
	 * Created on the first showShareMenu call and reused afterwards.
	 */
	private SharePopupWindow mShareSMSPopupWindow;
	/**
	 * Created lazily by the first QQ or Qzone share and then shared by both.
	 */
	private Tencent tencent;
	/**
	 * Bit flags sent as cflag in QQ shares. onQqShare ORs in 2 and never clears it, so the value
	 * is 0 before the first QQ share and 2 from then on.
	 */
	private int shareFlag = 0;
	/**
	 * Created on the first showCardTypeMenu call and refilled with new items each time it is
	 * shown.
	 */
	private ListSelectPopup mListSelectPopup;
	/**
	 * Receives the outcome of both QQ and Qzone shares and only reports it by toast: a cancel
	 * message, the error message, or success with the response text.
	 */
	IUiListener shareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Toast.makeText(activity, "取消分享！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError error) {
			Toast.makeText(activity, "分享错误：" + error.errorMessage, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(activity, "分享成功：" + response.toString(),
					Toast.LENGTH_SHORT).show();
		}

	};

	public void setActiveCommon(ActiveCommon o) {
		activeCommon = o;
	}

	public ActiveCommon getActiveCommon() {
		return activeCommon;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Posts the token, store id, activity id and staff id to the unpublish endpoint. On errorCode
	 * 0 it sets status to 1 and passes the same 1 to the listener; otherwise it toasts the
	 * unpublish error. A null activeCommon stops before any request is made.
	 */
	public void unpublish(final IndexListener listener) {

		try {
			if (activeCommon == null) {
				Toast.makeText(
						activity,
						getResources().getString(R.string.error_nopulish),
						Toast.LENGTH_SHORT).show();
				return;
			}

			RequestParams requestParams = new RequestParams();
			requestParams.put("token", AppSession.getInstance().getLoginToken());
			requestParams.put("store_id", String.valueOf(AppSession.getInstance()
					.getStaff().getStore_id()));
			requestParams.put("activity_id",
					String.valueOf(activeCommon.getActivity_id()));
			requestParams.put("last_user", String.valueOf(AppSession.getInstance()
					.getStaff().getId()));

			// The response callbacks hide a loading dialog that this method never shows itself, so
			// the caller is expected to have shown it.
			HttpManager.getInstance(activity).postForm(
					StoreApi.getInstance().unpublishActivity(), requestParams,
					new HttpCallbacks.ResponseCallback<String>() {

						@Override
						public void onSuccess(String result) {
							activity.hideLoadingDialog();
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<BaseEntity>() {
								}.getType();
								BaseEntity obj = gson.fromJson(result, type);
								if (obj != null && obj.getErrorCode() == 0) {
									// The status changes locally only after the server accepts, so
									// a rejected request leaves it as it was.
									activeCommon.setStatus(1);
									Toast.makeText(
											activity,
											getResources()
													.getString(
															R.string.sucess_nopublish),
											Toast.LENGTH_SHORT).show();
									if (listener != null) {
										listener.onIndexSelected(1);
									}
								} else {
									Toast.makeText(
											activity,
											getResources()
													.getString(
															R.string.error_nopulish),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// A response that is not valid JSON lands here and gets the same
								// toast as a non-zero error code.
								Toast.makeText(
										activity,
										getResources()
												.getString(
														R.string.error_nopulish),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(String result) {
							// Network failures show the returned message as it is, not the
							// unpublish string.
							activity.hideLoadingDialog();
							Toast.makeText(activity, result, Toast.LENGTH_SHORT)
									.show();

						}
					});
		} catch (Exception e) {
			// Exceptions while building the request, for example a session without staff, are only
			// logged.
			e.printStackTrace();
		}

	}

	/**
	 * Same flow as unpublish, but it posts to the close endpoint and sends the id as "id" instead
	 * of "activity_id". It also adds the given result text, and on success it sets status 4 and
	 * reports 4 to the listener.
	 */
	public void closeActivity(String result, final IndexListener listener) {

		try {
			if (activeCommon == null) {
				Toast.makeText(
						activity,
						getResources().getString(R.string.error_nopulish),
						Toast.LENGTH_SHORT).show();
				return;
			}

			RequestParams requestParams = new RequestParams();
			requestParams.put("token", AppSession.getInstance().getLoginToken());
			requestParams.put("store_id", String.valueOf(AppSession.getInstance()
					.getStaff().getStore_id()));
			requestParams.put("id",
					String.valueOf(activeCommon.getActivity_id()));
			requestParams.put("last_user", String.valueOf(AppSession.getInstance()
					.getStaff().getId()));
			// The concatenation turns a null result into the text "null" instead of failing.
			requestParams.put("result", result + "");

			HttpManager.getInstance(activity).postForm(
					StoreApi.getInstance().closeActivity(), requestParams,
					new HttpCallbacks.ResponseCallback<String>() {

						@Override
						public void onSuccess(String result) {
							activity.hideLoadingDialog();
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<BaseEntity>() {
								}.getType();
								BaseEntity obj = gson.fromJson(result, type);
								if (obj != null && obj.getErrorCode() == 0) {
									activeCommon.setStatus(4);
									Toast.makeText(
											activity,
											getResources()
													.getString(
															R.string.sucess_close_acrive),
											Toast.LENGTH_SHORT).show();
									if (listener != null) {
										listener.onIndexSelected(4);
									}
								} else {
									Toast.makeText(
											activity,
											getResources()
													.getString(
															R.string.error_active_close),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(
										activity,
										getResources()
												.getString(
														R.string.error_active_close),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(String result) {
							activity.hideLoadingDialog();
							Toast.makeText(activity, result, Toast.LENGTH_SHORT)
									.show();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the activity's page in WebViewActivity. link_url must be non-empty even though the
	 * page shown prefers link_urlV2.
	 */
	public void previewActive() {

		if (activeCommon == null) {

			Toast.makeText(activity,
					getResources().getString(R.string.error_preview),
					Toast.LENGTH_SHORT).show();
			return;

		}

		if (StringUtils.isEmpty(activeCommon.getLink_url())) {

			Toast.makeText(activity,
					getResources().getString(R.string.error_preview),
					Toast.LENGTH_SHORT).show();
			return;

		}
		// Picks link_urlV2 when it is non-null and non-empty, else link_url; for example, V2 ""
		// with link_url "a.html" gives "a.html". The same choice is repeated in the share handlers
		// below.
		String url = activeCommon.getLink_urlV2() != null ? activeCommon
				.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2()
				: activeCommon.getLink_url() : activeCommon.getLink_url();
		// The preview adds the default store's id with the "app" marker, while shares add the
		// activity's own store id with "other".
		String parameter = UrlUtil.appendParams(url,
				AppSession.getInstance().getDefaultStore().getId(), "app");

		Bundle bundle = new Bundle();
		bundle.putString("web_url", parameter);
		Intent _intent = new Intent();
		_intent.setClass(activity, WebViewActivity.class);
		_intent.putExtras(bundle);
		activity.startActivity(_intent);

	}

	/**
	 * Unlike unpublish and close, this sends a GET with the activity id in the URL and shows its
	 * own loading message first.
	 */
	public void publishActive() {

		try {
			if (activeCommon == null) {
				Toast.makeText(activity,
						getResources().getString(R.string.error_publish),
						Toast.LENGTH_SHORT).show();
				return;
			}

			activity.showLoadingMessage(getResources().getString(
					R.string.progress_submit));
			HttpManager.getInstance(activity).getJson(
					StoreApi.getInstance()
							.publishActivity(activeCommon.getActivity_id()),
					new HttpCallbacks.ResponseCallback<String>() {

						@Override
						public void onSuccess(String result) {
							activity.hideLoadingDialog();
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<BaseEntity>() {
								}.getType();
								BaseEntity obj = gson.fromJson(result, type);
								if (obj != null && obj.getErrorCode() == 0) {
									// A successful publish finishes the host activity, so the
									// editor closes; the success toast follows.
									activity.finish();
									Toast.makeText(
											activity,
											getResources().getString(
													R.string.sucess_publish),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											activity,
											getResources()
													.getString(
															R.string.error_publish),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(
										activity,
										getResources()
												.getString(
														R.string.error_publish),
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(String result) {
							activity.hideLoadingDialog();
							Toast.makeText(
									activity,
									getResources().getString(
											R.string.error_publish) + result,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// A failure while starting the request hides the loading message shown above so it
			// does not stay on screen.
			activity.hideLoadingDialog();
			Toast.makeText(activity,
					getResources().getString(R.string.error_publish),
					Toast.LENGTH_SHORT).show();

			e.printStackTrace();
		}

	}

	/**
	 * Uploads the file at path as the multipart field "image". On success it hands the server's
	 * relative and full URLs to onImageUploaded along with the caller's flag, which this class
	 * only passes through.
	 */
	public void uploadImage(final int flag, final String path) {
		try {
			// Clears any leftover loading dialog before the empty-path check, so an empty path
			// returns with no dialog showing.
			activity.hideLoadingDialog();
			if (StringUtils.isEmpty(path)) {
				return;
			}

			activity.showLoadingMessage(getResources().getString(
					R.string.progress_submit));

			RequestParams requestParams = new RequestParams();
			requestParams.put("token", AppSession.getInstance().getLoginToken());
			requestParams.put("store_id", String.valueOf(AppSession.getInstance()
					.getStaff().getStore_id()));

			requestParams.putFile("image", new File(path));
			HttpManager.getInstance(activity).postMultipart(
					StoreApi.getInstance().uploadActivityImage(), requestParams,
					new HttpCallbacks.ResponseCallback<String>() {

						@Override
						public void onSuccess(String result) {
							activity.hideLoadingDialog();
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<DataEntity<ImagesEntity<Image>>>() {
								}.getType();
								DataEntity<ImagesEntity<Image>> obj = gson
										.fromJson(result, type);
								if (obj != null && obj.getErrorCode() == 0
										&& obj.getData() != null) {
									// The relative image URL is passed as path and the full image
									// URL as rel. Subclasses overriding onImageUploaded receive them
									// in that order.
									onImageUploaded(flag, obj.getData()
											.getRelativeImageUrl(), obj
											.getData().getImageUrl());
								} else {
									Toast.makeText(
											activity,
											getResources().getString(
													R.string.error_save),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(
										activity,
										getResources().getString(
												R.string.error_save),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(String result) {
							// Upload failures only close the dialog; no message is shown.
							activity.hideLoadingDialog();
						}
					});
		} catch (Exception e) {
			activity.hideLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the activity's images and stores them through setImages. An empty list from the
	 * server leaves the current images untouched, and parse errors show the save error.
	 */
	public void loadImages() {

		if (activeCommon == null) {
			return;
		}
		long activity_id;

		// A positive id wins over activity_id here. onKeyBack and loadShareSms check them in the
		// opposite order.
		if (activeCommon.getId() > 0) {
			activity_id = activeCommon.getId();
		} else {
			activity_id = activeCommon.getActivity_id();
		}

		HttpManager.getInstance(activity).getJson(
				StoreApi.getInstance().getActivityImages(activity_id),
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String result) {

						try {
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<ImagesEntity<List<Image>>>>() {
							}.getType();
							DataEntity<ImagesEntity<List<Image>>> obj = gson
									.fromJson(result, type);
							if (obj != null && obj.getErrorCode() == 0
									&& obj.getData() != null) {
								if (!ListViewUtil
										.isEmpty(obj.getData().getImages())) {
									setImages(obj.getData().getImages());
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									activity,
									getResources().getString(R.string.error_save),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(String result) {

						Toast.makeText(activity, result, Toast.LENGTH_SHORT)
								.show();
					}

				});

	}

	/**
	 * Replaces the activity's images with a new ArrayList holding the given items. The old list is
	 * emptied first, so anything still holding it sees it cleared.
	 */
	public void setImages(List<Image> images) {

		if (activeCommon == null) {
			return;
		}
		if (!ListViewUtil.isEmpty(activeCommon.getImages())) {
			activeCommon.getImages().clear();
		}

		ArrayList<Image> list = new ArrayList<Image>();
		list.addAll(images);

		activeCommon.setImages(list);
	}

	/**
	 * Hook called after a successful upload; empty here.
	 */
	public void onImageUploaded(int flag, String path, String rel) {

	}

	/**
	 * Hook with no caller in this class; empty here.
	 */
	public void onImageDownloaded(String imagePath) {

	}

	/**
	 * The editor offers no SMS share.
	 */
	@Override
	public void onMessageShare() {}

	/**
	 * Hook: the host's save button. Subclasses that save their form override it.
	 */
	public void saveActive() {}

	/**
	 * Cancelling the custom dialog changes nothing.
	 */
	@Override
	public void onCancel() {}

	/**
	 * Hook left empty here for subclasses.
	 */
	public void showBottomView() {}

	/**
	 * When no card types are loaded, it only starts loadCardTypes, which ends in
	 * onCardTypesChanged without opening the menu. Once types exist, it maps each one to a
	 * BaseListItem (id and type name) and shows the popup at the bottom, dimming the window to 0.6
	 * alpha.
	 */
	public void showCardTypeMenu() {

		if (activeCommon == null
				|| ListViewUtil.isEmpty(activeCommon.getCardTypes())) {
			loadCardTypes();
		} else {
			List<BaseListItem> lists = new ArrayList<BaseListItem>();
			lists.clear();
			for (int i = 0; i < activeCommon.getCardTypes().size(); i++) {
				BaseListItem mItem = new BaseListItem();
				mItem.setId(activeCommon.getCardTypes().get(i).getId());
				mItem.setName(activeCommon.getCardTypes().get(i).getType_name());
				lists.add(mItem);
			}
			if (mListSelectPopup == null) {
				mListSelectPopup = new ListSelectPopup(activity, this);
			}

			mListSelectPopup.setItems(lists);
			mListSelectPopup.showAtLocation(activity.getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			LayoutUtil.setWindowAlpha(activity, 0.6f);
		}
	}

	/**
	 * Sets the default card from the chosen item's id. When the popup passes a null item, it falls
	 * back to the card type at index, and ignores an index past the end (for example, index 3 with
	 * 3 types).
	 */
	@Override
	public void onItemSelected(int index, BaseListItem item) {
		if (mListSelectPopup != null) {
			mListSelectPopup.dismiss();
		}

		if (item != null) {

			activeCommon.setDefault_vip_id(item.getId());

		} else {

			if (activeCommon == null
					|| ListViewUtil.isEmpty(activeCommon.getCardTypes())) {
				return;
			}
			if (activeCommon.getCardTypes().size() > index)
				activeCommon.setDefault_vip_id(activeCommon.getCardTypes()
						.get(index).getId());
		}
	}

	/**
	 * Shows the custom dialog with the given title and indexes; its confirm and cancel come back
	 * to onConfirm3 and onCancel here.
	 */
	public void showCustomDialog(int index_one, int index_three, String title) {
		DialogCustomFragment dialog = DialogCustomFragment.newInstance(
				activity, "提示", title, index_one, index_three, this);
		dialog.show(getFragmentManager(), "mDialogCustomFragment");
	}

	/**
	 * Hook fed by onConfirm3; empty here.
	 */
	public void onSelectChanged(int index) {

	}

	/**
	 * Hook left empty here; nothing in this class calls it.
	 */
	public void onStatusChanged(int status) {

	}

	/**
	 * Hook called after filterCardTypes stores a non-empty filtered list.
	 */
	public void onCardTypesChanged() {

	}

	/**
	 * Only dialog type 600 is forwarded: its mode goes to onSelectChanged, and every other type is
	 * ignored.
	 */
	@Override
	public void onConfirm3(int mode, int type, String input) {
		if (type == 600) {
			onSelectChanged(mode);
		}
	}

	/**
	 * SMS text from the last loadShareSms response. onConfirm copies it, so it must be set before
	 * the copy dialog is confirmed.
	 */
	private String commonSms;

	/**
	 * Loads the store's card types and passes a non-empty result to filterCardTypes. Parse errors
	 * are dropped silently, while network errors are toasted.
	 */
	public void loadCardTypes() {
		HttpManager.getInstance(activity).getJson(
				StoreApi.getInstance()
						.getCardTypes(AppSession.getInstance().getStaff().getStore_id()),
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onSuccess(String result) {

						try {
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
							}.getType();
							DataEntity<CardEntity<List<CardType>>> obj = gson
									.fromJson(result, type);
							if (obj != null && obj.getErrorCode() == 0
									&& obj.getData() != null) {
								if (!ListViewUtil.isEmpty(obj.getData()
										.getCardTypes())) {
									filterCardTypes(obj.getData()
											.getCardTypes());
								}
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(String result) {

						Toast.makeText(activity, result, Toast.LENGTH_SHORT)
								.show();
					}

				});
	}

	/**
	 * Decides which card types the activity may offer and stores them on activeCommon.
	 */
	public void filterCardTypes(List<CardType> cardTypes) {

		try {
			if (ListViewUtil.isEmpty(cardTypes)) {
				return;
			}
			if (activeCommon == null) {
				return;
			}
			// In the is_locale 0 mode the activity's vip list decides, so with no list there is
			// nothing to keep and the current types stay.
			if (activeCommon.getIs_locale() == 0
					&& ListViewUtil.isEmpty(activeCommon.getVipLists())) {
				return;
			}

			ArrayList<CardType> filters = new ArrayList<CardType>();
			filters.clear();

			// With is_locale 0, only types whose id appears in the vip list are kept, in card-type
			// order: ids [3,5,7] with list ["7","5"] give [5,7]. A duplicate list entry adds the
			// type twice, and a non-numeric entry throws, is logged, and leaves the types
			// unchanged. Any other is_locale keeps every type.
			if (activeCommon.getIs_locale() == 0) {

				for (int i = 0; i < cardTypes.size(); i++) {
					for (int j = 0; j < activeCommon.getVipLists().size(); j++) {
						if (cardTypes.get(i).getId() == Long
								.valueOf(activeCommon.getVipLists().get(j))) {
							filters.add(cardTypes.get(i));
						}
					}
				}

			} else {
				filters.addAll(cardTypes);
			}

			// An empty result keeps the previous card types and skips onCardTypesChanged.
			if (!ListViewUtil.isEmpty(filters)) {
				activeCommon.setCardTypes(filters);
				onCardTypesChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns early on a null activeCommon and otherwise does nothing in this class.
	 */
	public void verifyActive() {
		if (activeCommon == null) {
			return;
		}

	}

	/**
	 * Starts the scanner only when is_locale is non-zero. The scan comes back through
	 * onActivityResult with request code 601, which this class does not override.
	 */
	public void openCapture() {

		if (activeCommon == null) {
			return;
		}

		if (activeCommon.getIs_locale() == 0) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("capture", 211);
		Intent intent = new Intent(activity, CaptureActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 601);
	}

	/**
	 * Accepts scanned text of the form bd.member@<code> and adds that member to the activity. The
	 * server's reply is read as a card type list and filtered the same way as in loadCardTypes.
	 */
	public void bindMember(String result) {
		try {
			if (activeCommon == null) {
				return;
			}
			if (activeCommon.getIs_locale() == 0) {
				return;
			}

			if (StringUtils.isEmpty(result)) {
				return;
			}

			if (!result.startsWith("bd.member@")) {

				Toast.makeText(activity,
						getResources().getString(R.string.error_member),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// replace removes every occurrence of the prefix, so "bd.member@42" gives "42" and a
			// bare prefix gives an empty code, which the next check rejects.
			String member_code = result.replace("bd.member@", "");

			if (StringUtils.isEmpty(member_code)) {
				Toast.makeText(activity,
						getResources().getString(R.string.error_member),
						Toast.LENGTH_SHORT).show();
				return;
			}

			RequestParams requestParams = new RequestParams();
			// The store id falls back to "0" when the session has no staff.
			requestParams.put(
					"store_id",
					AppSession.getInstance().getStaff() == null ? "0"
							: String.valueOf(AppSession.getInstance()
									.getStaff().getStore_id()));
			requestParams.put("member_id", member_code);
			requestParams.put("activity_id",
					String.valueOf(activeCommon.getActivity_id()));
			requestParams.put("last_user", String.valueOf(AppSession.getInstance()
					.getStaff().getId()));
			HttpManager.getInstance(activity).postForm(
					StoreApi.getInstance().addMemberToActivity(), requestParams,
					new HttpCallbacks.ResponseCallback<String>() {

						@Override
						public void onSuccess(String result) {

							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<CardEntity<List<CardType>>>>() {
							}.getType();
							DataEntity<CardEntity<List<CardType>>> obj = gson
									.fromJson(result, type);
							if (obj != null && obj.getErrorCode() == 0
									&& obj.getData() != null) {
								if (!ListViewUtil.isEmpty(obj.getData()
										.getCardTypes())) {
									filterCardTypes(obj.getData()
											.getCardTypes());
								}
							}

						}

						@Override
						public void onFailure(String result) {

							Toast.makeText(activity, result, Toast.LENGTH_SHORT)
									.show();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a QR dialog for the URL with the default store id and the "other" marker added; an
	 * empty URL only toasts an error.
	 */
	public void showQrcode(String url) {

		if (!StringUtils.isEmpty(url)) {
			String appendParams = UrlUtil.appendParams(url, AppSession
					.getInstance().getDefaultStore().getId(), "other");
			QrcodeDialogFragment dialog = QrcodeDialogFragment.newInstance(
					activity, appendParams);
			dialog.show(getFragmentManager(), "mQrcodeDialogFragment");
		} else {
			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.error_qrcode),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The chosen share channel comes back to the on*Share methods below through
	 * SharePopupWindow.ShareListener.
	 */
	public void showShareMenu() {

		if (mShareSMSPopupWindow == null) {
			mShareSMSPopupWindow = new SharePopupWindow(activity, this);
		}
		mShareSMSPopupWindow.showAtLocation(activity.getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(activity, 0.6f);

	}

	/**
	 * The WeChat entry fetches the share text first; the actual share happens after the copy
	 * dialog is confirmed.
	 */
	@Override
	public void onWechatShare() {
		loadShareSms();
	}

	/**
	 * Uses thumb, or activity_thumb when thumb is empty, then downloads, compresses and shares it.
	 * A failed download shares without a picture, while a null bitmap or a cancelled load shares
	 * nothing.
	 */
	@Override
	public void onWechatFriendShare() {
		String share_thumb = activeCommon.getThumb();
		if (StringUtils.isEmpty(activeCommon.getThumb())) {
			share_thumb = activeCommon.getActivity_thumb();
		}

		if (!StringUtils.isEmpty(share_thumb)) {
			ImageLoader.getInstance().loadImage(UrlUtil.addHttpPrefix(share_thumb),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							doWeChatShare(null);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							if (loadedImage != null) {
								byte[] decodeSampledBitmapThumbnail = BitmapUtil
										.compressThumbnail(loadedImage);
								doWeChatShare(decodeSampledBitmapThumbnail);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} else {
			doWeChatShare(null);
		}
	}

	/**
	 * Builds the title, description and link (with the activity's store id and "other"), then
	 * passes the same compressed bytes as both image arguments of shareToWeChat.
	 */
	private void doWeChatShare(byte[] share_thumb) {

		try {
			Share share = new Share();
			share.setTitle(buildShareTitle());
			share.setContent(activeCommon.getActivity_desc());
			String url = activeCommon.getLink_urlV2() != null ? activeCommon
					.getLink_urlV2().length() > 0 ? activeCommon
					.getLink_urlV2() : activeCommon.getLink_url() : activeCommon
					.getLink_url();
			share.setShareUrl(UrlUtil.appendParams(url,
					activeCommon.getStore_id(), "other"));

			ShareHelper.getInstance(activity).shareToWeChat(share, share_thumb, share_thumb);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a QQ share with the title, summary, link, thumbnail URL and the store name as app
	 * name. postQq posts the SDK call to the main thread, and the result is reported through
	 * shareListener.
	 */
	@Override
	public void onQqShare() {

		try {
			if (tencent == null) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
			}

			Share share = new Share();
			share.setTitle(buildShareTitle());
			share.setContent(activeCommon.getActivity_desc());
			String url = activeCommon.getLink_urlV2() != null ? activeCommon
					.getLink_urlV2().length() > 0 ? activeCommon
					.getLink_urlV2() : activeCommon.getLink_url() : activeCommon
					.getLink_url();
			share.setShareUrl(UrlUtil.appendParams(url,
					activeCommon.getStore_id(), "other"));

			String share_thumb = activeCommon.getThumb();
			if (StringUtils.isEmpty(activeCommon.getThumb())) {
				share_thumb = activeCommon.getActivity_thumb();
			}

			// The QQ thumbnail is passed as stored, without addHttpPrefix.
			share.setShareImage(share_thumb);

			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("title", share.getTitle());
			params.putString("summary", share.getContent());
			params.putString("targetUrl", share.getShareUrl());
			params.putString("imageUrl", share.getShareImage());
			params.putString("appName", AppSession.getInstance().getDefaultStore().getStore_name());
			shareFlag |= 2;
			params.putInt("cflag", shareFlag);
			postQq(params);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For a Qzone share, the image list holds the thumbnail first, then each activity image's
	 * thumb_url with the http prefix added; with 2 images the list has 3 entries.
	 */
	@Override
	public void onQzoneShare() {

		try {
			if (tencent == null) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
			}

			Share share = new Share();
			share.setTitle(buildShareTitle());
			share.setContent(activeCommon.getActivity_desc());
			String url = activeCommon.getLink_urlV2() != null ? activeCommon
					.getLink_urlV2().length() > 0 ? activeCommon
					.getLink_urlV2() : activeCommon.getLink_url() : activeCommon
					.getLink_url();
			share.setShareUrl(UrlUtil.appendParams(url,
					activeCommon.getStore_id(), "other"));

			ArrayList<String> list = new ArrayList<String>();
			list.clear();

			String share_thumb = activeCommon.getThumb();
			if (StringUtils.isEmpty(activeCommon.getThumb())) {
				share_thumb = activeCommon.getActivity_thumb();
			}

			list.add(share_thumb);

			if (!ListViewUtil.isEmpty(activeCommon.getImages())) {
				for (int j = 0; j < activeCommon.getImages().size(); j++) {
					list.add(UrlUtil.addHttpPrefix(activeCommon.getImages().get(j)
							.getThumb_url()));
				}
			}

			share.setShareImages(list);

			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			params.putString("appName",
					AppSession.getInstance().getDefaultStore().getStore_name());
			// An empty title, summary, link or image list is left out of the bundle rather than
			// sent empty.
			if (!TextUtils.isEmpty(share.getTitle()))
				params.putString("title", share.getTitle());

			if (!TextUtils.isEmpty(share.getContent()))
				params.putString("summary",
						share.getContent());

			if ((!TextUtils.isEmpty(share.getShareUrl())))
				params.putString("targetUrl",
						share.getShareUrl());

			if (!ListViewUtil.isEmpty(share.getShareImages()))
				params.putStringArrayList("imageUrl",
						share.getShareImages());

			postQzone(params);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts onto the main thread through the Tencent SDK's handler; nothing is sent if no Tencent
	 * instance exists.
	 */
	private void postQzone(final Bundle params) {

		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {

				if (tencent != null) {
					tencent.shareToQzone(activity, params, shareListener);
				}

			}
		});

	}

	/**
	 * Same as postQzone, but for a QQ share.
	 */
	private void postQq(final Bundle params) {

		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {

				if (tencent != null) {
					tencent.shareToQQ(activity, params, shareListener);
				}

			}
		});

	}

	/**
	 * Fills the share title template with the default store's name and a label chosen by the
	 * activity_type code. An unknown code gives an empty label, and a null activeCommon gives "".
	 */
	private String buildShareTitle() {

		if (activeCommon == null) {
			return "";
		}

		String content = "";

		if ("001".equals(activeCommon.getActivity_type())) {
			content = "红包";
		} else if ("002".equals(activeCommon.getActivity_type())) {
			content = "转盘";
		} else if ("003".equals(activeCommon.getActivity_type())) {
			content = "文章";
		} else if ("005".equals(activeCommon.getActivity_type())) {
			content = "报名";
		} else if ("004".equals(activeCommon.getActivity_type())) {
			content = "投票";
		} else if ("006".equals(activeCommon.getActivity_type())) {
			content = "拉票";
		}

		return String.format(getResources().getString(
				R.string.text_active_sharetitle), AppSession.getInstance()
				.getDefaultStore().getStore_name(), content);
	}

	/**
	 * Hook left empty here for subclasses.
	 */
	public void onRefresh() {
	}

	@Override
	public void onMiddleClick() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the host's handler so the fragment no longer references it after destruction.
		if (handler != null) {
			handler = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Opens ActiveNewUserActivity for the activity when it has a link, preferring activity_id over
	 * id; when neither is positive, nothing happens. The "link" extra carries link_url, not the
	 * V2-preferred URL tested here.
	 */
	@Override
	public void onKeyBack() {

		String url = activeCommon.getLink_urlV2() != null ? activeCommon
				.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2()
				: activeCommon.getLink_url() : activeCommon.getLink_url();
		if (StringUtils.isEmpty(url)) {
			return;
		}

		if (activeCommon.getActivity_id() > 0) {
			Bundle bundle = new Bundle();
			bundle.putString("activity_id",
					String.valueOf(activeCommon.getActivity_id()));
			bundle.putString("link", activeCommon.getLink_url());
			Intent intent = new Intent(activity, ActiveNewUserActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (activeCommon.getId() > 0) {
			Bundle bundle = new Bundle();
			bundle.putString("activity_id", String.valueOf(activeCommon.getId()));
			bundle.putString("link", activeCommon.getLink_url());
			Intent intent = new Intent(activity, ActiveNewUserActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	// 复制链接
	@Override
	public void onLinkShare() {

		// Copies the chosen link to the clipboard through the android.text ClipboardManager; an
		// empty link only shows the failure toast.
		String url = activeCommon.getLink_urlV2() != null ? activeCommon
				.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2()
				: activeCommon.getLink_url() : activeCommon.getLink_url();
		if (StringUtils.isEmpty(url)) {
			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.text_baseactive_fail),
					Toast.LENGTH_LONG).show();
		} else {
			ClipboardManager mm = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			mm.setText(url);
			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.text_baseactive_copy),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens ActiveShareCodeActivity with the chosen link and the activity's store name; nothing
	 * happens when the link is empty.
	 */
	@Override
	public void onCodeShare() {

		String url = activeCommon.getLink_urlV2() != null ? activeCommon
				.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2()
				: activeCommon.getLink_url() : activeCommon.getLink_url();
		if (StringUtils.isEmpty(url)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("link", url);
		bundle.putString("store_name", activeCommon.getStore_name());
		Intent intent = new Intent(activity, ActiveShareCodeActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	// 复制文案
	private void loadShareSms() {

		// Uses activity_id first and then id; when neither is positive, the request is made for
		// "0".
		String activity_id = "0";
		if (activeCommon.getActivity_id() > 0) {
			activity_id = String.valueOf(activeCommon.getActivity_id());
		} else if (activeCommon.getId() > 0) {
			activity_id = String.valueOf(activeCommon.getId());
		}

		HttpManager.getInstance(activity).getJson(
				StoreApi.getInstance().getShareSmsUrl(String.valueOf(activity_id)),
				new HttpCallbacks.ResponseCallback<String>() {

					@Override
					public void onFailure(String error) {

					}

					@Override
					public void onSuccess(String result) {

						try {

							Gson mGson = new Gson();
							Type type = new TypeToken<DataEntity<Share>>() {
							}.getType();
							DataEntity<Share> mObject = mGson.fromJson(result,
									type);
							// On errorCode 0 the text is kept in commonSms for onConfirm and shown
							// in the copy dialog. Failures and parse errors are dropped without a
							// message.
							if (mObject != null && mObject.getErrorCode() == 0) {
								commonSms = mObject.getData().getCommondSMS();
								showCopyDialog(commonSms);

							}
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * Copies the link to the clipboard at once, then shows the copy dialog with str as its text;
	 * the dialog's numeric arguments are passed through unchanged.
	 */
	public void showCopyDialog(String str) {

		String url = activeCommon.getLink_urlV2() != null ? activeCommon
				.getLink_urlV2().length() > 0 ? activeCommon.getLink_urlV2()
				: activeCommon.getLink_url() : activeCommon.getLink_url();
		ClipboardManager mm = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		mm.setText(url);

		DialogTypeFragment dialog = DialogTypeFragment.newInstance(activity,
				getResources().getString(R.string.text_product_copy),
				64, "", str, 33, 49, this);
		dialog.show(getFragmentManager(), "mDialogTypeEditFragment");
	}

	/**
	 * Confirming replaces the copied link with the SMS text and opens WeChat so the text can be
	 * pasted; an empty text only shows the failure toast.
	 */
	@Override
	public void onConfirm(int index_one, int index_three, String edit) {
		if (!StringUtils.isEmpty(commonSms)) {
			ClipboardManager mm = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			mm.setText(commonSms);
			ShareHelper.getInstance(activity).openWeChat();
		} else {

			Toast.makeText(
					activity,
					activity.getResources().getString(R.string.text_baseactive_fail),
					Toast.LENGTH_LONG).show();
		}

	}
	
}
