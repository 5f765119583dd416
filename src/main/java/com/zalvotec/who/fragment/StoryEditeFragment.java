/*
 * Runs the input panel where a player writes the next story sentence against a countdown.
 * onCreateView binds the views and reads the price, max-delay, length and rate arguments. It then
 * sizes the layout and sets its top padding, attaches a watcher that updates the character counter
 * and greys out overflow, throttles the add-time button and opens the keyboard. While resumed, the
 * fragment takes TimeLimitEvent ticks from EventBus: each tick updates the timer, every inputRate
 * ticks any changed draft goes to the listener, and at zero seconds the sentence is submitted.
 * Every submission is trimmed and cut to maxLength.
 */
package com.zalvotec.who.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.common.widget.spannable.ColorSpanString;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.event.TimeLimitEvent;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.BaseThemeUtil;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.listener.NativeGameOptionListener;
import com.zalvotec.who.R;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class StoryEditeFragment extends BaseFragment{
    @BindView(R.id.story_edit_layout)
    RelativeLayout storyEditLayout;
    @BindView(R.id.story_edit)
    EditText storyEditET;
    @BindView(R.id.story_commit)
    ImageView storyCommitIv;
    @BindView(R.id.give_up)
    ImageView storygiveUpIv;
    @BindView(R.id.add_time)
    TextView addTimeIv;
    @BindView(R.id.edit_tip_label)
    TextView editTipLabelTv;
    @BindView(R.id.tiem_text)
    TextView timeText;
    private Unbinder unbinder;
    NativeGameOptionListener optionListener;
    int addTimePrice;
    int isMaxDelay;
    RelativeLayout rootLayout;
    int topPadding;
    /**
     * Counts TimeLimitEvent ticks since the view was created. Draft pushes fire when this is a
     * multiple of inputRate.
     */
    int timeTickCount = 0;
    public static final String KEY_ADD_TIME_PRICE = "add_time_price";
    public static final String KEY_IS_MAX_DELAY = "is_max_delay";
    public static final String KEY_MAX_EDIT_LENGTH = "max_edit_length";
    public static final String KEY_INPUT_RATE = "input_rate";
    int inputRate;//频率

    public int maxLength = 100;
    /**
     * Remembers the last text that got the overflow styling, so the setText inside
     * afterTextChanged does not restyle the same text again.
     */
    String lastSpannedText = "";
    /**
     * Last draft sent to the listener, so unchanged text is not sent again.
     */
    String lastInputContent = "";
    /**
     * Commit is enabled only for non-empty text. Once 10 or fewer characters remain (this includes
     * overflow), the counter switches to the second format. With maxLength 100 and 95 characters
     * typed, that format shows 95 and 100. Past the limit the label turns orange, and the
     * characters beyond maxLength are re-set in grey while being kept.
     */
    public void addTextWatcher(){
        storyEditET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fragment resources cannot be read once the fragment is detached, so late text
                // changes are ignored.
                if(!isAdded()){
                    return;
                }
                if(s.length()>0){
                    storyCommitIv.setEnabled(true);
                    storyCommitIv.setImageResource(R.drawable.story_commit_d);
                }else{
                    storyCommitIv.setEnabled(false);
                    storyCommitIv.setImageResource(R.drawable.story_commit_enable);
                }
                int length = s.length();
                if(maxLength - length <= 10){//剩余10个字
                    editTipLabelTv.setText(getResources().getString(R.string.story_leave_world_count2,length,maxLength));
                    if(length > maxLength){//突破maxLength
                        editTipLabelTv.setTextColor(getResources().getColor(R.color.color_fc8640));
                        // setText below calls this watcher again with the same string. That string
                        // now equals lastSpannedText, which stops the loop.
                        if(!TextUtils.equals(lastSpannedText,s.toString())){
                            lastSpannedText = s.toString();
                            // setText resets the caret, so its position is saved first. The text
                            // length does not change, so the saved position stays in range.
                            int posi = storyEditET.getSelectionStart();
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            // With maxLength 100 and 103 characters, the first 100 stay plain and
                            // the last 3 get the grey span.
                            builder.append(s.toString().substring(0,maxLength));
                            ColorSpanString colorSpanString = new ColorSpanString(R.color.color_999999);
                            String lastSpannedStr = lastSpannedText.substring(maxLength);
                            SpannableString newGradeText = new SpannableString(lastSpannedStr);
                            newGradeText.setSpan(colorSpanString, 0, newGradeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(newGradeText);
                            storyEditET.setText(builder);
                            storyEditET.setSelection(posi);
                        }
                    }else{
                        editTipLabelTv.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                }else{
                    editTipLabelTv.setText(getResources().getString(R.string.story_leave_world_count1,length,maxLength));
                    editTipLabelTv.setTextColor(getResources().getColor(R.color.color_999999));
                }
            }
        });
    }

    public void clearInput(){
        if(storyEditET != null) {
            storyEditET.setText("");
        }
    }

    /**
     * Does nothing for blank input. It is reached from the countdown handler, which checks that
     * optionListener is set.
     */
    public void submitSentence() {
        String inputText = storyEditET.getText().toString().trim();
        if(Validator.isNotEmpty(inputText)) {
            if(inputText.length() > maxLength) {
                inputText = inputText.substring(0,maxLength);
            }
            optionListener.submitSentenceSure(inputText);
        }
    }

    /**
     * The button's x and y are added to storyEditLayout's own offset, so the rect is in the
     * coordinate space of that layout's parent.
     */
    public Rect getAddTimeRect(){
        Rect anchorRect = new Rect();
        int[] btnLoc = new int[2];
        int locX = (int)(addTimeIv.getX()+storyEditLayout.getX());
        int locY = (int)(addTimeIv.getY()+storyEditLayout.getY());
        btnLoc[0] = locX;
        btnLoc[1] = locY;
        anchorRect.set(btnLoc[0],btnLoc[1],
                btnLoc[0]+addTimeIv.getWidth(),
                btnLoc[1]+addTimeIv.getHeight());
        return anchorRect;
    }

    public Rect getCommitRect(){
        Rect anchorRect = new Rect();
        int[] btnLoc = new int[2];
        int locX = (int)(storyCommitIv.getX()+storyEditLayout.getX());
        int locY = (int)(storyCommitIv.getY()+storyEditLayout.getY());
        btnLoc[0] = locX;
        btnLoc[1] = locY;
        anchorRect.set(btnLoc[0],btnLoc[1],
                btnLoc[0]+storyCommitIv.getWidth(),
                btnLoc[1]+storyCommitIv.getHeight());
        return anchorRect;
    }

    public Rect getEditLayoutRect(){
        Rect anchorRect = new Rect();
        int[] btnLoc = new int[2];
        int locX = (int)(storyEditLayout.getX());
        int locY = (int)(storyEditLayout.getY());
        btnLoc[0] = locX;
        btnLoc[1] = locY;
        anchorRect.set(btnLoc[0],btnLoc[1],
                btnLoc[0]+storyEditLayout.getWidth(),
                btnLoc[1]+storyEditLayout.getHeight());
        return anchorRect;
    }

    /**
     * Needs an arguments bundle. Max length defaults to 100 and the rate defaults to 0.
     */
    public void readArguments(){
        Bundle bundle = getArguments();
        addTimePrice = bundle.getInt(KEY_ADD_TIME_PRICE);
        isMaxDelay = bundle.getInt(KEY_IS_MAX_DELAY);
        maxLength = bundle.getInt(KEY_MAX_EDIT_LENGTH,100);

        //用户输入速度，期望发送数据到后台频率
        int perThousentRate = bundle.getInt(KEY_INPUT_RATE,0);
        // Integer division: 2500 gives 2, so the draft is sent every second tick. Any value below
        // 1000 gives 0, which turns draft pushes off.
        inputRate = perThousentRate/1000;//单位秒，发送消息频率
        addTimeIv.setText(getResources().getString(R.string.story_add_time_price, addTimePrice));
        // A value of 1 means no more delay can be bought, so the button is disabled and its price
        // text cleared.
        if(isMaxDelay == 1){
            addTimeIv.setEnabled(false);
            addTimeIv.setBackgroundResource(R.drawable.story_add_time_enable);
            addTimeIv.setText("");
        }else{
            addTimeIv.setEnabled(true);
            addTimeIv.setBackgroundResource(R.drawable.story_add_time_d);
        }
    }

    /**
     * Same states as in readArguments, but with a price supplied by the caller.
     */
    public void updateAddTimeButton(int money, int isMaxDelay){
        if(isMaxDelay == 1){
            addTimeIv.setEnabled(false);
            addTimeIv.setBackgroundResource(R.drawable.story_add_time_enable);
            addTimeIv.setText("");
        }else{
            addTimeIv.setText(getResources().getString(R.string.story_add_time_price, money));
            addTimeIv.setEnabled(true);
            addTimeIv.setBackgroundResource(R.drawable.story_add_time_d);
        }
    }

    /**
     * A height of 0 restores the padding computed in adaptLayoutSizes. Any other value moves the
     * panel down so it sits just above the keyboard.
     */
    public void adjustLayoutPadding(int keyboredHeight){
        int whoDialogHeight = (int) (AppRuntimeManager.getInstance().getScreenHeight() / 3.0f);//who出场高度
        // On a 1920 px tall screen, whoDialogHeight is 640 and this becomes 116 * 640 / 253 = 293.
        int whoDialogHeight2 = (int) ((116 * whoDialogHeight) / 253.0f);//who出场镜像高度

        if(keyboredHeight == 0) {//关闭键盘恢复
            rootLayout.setPaddingRelative(0, topPadding, 0, 0);
        } else {
            if(BaseThemeUtil.getVersionConfig() == BaseThemeUtil.VersionConfig.HIGH) {
                int scollTop = DisplayUtil.getScreenHeight(getActivity()) - keyboredHeight - storyEditLayout.getHeight() - ThemeUtil.getTitleBarHeight() + ThemeUtil.getStatusBarHeightFromContext(getActivity());
                rootLayout.setPaddingRelative(0, scollTop, 0, 0);
            }else {
                int scollTop = DisplayUtil.getScreenHeight(getActivity()) - keyboredHeight - storyEditLayout.getHeight() - whoDialogHeight2 - ViewUtils.dp2px(getActivity(), 45.0f);
                rootLayout.setPaddingRelative(0, scollTop, 0, 0);
            }
        }
    }

    public void setOptionListener(NativeGameOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * Both the add-time and commit buttons keep a 400:132 ratio at a height of 28 dp. At density 3
     * that is 84 px high and 254 px wide, and the give-up button is 152 px wide.
     */
    public void adaptLayoutSizes(RelativeLayout rootLayout) {
        int editLayoutWidth = DisplayUtil.getScreenWidth(getActivity());
        ViewUtils.setViewSize(storyEditLayout, getActivity(), editLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        int buttonHeight = ViewUtils.dp2px(getActivity(), 28.0f);
        int addTimeWidth = (int) (buttonHeight * 400 / 132.0f);
        ViewUtils.setViewSize(addTimeIv, getActivity(), addTimeWidth, buttonHeight);
        ViewUtils.setViewSize(storyCommitIv, getActivity(), addTimeWidth, buttonHeight);

        int gwuupWith = (int) (buttonHeight * 240 / 132.0f);
        ViewUtils.setViewSize(storygiveUpIv, getActivity(), gwuupWith, buttonHeight);

        // Measuring with unspecified specs gives the panel's height before the first layout pass.
        storyEditLayout.measure(0,0);
        // The padding puts the panel's bottom 20 dp above a line one screen width down from the
        // top.
        topPadding = editLayoutWidth - storyEditLayout.getMeasuredHeight() - ViewUtils.dp2px(getActivity(), 20.0f);
        rootLayout.setPaddingRelative(0, topPadding,0,0);
    }

    public void focusInput(){
        storyEditET.setFocusable(true);
        storyEditET.requestFocus();
        //开启软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it opens the keyboard only when the
        // keyboard is hidden at this moment.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Both buttons do nothing without a listener. An empty commit shows a toast instead of
     * submitting. Give-up clears the text before telling the listener. The tracking call runs for
     * every click.
     */
    @OnClick({R.id.story_commit, R.id.give_up})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.story_commit:
                if(optionListener != null) {
                    String inputText = storyEditET.getText().toString().trim();
                    if(Validator.isNotEmpty(inputText)) {
                        if(inputText.length() > maxLength) {
                            inputText = inputText.substring(0, maxLength);
                        }
                        optionListener.submitSentenceSure(inputText);
                    }else{
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2171));
                    }
                }
                break;
            case R.id.give_up:
                if(optionListener != null) {
                    clearInput();
                    optionListener.giveUp();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so that adjustLayoutPadding can move the panel after the view is created.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.story_edite_fragment_layout, null, false);
        unbinder = ButterKnife.bind(this,rootLayout);
        // Commit starts disabled and waits for the watcher to see text.
        storyCommitIv.setEnabled(false);
        timeTickCount = 0;
        // Arguments are read first, because the sizing, the watcher and the counter label all
        // depend on maxLength and the price.
        readArguments();
        adaptLayoutSizes(rootLayout);
        addTextWatcher();
        if(getActivity() != null) {
            editTipLabelTv.setText(getResources().getString(R.string.story_leave_world_count1,0,maxLength));
        }
        RxView.clicks(addTimeIv)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(optionListener != null) {
                    optionListener.addTime();
                }
            }
        });
        focusInput();

        // Configurations other than HIGH limit the input box to two lines.
        if(BaseThemeUtil.getVersionConfig() != BaseThemeUtil.VersionConfig.HIGH) {
            storyEditET.setMaxLines(2);
        }

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * EventBus delivers TimeLimitEvent here on the main thread while the fragment is registered.
     * With inputRate 2, drafts may be sent on ticks 2, 4, 6 and so on, and only when the text
     * differs from the last one sent.
     */
    public void onEventMainThread(TimeLimitEvent event){
        timeText.setText(event.limitSeconds+"s");
        timeTickCount++;
        if(inputRate != 0 && (timeTickCount % inputRate ==0) && optionListener != null && storyEditET != null) {//有频率设置
            String curInputContent = storyEditET.getText().toString();
            // Over-long drafts are cut to maxLength before the comparison, so typing only past the
            // limit sends nothing new.
            if(curInputContent.length() > maxLength) {
                curInputContent = curInputContent.substring(0, maxLength);
                if(!TextUtils.equals(curInputContent, lastInputContent)) {
                    optionListener.inputContent(curInputContent);
                }
                lastInputContent = curInputContent;
            } else {
                if(!TextUtils.equals(lastInputContent, storyEditET.getText().toString())) {
                    optionListener.inputContent(storyEditET.getText().toString());
                }
                lastInputContent = storyEditET.getText().toString();
            }
        }

        // In the last 10 seconds the timer turns yellow and bounces on each tick. At zero the
        // current text is submitted.
        if(event.limitSeconds<=10){
            timeText.setTextColor(getResources().getColor(R.color.color_ffd200));
            AnimationUtils.scaleBounce(timeText).start();
            if(event.limitSeconds == 0 &&  optionListener != null) {//时间到了，提交服务器
                submitSentence();
            }
        }else{
            timeText.setTextColor(getResources().getColor(R.color.white));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering happens in onResume and unregistering in onStop, so ticks are missed while
        // the fragment is stopped. The isRegistered check avoids registering the fragment twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
