/*
 * Backs an editable list of turntable prizes owned by ActiveTurntableFragment; each row has an
 * image, an editable name and quantity, and a delete icon. Per-row TextWatchers send edits to the
 * fragment through setGiftName and setLotteryQty and copy them into the shared items list. Image
 * taps and deletes are handed to the fragment with the row position. Because EditText rows are
 * recycled, each field carries its current position as a plain tag and its current watcher under a
 * keyed tag, and getView swaps the watchers on every bind.
 */
package wxsh.storeshare.ui.fragment.adapter;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon.Item;
import wxsh.storeshare.ui.fragment.updata.active.ActiveTurntableFragment;
import wxsh.storeshare.util.StringUtils;

public class TurntableGoodsAdapter extends BaseAdapter {
    /**
     * Supplies the Activity used for inflation and receives every change made in a row.
     */
    private ActiveTurntableFragment fragment;
    private ArrayList<Item> items;
    private DisplayImageOptions displayOptions;
    
    public TurntableGoodsAdapter(ActiveTurntableFragment fragment, ArrayList<Item> items) {
        this.fragment = fragment;
        this.items = items;
        initDisplayOptions();
    }
    
    /**
     * Builds the options only once: loading, empty and failure images, memory and disk caching, a
     * 200 ms delay before loading and RGB_565 bitmaps.
     */
    private void initDisplayOptions() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.login_logo)
            .showImageForEmptyUri(R.drawable.active_loading)
            .showImageOnFail(R.drawable.active_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .delayBeforeLoading(200)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
        }
    }
    
    public void setItems(ArrayList<Item> items){
        this.items = items;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }
    
    public Item getItemAt(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view  = convertView;
        if(view == null) {
            view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.listview_active_turntablegoods_item, null);
        }
        // No view holder is used; the views are looked up on every bind.
        final  ImageView img = (ImageView) view.findViewById(R.id.listview_active_turntablegoods_item_img);
        final EditText name = (EditText) view.findViewById(R.id.listview_active_turntablegoods_item_name);
        final EditText num = (EditText) view.findViewById(R.id.listview_active_turntablegoods_item_num);
        final ImageView delete = (ImageView) view.findViewById(R.id.listview_active_turntablegoods_item_delete);
        // The tag tells the watchers which row the recycled field currently shows
        num.setTag(position);
        name.setTag(position);
        
        // Any exception while binding is printed and the view is still returned, partly bound.
        try {
            Item item = items.get(position);
            if(item != null) {
                // A thumb is loaded only when no drawable resource id is set; the URL wins, and
                // the base64 path is used only when the URL is empty.
                if(item.getDrawable_thumb() == 0) {
                    final String base64Path = item.getGift_thumb_base();
                    final String urlPath = item.getGift_thumb();
                    String path = StringUtils.isEmpty(urlPath) ? base64Path : urlPath;
                    ImageLoader.getInstance().displayImage(path , img);
                } 
                // Text is set before the old watchers are removed. The tag already holds the new
                // position, so an old watcher bound for row 2 on a field now showing row 5 sees 5
                // != 2 and ignores this setText.
                name.setText(item.getGift_name());
                // Quantity 0 shows an empty field; the conditional boxes the int, so 7 shows as
                // "7".
                num.setText(String.valueOf(item.getLottery_qty() == 0 ? "": item.getLottery_qty()));
                // Each watcher keeps the position it was bound for. The tag check inside it
                // ignores edits once the field shows another row; each bind replaces it.
                name.removeTextChangedListener((TextWatcher) name.getTag(R.id.listview_active_turntablegoods_item_name));
                // The keyed tags are stored apart from the plain position tag, so both live on the
                // same field together.
                num.removeTextChangedListener((TextWatcher) num.getTag(R.id.listview_active_turntablegoods_item_num));
                TextWatcher nameWatcher = new NameTextWatcher(position, name);
                TextWatcher qtyWatcher = new QtyTextWatcher(position, num);
                name.addTextChangedListener(nameWatcher);
                num.addTextChangedListener(qtyWatcher);
                name.setTag(R.id.listview_active_turntablegoods_item_name, nameWatcher);
                num.setTag(R.id.listview_active_turntablegoods_item_num, qtyWatcher);
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a new thumbnail is left to the fragment, which gets the row
                        // position.
                        fragment.openThumbPicker(position);
                    }
                });
                
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is left to the fragment; the items list here changes only if the
                        // fragment changes the same list or calls setItems.
                        fragment.removePrize(position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return view;
    }
    
    
    /**
     * Sends name edits for one position; blank names and unchanged names are not sent.
     */
    class NameTextWatcher implements TextWatcher{
        String lastText = "";
        int position;
        EditText input;

        public NameTextWatcher(int position, EditText input) {
            this.position = position;
            this.input = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // The plain tag is compared with the watcher's own position so edits made after
                // the field was rebound to another row are dropped.
                if((Integer)input.getTag() == position) {
                    String prize = input.getText().toString().trim();
                    if(!StringUtils.isEmpty(prize) 
                        && !prize.equals(items.get(position).getGift_name())) {
                        // The fragment is told first, then the shared item is updated, so the
                        // equality check stops the same text from being sent twice.
                        fragment.setGiftName(position, prize);
                        items.get(position).setGift_name(prize);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Sends quantity edits for one position.
     */
    class QtyTextWatcher implements TextWatcher{
        int position;
        EditText input;

        public QtyTextWatcher(int position, EditText input) {
            this.position = position;
            this.input = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if((Integer)input.getTag() == position) {
                    String num = input.getText().toString().trim();
                    // An empty field sends nothing, so clearing the box keeps the last quantity
                    // instead of writing 0.
                    if(!StringUtils.isEmpty(num)) {
                        // Text that is not an int, for example a value past the int range, throws
                        // NumberFormatException, which the catch below prints and ignores.
                        int n = Integer.parseInt(num);
                        if( n != items.get(position).getLottery_qty()) {
                            fragment.setLotteryQty(position, n);
                            items.get(position).setLottery_qty(n);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
