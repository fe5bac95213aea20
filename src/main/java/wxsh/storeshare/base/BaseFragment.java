/*
 * Base for fragments whose layout comes from getLayoutId(): onCreateView inflates it, then
 * onViewCreated binds the annotated views, stores the view in rootView and calls initData, so
 * subclasses can use both inside initData.
 */
package wxsh.storeshare.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import butterknife.ButterKnife;

/**
 * Fragment that inflates getLayoutId() and hands the created view to initData.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity activity;

    protected WeakReference<View> rootView;

    protected abstract int getLayoutId();

    /**
     * Runs once the view exists; rootView holds it.
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs before initData so the bound fields are already set when a subclass reads
        // them.
        ButterKnife.bind(this, view);
        rootView = new WeakReference<View>(view);
        initData(savedInstanceState);
    }

    public void showToast(String text) {
        // getContext() is null once the fragment is detached, and then the toast is skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
