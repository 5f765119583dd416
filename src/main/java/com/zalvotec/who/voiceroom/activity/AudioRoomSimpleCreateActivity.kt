/*
 * Screen where the user picks a room theme from a tag grid, types a title and creates a voice
 * room, then joins it as host through AudioRoomManager. initData asks the view model for ready
 * info, and the readyInfo observer stores it, fills the grid and preselects the last used tag; tag
 * clicks then move currentTag. Tapping create goes through the RECORD_AUDIO dispatcher, which
 * reaches createVoiceRoom and so createRoom only once the permission is granted. The view model's
 * createRoomInfo result becomes a GameConfVoiceRoom that is passed, with this activity, to
 * joinRoomViaLauncher. Of the launcher callbacks, only cancellation acts, by closing the screen.
 */
package com.zalvotec.who.voiceroom.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.zalvotec.sdk.core.base.WBContext
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmActivity
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil
import com.zalvotec.sdk.permission.bean.PermissionGroup
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.psm.common.util.ThemeUtil
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherResultListener
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.widget.GridSpacingItemDecoration
import com.zalvotec.who.voiceroom.BR
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.adapter.rvitem.AudioRoomCreateTagRvItem
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo
import com.zalvotec.who.voiceroom.bean.LiveReadyInfoBean
import com.zalvotec.who.voiceroom.databinding.ActivityAudioRoomSimpleCreateBinding
import com.zalvotec.who.voiceroom.manager.AudioRoomManager
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomSimpleCreateViewModel

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class AudioRoomSimpleCreateActivity : BaseMvvmActivity<ActivityAudioRoomSimpleCreateBinding, AudioRoomSimpleCreateViewModel>(),
    WBGameLauncherResultListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_audio_room_simple_create
    }

    override fun getVariableId(): Int {
        return BR.vm
    }

    override fun configTheme() {
        ThemeUtil.setLightStatusBar(this, false)
        ThemeUtil.disableFitsSystemWindows(this)
    }

    override fun initViews() {
        // Three columns; the spacing decoration added at the end of this method uses the same span
        // count of 3.
        binding.roomThemeList.layoutManager = GridLayoutManager(this, 3)
        binding.roomThemeList.adapter = tagAdapter
        // Every view type gets the same AudioRoomCreateTagRvItem, since viewType is ignored.
        tagAdapter.setItemFactory(object : ItemFactory<AudioCreateInfo.Tag>() {
            override fun createItem(
                viewGroup: ViewGroup?,
                viewType: Int
            ): BaseRvItem<AudioCreateInfo.Tag> {
                return AudioRoomCreateTagRvItem(this@AudioRoomSimpleCreateActivity)
            }
        })
        // Marks the clicked tag on entertainTagList, the list handed to the adapter in
        // bindLiveReadyInfo; before ready info has arrived liveReadyInfoBean is null and the click
        // does nothing.
        tagAdapter.setItemClickListener { _, tag, _ ->
            liveReadyInfoBean?.apply {
                selectTag(entertainTagList, tag.id)
            }
        }
        binding.roomThemeList.addItemDecoration(GridSpacingItemDecoration(3, 0, dpToPxInt(15), dpToPxInt(22), 0, false))
    }

    override fun initData() {
        viewModel.loadReadyInfo()
    }

    override fun initListeners() {
        // Null emissions are skipped, so the last non-null ready info stays bound.
        viewModel.readyInfo.observe(this) {
            if (it != null) {
                this.liveReadyInfoBean = it
                bindLiveReadyInfo()
            }
        }
        // A non-null result starts the join: the config takes the new room's id and ext, the
        // current user as room owner, and "1" for both the host and open-room flags.
        viewModel.createRoomInfo.observe(this) {
            if (it != null) {
                UserInfoSPManager.getInstance().setRoomEntrance("compere_open_room")
                val wbGameConfVoiceRoom = GameConfVoiceRoom()
                wbGameConfVoiceRoom.gameType = "2000"
                wbGameConfVoiceRoom.roomId = it.roomId
                wbGameConfVoiceRoom.roomUid = UserInfoSPManager.getInstance().userId
                wbGameConfVoiceRoom.ext = it.ext
                wbGameConfVoiceRoom.isVoiceMaster = "1"
                wbGameConfVoiceRoom.isOpenRoom = "1"
                AudioRoomManager.getInstance().joinRoomViaLauncher(this, wbGameConfVoiceRoom
                )
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun vibrate() {
        // The vibrator is looked up on first use and reused afterwards.
        if (vibrator == null) {
            vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        // On API 26 and later a 50 ms one-shot effect at default amplitude is used; older versions
        // get the plain 50 ms vibrate call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator?.vibrate(
            VibrationEffect.createOneShot(
                50,
                VibrationEffect.DEFAULT_AMPLITUDE
            )
        )
        else vibrator?.vibrate(50)
    }

    private fun bindLiveReadyInfo() {
        liveReadyInfoBean?.apply {
            // The push toggle starts from the server value: pushFollower 1 turns it on, any other
            // value turns it off.
            viewModel.enabled.set(pushFollower == 1)
            tagAdapter.replaceItems(entertainTagList)
            // Preselects the last used tag; if no tag has that id, none is selected and currentTag
            // keeps its old value, null on first load, so createRoom would return without doing
            // anything.
            selectTag(entertainTagList, entertainLastTagId)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun selectTag(tagList: List<AudioCreateInfo.Tag>, selectedTagId: Int) {
        // With unique ids exactly one tag ends selected; if two tags share the id, both are
        // flagged and currentTag is the later one.
        tagList.forEach {
            if (it.id == selectedTagId) {
                currentTag = it
                it.isSelected = true
            } else {
                it.isSelected = false
            }
        }
        // The whole list is redrawn because any item's flag may have changed.
        tagAdapter.notifyDataSetChanged()
    }

    /**
     * Created lazily in vibrate.
     */
    private var vibrator: Vibrator? = null
    /**
     * Set only by selectTag and never cleared; createRoom needs it to be non-null.
     */
    private var currentTag: AudioCreateInfo.Tag? = null
    /**
     * Latest non-null ready info; supplies the room id, cover images, subject and welcome message
     * for createRoom.
     */
    private var liveReadyInfoBean: LiveReadyInfoBean? = null
    /**
     * Needs a title that is not blank after trimming, a selected tag and ready info. A title of "
     * " trims to "" and shows a toast, while a missing tag or ready info returns with no message.
     * An empty or null subject or welcome message is sent as "". The push flag is sent as 1 or 0,
     * and enabled must hold a value here because !! throws on null.
     */
    private fun createRoom() {
        SensorsAnalyticsUitl.clickPageButton(this, "open_live_list_page", "open_live_broadcas_voice")
        val liveName = binding.roomTitleEdit.text.toString().trim()
        if (liveName.isBlank()) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2342))
            return
        }
        val tag = currentTag ?: return
        val readyInfo = liveReadyInfoBean ?: return
        viewModel.createRoom(
            readyInfo.roomId,
            liveName,
            tag.id,
            if (TextUtils.isEmpty(readyInfo.subject)) "" else readyInfo.subject,
            readyInfo.coverImageSmall,
            readyInfo.coverImageLarge,
            "",
            0,
            if (viewModel.enabled.get()!!) 1 else 0,
            if (TextUtils.isEmpty(readyInfo.welComeMsg)) "" else readyInfo.welComeMsg,
            tag.roomType
        )
    }

    /**
     * Built on first access, which is in initViews.
     */
    private val tagAdapter by lazy { MVVMAdapter<AudioCreateInfo.Tag>(this) }

    private fun bindClickListeners() {
        RxUtil.throttleClicksDefault(binding.closeButton) {
            finish()
        }
        RxUtil.throttleClicksDefault(binding.pushFansText) {
            // Flips the push flag; the same non-null rule on enabled applies.
            viewModel.enabled.set(!viewModel.enabled.get()!!)

        }
        RxUtil.throttleClicksDefault(binding.roomTitleLayout) {

            // Only with a tag selected: vibrates, then asks the view model for a title for that
            // tag's id.
            currentTag?.apply {
                vibrate()
                viewModel.loadTitle(id)
            }
        }
        RxUtil.throttleClicksDefault(binding.createRoomButton) {
            // Create does not call createRoom directly; the dispatcher checks RECORD_AUDIO first.
            requestRecordAudioPermissionWithCheck()
        }
        // A tap on the background drops focus from the title field and hides the keyboard.
        RxUtil.throttleClicksDefault(binding.root) {
            binding.roomTitleEdit.clearFocus()
            hideKeyboard(binding.roomTitleEdit)
        }
        binding.roomTitleEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                var backgroundColor: Int
                var contentColor: Int
                // Styling only: an empty field gets the muted colors and any text gets the active
                // ones. A title of spaces therefore looks active, but createRoom still rejects it
                // after trimming.
                if (TextUtils.isEmpty(editable)) {
                    backgroundColor = ResourcesCompat.getColor(resources, R.color.basic_base_color_F6F8FA, null)
                    contentColor = Color.parseColor("#BFBFBF")
                } else {
                    backgroundColor = ResourcesCompat.getColor(resources, R.color.color_FFE000, null)
                    contentColor = ResourcesCompat.getColor(resources, R.color.color_333333, null)
                }
                (binding.createRoomButton.background as? GradientDrawable)?.setColor(backgroundColor)
                binding.createRoomButton.setTextColor(contentColor)
            }
        })
        binding.roomTitleEdit.setOnFocusChangeListener { _, hasFocus ->
            binding.roomTitleLayout.setBackgroundResource(if (hasFocus) R.drawable.audio_room_create_room_title_edit_foucs_bg else R.drawable.audio_room_create_room_title_edit_bg)
        }
    }

    /**
     * Reached only once RECORD_AUDIO is granted; the "allow" event is logged even if createRoom
     * returned early.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    fun createVoiceRoom() {
        this.createRoom()
        SensorsAnalyticsUitl.permission(
            this,
            "mic",
            "normal",
            "allow",
            ""
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configTheme()
        bindClickListeners()
    }

    companion object {
        /**
         * No extras are needed, because the screen loads everything it shows through its view
         * model.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AudioRoomSimpleCreateActivity::class.java))
        }
    }

    /**
     * The request passed to the dialog either asks the system again (proceed) or routes to
     * onRecordAudioDenied (cancel).
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    fun showRationaleForRecordAudio(request: PermissionRequest?) {
        val permissionGroups: MutableList<PermissionGroup> = mutableListOf()
        permissionGroups.add(
            PermissionGroup(
                R.drawable.icon_permission_mp,
                resources.getString(R.string.str_permission_mp),
                resources.getString(R.string.str_permission_mp_audioroomcreate_desc)))
        PermissionGuardDialogUtil.showRationaleGuide(this,
            request,
            permissionGroups)
    }

    /**
     * Logs the refusal only; the user asks again by tapping create.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    fun onRecordAudioDenied() {
        SensorsAnalyticsUitl.permission(
            this,
            "mic",
            "normal",
            "reject",
            ""
        )
    }

    /**
     * Shows the guard dialog instead of a system prompt; the last analytics field, "yes", tells
     * this case apart from a plain denial.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    fun onRecordAudioNeverAskAgain() {
        val permissionGroups: MutableList<PermissionGroup> = mutableListOf()
        permissionGroups.add(
            PermissionGroup(
                R.drawable.icon_permission_mp,
                resources.getString(R.string.str_permission_mp),
                resources.getString(R.string.str_permission_mp_audioroomcreate_desc)))
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(this, permissionGroups)
        SensorsAnalyticsUitl.permission(
            this,
            "mic",
            "normal",
            "reject",
            "yes"
        )
    }

    /**
     * The two-argument call resolves to the dispatcher extension function, not to this override,
     * so it does not recurse.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        this.onRequestPermissionsResult(
            requestCode,
            grantResults)
    }

    /**
     * Failure, exception, user error and rejection are all ignored here, so the screen stays open.
     */
    override fun onLaunchFailed(
        step: WBGameLauncherTaskStep?,
        wbGameLaunchFailInfo: WBGameLaunchFailInfo?
    ) {
    }

    override fun onException(e: Throwable?) {
    }

    override fun onUserError(wbGameStartUserError: WBGameStartUserError?) {
    }

    /**
     * Cancelling the launch closes the create screen.
     */
    override fun onCancelled() {
        finish()
    }

    override fun onLaunchRejected(
        step: WBGameLauncherTaskStep?,
        info: WBGameLaunchRejectInfo?
    ) {
    }
}
