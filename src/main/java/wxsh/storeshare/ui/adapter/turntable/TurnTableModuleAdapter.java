/*
 * Lists turntable template thumbnails from a list of drawable resource ids, labels each with its
 * number counted from 1, and passes taps to a listener together with the row's position.
 */
package wxsh.storeshare.ui.adapter.turntable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import wxsh.storeshare.R;

public class TurnTableModuleAdapter extends RecyclerView.Adapter<TurnTableModuleAdapter.ModuleViewHolder> {

    private Context context;
    private ArrayList<Integer> moduleIds;
    private ModuleClickListener listener;

    public TurnTableModuleAdapter(Context context, ArrayList<Integer> moduleIds, ModuleClickListener listener) {
        this.context = context;
        this.moduleIds = moduleIds;
        this.listener = listener;
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_turn_table_module_item, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int position) {
        // The label counts from 1, so position 0 reads as template 1; Locale.CHINA fixes how the
        // digits are formatted.
        holder.nameView.setText(String.format(Locale.CHINA, "模板 %d", position + 1));
        // Each element must be a drawable resource id, because it is set directly as the image.
        holder.imageView.setImageResource(moduleIds.get(position));
        // There is no null check here, so the constructor must receive a listener before any tap.
        holder.imageView.setOnClickListener(view -> listener.onModuleClick(view, position));
    }

    @Override
    public int getItemCount() {
        return moduleIds.size();
    }

    class ModuleViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private ImageView imageView;

        ModuleViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.moduleName);
            imageView = (ImageView) view.findViewById(R.id.moduleImage);
        }
    }

    public interface ModuleClickListener {

        void onModuleClick(View view, int position);
    }
}
