/*
 * Lists topic search results and highlights the searched keyword's characters inside each topic
 * name. When topicSearch is false, the last row is a create-topic entry that shows the name with a
 * "#" prefix. Other rows show a feed count and may load a tag mark image, which is sized to a
 * fixed height at its own aspect ratio. Each row's pending image load is kept in its holder and
 * cleared when the view is reused, so an old load cannot fill a row that now shows another topic.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SearchAllTagsAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ArrayList<TopicModel> topics;
    String keyword;//keyword used to highlight
    /**
     * Maps each keyword character to the index just past where it was last highlighted; it is
     * cleared at the start of every highlightKeyword call, so no state carries from one row to the
     * next.
     */
    private Map<String, Integer> charPositions =new HashMap<>();
    /**
     * When false, getView treats the last row as the create-topic row instead of a normal result.
     */
    private boolean topicSearch;
    Context context;
    public void setTopicSearch(boolean topicSearch) {
        this.topicSearch = topicSearch;
    }

    public SearchAllTagsAdapter(Context context, ArrayList<TopicModel> topics, String keyword) {
        this.topics = topics;
        this.keyword = keyword;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 根据 index 对应的要高亮的关键字
     */
    private SpannableStringBuilder highlightChar(int index, SpannableStringBuilder sb) {
        // Colors exactly one character, the range [index, index+1); EXCLUSIVE_EXCLUSIVE keeps text
        // later inserted at either edge uncolored; the passed builder is changed in place and also
        // returned.
        sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.global_link_text_color)), index, index + 1
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Highlights each keyword character at most once per keyword occurrence, in order, not as one
     * continuous substring; a null name yields empty text.
     */
    private Spannable highlightKeyword(String content) {
        charPositions.clear();
        if (content == null) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder("");
            return spannableString;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(content);

        // A one-character keyword colors only its first match; no match returns the name unstyled.
        if (keyword.length() == 1) {
            int index = content.indexOf(keyword);
            if (index == -1) {
                return new SpannableStringBuilder(content);
            }
            return highlightChar(index, sb);
        }
        //查询框中输入的字符可能不是连续的
        for (int i = 0; i < keyword.trim().length(); i++) {
            //content需要高亮的关键字
            String char_content = keyword.substring(i, i + 1);
            // Repeats of a character search after its last hit: keyword "aa" in "abca" colors
            // index 0 for the first 'a', then stores 1 and finds the second 'a' at index 3.
            int fromIndex = 0;
            if (charPositions.containsKey(char_content)) {
                fromIndex = charPositions.get(char_content);
            }
            WBLogger.d("keyword=====" + fromIndex);

            // Each character is searched independently of the others, so keyword "ba" in "abc"
            // still colors both 'b' (index 1) and 'a' (index 0).
            int index = content.indexOf(char_content, fromIndex);
            if (index != -1) {//找的到，就给它高亮
                highlightChar(index, sb);
                // The stored index + 1 makes the next copy of this character start after this hit
                // rather than finding the same one again.
                charPositions.put(char_content, index + 1);
            }

        }
        return sb;
    }

    @Override
    public int getCount() {
        return null == topics ? 0 : topics.size();
    }

    @Override
    public Object getItem(int i) {
        return null == topics ? null : topics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the holder stored in the view's tag when a recycled view is passed in, and inflates a
     * new row only when none is.
     */
    @Override
    public View getView(int i, View view, final ViewGroup parent) {
        ItemHolder holder;
        if (null == view) {
            view = inflater.inflate(R.layout.m_feed_item_search_tag, null);
            holder = new ItemHolder();
            holder.tagContent = view.findViewById(R.id.tag_content);
            holder.dynamicCount = view.findViewById(R.id.dynamic_count);
            holder.tagMark = view.findViewById(R.id.tag_mark);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // A recycled row may still have a tag mark load in flight for its old topic; clearing it
        // stops that bitmap from landing in this row.
        if (holder.markTarget != null) {
            Glide.with(context).clear(holder.markTarget);
            holder.markTarget = null;
        }
        TopicModel tag = (TopicModel) getItem(i);
        if (null != tag) {
            // With topicSearch false, the last item is shown as the create-topic row with no mark,
            // whatever its feed count.
            if (i == getCount() - 1 && !topicSearch) {//发表新话题
                holder.dynamicCount.setText(R.string.m_biz_feed_str_auto_1682);
                holder.tagMark.setVisibility(View.GONE);
                // The name is highlighted after "#" is added, so index positions count the prefix.
                holder.tagContent.setText(highlightKeyword(String.format("#%s", tag.name)));
            } else {
                holder.dynamicCount.setText(String.format("%s动态", tag.feedCount));
                holder.tagContent.setText(highlightKeyword(tag.name));
                // An empty mark URL hides the image; otherwise it is shown and sized once the
                // bitmap arrives.
                if (TextUtils.isEmpty(tag.tagMark)) {
                    holder.tagMark.setVisibility(View.GONE);
                } else {
                    holder.tagMark.setVisibility(View.VISIBLE);
                    // The callback runs after getView returns, so it needs a final copy of the
                    // holder.
                    ItemHolder finalHolder = holder;
                    holder.markTarget = Glide.with(context)
                            .asBitmap().load(tag.tagMark)
                            .dontTransform()
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NotNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // Height is fixed at 16 dp in pixels and width follows the
                                    // bitmap's ratio; if dip2px gives 48 and the bitmap is 60x20,
                                    // width is (int)(48 * 3.0) = 144.
                                    int w = bitmap.getWidth();
                                    int h = bitmap.getHeight();
                                    int height = DisplayUtil.dip2px(parent.getContext(), 16);
                                    int width = (int) (height * ((float) w / h));
                                    ViewGroup.LayoutParams layoutParams = finalHolder.tagMark.getLayoutParams();
                                    layoutParams.width = width;
                                    layoutParams.height = height;
                                    finalHolder.tagMark.setLayoutParams(layoutParams);
                                    finalHolder.tagMark.setImageBitmap(bitmap);
                                }

                                // The view drops the bitmap it was given and shows the
                                // placeholder instead.
                                @Override
                                public void onLoadCleared(@Nullable Drawable drawable) {
                                    finalHolder.tagMark.setImageDrawable(drawable);
                                }
                            });
                }

            }

        }

        return view;
    }

    /**
     * markTarget holds the row's current image load so getView can cancel it when the view is
     * reused.
     */
    static class ItemHolder {
        TextView tagContent;
        TextView dynamicCount;
        ImageView tagMark;
        CustomTarget<Bitmap> markTarget;
    }

}
