/*
 * Lists the phone's contacts for inviting into the alliance, with a search box and an alphabet
 * side bar. initView hooks the side bar and search box to this activity and adds a count footer.
 * It then calls loadContacts, which queries contacts on a background thread and hands them to
 * populateContacts on the UI thread. contacts holds the full list. Each search passes a filtered
 * copy to the adapter, but that copy holds the same AppContact objects, so flags set on them stay
 * in contacts. Inviting asks the presenter to pick invitable contacts and send the invitations;
 * showInviteQty and showInviteError report the result.
 */
package wxsh.storeshare.ui.alliance;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.dialog.widget.NormalDialog;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.contacts.AppContact;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.ContactInvitePresenter;
import wxsh.storeshare.mvp.alliance.ContactInviteView;
import wxsh.storeshare.ui.adapter.ContactAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.PinyinUtils;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.CustomEditText;
import wxsh.storeshare.view.SideBar;

/**
 * 邀请通讯录联系人加入联盟
 */
@Deprecated
public class MailListActivity extends MvpActivity implements TextWatcher, ContactInviteView, SideBar.OnTouchingLetterChangedListener {

    @BindView(R.id.school_friend_member)
    ListView mListView;
    @BindView(R.id.commonbar_title)
    TextView commonTitle;


    private ContactAdapter contactAdapter;
    /**
     * The full, unfiltered list. It is only ever appended to, in populateContacts.
     */
    private ArrayList<AppContact> contacts = new ArrayList<>();
    private TextView countFooter;
    private String logTag;

    public MailListActivity() {
        this.logTag = "MailListActivity";
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_maillist);
        initView();
    }

    private void initView() {
        SideBar sideBar = findViewById(R.id.school_friend_sidrbar);
        TextView tvDialog = findViewById(R.id.school_friend_dialog);
        CustomEditText text = findViewById(R.id.school_friend_member_search_input);
        sideBar.setTextView(tvDialog);
        sideBar.setOnTouchingLetterChangedListener(this);
        text.addTextChangedListener(this);
        // Inflated with no parent and cast directly, so the footer layout's root view must be a
        // TextView.
        countFooter = (TextView) View.inflate(activity, R.layout.item_list_contact_count, null);
        // The footer is added before any adapter is set.
        mListView.addFooterView(countFooter);
        loadContacts();
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.common_red_button)
    void clickInvitationBtn(View view) {
        // The presenter picks from the full list rather than the filtered view, so selected
        // contacts hidden by a search are still included.
        List<AppContact> selectedContacts = ((ContactInvitePresenter) presenter).filterInvitable(contacts);
        if (ListViewUtil.isEmpty(selectedContacts)) {
            showToast("请先选择联系人");
            return;
        }
        // Either presenter callback closes this progress dialog.
        showMessageDialog("");
        ((ContactInvitePresenter) presenter).inviteContacts(selectedContacts);
    }

    private void showInsufficientDialog(int qty) {
        // qty goes straight into the message. For example, 3 reads as needing to buy at least 3
        // more slots.
        NormalDialog dialog = DialogUtils.showTwoButtonDialog(activity, "", "您的剩余邀请名额不够，至少需要再购买" + qty + "个名额，继续邀请请点击购买。（10元/家/年功能费用）", "", "");
        dialog.dismissAnim((com.flyco.animation.BaseAnimatorSet) null);
        dialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{});
    }

    private void loadContacts() {
        // The contact query runs off the UI thread. Its result is posted back because the list
        // view and adapter must only be touched on the UI thread.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final List<Contact> contactList = Contacts.getQuery().find();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateContacts(contactList);
                    }
                });
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    Log.e(logTag, "find failed", task.getError());
                }
                return null;
            }
        });
    }

    private void populateContacts(List<Contact> contactList) {
        for (int k = 0; k < contactList.size(); k++) {
            Contact contact = contactList.get(k);
            AppContact appContact = new AppContact();
            appContact.setName(contact.getDisplayName());
            // Only the first phone number is kept. A contact with none gets "", so the phone check
            // in the search never meets a null.
            if (!ListViewUtil.isEmpty(contact.getPhoneNumbers()) && !StringUtils.isEmpty(contact.getPhoneNumbers().get(0).getNumber()))
                appContact.setPhone(contact.getPhoneNumbers().get(0).getNumber());
            else appContact.setPhone("");
            appContact.setSelected(false);
            appContact.setUrl("aa");
            appContact.setId(contact.getId());
            // Pinyin is taken from the display name and is used both for search and for the side
            // bar's letter sections.
            appContact.setPinyin(PinyinUtils.getPinyin(appContact.getName()));
            contacts.add(appContact);
        }
        contactAdapter = new ContactAdapter(mListView, contacts);
        mListView.setAdapter(contactAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering starts from a copy of every contact and removes the non-matches. A match is a
        // case-sensitive substring of the name, pinyin or phone. An empty query matches everyone
        // and restores the full list.
        List<AppContact> listStore = new ArrayList<AppContact>(contacts);
        for (AppContact contact : contacts) {
            if (contact.getName().contains(s) || contact.getPinyin().contains(s) || contact.getPhone().contains(s))
                ;// 相同的就不做处理了
            else
                // 不相同的需要删除
                listStore.remove(contact);
        }
        // The adapter is null until the background load finishes, so typing before then filters
        // nothing.
        if (contactAdapter != null) {
            contactAdapter.refresh(listStore);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onLetterTouched(String s) {
        int position = 0;
        if (contactAdapter != null) {
            // Only the first character of the touched letter is used. The adapter's result is -1
            // when no section starts with that letter.
            position = contactAdapter.getPositionForSection(s.charAt(0));
        }

        // With no adapter, position stays 0 and the list jumps to the top. With -1, the list only
        // jumps to the top when the letter is "#"; otherwise it stays where it is.
        if (position != -1) {
            mListView.setSelection(position);
        } else if (s.contains("#")) {
            mListView.setSelection(0);
        }
    }

    protected ContactInvitePresenter buildPresenter() {
        return new ContactInvitePresenter(this);
    }

    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void showInviteQty(int qty) {
        dismissMessageDialog();
        // A positive qty is the number of extra slots still needed, so no invitation is treated as
        // done.
        if (qty > 0) {
            showInsufficientDialog(qty);
        } else {
            ToastUtil.showSuccessToast("");
            // Every selected contact in the full list is marked invited, including those hidden by
            // the current search.
            for (AppContact contact : contacts) {
                if (contact.isSelected()) {
                    contact.setHadInvitation(true);
                }
            }
            // Relies on the adapter existing, which is only true after contacts have loaded.
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showInviteError(String msg) {
        dismissMessageDialog();
        // If the presenter gives no message, a fixed retry message is shown instead.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtil.showFailToast(msg);
        } else {
            ToastUtil.showFailToast("发送失败，请重试");
        }
    }
}
