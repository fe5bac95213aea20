/*
 * Lists card-opening records of the status held in filterType as a paged pull-to-refresh list, and
 * lets a record with status 1 be cancelled from a confirmation dialog. loadPage fetches a page,
 * and its success handler stores the server's current index and page count. It then replaces
 * openVips for page 1 or appends otherwise, and updateList sets the divider lines and feeds the
 * adapter. Page 1 loads when the view is created, on pull-down, on any refresh() call and after a
 * successful cancellation; pull-up fetches the next page only while pages remain. No loading
 * dialog is shown; the callbacks only end the pull-to-refresh indicator.
 */
package wxsh.storeshare.ui.fragment.updata;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.OpenVips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OpenVipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.adapter.OpenCardMessageAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.dialog.CustomDialog;

public class OpenCardMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Divider above the list; updateList hides it whether or not the list has entries.
     */
    private View topLine;

    /**
     * Divider below the list, shown only while openVips has entries.
     */
    private View bottomLine;

    private PullToRefreshListView pullRefreshView;

    private ListView listView;

    private OpenCardMessageAdapter adapter;

    /**
     * Page count as last reported by the server; starts at 1, so pull-up makes no request before
     * the first response.
     */
    private int pageCount;

    /**
     * Index of the page the server last returned; a reload sets it to 1 before requesting.
     */
    private int currentPage;

    /**
     * Records from all loaded pages; the click handler indexes it with the row position minus one.
     */
    private List<OpenVips> openVips = new ArrayList<OpenVips>();

    /**
     * Status value sent with each page request; 0 until setFilterType changes it.
     */
    private int filterType = 0;

    /**
     * Takes effect only on the next request, so it must be set before onCreateView, or be followed
     * by refresh(), for the shown list to match it.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pulltorefresh_listview, container, false);

        topLine = view.findViewById(R.id.layout_pulltorefresh_listview_topline);
        bottomLine = view.findViewById(R.id.layout_pulltorefresh_listview_bomline);
        pullRefreshView = (PullToRefreshListView) view.findViewById(R.id.fragment_pulltorefresh_listview);

        // The inner ListView receives item clicks and the adapter, while the wrapper handles the
        // refresh gestures.
        listView = pullRefreshView.getRefreshableView();

        pullRefreshView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        pageCount = 1;
        currentPage = 1;

        // Loads page 1 as soon as the view exists, after every view field the response handler
        // uses has been assigned.
        refresh();
        return view;
    }

    /**
     * Reloads from page 1, whose response replaces the list.
     */
    public void refresh() {
        currentPage = 1;
        loadPage(filterType, currentPage);
    }

    /**
     * status is passed straight into the request together with the page index.
     */
    private void loadPage(int status, int index) {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getOpenVips(status, index),
                                                  new HttpCallbacks.ResponseCallback() {

                                                      @Override
                                                      public void onSuccess(Object result) {
                                                          handleSuccess((String) result);
                                                      }

                                                      @Override
                                                      public void onFailure(Object error) {
                                                          showError((String) error);

                                                      }

                                                      private void handleSuccess(String result) {
                                                          // Ends the refresh indicator first, even when the
                                                          // load came from refresh() rather than a gesture.
                                                          pullRefreshView.onRefreshComplete();
                                                          try {
                                                              DataEntity<OpenVipsEntity<List<OpenVips>>> entity =
                                                                  new Gson().fromJson(result,
                                                                                      new TypeToken<DataEntity<OpenVipsEntity<List<OpenVips>>>>() {
                                                                                      }.getType());
                                                              // A non-zero error code or missing data leaves the
                                                              // list and counters untouched and shows nothing.
                                                              if (entity != null && entity.getErrorCode() == 0) {
                                                                  if (entity.getData() != null) {
                                                                      // Same paging rule as a pull: a returned index of 1
                                                                      // clears openVips, as after a cancellation reload,
                                                                      // while index 3 appends its records after those of
                                                                      // pages 1 and 2.
                                                                      currentPage = entity.getData().getCurrentIndex();
                                                                      pageCount = entity.getData().getPageCount();
                                                                      if (currentPage == 1) {
                                                                          openVips.clear();
                                                                      }
                                                                      if (!ListViewUtil.isEmpty(entity.getData()
                                                                              .getOpenVips())) {
                                                                          openVips.addAll(entity.getData()
                                                                                  .getOpenVips());
                                                                      }
                                                                      refreshView();
                                                                  }
                                                              }
                                                          } catch (Exception e) {
                                                              // Parse or handling failures are logged and shown as
                                                              // the prompt string plus the exception message.
                                                              e.printStackTrace();
                                                              Toast.makeText(activity,
                                                                             getResources()
                                                                                 .getString(R.string.error_prompt) +
                                                                                 e.getMessage(),
                                                                             Toast.LENGTH_SHORT).show();
                                                          }

                                                      }

                                                      private void showError(String error) {
                                                          pullRefreshView.onRefreshComplete();
                                                          Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();

                                                      }
                                                  });
    }

    /**
     * Only forwards to updateList.
     */
    private void refreshView() {
        updateList();

    }

    private void updateList() {
        // An empty list hides both lines; otherwise only the bottom line is shown.
        if (ListViewUtil.isEmpty(openVips)) {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
        }
        // The adapter is created on the first result, then given the same list on later loads.
        if (adapter == null) {
            adapter = new OpenCardMessageAdapter(activity, openVips);
            listView.setAdapter(adapter);
        } else {
            adapter.setOpenVips(openVips);
        }

    }

    /**
     * Sends the id of the record at position, as a string, to the confirmOpenVip request; on error
     * code 0 it reloads page 1 and then shows the cancelled-card message.
     */
    private void cancelCard(final int position) {
        HttpManager.getInstance(activity).getJson(StoreApi.getInstance().confirmOpenVip(String.valueOf(openVips.get(
                position).getId())), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            @Override
            public void onFailure(Object error) {
                showError((String) error);

            }

            private void handleSuccess(String result) {
                // Ends the refresh indicator even though this request came from the dialog, not
                // from a pull.
                pullRefreshView.onRefreshComplete();
                try {
                    BaseEntity entity =
                        new Gson().fromJson(result,
                                            new TypeToken<BaseEntity>() {
                                            }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        // Reloads from the server instead of editing the list locally, so the
                        // shown records match the server after the change.
                        refresh();
                        Toast.makeText(activity,
                                       getResources().getString(R.string.sucess_cancel_opencard),
                                       Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity,
                                   getResources().getString(R.string.error_prompt) + e.getMessage(),
                                   Toast.LENGTH_SHORT).show();
                }
            }

            private void showError(String error) {
                pullRefreshView.onRefreshComplete();
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Adds nothing to the base class, so the list is fetched only in onCreateView and through the
     * refresh paths, not on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts at page 1 with the current filter; the response replaces the list.
        currentPage = 1;
        loadPage(filterType, currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // At or past the last reported page no request is made; the indicator is ended a second
        // later from a posted runnable.
        if (currentPage >= pageCount) {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
            pullRefreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshView.onRefreshComplete();
                }
            }, 1000);
            return;
        }
        // Not advanced here: the response's currentIndex becomes the stored value.
        loadPage(filterType, currentPage + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only records with status 1 open the cancel dialog; row positions run one ahead of
        // openVips indexes, so row 1 reads openVips.get(0).
        if (openVips.get(position - 1).getStatus() == 1) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            try {
                builder.setTitle(getResources().getString(R.string.dialog_title));
                // The message fills the cancel prompt resource with the member's name.
                builder.setMessage(String.format(getResources().getString(R.string.dialog_title_cancelopencard),
                                        openVips.get(position - 1).getMember_name()));
                builder.addButton(getResources().getString(R.string.dialog_text_heartcancel),
                          new DialogInterface.OnClickListener() {

                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  // Passes the already adjusted index, so cancelCard reads the
                                  // same record the dialog described.
                                  cancelCard(position - 1);
                                  dialog.dismiss();
                              }
                          });
                builder.addButton(getResources().getString(R.string.dialog_text_error),
                          new DialogInterface.OnClickListener() {

                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  // The second button only closes the dialog, and nothing is sent.
                                  dialog.dismiss();
                              }
                          });
                final CustomDialog dialog = builder.build();
                dialog.getDialog().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
