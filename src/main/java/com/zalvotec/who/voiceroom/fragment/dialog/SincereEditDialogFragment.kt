/*
 * Lets the user edit the custom truth questions for the current room and submit them to start the
 * game. setupBinding builds the list adapter, whose rows report refresh, add and remove taps back
 * through OnClickListener, and then loads the room's question set from the server. The loaded
 * SincereGameBean supplies the minimum and maximum question counts that adding and removing keep
 * to. The adapter's item list holds one row per question plus at most one trailing add row, and
 * every handler reads and edits that list. submitQuestions collects the question texts, refuses if
 * any is empty, and sends them as a JSON array.
 */
package com.zalvotec.who.voiceroom.fragment.dialog

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonElement
import com.zalvotec.sdk.core.base.WBGson
import com.zalvotec.sdk.core.base.mvvm.BaseMVVMDialogFragment
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.adapter.rvitem.SincereQuestionRvItem
import com.zalvotec.who.voiceroom.bean.SincereGameBean
import com.zalvotec.who.voiceroom.bean.SincereGameBean.EditBean
import com.zalvotec.who.voiceroom.databinding.AudioSincereEditDialogFragmentBinding
import com.zalvotec.who.voiceroom.manager.AudioRoomManager
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider

/**
 * 真心话自定义题目编辑
 */
class SincereEditDialogFragment : BaseMVVMDialogFragment<AudioSincereEditDialogFragmentBinding>() {

    /**
     * Assigned in setupBinding before the first load, so the handlers only run once it exists. Its
     * items are the rows shown, including the add row when there is one.
     */
    private lateinit var adapter: MVVMAdapter<EditBean>
    /**
     * Starts as an empty bean and is replaced by the server result. Its minQuestionCount and
     * maxQuestionCount are read later by the add and remove handlers.
     */
    private var questionBean = SincereGameBean()

    override fun getLayoutResId(): Int {
        return R.layout.audio_sincere_edit_dialog_fragment
    }

    override fun setupBinding() {
        adapter = MVVMAdapter(context)
        // Each row gets its own listener, which forwards the row's taps to the fragment methods
        // along with the row position.
        adapter.setItemFactory(object : ItemFactory<EditBean>() {
            override fun createItem(parent: ViewGroup?, type: Int): BaseRvItem<EditBean> {
                val item = SincereQuestionRvItem(context!!)
                item.setClickListener(object : OnClickListener {
                    override fun onQuestionRefresh(position: Int) {
                        refreshQuestion(position)
                    }

                    override fun onAddQuestion() {
                        addQuestionItem()
                    }

                    override fun onRemoveQuestion(position: Int) {
                        removeQuestion(position)
                    }
                })
                return item
            }
        })
        binding.questionRv.adapter = adapter
        binding.questionRv.layoutManager = LinearLayoutManager(context)
        binding.questionRv.setHasFixedSize(true)
        // Runs last, so the adapter is already attached when the results arrive.
        loadQuestionBean()
    }

    /**
     * Fetches the questions for the current room. If the data is null, the server message is shown
     * when there is one and the list is left unchanged.
     */
    private fun loadQuestionBean() {
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService()
                .getSincereGameList(AudioRoomManager.getInstance().roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(object : V2ApiResultCallBack<SincereGameBean?>() {
                    override fun onSuccess(data: SincereGameBean?, message: String?) {
                        if (data == null) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastManager.show(message)
                            }
                            return
                        }
                        questionBean = data
                        val questionCount = questionBean.list.size
                        // Every row gets isEnable false here, the same flag that removeQuestion
                        // clears once the count drops to the minimum. For example, with a minimum
                        // of 3 and 3 loaded questions, all rows are marked not enabled.
                        if (questionCount <= questionBean.minQuestionCount) {
                            //题目数量小于等于最小限制数量
                            for (editBean in questionBean.list) {
                                editBean.isEnable = false
                            }
                        }
                        // For example, with a maximum of 10 and 7 questions there are 8 rows, and
                        // the last one is the add row. With 10 questions, no add row is appended.
                        if (questionCount < questionBean.maxQuestionCount) {
                            //题目数量小于最大数量
                            questionBean.list.add(EditBean.createAddBean())
                        }
                        adapter.replaceItems(questionBean.list)
                    }

                    override fun onFail(errorCode: Int, message: String?, data: SincereGameBean?) {
                        ToastManager.show(message)
                    }

                    override fun onException(e: Throwable) {
                        e.printStackTrace()
                    }
                }))
    }

    /**
     * Asks the server for a random question and writes its text into the row at position,
     * redrawing only that row.
     */
    private fun refreshQuestion(position: Int) {
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getRandomSincereGame(AudioRoomManager.getInstance().roomId).compose(RxUtil.ioToMainTransformer()).subscribe(object : V2ApiResultCallBack<EditBean?>() {
            override fun onSuccess(data: EditBean?, message: String?) {
                if (data == null) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastManager.show(message)
                    }
                    return
                }
                adapter.items[position].questionName = data.questionName
                adapter.notifyItemChanged(position)
            }

            override fun onFail(errorCode: Int, message: String?, data: EditBean?) {
                ToastManager.show(message)
            }

            override fun onException(e: Throwable) {
                e.printStackTrace()
            }
        }))
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun removeQuestion(position: Int) {
        // The branch is chosen by counting question rows rather than adapter size, because the add
        // row may be absent.
        when {
            // At the limit there is no add row. The chosen row is removed and the add button is
            // appended again at the end.
            getQuestionCount() == questionBean.maxQuestionCount -> {
                //题目数量已达到最大，删除后需要恢复添加按钮
                adapter.removeItem(position)
                adapter.items.add(EditBean.createAddBean())
                adapter.notifyItemInserted(adapter.items.size - 1)
            }
            else -> {
                adapter.removeItem(position)
                // Size includes the add row. With a minimum of 3, a removal that leaves 3
                // questions plus the add row gives 4 <= 4, so all rows are disabled.
                if (adapter.items.size <= questionBean.minQuestionCount + 1) {
                    //题目数量小于等于最小限制数量
                    for (editBean in adapter.items) {
                        editBean.isEnable = false
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Counts the rows whose isAdd is false, which gives the question count whether or not the add
     * row is present.
     */
    private fun getQuestionCount(): Int {
        var questionCount = 0
        for (rvItem in adapter.items) {
            if (!rvItem.isAdd()) {
                questionCount++
            }
        }
        return questionCount
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun addQuestionItem() {
        // This is the row count including the add row, so it is one more than the question count
        // whenever the add row is shown.
        val questionCount: Int = adapter.items.size
        when {
            // For example, with a maximum of 10 and 9 questions plus the add row, no row is
            // inserted. Instead the add row itself is turned into a question row, giving 10
            // questions and no add row.
            questionCount == questionBean.maxQuestionCount -> {
                //题目数量达到最大限制，不再增加
                adapter.items[adapter.items.size - 1].setAdd(false)
                adapter.notifyItemChanged(adapter.items.size - 1)
            }
            // The new row, created to take focus, is inserted just before the add row, which stays
            // last.
            questionCount < questionBean.maxQuestionCount -> {
                adapter.items.add(adapter.items.size - 1, EditBean.createAutoFocusBean())
                // Once the row count exceeds the minimum plus the add row, all rows are re-enabled
                // and fully redrawn. Otherwise only the insert is announced, at index size - 2;
                // for example, a size of 5 after the insert gives index 3.
                if (adapter.items.size > questionBean.minQuestionCount + 1) {
                    for (rvItem in adapter.items) {
                        rvItem.isEnable = true
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemInserted(adapter.items.size - 2)
                }
                // The old size is the add row's new index. For example, with 5 rows before the
                // insert, the new question lands at 4 and the list scrolls to 5.
                binding.questionRv.scrollToPosition(questionCount)
            }
        }
    }

    override fun initViews() {
        RxUtil.throttleClicksDefault(binding.closeIv) { dismissAllowingStateLoss() }
        RxUtil.throttleClicksDefault(binding.helpIv) { WBRouter.navigate(context, AppInfoSPManager.getInstance().sincereHelpUrl) }
        RxUtil.throttleClicksDefault(binding.startBtn) { submitQuestions() }
        // A tap on the blank area of the dialog gives focus to the root view.
        RxUtil.throttleClicksDefault(binding.root) { binding.root.requestFocus() }
    }

    /**
     * Touches outside the dialog do not close it, so it is left only through the close button or a
     * successful submit.
     */
    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Walks the rows in order and skips the add row. The first empty text shows a toast and stops
     * the method, so nothing is sent.
     */
    private fun submitQuestions() {
        val questions = mutableListOf<String>()
        for (rvItem in adapter.items) {
            if (rvItem.isAdd()) {
                //跳过添加题目按钮
                continue
            }
            if (TextUtils.isEmpty(rvItem.questionName)) {
                ToastManager.show(getString(R.string.str_sincere_question_not_empty))
                return
            }
            questions.add(rvItem.questionName)
        }
        // The texts are sent with the room id as one Gson JSON array string, for example
        // ["q1","q2"].
        mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().playSincereGame(
                AudioRoomManager.getInstance().roomId,
                WBGson.getGson().toJson(questions)
        )
                .compose(RxUtil.ioToMainTransformer()).subscribe(object : V2ApiResultCallBack<JsonElement?>() {
            // The dialog closes only after the server accepts the list. On failure the message is
            // shown and the edits are kept.
            override fun onSuccess(data: JsonElement?, message: String?) {
                dismissAllowingStateLoss()
            }

            override fun onFail(errorCode: Int, message: String?, data: JsonElement?) {
                ToastManager.show(message)
            }

            override fun onException(e: Throwable) {
                e.printStackTrace()
            }
        }))
    }

    /**
     * Implemented in setupBinding. The rows call it with their adapter position.
     */
    interface OnClickListener {
        fun onQuestionRefresh(position: Int)
        fun onAddQuestion()
        fun onRemoveQuestion(position: Int)
    }

    companion object {

        const val TAG = "SincereEditDialogFragment"

        /**
         * A plain factory. TAG above is a constant name for this fragment.
         */
        fun create(): SincereEditDialogFragment {
            return SincereEditDialogFragment()
        }
    }
}
