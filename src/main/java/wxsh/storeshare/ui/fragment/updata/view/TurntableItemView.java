/*
 * Renders one editable prize row, made of an image, a name field, a quantity field and a delete
 * button, bound to a ListItem of ActiveCommon.Item. setItemData copies the item's values into the
 * fields and stamps both fields with the row position as their tag. It attaches a name watcher and
 * a quantity watcher to this view once, then moves their position on each rebind. When the user
 * edits a field, the watcher writes the value back into the item and sends a Message with the
 * position in arg1 through the item's Handler. The delete button sends the same kind of message
 * with no obj, so the receiver tells the three apart by obj being null, a String or an Integer.
 */
package wxsh.storeshare.ui.fragment.updata.view;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

/**
 * 转盘listview item
 */
public class TurntableItemView extends BaseItemView<ListItem<ActiveCommon.Item>> {

    private ImageView goodsImage;

    private EditText nameEdit, numberEdit;

    private ImageView deleteView;

    /**
     * Both watchers are created on the first bind, and their position is refreshed along with the
     * field tags on every bind.
     */
    private NameWatcher nameWatcher;

    private QuantityWatcher quantityWatcher;

    public TurntableItemView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Inflates with the context from AppSession rather than the constructor's context, and
        // attaches the layout to this view.
        parentView = inflateLayout(AppSession.getInstance().getContext(), R.layout.listview_active_turntablegoods_item, this);
        goodsImage = (ImageView)parentView.findViewById(R.id.listview_active_turntablegoods_item_img);
        nameEdit = (EditText)parentView.findViewById(R.id.listview_active_turntablegoods_item_name);
        numberEdit = (EditText)parentView.findViewById(R.id.listview_active_turntablegoods_item_num);
        deleteView = (ImageView)parentView.findViewById(R.id.listview_active_turntablegoods_item_delete);

        setParentView(this);
        setSubContentView(parentView, goodsImage, nameEdit, numberEdit, deleteView);


    }

    @Override
    public void setItemData(ListItem<ActiveCommon.Item> activeCommonList) {
        // Any exception during binding is printed and the rest of the bind is skipped, so fields
        // not yet reached keep what the previous bind set.
        try {
            if (activeCommonList != null){
                // setItem runs before any setText, so a watcher fired by these setText calls
                // compares the text against the new item, the same values it was just filled from.
                setItem(activeCommonList);
                if (getItem() != null){
                    if (getItem().getItem() != null){
                        // Falls back to gift_thumb_base when gift_thumb is empty.
                        String imgPath = StringUtils.isEmpty(getItem().getItem().getGift_thumb())?
                                getItem().getItem().getGift_thumb_base():getItem().getItem().getGift_thumb();
                        ImageLoader.getInstance().displayImage(imgPath, goodsImage);
                        nameEdit.setText(getItem().getItem().getGift_name());
                        // The ternary mixes a String and an int, so both arms box to Object and
                        // String.valueOf prints either "0" or the number; for example, a quantity
                        // of 5 shows "5".
                        numberEdit.setText(String.valueOf(getItem().getItem().getLottery_qty() == 0 ? "0" :
                                getItem().getItem().getLottery_qty()));

                        // Both fields get the same tag, and each watcher acts only when the tag
                        // equals its own position; tag and watcher position are refreshed together
                        // in this bind.
                        nameEdit.setTag(getItem().getPosition());
                        numberEdit.setTag(getItem().getPosition());
                        // Each watcher is attached only once, because adding a new one on every
                        // rebind would stack listeners on the same EditText and send duplicate
                        // messages.
                        if (this.nameWatcher == null){
                            this.nameWatcher = new NameWatcher(getItem().getPosition());
                            nameEdit.addTextChangedListener(nameWatcher);
                        } else {
                            this.nameWatcher.position = getItem().getPosition();
                        }
                        if (this.quantityWatcher == null){
                            this.quantityWatcher = new QuantityWatcher(getItem().getPosition());
                            numberEdit.addTextChangedListener(quantityWatcher);
                        } else {
                            this.quantityWatcher.position = getItem().getPosition();
                        }

                        // A new click listener replaces the old one on each bind; it reads
                        // getItem() at click time and sets only arg1, leaving obj null.
                        deleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(getItem().getHandler() != null){
                                    Message message = new Message();
                                    message.arg1 = getItem().getPosition();
                                    getItem().getHandler().sendMessage(message);
                                }
                            }
                        });
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Writes a typed quantity back into the bound item and reports it through the Handler.
     */
    private class QuantityWatcher implements TextWatcher{

        private int position;

        public QuantityWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try{
                // Reads nameEdit's tag, which equals numberEdit's tag because setItemData gives
                // both fields the same position.
                if (((Integer)nameEdit.getTag()) == position){
                    String value = s.toString().trim();
                    // Empty text and a value of 0 are ignored, and a value equal to the stored
                    // quantity is not re-sent; for example, typing "12" over a stored 3 sets
                    // lottery_qty to 12 and sends arg1 = position with obj = 12 as an Integer.
                    if (!StringUtils.isEmpty(value)){
                        int quantity = Integer.parseInt(value);
                        if (quantity != 0){
                            if(quantity != getItem().getItem().getLottery_qty()){
                                getItem().getItem().setLottery_qty(quantity);
                                if (getItem().getHandler() != null){
                                    Message message = new Message();
                                    message.arg1 = getItem().getPosition();
                                    message.obj = quantity;
                                    getItem().getHandler().sendMessage(message);
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Text that parseInt rejects, such as "99999999999" which overflows int, ends up
                // here, as does a null tag or item. The quantity is reset to 0 and 0 is sent,
                // while the field keeps the typed text.
                e.printStackTrace();
                getItem().getItem().setLottery_qty(0);
                if (getItem().getHandler() != null){
                    Message message = new Message();
                    message.arg1 = getItem().getPosition();
                    message.obj = 0;
                    getItem().getHandler().sendMessage(message);
                }
            }
        }
    }

    /**
     * Writes an edited gift name back into the bound item and reports it through the Handler.
     */
    private class NameWatcher implements TextWatcher{

        private int position;

        public NameWatcher(int position) {
            this.position = position;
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
                if (((Integer)nameEdit.getTag()) == position) {
                    String value = s.toString().trim();
                    // Blank input and an unchanged name are skipped; otherwise the trimmed text is
                    // stored and sent as a String in obj, so typing "  Cup " stores "Cup".
                    if (!StringUtils.isEmpty(value) &&
                            !value.equals(getItem().getItem().getGift_name())){
                        getItem().getItem().setGift_name(value);
                        if (getItem().getHandler() != null){
                            Message message = new Message();
                            message.arg1 = getItem().getPosition();
                            message.obj = value;
                            getItem().getHandler().sendMessage(message);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // Unlike the quantity path, the name is cleared and "" sent only when a Handler is
                // present; without one the item is left unchanged.
                if (getItem().getHandler() != null){
                    getItem().getItem().setGift_name("");
                    Message message = new Message();
                    message.arg1 = getItem().getPosition();
                    message.obj = "";
                    getItem().getHandler().sendMessage(message);
                }
            }
        }
    }
}
