/*
 * Lets a staff member pick, add and delete short stored phrases, and returns the chosen text to
 * the calling screen. LoadTask reads this staff's phrases from the database off the UI thread,
 * then in onPostExecute refills the shared phrases list and hands it to the adapter. The add
 * dialog starts SaveTask, which inserts a row in the background and then appends it to the same
 * list. Tapping a row returns that one phrase at once. Back, the back view and save instead return
 * every phrase flagged as selected, joined with commas.
 */
package wxsh.storeshare.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.NormalPhrase;
import wxsh.storeshare.db.DatabaseHelper;
import wxsh.storeshare.db.PhraseDao;
import wxsh.storeshare.ui.adapter.PhraseListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.CustomDialog;

public class NormalPhraseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private LinearLayout backView;
    private Button addButton;
    private Button saveButton;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private PhraseListAdapter adapter;
    /**
     * Shared by every path. LoadTask clears and refills it, SaveTask appends, deletePhrase removes
     * and toggleSelected flips a flag, each on the UI thread, and then pushes it to the adapter.
     */
    private List<NormalPhrase> phrases = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normalphrase);
        initViews();
        bindListeners();
        // Must run after initViews, because LoadTask's result touches pullToRefreshListView and
        // listView.
        loadPhrases();
    }

    public void initViews() {
        //标题栏
        backView = (LinearLayout) findViewById(R.id.activity_normalphrase_backview);
        addButton = (Button) findViewById(R.id.activity_normalphrase_add);
        saveButton = (Button) findViewById(R.id.activity_normalphrase_save);

        //内容
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        // Rows of this inner list are reported one position above their index in phrases, so the
        // click and long-click handlers subtract one.
        listView = (ListView) pullToRefreshListView.getRefreshableView();
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void loadPhrases() {
        // The query runs in doInBackground; the list and adapter are changed only in
        // onPostExecute, on the UI thread.
        new LoadTask().execute();
    }

    private void refreshAdapter() {
        // The adapter is created on the first refresh and then kept; later refreshes only pass it
        // the list again.
        if (adapter == null) {
            adapter = new PhraseListAdapter(this, phrases);
            listView.setAdapter(adapter);
        } else {
            adapter.setPhrases(phrases);
        }
    }

    /**
     * Any exception while building or showing the dialog is printed, and no dialog appears.
     */
    private void showAddDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        try {
            builder.setTitle(getResources().getString(R.string.dialog_title_add_normalphrase));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils2.dip2px(this, 45.0F));
            final EditText editText = new EditText(this);
            editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            editText.setBackgroundResource(R.drawable.text_input_bg);
            editText.setTextColor(getResources().getColor(R.color.text_main));
            editText.setPadding(DensityUtils2.dip2px(this, 10.0F), 0, DensityUtils2.dip2px(this, 10.0F), 0);
            editText.setHint(getResources().getString(R.string.dialog_title_normalphrase_hint));
            builder.setContentView(editText, params);

            builder.addButton(getResources().getString(R.string.dialog_text_add), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismiss sits inside this branch, so an empty entry leaves the dialog open
                    // and saves nothing.
                    if (!StringUtils.isEmpty(editText.getText().toString())) {
                        // The new phrase's id is one above the highest stored id, of any staff, when
                        // the add button is tapped. With ids 0, 1 and 4 stored, the new one gets id 5.
                        // The arguments must stay in the order (String, Integer) that insertPhrase
                        // casts them to.
                        new SaveTask().execute(editText.getText().toString(), nextPhraseId());
                        dialog.dismiss();
                    }
                }
            });
            builder.addButton(getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().fitWidth().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every stored row on the calling thread, which here is the UI thread. It falls back to
     * the in-memory list only when queryAll returns null. An empty table gives 0, and with a null
     * query and phrases holding ids 2 and 3 the result is 4.
     */
    private int nextPhraseId() {
        // The table holds every staff's phrases, while phrases holds only this staff's.
        List<NormalPhrase> stored = new PhraseDao(OpenHelperManager.getHelper(this, DatabaseHelper.class)).queryAll();
        int next = 0;
        for (NormalPhrase phrase : stored == null ? phrases : stored) {
            if (phrase.getId() >= next) {
                next = phrase.getId() + 1;
            }
        }
        return next;
    }

    /**
     * With no adapter yet, because loading has not finished, the activity closes without setting a
     * result. Otherwise it always sets RESULT_OK, even when nothing is selected, and the result is
     * then an empty string. For example, "a", "b" and "c" with only a and c selected give "a,c",
     * in adapter order.
     */
    private void finishWithSelection() {
        if (adapter != null) {
            String contents = "";
            List<NormalPhrase> phrases = adapter.getPhrases();
            for (int i = 0; i < phrases.size(); i++) {
                if (phrases.get(i).getSelected() == 1) {
                    // The comma goes in only when something has already been written, so there is
                    // no leading separator.
                    if (!StringUtils.isEmpty(contents)) {
                        contents = contents + ",";
                    }
                    contents = contents + phrases.get(i).getContent();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("normalphrase", contents);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The selection result is set before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSelection();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_normalphrase_backview:
                finishWithSelection();
                break;
            case R.id.activity_normalphrase_add:
                showAddDialog();
                break;
            case R.id.activity_normalphrase_save:
                finishWithSelection();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-to-refresh reloads from the database, and LoadTask's onRefreshComplete call stops
        // the indicator.
        new NormalPhraseActivity.LoadTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Bundle bundle = new Bundle();
            // Maps the reported row to its phrases index; an out-of-range row throws, is printed,
            // and the activity stays open.
            bundle.putString("normalphrase", phrases.get(position - 1).getContent());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        try {
            builder.setTitle(getResources().getString(R.string.dialog_title_del_normalphrase));
            builder.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deletePhrase(position - 1);
                    dialog.dismiss();
                }
            });
            builder.addButton(getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().fitWidth().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Takes an index straight into phrases, without the row offset. A flag of 1 becomes 0, and any
     * other value becomes 1.
     */
    public void toggleSelected(int position) {
        int selected = phrases.get(position).getSelected();
        phrases.get(position).setSelected(selected == 1 ? 0 : 1);
        if (adapter != null) {
            adapter.setPhrases(phrases);
        }
    }

    /**
     * Like onItemLongClick, but the position is already a phrases index, so no offset is
     * subtracted.
     */
    public void confirmDelete(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        try {
            builder.setTitle(getResources().getString(R.string.dialog_title_del_normalphrase));
            builder.addButton(getResources().getString(R.string.dialog_text_define), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deletePhrase(position);
                    dialog.dismiss();
                }
            });
            builder.addButton(getResources().getString(R.string.dialog_text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().fitWidth().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deletePhrase(int position) {
        PhraseDao phraseDao = new PhraseDao(OpenHelperManager.getHelper(this, DatabaseHelper.class));
        // The in-memory list loses the item only if the database removal reports success, so the
        // two stay in step.
        if (phraseDao.remove(phrases.get(position))) {
            phrases.remove(position);
            if (adapter != null) {
                adapter.setPhrases(phrases);
            }
        }
    }

    private void savePhrase(NormalPhrase phrase) {
        PhraseDao phraseDao = new PhraseDao(OpenHelperManager.getHelper(this, DatabaseHelper.class));
        phraseDao.add(phrase);
    }

    private List<NormalPhrase> queryPhrases() {
        PhraseDao phraseDao = new PhraseDao(OpenHelperManager.getHelper(this, DatabaseHelper.class));
        // Only rows whose staff id matches the current staff's id, as a string, are loaded.
        List<NormalPhrase> phrases = phraseDao.queryByStaffId(String.valueOf(AppSession.getInstance().getStaff().getId()));
        return phrases;
    }

    /**
     * Expects exactly two arguments, the content String first and the Integer id second.
     */
    private class SaveTask extends AsyncTask<Object, Integer, NormalPhrase> {
        @Override
        protected NormalPhrase doInBackground(Object... objects) {
            return insertPhrase(objects);
        }

        @Override
        protected void onPostExecute(NormalPhrase normalPhrase) {
            handleSaved(normalPhrase);
        }

        protected NormalPhrase insertPhrase(Object... objects) {
            NormalPhrase normalPhrase = new NormalPhrase();
            String content = (String) objects[0];
            int id = (Integer) objects[1];
            normalPhrase.setContent(content);
            normalPhrase.setId(id);
            // Uses the same string form of the staff id that queryPhrases filters on, so the new
            // row appears again on reload.
            normalPhrase.setStaff_id(String.valueOf(AppSession.getInstance().getStaff().getId()));
            savePhrase(normalPhrase);
            return normalPhrase;
        }

        /**
         * Appends without reloading, so the row shows at the end until the next refresh.
         */
        protected void handleSaved(NormalPhrase normalPhrase) {
            super.onPostExecute(normalPhrase);
            pullToRefreshListView.onRefreshComplete();
            if (normalPhrase != null) {
                phrases.add(normalPhrase);
                refreshAdapter();
            }
        }
    }

    private class LoadTask extends AsyncTask<String, Integer, List<NormalPhrase>> {
        @Override
        protected List<NormalPhrase> doInBackground(String... strings) {
            return queryInBackground(strings);
        }

        @Override
        protected void onPostExecute(List<NormalPhrase> normalPhrases) {
            showPhrases(normalPhrases);
        }

        protected List<NormalPhrase> queryInBackground(String... strings) {
            return queryPhrases();
        }

        protected void showPhrases(List<NormalPhrase> phrases) {
            super.onPostExecute(phrases);
            pullToRefreshListView.onRefreshComplete();
            // Clearing first makes a reload replace the rows instead of duplicating them; a null
            // or empty result leaves the list empty.
            NormalPhraseActivity.this.phrases.clear();
            if (!ListViewUtil.isEmpty(phrases)) {
                NormalPhraseActivity.this.phrases.addAll(phrases);
            }
            refreshAdapter();
        }
    }
}
