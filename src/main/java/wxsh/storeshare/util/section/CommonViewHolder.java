package wxsh.storeshare.util.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** A holder of a CommonAdapter: knows whether it shows a header, a footer or a row, and which. */
public class CommonViewHolder extends RecyclerView.ViewHolder {

	CommonAdapter<?> adapter;

	public CommonViewHolder(View itemView) {
		super(itemView);
	}

	public boolean isHeader() {
		return getItemViewType() == CommonAdapter.TYPE_HEADER;
	}

	public boolean isFooter() {
		return getItemViewType() == CommonAdapter.TYPE_FOOTER;
	}

	/** The section and row this holder shows now; null while it is not bound. */
	public ItemTarget getItemTarget() {
		int position = getAdapterPosition();
		if (adapter == null || position == RecyclerView.NO_POSITION) {
			return null;
		}
		return adapter.targetOf(position);
	}
}
