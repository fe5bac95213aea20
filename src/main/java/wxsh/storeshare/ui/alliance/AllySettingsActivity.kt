/*
 * Screen for alliance settings: three automation switches that each need an invitation card, and
 * one visibility switch. It shows a loading dialog and asks the presenter to load settings.
 * showSetting then copies the server values into fields and switches before it attaches the
 * listeners. Turning an automation switch on opens a card picker and saves only once a card id
 * comes back, through onActivityResult or an InvitationEvent on EventBus; turning it off, or
 * changing visibility, saves at once. Every load or save shows the dialog and each presenter
 * callback dismisses it, while a cancelled picker reloads the settings so the switches return to
 * the saved values.
 */
package wxsh.storeshare.ui.alliance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import wxsh.storeshare.R
import wxsh.storeshare.beans.alliance.invitationcard.InvitationEvent
import wxsh.storeshare.beans.staticbean.AllySettingEntity
import wxsh.storeshare.mvp.MvpActivity
import wxsh.storeshare.mvp.alliance.AllySettingView
import wxsh.storeshare.mvp.alliance.AllySettingsPresenter
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardOneActivity
import wxsh.storeshare.ui.alliance.invitationcards.NewInviteCardThreeActivity
import wxsh.storeshare.util.dialog.DialogUtils
import wxsh.storeshare.view.switchbutton.SwitchButton

class AllySettingsActivity : MvpActivity<AllySettingsPresenter>(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, AllySettingView {

    private val tag = "AllySettingsActivity"
    /**
     * These three flags track the switch positions and decide the 0/1 state sent once a card id
     * arrives; showSetting sets them from the server, where only the string "1" counts as on.
     */
    private var autoInviteStoreOn: Boolean = false
    private var autoAgreeOn: Boolean = false
    private var autoInviteVipOn: Boolean = false
    /**
     * Card ids chosen for each automation; showSetting overwrites them, and onClick treats a null,
     * empty or "0" store or VIP id as no card chosen yet.
     */
    private var inviteStoreCardId: String? = ""
    private var inviteVipCardId: String? = ""
    private var autoAgreeCardId: String? = ""
    private var showFriendOn: Boolean = false
    // Suppresses switch callbacks while the loaded settings are applied
    private var updatingSwitches = false

    override fun createPresenter(): AllySettingsPresenter = AllySettingsPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alli_settings)
        // Registration lets InvitationEvent posts reach getActivityResult; onDestroy undoes it.
        EventBus.getDefault().register(this)
        // The loading dialog stays up until showSetting, showError or onNetworkUnavailable
        // dismisses it.
        showMessageDialog()
        presenter.loadAllySettings()
    }

    /**
     * Called only from showSetting, after the switches hold the loaded values, so no switch change
     * is acted on before the first load completes; the setting rows get their click handling here
     * too.
     */
    private fun bindSwitchListeners() {
        findViewById<SwitchButton>(R.id.ally_settings_auto_invite_btn).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.ally_settings_auto_receive_btn).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.activity_push_message_to_vip).setOnCheckedChangeListener(this)
        findViewById<SwitchButton>(R.id.ally_setting_visable_to_friends).setOnCheckedChangeListener(this)
        findViewById<ConstraintLayout>(R.id.ally_settings_const1).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.ally_settings_const2).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.ally_settings_const3).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.ally_settings_const4).setOnClickListener(this)
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.commonbar_title).text = "结盟设置"
        findViewById<LinearLayout>(R.id.commonbar_back).setOnClickListener { onBackPressed() }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Row taps act only when that row's switch is already on. With an existing card, the store and
     * VIP rows open the card editor under the same request code as the picker; otherwise they
     * replay the switch-on path of onCheckedChanged to pick a card.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ally_settings_const1 -> {
                val b = findViewById<SwitchButton>(R.id.ally_settings_auto_invite_btn).isChecked
                if (b) {
                    if ("0" != inviteStoreCardId && !inviteStoreCardId.isNullOrEmpty()) {
                        val intent = Intent(this, NewInviteCardThreeActivity::class.java)
                        intent.putExtra("key_bundler_ally_selected_invite_type", "002")
                        intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity")
                        intent.putExtra("key_bundle_ally_invitation_cad_id", inviteStoreCardId)
                        startActivityForResult(intent, 11)
                    } else {
                        onCheckedChanged(findViewById<SwitchButton>(R.id.ally_settings_auto_invite_btn), true)
                    }
                }
            }
            R.id.ally_settings_const2 -> {
                val b = findViewById<SwitchButton>(R.id.ally_settings_auto_receive_btn).isChecked
                // The auto-agree row has no editor branch and always reopens the card picker when
                // its switch is on.
                if (b) onCheckedChanged(findViewById<SwitchButton>(R.id.ally_settings_auto_receive_btn), true)
            }
            R.id.ally_settings_const3 -> {
                val b = findViewById<SwitchButton>(R.id.activity_push_message_to_vip).isChecked
                if (b) {
                    if ("0" != inviteVipCardId && !inviteVipCardId.isNullOrEmpty()) {
                        val intent = Intent(this, NewInviteCardThreeActivity::class.java)
                        intent.putExtra("key_bundler_ally_selected_invite_type", "003")
                        intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity")
                        intent.putExtra("key_bundle_ally_invitation_cad_id", inviteVipCardId)
                        startActivityForResult(intent, 12)
                    } else {
                        onCheckedChanged(findViewById<SwitchButton>(R.id.activity_push_message_to_vip), true)
                    }
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Returns while showSetting writes switch values, so applying server state neither
        // launches pickers nor saves again.
        if (updatingSwitches) return
        Log.d(tag, "onCheckedChanged = $isChecked")
        when (buttonView?.id) {
            R.id.ally_settings_auto_invite_btn -> {
                autoInviteStoreOn = isChecked
                // Switching on saves nothing yet: the picker answers with request code 11 for type
                // "002", and the save waits for a card id there.
                if (isChecked) {
                    val intent = Intent(this, NewInviteCardOneActivity::class.java)
                    intent.putExtra("key_bundler_ally_selected_invite_type", "002")
                    intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity")
                    intent.putExtra("key_bundle_ally_invitation_cad_id", inviteStoreCardId)
                    startActivityForResult(intent, 11)
                } else {
                    showMessageDialog()
                    // isChecked is false on this branch, so 0 is always sent, together with the
                    // current card id.
                    val stateStoreInvite = if (isChecked) 1 else 0
                    presenter.saveAllySettings("auto_invite_store", stateStoreInvite, "invite_store_card", inviteStoreCardId)
                }
            }
            R.id.ally_settings_auto_receive_btn -> {
                autoAgreeOn = isChecked
                // Auto-agree uses type "005" and request code 13.
                if (isChecked) {
                    val intent = Intent(this, NewInviteCardOneActivity::class.java)
                    intent.putExtra("key_bundler_ally_selected_invite_type", "005")
                    intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity")
                    intent.putExtra("key_bundle_ally_invitation_cad_id", autoAgreeCardId)
                    startActivityForResult(intent, 13)
                } else {
                    showMessageDialog()
                    val statePushMessageToAllies = if (isChecked) 1 else 0
                    presenter.saveAllySettings("auto_agree", statePushMessageToAllies, "auto_agree_card", autoAgreeCardId)
                }
            }
            R.id.activity_push_message_to_vip -> {
                autoInviteVipOn = isChecked
                // VIP invites use type "003" and request code 12.
                if (isChecked) {
                    val intent = Intent(this, NewInviteCardOneActivity::class.java)
                    intent.putExtra("key_bundler_ally_selected_invite_type", "003")
                    intent.putExtra("key_bundle_ally_setting_to_invite_card", "AllySettingsActivity")
                    intent.putExtra("key_bundle_ally_invitation_cad_id", inviteVipCardId)
                    startActivityForResult(intent, 12)
                } else {
                    showMessageDialog()
                    val stateVipInvite = if (isChecked) 1 else 0
                    presenter.saveAllySettings("auto_invite_vip", stateVipInvite, "invite_vip_card", inviteVipCardId)
                }
            }
            R.id.ally_setting_visable_to_friends -> {
                // Visibility needs no card, so it saves immediately in both directions with null
                // card fields.
                showFriendOn = isChecked
                showMessageDialog()
                presenter.saveAllySettings("show_friend", if (showFriendOn) 1 else 0, null, null)
            }
        }


    }

    @Subscribe
    fun getActivityResult(event: InvitationEvent) {
        when (event.inviteType) {
        //门店邀请
            "002" -> {
                inviteStoreCardId = event.invitation_id
                if (inviteStoreCardId.isNullOrEmpty()) return
                showMessageDialog()
                // Sends the flag as it stands when the card arrives, which is 1 when the picker or
                // editor was opened from an enabled switch.
                val invite_store = if (autoInviteStoreOn) 1 else 0
                presenter.saveAllySettings("auto_invite_store", invite_store, "invite_store_card", inviteStoreCardId)
            }
        //VIP等级邀请
            "003" -> {
                inviteVipCardId = event.invitation_id
                if (inviteVipCardId.isNullOrEmpty()) return
                showMessageDialog()
                val auto_invite_vip = if (autoInviteVipOn) 1 else 0
                presenter.saveAllySettings("auto_invite_vip", auto_invite_vip, "invite_vip_card", inviteVipCardId)
            }
        //同意结盟申请
            "005" -> {
                autoAgreeCardId = event.invitation_id
                if (autoAgreeCardId.isNullOrEmpty()) return
                showMessageDialog()
                val auto_agree = if (autoAgreeOn) 1 else 0
                presenter.saveAllySettings("auto_agree", auto_agree, "auto_agree_card", autoAgreeCardId)
            }
        }
    }

    /**
     * Request codes 11, 12 and 13 belong to the store, VIP and auto-agree pickers. OK saves the
     * returned card id, while CANCELED reloads the settings so showSetting puts the switches back
     * to the server values.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(tag, "onActivityResult")
        when (requestCode) {
            11 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // A missing extra yields null, which the next check treats like empty: the id
                    // field is overwritten and nothing is saved.
                    inviteStoreCardId = data?.extras?.getString("key_bundle_ally_invitation_cad_id")
                    if (inviteStoreCardId.isNullOrEmpty()) return
                    showMessageDialog()
                    val invite_store = if (autoInviteStoreOn) 1 else 0
                    presenter.saveAllySettings("auto_invite_store", invite_store, "invite_store_card", inviteStoreCardId)
                }
                Activity.RESULT_CANCELED -> {
                    showMessageDialog()
                    presenter.loadAllySettings()
                }
            }
            12 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    inviteVipCardId = data?.extras?.getString("key_bundle_ally_invitation_cad_id")
                    if (inviteVipCardId.isNullOrEmpty()) return
                    showMessageDialog()
                    val auto_invite_vip = if (autoInviteVipOn) 1 else 0
                    presenter.saveAllySettings("auto_invite_vip", auto_invite_vip, "invite_vip_card", inviteVipCardId)
                }
                Activity.RESULT_CANCELED -> {
                    showMessageDialog()
                    presenter.loadAllySettings()
                }
            }
            13 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    autoAgreeCardId = data?.extras?.getString("key_bundle_ally_invitation_cad_id")
                    if (autoAgreeCardId.isNullOrEmpty()) return
                    showMessageDialog()
                    val auto_agree = if (autoAgreeOn) 1 else 0
                    presenter.saveAllySettings("auto_agree", auto_agree, "auto_agree_card", autoAgreeCardId)
                }
                Activity.RESULT_CANCELED -> {
                    showMessageDialog()
                    presenter.loadAllySettings()
                }
            }
        }
    }

    override fun onNetworkUnavailable() {
        dismissMessageDialog()
        DialogUtils.showNoticeDialog(this@AllySettingsActivity)
    }

    override fun showSetting(data: AllySettingEntity) {
        dismissMessageDialog()
        // The server sends flags as strings; anything but "1", including null, reads as off.
        autoInviteStoreOn = "1" == data.auto_invite_store
        autoAgreeOn = "1" == data.auto_agree
        autoInviteVipOn = "1" == data.auto_invite_vip
        inviteStoreCardId = data.invite_store_card
        inviteVipCardId = data.invite_vip_card
        autoAgreeCardId = data.auto_agree_card
        showFriendOn = "1" == data.show_friend
        updatingSwitches = true
        findViewById<SwitchButton>(R.id.ally_settings_auto_invite_btn).isChecked = autoInviteStoreOn
        findViewById<SwitchButton>(R.id.ally_settings_auto_receive_btn).isChecked = autoAgreeOn
        findViewById<SwitchButton>(R.id.activity_push_message_to_vip).isChecked = autoInviteVipOn
        findViewById<SwitchButton>(R.id.ally_setting_visable_to_friends).isChecked = showFriendOn
        updatingSwitches = false
        // Listeners are attached after the switches are set, so on the first load setting them
        // fires no callbacks at all; on later reloads updatingSwitches does that job.
        bindSwitchListeners()
    }

    override fun showError(values: String?) {
        dismissMessageDialog()
        DialogUtils.showMessage(this@AllySettingsActivity, values)
    }

    /**
     * Shown after any successful save; the switches already show the new state, so nothing is
     * reloaded.
     */
    override fun onSuccess() {
        dismissMessageDialog()
        DialogUtils.showMessage(this, "设置成功")
    }

    override fun onFailure(values: String?) {
        dismissMessageDialog()
        DialogUtils.showMessage(this, values)
    }

    companion object
}
