/*
 * Renders one row of an editable question list for SincereGameBean.EditBean. An isAdd item shows
 * only an add button. Any other item shows an index, an EditText holding questionName, and delete
 * and refresh buttons whose clicks go to a SincereEditDialogFragment.OnClickListener set through
 * setClickListener. The row's position is kept in the root view's tag, and text typed into the
 * field is copied back into the bean by a TextWatcher and by the focus listener.
 */
package com.zalvotec.who.voiceroom.adapter.rvitem

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.sdk.psm.common.util.RxUtil
import com.zalvotec.sdk.psm.common.util.SoftInputUtil
import com.zalvotec.sdk.psm.common.util.ToastManager
import com.zalvotec.who.voiceroom.R
import com.zalvotec.who.voiceroom.bean.SincereGameBean
import com.zalvotec.who.voiceroom.databinding.ItemAudioSincereEditBinding
import com.zalvotec.who.voiceroom.fragment.dialog.SincereEditDialogFragment

class SincereQuestionRvItem(context: Context) : BaseMvvmRvItem<SincereGameBean.EditBean, ItemAudioSincereEditBinding>(context) {

    companion object {
        /**
         * Upper limit on the EditText's line count, enforced in afterTextChanged.
         */
        const val maxLineCount = 2
    }

    /**
     * Null until setClickListener is called; until then the safe calls skip every listener
     * callback.
     */
    private var clickListener: SincereEditDialogFragment.OnClickListener? = null

    fun setClickListener(listener: SincereEditDialogFragment.OnClickListener) {
        clickListener = listener
    }

    override fun initViews() {

    }

    override fun getLayoutId() = R.layout.item_audio_sincere_edit


    override fun bindData(holder: MvvmViewHolder<SincereGameBean.EditBean>?, data: SincereGameBean.EditBean?, position: Int) {
        data?.let { editBean ->
            if (editBean.isAdd) {
                binding.editLayout.visibility = View.GONE
                binding.addQuestionIv.visibility = View.VISIBLE
                RxUtil.throttleClicksDefault(binding.addQuestionIv) { clickListener?.onAddQuestion() }
            } else {
                // The callbacks below read the position from this tag when they fire, so they
                // report the position from the latest bind.
                binding.root.tag = position
                binding.editLayout.visibility = View.VISIBLE
                binding.addQuestionIv.visibility = View.GONE
                // The label is one-based: position 0 shows 1.
                binding.indexTv.text = ((binding.root.tag as Int) + 1).toString()
                (binding.questionEt.tag as? TextWatcher)?.let { binding.questionEt.removeTextChangedListener(it) }
                binding.questionEt.setText(editBean.questionName)
                if (editBean.isAutoFocus) {
                    binding.questionEt.requestFocus()
                    SoftInputUtil.showSoftInput(context as Activity, binding.questionEt)
                    // Clearing the flag stops later rebinds from taking focus and raising the
                    // keyboard again.
                    editBean.isAutoFocus = false
                }
                // Only an enabled item wires remove and refresh to the listener; otherwise tapping
                // delete just shows a toast.
                if (editBean.isEnable) {
                    binding.delIv.setImageResource(R.drawable.ic_sincere_remove_active)
                    RxUtil.throttleClicksDefault(binding.delIv) { clickListener?.onRemoveQuestion(binding.root.tag as Int) }
                    RxUtil.throttleClicksDefault(binding.randomTv) { clickListener?.onQuestionRefresh(binding.root.tag as Int) }
                } else {
                    binding.delIv.setImageResource(R.drawable.ic_sincere_remove)
                    binding.delIv.setOnClickListener {
                        ToastManager.showToast(context.getString(R.string.str_sincere_question_least))
                    }
                }


                // While the field has focus, the input layout is activated and the cursor moves to
                // the end. When focus is lost, the current text is saved into the bean.
                binding.questionEt.setOnFocusChangeListener { _, hasFocus ->
                    binding.inputLayout.isActivated = hasFocus
                    if (hasFocus) {
                        binding.questionEt.setSelection(binding.questionEt.text!!.length)
                    } else {
                        editBean.questionName = binding.questionEt.text?.toString() ?: ""
                    }
                }

                // The watcher from an earlier bind is removed before the setText above. This one
                // writes only while the field has focus, so binding does not overwrite the bean.
                val questionWatcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Drop the last typed character once the text exceeds the allowed line count
                        if (binding.questionEt.lineCount > maxLineCount) {
                            // Calling setText here re-enters this watcher, so trimming repeats one
                            // character at a time for as long as the line count stays above
                            // maxLineCount.
                            binding.questionEt.setText(s!!.subSequence(0, s.length - 1))
                            binding.questionEt.setSelection(binding.questionEt.text!!.length)
                        }
                        updateQuestionName()
                    }

                    private fun updateQuestionName() {
                        // The tag check ties the write to the position this watcher was created
                        // for, and the focus check skips text set by binding.
                        binding.root.tag.let { tag ->
                            if (tag is Int && position == tag) {
                                if (binding.questionEt.hasFocus()) {
                                    editBean.questionName = binding.questionEt.text?.toString() ?: ""
                                }
                            }
                        }
                    }
                }
                binding.questionEt.addTextChangedListener(questionWatcher)
                // Storing the watcher in the EditText's tag lets the next bind find it and remove
                // it.
                binding.questionEt.tag = questionWatcher



                RxUtil.throttleClicksDefault(binding.root) {
                    // If the root can take focus, the EditText loses it, and its focus listener
                    // then saves the text.
                    binding.root.requestFocus()

                }

            }

        }
    }
}
