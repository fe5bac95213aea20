/*
 * Wires an AllianceNewMainActivity to its layout: the constructor finds required views inside the
 * source view, stores them in the activity's fields, and attaches debounced click listeners that
 * forward to the activity's handler methods. unbind reverses this by nulling those fields and
 * detaching the listeners, and it may run only once per binding.
 */
package wxsh.storeshare.ui.alliance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import wxsh.storeshare.R;

public class AllianceNewMainActivity_ViewBinding implements Unbinder {
   /**
    * Set to null by unbind, which marks this binding as cleared.
    */
   private AllianceNewMainActivity target;

   /**
    * Clickable views are kept here so unbind can remove their listeners, including the back view,
    * which has no activity field.
    */
   private View allyNewsView;

   private View introduceView;

   private View backView;

   public AllianceNewMainActivity_ViewBinding(final AllianceNewMainActivity target, View source) {
      this.target = target;

      View view;
      target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.commonbar_title, "field 'mTvTitle'", TextView.class);
      // The description string names the field and method, and it appears in the error if this
      // view is missing from the layout.
      view = Utils.findRequiredView(source, R.id.header_ally_news, "field 'mIvAllyNews' and method 'clickAllyNews'");
      target.mIvAllyNews = Utils.castView(view, R.id.header_ally_news, "field 'mIvAllyNews'", ImageView.class);
      allyNewsView = view;
      // A debouncing listener ignores rapid repeat taps, so the handler is not called twice for
      // one quick double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickAllyNews(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.header_alli_introduce, "field 'ivIntroduce' and method 'clickIntroduce'");
      target.ivIntroduce = Utils.castView(view, R.id.header_alli_introduce, "field 'ivIntroduce'", ImageView.class);
      introduceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickIntroduce(v);
         }
      });
      target.mTvNewsCount = Utils.findRequiredViewAsType(source, R.id.header_ally_news_count, "field 'mTvNewsCount'", TextView.class);
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.alliance_main_new_recycleview, "field 'recyclerView'", RecyclerView.class);
      // Only a click handler is bound for the back button; the activity gets no field for it.
      view = Utils.findRequiredView(source, R.id.commonbar_back, "method 'clickBack'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.clickBack(v);
         }
      });
   }

   @Override
   public void unbind() {
      AllianceNewMainActivity target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The target is cleared first, so a second unbind fails at the check above.
      this.target = null;

      target.mTvTitle = null;
      target.mIvAllyNews = null;
      target.ivIntroduce = null;
      target.mTvNewsCount = null;
      target.recyclerView = null;

      allyNewsView.setOnClickListener(null);
      allyNewsView = null;
      introduceView.setOnClickListener(null);
      introduceView = null;
      backView.setOnClickListener(null);
      backView = null;
   }
}
