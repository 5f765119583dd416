/*
 * Manages @mentions typed into an EditText for composing or editing a feed post. Typing a lone "@"
 * opens a friend picker. The picker's result inserts "@name " and covers it with an ImageSpan
 * drawn in a relation-based color. Each mention's uid and name are recorded in mentionList. The
 * TextWatcher callbacks check deletions before each edit: they drop list entries, or mark a span
 * for removal after the edit. Before publishing, sortMentions realigns the list with the spans
 * still in the text and getFormattedText normalizes whitespace, while restoreMentionSpans rebuilds
 * both from saved JSON. Subclasses supply the input view, length limit, text and mention JSON, and
 * every text callback is forwarded to an optional TagSuggestListener.
 */
package com.zalvotec.who.feed.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.db.dao.Friend;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.PostFeedActivity;
import com.zalvotec.who.feed.mvp.model.PostFeedModel;
import com.zalvotec.who.feed.util.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base fragment used for implementing feed creating && editing.
 */
public abstract class BaseFeedFragment extends BaseFragment implements PostFeedActivity.IFeedPublish, TextWatcher, SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
    /**
     * Request code passed to the router by openFriendPicker and matched in onActivityResult to
     * recognize the picker's answer.
     */
    protected static final int REQUEST_SELECT_FRIEND = 112;
    /**
     * Map keys of every mention entry; restoreMentionSpans also reads these same names from the
     * saved JSON objects.
     */
    protected static final String KEY_USER_NAME = "userName";
    protected static final String KEY_UID = "uid";

    protected PostFeedModel.PostCallback postCallback;

    /**
     * One map per mention, holding KEY_UID and KEY_USER_NAME; addMention keeps uids unique,
     * addMentionEntry does not check, and sortMentions rewrites the list to match the spans
     * present.
     */
    protected ArrayList<ArrayMap<String, String>> mentionList = new ArrayList<>();

    /**
     * Cleared while insertMention types its own "@", so onTextChanged does not reopen the picker
     * for that character.
     */
    private boolean allowAtTrigger = true;

    /**
     * debounce flag used by tryAcquireThrottle
     */
    private boolean throttling = false;
    /**
     * Optional receiver of every TextWatcher callback, called after this class has done its
     * mention bookkeeping.
     */
    private TagSuggestListener tagSuggestListener;

    /**
     * Looks the uid up among friends; relation types 0 to 4 each pick one of five colors, a null
     * type becomes -1 and, like any other unlisted value, keeps the first color, and a uid with no
     * friend record gets Color.BLUE.
     */
    private int getRelationColor(String uId) {
        Friend friend = FriendService.getInstance().getFriend(uId);

        if (null != friend) {
            int relationType = friend.getRelationType() != null ? friend.getRelationType() : -1;

            String color = "#17B9C9";

            switch (relationType) {
                case 0:
                    color = "#17B9C9";
                    break;
                case 1:
                    color = "#FF865F";
                    break;
                case 2:
                    color = "#61B4F1";
                    break;
                case 3:
                    color = "#F46C88";
                    break;
                case 4:
                    color = "#A06AE5";
                    break;
            }

            return Color.parseColor(color);
        }

        return Color.BLUE;
    }

    /**
     * Returning true makes every ACTION_UP seen by dispatchTouchEvent hide the keyboard;
     * subclasses override this to keep it open for some touches.
     */
    protected boolean shouldHideKeyboard(View v, MotionEvent ev) {
        return true;

    }

    /**
     * The dialog is built with rightBtn before leftBtn; its cancel button runs leftListener and
     * its accept button runs rightListener, and either may be null, in which case the button only
     * dismisses.
     */
    protected void showAlertDialog(
            final String title,
            final String tips,
            final String leftBtn, String rightBtn,
            final View.OnClickListener leftListener,
            final View.OnClickListener rightListener
    ) {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), title, tips, rightBtn, leftBtn);
        dialog.show();
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != leftListener) {
                    leftListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != rightListener) {
                    rightListener.onClick(v);
                }

                dialog.dismiss();
            }
        });
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Counts every ImageSpan over the whole text, so it counts any image span, not only mention
     * spans; returns 0 when there are none.
     */
    private int countMentionSpans() {
        EditText inputText = getInputView();
        Editable editText = inputText.getText();
        ImageSpan[] imageSpans = editText.getSpans(0, editText.length(), ImageSpan.class);
        if (null != imageSpans && imageSpans.length > 0) {
            return imageSpans.length;
        }

        return 0;
    }

    /**
     * Appends a uid/name entry unless that uid is already listed, so picking the same friend twice
     * leaves one entry even though the text holds two spans.
     */
    private void addMention(int start, String uId, String name) {
        boolean found = false;
        for (ArrayMap<String, String> mention : mentionList) {
            if (TextUtils.equals(mention.get(KEY_UID), uId)) {
                found = true;
                break;
            }
        }
        if (found) {
            return;
        }
        ArrayMap<String, String> mention = new ArrayMap<>();
        mention.put(KEY_UID, uId);
        mention.put(KEY_USER_NAME, name);
        mentionList.add(mention);
        WBLogger.d("insert: " + mentionList.toString());
    }

    /**
     * Appends as given, with no duplicate check, so repeated restores add repeated entries.
     */
    protected void addMentionEntry(ArrayMap<String, String> entry) {
        mentionList.add(entry);
    }


    /**
     * Drops the mention whose user name was removed, or, when a space was removed,
     * marks the range of the mention right before it so its span gets removed.
     *
     * @param start char start
     * @param removed that removed
     */
    private void removeMention(int start, CharSequence removed) {
        // The name branch matches only when the whole removed chunk equals a stored name, and
        // breaking right after remove keeps the for-each iterator from advancing over the modified
        // list.
        if (!TextUtils.equals(removed, " ")) {
            for (ArrayMap<String, String> mention : mentionList) {
                if (TextUtils.equals(mention.get(KEY_USER_NAME), removed)) {
                    mentionList.remove(mention);
                    break;
                }
            }
        } else {
            // Called from beforeTextChanged, so this is still the text before the deletion. For
            // "hi @Ann " with the space at 7 removed, the prefix "hi @Ann" has its last "@" at 3,
            // "@Ann" matches, and the range becomes 3 to 7.
            CharSequence currentText = getInputView().getText().toString();
            int atStart = currentText.subSequence(0, start).toString().lastIndexOf("@");
            if (atStart > -1 && atStart < start) {
                CharSequence mentionInfo = currentText.subSequence(atStart, start);
                for (ArrayMap<String, String> mention : mentionList) {
                    if (TextUtils.equals(String.format("@%s", mention.get(KEY_USER_NAME)), mentionInfo)) {
                        // This branch only marks the range; the entry stays in mentionList until
                        // sortMentions drops it.
                        mentionStart = atStart;
                        mentionEnd = mentionStart + String.format("@%s", mention.get(KEY_USER_NAME)).length();
                        break;
                    }
                }
            }
        }

        WBLogger.d("remove span: " + mentionList.toString());
    }

    private int countSpansFrom(int start) {
        EditText inputText = getInputView();
        Editable editText = inputText.getText();
        ImageSpan[] imageSpans = editText.getSpans(start, editText.length(), ImageSpan.class);
        int from = mentionList.size();
        if (null != imageSpans && imageSpans.length != 0) {
            from = mentionList.size() - imageSpans.length;
        }
        return from;
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // A mentionStart of -1 means no removal is pending; the query runs to mentionEnd + 1
            // to reach the span whose trailing space was just deleted, and only the first span
            // found is removed.
            if (mentionStart != -1) {
                ImageSpan[] spans = s.getSpans(mentionStart, mentionEnd + 1, ImageSpan.class);
                if (spans != null && spans.length > 0) {
                    s.removeSpan(spans[0]);
                }
                // Reset so the next unrelated edit does not remove another span at the same place.
                mentionStart = -1;
            }
            if (tagSuggestListener != null) {
                tagSuggestListener.afterTextChanged(s);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure here or in the tag listener does
            // not escape the text change.
            e.printStackTrace();
        }
    }

    protected ArrayList<ArrayMap<String, String>> getMentionList() {
        return mentionList;
    }

    /**
     * Range of the mention whose trailing space is being deleted, set by removeMention and
     * consumed by afterTextChanged; -1 means none.
     */
    private int mentionStart = -1, mentionEnd = -1;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // count characters starting at start are about to be replaced, so removed is empty for a
        // pure insertion and removeMention is skipped.
        CharSequence removed = s.subSequence(start, start + count);
        if (!TextUtils.isEmpty(removed)) {
            removeMention(start, removed);
        }
        if (tagSuggestListener != null) {
            tagSuggestListener.beforeTextChanged(s, start, count, after);
        }
        WBLogger.d("beforeTextChanged " + s + " start: " + start + " after: " + after + " count: " + count + " " + removed);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = String.valueOf(s);
        CharSequence insertedStr = s.subSequence(start, start + count);
        WBLogger.d("onTextChanged " + text + " start: " + start + " before: " + before + " count: " + count + " " + insertedStr);
        CharSequence inserted = s.subSequence(start, start + count);
        // Fires only when the inserted chunk is exactly "@", so pasting "@x" or typing other text
        // does not open the picker.
        if (allowAtTrigger) {
            if (TextUtils.equals(inserted, "@")) {
                openFriendPicker();
            }
        }
        if (tagSuggestListener != null) {
            tagSuggestListener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        Activity a = getActivity();
        if (null == a) return;
        View v = a.getCurrentFocus();
        if (null == v) return;
        if (ev.getAction() == MotionEvent.ACTION_UP && shouldHideKeyboard(v, ev)) {
            hideSoftInput(v);
        }
    }

    /**
     * Draws content into a bitmap sized by measureText by the glyph bounds height. With bounds top
     * -30 and bottom 8, the height is 38 and the baseline sits at 30. draw then shifts by y + top,
     * so that baseline lands on the line's baseline y. Empty content yields null.
     */
    protected ImageSpan createMentionSpan(String uid, String content, final float textsize) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Color follows the mentioned user's relation type, and the size matches the editor's text
        // so the span blends with surrounding text.
        final Paint p = new Paint();
        p.setColor(getRelationColor(uid));
        p.setAntiAlias(true);
        p.setTextSize(textsize);

        final Rect textBounds = new Rect();
        p.getTextBounds(
                content,
                0,
                content.length(),
                textBounds
        );

        Bitmap b = Bitmap.createBitmap(
                (int) p.measureText(content),
                textBounds.height(),
                Bitmap.Config.ARGB_4444
        );
        Canvas cc = new Canvas(b);
        cc.drawText(
                content,
                textBounds.left,
                textBounds.height() - textBounds.bottom,
                p
        );

        return new ImageSpan(getContext(), b, ImageSpan.ALIGN_BOTTOM) {

            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                             int y, int bottom, @NonNull Paint paint) {
                Drawable d = getDrawable();
                canvas.save();
                canvas.translate(x, y + textBounds.top);
                d.draw(canvas);
                canvas.restore();
            }

            @Override
            public Drawable getDrawable() {
                return super.getDrawable();
            }
        };
    }

    /**
     * Hides the keyboard using the focused view's window token; does nothing if the manager is
     * unavailable.
     */
    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    protected void finishHostActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only result code 1010 is handled here, and only REQUEST_SELECT_FRIEND inserts a mention;
        // a 1010 result for any other request stops here without reaching super.
        if (resultCode == 1010) {
            //friend selected from friend picker
            if (REQUEST_SELECT_FRIEND == requestCode) {
                String userName = data.getStringExtra("user_name");
                String userIcon = data.getStringExtra("user_icon_url");
                String userId = data.getStringExtra("user_id");

                insertMention(userId, userName);
                // Posted 100 ms later rather than immediately, so the keyboard request is made
                // after the view is back on screen.
                getInputView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInput(getInputView());
                    }
                }, 100);

                WBLogger.d(userName + userIcon + userId);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Editor that all span and mention work reads from and writes to.
     */
    protected abstract EditText getInputView();

    /**
     * Upper bound insertMention checks before inserting the name and before adding the span.
     */
    protected abstract int getMaxLength();

    protected abstract String getInputText();

    /**
     * JSON array of objects with KEY_UID and KEY_USER_NAME fields, or empty when there is nothing
     * to restore.
     */
    protected abstract String getMentionsJson();


    protected ArrayList<ArrayMap<String, String>> sortMentions() {
        //重新整理@列表
        if (countMentionSpans() > 0) {
            EditText etText = getInputView();
            Editable editable = etText.getText();
            ImageSpan[] imageSpans = editable.getSpans(0, editable.length(), ImageSpan.class);
            ArrayList<ArrayMap<String, String>> sortedList = new ArrayList<>(imageSpans.length);
            String txt = editable.toString();
            for (ImageSpan span : imageSpans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                String val = txt.substring(start, end);
                for (ArrayMap<String, String> mention : mentionList) {
                    if (TextUtils.equals(String.format("@%s ", mention.get(KEY_USER_NAME)), val)) {
                        sortedList.add(mention);
                        break;
                    }
                }
            }

            mentionList.clear();
            mentionList.addAll(sortedList);
        } else {
            mentionList.clear();
        }

        WBLogger.d("sort at info : " + mentionList.toString());

        return mentionList;
    }

    protected String getFormattedText() {
        Editable editable = getInputView().getText();
        String txt = editable.toString();
        if (!TextUtils.isEmpty(txt)) {
            if (countMentionSpans() > 0) {
                ImageSpan[] imageSpans = editable.getSpans(0, txt.length(), ImageSpan.class);
                int idx = imageSpans.length - 1;
                int end = editable.getSpanEnd(imageSpans[idx]);
                String sub = txt.substring(end);
                if (TextUtils.isEmpty(sub.trim())) {
                    txt = txt.trim().replaceAll("(\n)\\1+", "\n\n") + " ";
                } else {
                    txt = txt.trim().replaceAll("(\n)\\1+", "\n\n");
                }
            } else {
                txt = txt.trim().replaceAll("(\n)\\1+", "\n\n");
            }
        }

        return txt;
    }

    /**
     * Returns the previous state: false on the first call, which also starts a 500 ms window, and
     * true for calls inside that window; new Handler() binds to the calling thread's looper, so
     * callers need a looper thread.
     */
    protected boolean tryAcquireThrottle() {
        boolean current = throttling;
        if (!throttling) {
            throttling = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    throttling = false;
                }
            }, 500);
        }

        return current;
    }

    /**
     * The tab_info string configures the picker's tabs; routing failures are printed and the
     * picker simply does not open.
     */
    protected void openFriendPicker() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("tab_info", "[{\"type\":\"recent\",\"value\":0},{\"type\":\"friend\"}]");
            WBRouter.navigateFragmentFull(this, URIProtocol.SELECT_FRIEND, bundle, REQUEST_SELECT_FRIEND, Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Refuses once 50 image spans exist. The length is taken before any insertion, so a "@" the
     * user already typed is counted and one added here is not.
     */
    protected void insertMention(final String atId, String atName) {
        if (countMentionSpans() >= 50) {
            ToastManager.show(getString(R.string.m_biz_feed_str_auto_1759));
            return;
        }
        EditText mEtContent = getInputView();
        Editable editable = mEtContent.getText();
        int selectionStart = mEtContent.getSelectionStart();

        int postLength = editable.length();

        //如果当前光标位置不是@，则在其后插入一个@
        if (selectionStart == 0 || !TextUtils.equals(editable.subSequence(selectionStart - 1, selectionStart), "@")) {
            allowAtTrigger = false;
            editable.insert(selectionStart, "@");
            allowAtTrigger = true;
            selectionStart = selectionStart + 1;
        }
        // The name and a trailing space are inserted only while the cursor index is within
        // getMaxLength.
        if (selectionStart <= getMaxLength())
            editable.insert(
                    selectionStart,
                    atName + " "
            );

        // With 10 chars, a limit of 20 and name "Ann", 10 + 3 + 2 = 15 fits. The span then covers
        // "@Ann " from the "@" at selectionStart - 1. When it does not fit, any inserted text
        // stays plain and nothing is recorded.
        if (postLength + atName.length() + 2 <= getMaxLength()) {
            addMention(selectionStart - 1, atId, atName);

            ImageSpan imageSpan = createMentionSpan(
                    atId,
                    "@" + atName + " ",
                    mEtContent.getTextSize()
            );
            editable.setSpan(
                    imageSpan,
                    selectionStart - 1,
                    selectionStart - 1 + atName.length() + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }

    /**
     * Missing JSON fields become empty strings through optString, and a parse failure stops adding
     * entries but still places spans for those already added; entries are appended to whatever
     * mentionList already holds.
     */
    protected void restoreMentionSpans() {
        //rebuild mention list from the saved json
        String mentionJson = getMentionsJson();
        if (!TextUtils.isEmpty(mentionJson)) {
            try {
                JSONArray atInfo = new JSONArray(mentionJson);
                for (int i = 0; i < atInfo.length(); i++) {
                    ArrayMap<String, String> mention = new ArrayMap<String, String>();
                    JSONObject obj = atInfo.optJSONObject(i);
                    mention.put(KEY_UID, obj.optString(KEY_UID));
                    mention.put(KEY_USER_NAME, obj.optString(KEY_USER_NAME));

                    addMentionEntry(mention);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //insert mention span
            ArrayList<ArrayMap<String, String>> mentionList = getMentionList();
            int lastIdx = 0;
            float textSize = getInputView().getTextSize();
            for (ArrayMap<String, String> mention : mentionList) {
                String uName = mention.get(KEY_USER_NAME);
                String uId = mention.get(KEY_UID);

                String match = String.format("@%s ", uName);
                // Each search starts after the previous match, so repeated names land on
                // successive occurrences in list order; entries with no match are kept in the list
                // without a span.
                int idx = getInputText().indexOf(match, lastIdx);
                if (idx >= 0) {
                    lastIdx = idx + match.length();

                    //add span
                    getInputView().getText().setSpan(
                            createMentionSpan(uId, match, textSize),
                            idx,
                            lastIdx,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers with the host activity so onKeyboardShown and onKeyboardHidden are called.
        SoftKeyBoardListener.register(getActivity(), this);
    }

    @Override
    public void onKeyboardShown(int height) {

    }

    @Override
    public void onKeyboardHidden(int height) {

    }

    /**
     * Receives the same three TextWatcher callbacks, with unchanged arguments, after this class's
     * own handling of each.
     */
    public interface TagSuggestListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);

    }

    public void setTagSuggestListener(TagSuggestListener tagSuggestListener) {
        this.tagSuggestListener = tagSuggestListener;
    }

    /**
     * Uses the link color when editing is allowed and a grey color otherwise.
     */
    protected void setLinkTextColor(TextView textview, boolean canEdite) {
        if (canEdite) {
            textview.setTextColor(getResources().getColor(R.color.global_link_text_color));
        } else {
            textview.setTextColor(getResources().getColor(R.color.color_a7a7a7));
        }
    }

    Handler handler = new Handler();
    Runnable pendingRunnable = null;

    @Override
    public void setPostCallback(PostFeedModel.PostCallback postCallback) {
        this.postCallback = postCallback;
    }

    /**
     * Passes no left listener, so the left button only dismisses the dialog.
     */
    protected void showSimpleDialog(final String title, final String tips, final String leftBtn, final String rightBtn, final View.OnClickListener rightListener
    ) {
        showAlertDialog(title, tips, leftBtn, rightBtn, null, rightListener);
    }
}
