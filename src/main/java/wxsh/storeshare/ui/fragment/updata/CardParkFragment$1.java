package wxsh.storeshare.ui.fragment.updata;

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

/**
 * Response callback for the ad list. It writes into fragment, which has to be set before a
 * response arrives.
 */
class CardParkFragment$1
  implements HttpCallbacks.ResponseCallback
{
  CardParkFragment fragment;
  
  @Override
  public void onFailure(Object paramObject)
  {
    showError((String)paramObject);
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    parseAdvs((String)paramObject);
  }
  
  public void parseAdvs(String paramString)
  {
    try
    {
      DataEntity entity = (DataEntity)new Gson().fromJson(paramString, new TypeToken<DataEntity<AdvsEntity<ArrayList<Advs>>>>() {}.getType());
      // The banner is shown only for a non-empty ad list. Anything else hides the pager and dots.
      if ((entity != null) && (entity.getErrorCode() == 0) && (entity.getData() != null) && (!ListViewUtil.isEmpty((Collection)((AdvsEntity)entity.getData()).getAdvs())))
      {
        // Clearing first keeps refreshBanner's in-place padding from piling up across loads.
        this.fragment.advs.clear();
        this.fragment.advs.addAll((Collection)((AdvsEntity)entity.getData()).getAdvs());
        this.fragment.viewPager.setVisibility(0);
        this.fragment.dots.setVisibility(0);
        this.fragment.refreshBanner();
        return;
      }
      this.fragment.viewPager.setVisibility(8);
      this.fragment.dots.setVisibility(8);
      return;
    }
    catch (Exception e)
    {
      // A parse failure hides the banner, the same as an empty result.
      e.printStackTrace();
      this.fragment.viewPager.setVisibility(8);
      this.fragment.dots.setVisibility(8);
    }
  }
  
  public void showError(String paramString)
  {
    Toast.makeText(this.fragment.activity, paramString, 0).show();
    this.fragment.viewPager.setVisibility(8);
    this.fragment.dots.setVisibility(8);
  }
}
