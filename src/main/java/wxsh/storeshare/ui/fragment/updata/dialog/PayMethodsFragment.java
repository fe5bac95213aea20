/*
 * Lets the user pick one payment method from a list and reports the chosen position to a
 * PayMethodSelectListener. newInstance stores the listener, the list and the starting index;
 * onCreateView only inflates the layout, and onViewCreated wires the buttons and binds the list to
 * a PayMethodAdapter. onStart widens the dialog window. The list, index and listener are never
 * written to the saved bundle.
 */
package wxsh.storeshare.ui.fragment.updata.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.ui.fragment.adapter.PayMethodAdapter;
import wxsh.storeshare.util.AppSession;

public class PayMethodsFragment extends DialogBaseFragment {

    /**
     * These views are filled by roboguice view injection and are read only in onViewCreated, after
     * its super call.
     */
    @InjectView(R.id.fragmen_dialog_paymethods_listview)
    private ListView listView;

    @InjectView(R.id.fragmen_dialog_paymethods_confirm)
    private Button confirmButton;

    @InjectView(R.id.fragmen_dialog_paymethods_cancel)
    private Button cancelButton;

    private List<PayMethods> payMethods = new ArrayList<>();
    private PayMethodSelectListener listener;
    private PayMethodAdapter adapter;
    /**
     * The starting selection handed to the adapter; it is kept at 0 or above by setData.
     */
    private int selectedIndex = 0;

    public static PayMethodsFragment newInstance(PayMethodSelectListener listener, List<PayMethods> payMethods, int index) {
        PayMethodsFragment fragment = new PayMethodsFragment();
        fragment.setListener(listener);
        fragment.setData(payMethods, index);
        return fragment;
    }


    public void setListener(PayMethodSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The field is replaced by the caller's list; a negative index is clamped to 0, for example -1
     * becomes 0, and indexes above the list size are not checked here.
     */
    public void setData(List<PayMethods> methods, int index) {
        payMethods.clear();
        payMethods = methods;
        selectedIndex = index < 0 ? 0 : index;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is seven eighths of getDisplayWidth(), e.g. 1080 * 7 / 8 = 945. The height is left
        // unchanged.
        this.getDialog().getWindow().setLayout(AppSession.getInstance().getDisplayWidth() * 7 / 8, this.getDialog().getWindow().getAttributes().height);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragmen_dialog_paymethods, container);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off before the super call so the base class treats
        // the fragment as an embedded view.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports the adapter's current selection, and it closes the dialog only
                // when a listener is set.
                if (listener != null) {
                    if (adapter != null) {
                        listener.onSelected(adapter.getSelectedPosition());
                    }
                    dismissAllowingStateLoss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // The first time the view is built a new adapter is created with the stored list and
        // index; on later view creation the existing adapter is reused and given the current list
        // and index.
        if (adapter == null) {
            adapter = new PayMethodAdapter(getActivity(), payMethods);
            adapter.setSelectedPosition(selectedIndex);
            listView.setAdapter(adapter);
        } else {
            adapter.setPayMethods(payMethods, selectedIndex);
        }

    }

    /**
     * onSelected receives the value of the adapter's getSelectedPosition() at the moment confirm
     * is pressed.
     */
    public interface PayMethodSelectListener {
        public void onSelected(int position);
    }
}
