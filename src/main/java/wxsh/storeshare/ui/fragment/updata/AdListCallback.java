/*
 * Handles the reply to an ad-list request for a CardParkFragment. A JSON body with error code 0
 * and a non-empty Advs list replaces the fragment's advs and rebuilds its banner through
 * refreshBanner. A failure callback, a nonzero code, a missing or empty list, or a parse exception
 * instead hides the fragment's pager and dots, and a failure also shows its text in a toast.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;

import wxsh.storeshare.beans.Advs;
import wxsh.storeshare.beans.AdvsEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.util.ListViewUtil;

class AdListCallback
  implements HttpCallbacks.ResponseCallback
{
  /**
   * Must be set to a fragment whose views already exist before any reply arrives, because every
   * path touches its viewPager and dots.
   */
  CardParkFragment fragment;
  
  @Override
  public void onFailure(Object data)
  {
    showError((String)data);
  }
  
  @Override
  public void onSuccess(Object data)
  {
    parseAdvs((String)data);
  }
  
  public void parseAdvs(String json)
  {
    try
    {
      DataEntity entity = new Gson().fromJson(json, new TypeToken<DataEntity<AdvsEntity<ArrayList<Advs>>>>() {}.getType());
      if ((entity != null) && (entity.getErrorCode() == 0) && (entity.getData() != null) && (!ListViewUtil.isEmpty((Collection)((AdvsEntity)entity.getData()).getAdvs())))
      {
        // Clearing first makes each successful reply replace the banner list instead of extending
        // it.
        this.fragment.advs.clear();
        this.fragment.advs.addAll((Collection)((AdvsEntity)entity.getData()).getAdvs());
        this.fragment.viewPager.setVisibility(View.VISIBLE);
        this.fragment.dots.setVisibility(View.VISIBLE);
        this.fragment.refreshBanner();
        return;
      }
      this.fragment.viewPager.setVisibility(View.GONE);
      this.fragment.dots.setVisibility(View.GONE);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.fragment.viewPager.setVisibility(View.GONE);
      this.fragment.dots.setVisibility(View.GONE);
    }
  }
  
  public void showError(String error)
  {
    Toast.makeText(this.fragment.activity, error, Toast.LENGTH_SHORT).show();
    this.fragment.viewPager.setVisibility(View.GONE);
    this.fragment.dots.setVisibility(View.GONE);
  }
}
