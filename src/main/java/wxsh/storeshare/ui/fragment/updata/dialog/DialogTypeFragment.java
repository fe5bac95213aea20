/*
 * Shows a configurable dialog with a title, an optional description, an optional text input and up
 * to three buttons, and reports the choice to a TypeDialogListener. newInstance stores the
 * listener and the settings through setData, and onSaveInstanceState and onCreate carry the
 * settings across a rebuild. updateViews then decides which views appear: the input only when a
 * hint is set, the middle button unless middleButtonMode is 64, and other confirm and cancel
 * labels when typeFlag is 49. Confirm hands typeCode, typeFlag and the trimmed input back to the
 * listener, and every button closes the dialog.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.StringUtils;

@SuppressLint("ValidFragment")
public class DialogTypeFragment extends DialogBaseFragment implements View.OnClickListener {

    private TextView titleView, descView, confirmView, cancelView, middleView;
    private View middleLineView;
    private TypeDialogListener listener;
    private String title, desc, hint;
    private EditText inputView;
    /**
     * typeCode is returned unchanged through onConfirm, and typeFlag is returned as well and also
     * picks the button styling in updateViews.
     */
    private int typeCode, typeFlag;
    private int middleButtonMode = 64; // 中立按钮模式，为 64 时不显示中立按钮

    private Activity activity;

    public DialogTypeFragment() {
        super();
    }

    public DialogTypeFragment(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The arguments follow setData's order (title, mode, desc, hint, code, flag), so each
            // value read here must sit in the matching position.
            setData(savedInstanceState.getString("title"), savedInstanceState.getInt("middleButtonMode"),
                    savedInstanceState.getString("desc"), savedInstanceState.getString("hint"),
                    savedInstanceState.getInt("typeCode"), savedInstanceState.getInt("typeFlag"));
        }
        // The listener passed to newInstance is not saved, so after a rebuild a host activity that
        // implements TypeDialogListener takes its place; otherwise the buttons only close the
        // dialog.
        if (listener == null && getActivity() instanceof TypeDialogListener) {
            listener = (TypeDialogListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putInt("middleButtonMode", middleButtonMode);
        outState.putString("desc", desc);
        outState.putString("hint", hint);
        outState.putInt("typeCode", typeCode);
        outState.putInt("typeFlag", typeFlag);
    }

    /**
     * This overload passes 0 as the flag, which is not 49, so the confirm and cancel buttons keep
     * the labels and colours from the layout.
     */
    public static DialogTypeFragment newInstance(Activity activity, String title, int middleButtonMode, String desc,
                                                 String hint, int typeCode, TypeDialogListener listener) {
        return DialogTypeFragment.newInstance(activity, title, middleButtonMode, desc, hint, typeCode, 0, listener);
    }

    public static DialogTypeFragment newInstance(Activity activity, String title, int middleButtonMode, String desc,
                                                 String hint, int typeCode, int type, TypeDialogListener listener) {
        DialogTypeFragment fragment = new DialogTypeFragment(activity);
        fragment.setListener(listener);
        fragment.setData(title, middleButtonMode, desc, hint, typeCode, type);
        return fragment;
    }

    private void setData(String title, int middleButtonMode, String desc, String hint, int typeCode, int typeFlag) {
        this.desc = desc;
        this.middleButtonMode = middleButtonMode;
        this.hint = hint;
        this.title = title;
        this.typeCode = typeCode;
        this.typeFlag = typeFlag;
    }

    private void setListener(TypeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is five sixths of getDisplayWidth(), multiplied before dividing: 1080 gives 900. The
        // height keeps the window's current value.
        this.getDialog().getWindow().setLayout(AppSession.getInstance().getDisplayWidth() * 5 / 6,
                this.getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off before the super call so the base class does
        // not try to put the view into a missing dialog window.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Each view is looked up here so that updateViews, called right after, can fill it from
        // the stored fields.
        View view = inflater.inflate(R.layout.fragmen_dialog_type_layout, container);
        titleView = (TextView) view.findViewById(R.id.fragmen_dialog_type_layout_title);
        descView = (TextView) view.findViewById(R.id.fragmen_dialog_type_layout_desc);
        inputView = (EditText) view.findViewById(R.id.fragmen_dialog_type_layout_input);
        confirmView = (TextView) view.findViewById(R.id.fragmen_dialog_type_layout_confirm);
        cancelView = (TextView) view.findViewById(R.id.fragmen_dialog_type_layout_cancel);
        middleView = (TextView) view.findViewById(R.id.fragmen_dialog_type_layout_middle);
        middleLineView = view.findViewById(R.id.fragmen_dialog_type_layout_middleline);
        updateViews();
        return view;
    }

    private void updateViews() {
        if (StringUtils.isEmpty(title)) {
            titleView.setText("BD提示");
        } else {
            titleView.setText(title);
        }
        if (!StringUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }
        // With no hint the input stays hidden, yet confirm still reads its text, which is then
        // usually empty.
        if (StringUtils.isEmpty(hint)) {
            inputView.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.VISIBLE);
            inputView.setHint(hint);
        }
        if (middleButtonMode == 64) {
            middleView.setVisibility(View.GONE);
            middleLineView.setVisibility(View.GONE);
        } else {
            middleView.setVisibility(View.VISIBLE);
            middleLineView.setVisibility(View.VISIBLE);
            middleView.setOnClickListener(this);
        }

        // 标记为 49 时替换确认和取消按钮的文字与颜色
        if (typeFlag == 49) {
            confirmView.setText("去黏贴");
            cancelView.setText("不分享了");
            cancelView.setTextColor(Color.parseColor("#1c1c1c"));
            confirmView.setTextColor(Color.parseColor("#3eb135"));
        }

        // The confirm and cancel listeners are set after the optional restyling so they apply in
        // both the flag 49 case and the default case.
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragmen_dialog_type_layout_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.fragmen_dialog_type_layout_confirm:
                // The input is trimmed before it is passed on, for example "  12 " becomes "12";
                // without a listener, confirm only closes the dialog.
                if (listener != null)
                    listener.onConfirm(typeCode, typeFlag, inputView.getText().toString().trim());
                dismissAllowingStateLoss();
                break;
            case R.id.fragmen_dialog_type_layout_middle:
                if (listener != null)
                    listener.onMiddleClick();
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    /**
     * onConfirm's second argument receives the typeFlag value, whatever its parameter name, and
     * onMiddleClick fires only when the middle button was shown.
     */
    public interface TypeDialogListener {
        void onConfirm(int typeCode, int mPayWay, String input);

        void onMiddleClick();
    }


}
