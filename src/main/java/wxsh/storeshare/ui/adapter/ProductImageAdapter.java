/*
 * Shows goods as rows with a thumbnail loaded asynchronously by Universal Image Loader, the goods
 * name and a price-per-unit line. Display options are built once in the constructor and shared by
 * every row. The adapter is bound to MemberALLGoodActivity, which also serves as the inflation
 * context. The goods list must be non-null, because getCount and getGoods call it directly.
 */
package wxsh.storeshare.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.ui.clientnew.carddetail.MemberALLGoodActivity;

public class ProductImageAdapter extends BaseAdapter {

    private ArrayList<Goods> goods;
    private MemberALLGoodActivity activity;
    private DisplayImageOptions imageOptions;

    public ProductImageAdapter(MemberALLGoodActivity activity, ArrayList<Goods> goods) {
        this.activity = activity;
        this.goods = goods;
        initImageOptions();
    }

    private void initImageOptions() {
        // One placeholder drawable covers loading, an empty URI and a failed load. Images are
        // cached in memory and on disk, and loading starts after a 200 ms delay.
        // considerExifParams lets EXIF orientation be applied, and RGB_565 stores 2 bytes per
        // pixel instead of 4, halving bitmap memory at the cost of alpha.
        this.imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb).showImageForEmptyUri(R.drawable.thumb).showImageOnFail(R.drawable.thumb)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).delayBeforeLoading(200).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public Goods getGoods(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        ProductImageViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ProductImageViewHolder();
            // The owning activity is the Context used for inflation; the holder caches the three
            // child views.
            view = LayoutInflater.from(activity).inflate(R.layout.listview_fuzzyselectedlist_item, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.listview_productlist_item_img);
            viewHolder.nameView = (TextView) view.findViewById(R.id.listview_productlist_item_name);
            viewHolder.priceView = (TextView) view.findViewById(R.id.listview_productlist_item_paytime);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ProductImageViewHolder) view.getTag();
        }

        Goods good = getGoods(position);

        if (good != null) {
            // This is called on every bind, so a reused row's image view is pointed at this row's
            // thumbnail, with the placeholder shown until the image arrives.
            ImageLoader.getInstance().displayImage(good.getThumb(), viewHolder.imageView, imageOptions);
            viewHolder.nameView.setText(good.getGoods_name());
            // Price and unit are joined around "元/"; for example, price 25 with unit 件 gives
            // "25元/件".
            viewHolder.priceView.setText(good.getGoods_price() + "元/" + good.getUnit_name());
        }

        return view;
    }

    class ProductImageViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView priceView;
    }
}
