/*
 * Static helpers that wire up the emoji keyboard. They register two page sets on a PageSetAdapter:
 * the default emoji set as a 3 by 7 grid with the delete button status LAST, and a favourites set
 * as a 2 by 4 grid. Each set gets a PageViewInstantiateListener that builds a page's view only
 * once, creates the page's adapter by reflection through instantiate, and stores the view on the
 * page entity so later calls reuse it. For default emoji, the display listener puts the click
 * handler on each cell; favourites instead pass their click listener into the adapter's
 * constructor. The remaining helpers send a delete key, add an input filter and render emoji
 * inside a TextView.
 */
package com.zalvotec.sdk.widget.emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.sdk.widget.emoji.adapter.EmojiAdapter;
import com.zalvotec.sdk.widget.emoji.adapter.FavoriateEmojiAdapter;
import com.zalvotec.sdk.widget.emoji.adapter.PageSetAdapter;
import com.zalvotec.sdk.widget.emoji.data.DefEmojis;
import com.zalvotec.sdk.widget.emoji.data.EmojiBean;
import com.zalvotec.sdk.widget.emoji.data.EmojiConstants;
import com.zalvotec.sdk.widget.emoji.data.EmojiPageEntity;
import com.zalvotec.sdk.widget.emoji.data.EmojiPageSetEntity;
import com.zalvotec.sdk.widget.emoji.data.FavoriatePageEntity;
import com.zalvotec.sdk.widget.emoji.data.FavoriatePageSetEntity;
import com.zalvotec.sdk.widget.emoji.listener.EmojiClickListener;
import com.zalvotec.sdk.widget.emoji.listener.EmojiDisplayListener;
import com.zalvotec.sdk.widget.emoji.listener.FavoriateClickListener;
import com.zalvotec.sdk.widget.emoji.listener.PageViewInstantiateListener;
import com.zalvotec.sdk.widget.emoji.utils.EmojiDisplay;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.sdk.widget.emoji.utils.ImageBase;
import com.zalvotec.sdk.widget.emoji.view.EmojiEditText;
import com.zalvotec.sdk.widget.emoji.view.EmojiPageView;
import com.zalvotec.sdk.widget.emoji.view.FavoriateEmojiView;

import java.util.ArrayList;
import java.util.Collections;

public class EmojiCommonUtils {
    private static final String TAG = "EmojiCommonUtils";

    /**
     * 添加默认的Emoji表情包
     *
     * @param clickListener  条目点击监听
     */
    public static void addDefaultEmojiPages(PageSetAdapter pageSetAdapter,
                                            Context context, final EmojiClickListener clickListener) {
        // Copies DefEmojis.DEFAULT_EMOJIS into a new list, which becomes the data list of the page
        // set built below.
        ArrayList<EmojiBean> emojiList = new ArrayList<>();
        Collections.addAll(emojiList, DefEmojis.DEFAULT_EMOJIS);
        // createDefaultEmojiPageListener hands the adapter a null click listener, so the display
        // listener below is the only place where cell clicks are wired for this set.
        pageSetAdapter
                .addPageSetEntity(new EmojiPageSetEntity.Builder<Object>()
                        .setRows(3)
                        .setColumns(7).setDataList(emojiList)
                        .setPageViewInstantiateListener(createDefaultEmojiPageListener(new EmojiDisplayListener<Object>() {
                            @Override
                            public void display(int position, ViewGroup parent, EmojiAdapter.ViewHolder holder, Object object, final boolean isDelBtn) {
                                // The cast passes null through; the delete cell may arrive with a
                                // null bean and isDelBtn true, and it is still drawn and made
                                // clickable below.
                                final EmojiBean emojiBean = (EmojiBean) object;
                                // A null bean on a cell that is not the delete button gets no new
                                // image and no click handler from this call.
                                if (emojiBean == null && !isDelBtn) {
                                    return;
                                }
                                if (isDelBtn) {
                                    holder.ivEmoji.setImageResource(R.drawable.icon_del);
                                } else {
                                    holder.ivEmoji.setImageResource(emojiBean.icon);
                                }
                                // emojiBean and isDelBtn are final captures, so a click reports
                                // the bean bound when the cell was displayed; on the delete cell
                                // the callback receives isDelBtn true, possibly with a null bean.
                                holder.rootView
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(View v) {
                                                if (clickListener != null) {
                                                    clickListener.onEmojiClick(emojiBean, EmojiConstants.EMOJI_TYPE_DEFAULT, isDelBtn);
                                                }
                                                // Tracking runs after the callback, and it also runs
                                                // when clickListener is null.
                                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            }
                                        });
                            }
                        }))
                        .setDelBtnStatus(EmojiPageEntity.DelBtnStatus.LAST)
                        .setIconUri(ImageBase.Scheme.DRAWABLE
                                .toUri("icon_emoji")).build());
    }

    /**
     * Adds the favourites set as a 2 by 4 grid over the given list. The display listener passed
     * here has an empty body, so cell binding and clicks rest on FavoriateEmojiAdapter, which
     * receives clickListener through its constructor. No delete button status is set, unlike the
     * default set.
     */
    public static void addFavoriatePages(PageSetAdapter pageSetAdapter,
                                         Context context, ArrayList<FavoriateEmoji> lstDefalultFavoriate, final FavoriateClickListener clickListener) {
        pageSetAdapter
                .addPageSetEntity(new FavoriatePageSetEntity.Builder<Object>()
                        .setRows(2)
                        .setColumns(4).setDataList(lstDefalultFavoriate)
                        .setPageViewInstantiateListener(createFavoriatePageListener(new EmojiDisplayListener<Object>() {
                            @Override
                            public void display(int position, ViewGroup parent, EmojiAdapter.ViewHolder holder, Object object, final boolean isDelBtn) {

                            }
                        }, clickListener))
                        .setIconUri(ImageBase.Scheme.DRAWABLE
                                .toUri("icon_favoriate")).build());
    }

    /**
     * Sends a key down event for the delete key to the given editor.
     *
     * @param editor the target we send the backspace event to
     */
    public static void sendDeleteKey(EditText editor) {
        // Only an ACTION_DOWN event is built, and it goes straight to onKeyDown instead of through
        // event dispatch, so the editor's own key handling applies it as one backspace with no
        // matching key-up.
        KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL);
        editor.onKeyDown(KeyEvent.KEYCODE_DEL, eventDown);
    }

    public static PageViewInstantiateListener<EmojiPageEntity> createDefaultEmojiPageListener(
            EmojiDisplayListener<Object> displayListener) {
        // Fixes the adapter class to EmojiAdapter and passes no click listener, so any click
        // handling has to come from the display listener.
        return buildEmojiPageListener(EmojiAdapter.class, null, displayListener);
    }

    public static PageViewInstantiateListener<EmojiPageEntity> createEmojiPageListener(Class clazz, EmojiClickListener clickListener) {
        // The opposite split from the default variant: a caller-chosen adapter class gets the
        // click listener through its constructor and no display listener is set on it.
        return buildEmojiPageListener(clazz, clickListener, null);
    }

    /**
     * The returned listener builds a page view only on the first createView call for a given page
     * entity and caches it on that entity; every later call for the same entity returns the cached
     * view untouched.
     */
    public static PageViewInstantiateListener<EmojiPageEntity> buildEmojiPageListener(final Class clazz, final EmojiClickListener clickListener, final EmojiDisplayListener<Object> displayListener) {
        return new PageViewInstantiateListener<EmojiPageEntity>() {
            @Override
            public View createView(ViewGroup container, int position,
                                   EmojiPageEntity pageEntity) {
                // The view is stored on the entity before the adapter is created. If instantiation
                // throws, the page keeps a view with no adapter, and later calls return it without
                // retrying.
                if (pageEntity.getRootView() == null) {
                    EmojiPageView rootView = new EmojiPageView(
                            container.getContext());
                    rootView.setNumColumns(pageEntity.getColumns());
                    pageEntity.setRootView(rootView);
                    try {
                        // instantiate calls the constructor at index 0 of clazz with (Context,
                        // EmojiPageEntity, EmojiClickListener), so that constructor must take
                        // those three arguments in that order, or newInstance throws into the
                        // catch below; a null clickListener is passed as a null argument.
                        final EmojiAdapter emojiAdapter = (EmojiAdapter) instantiate(clazz, container.getContext(), pageEntity, clickListener);
                        // Set only when one is given, so createEmojiPageListener leaves the
                        // adapter's own display listener in place.
                        if (displayListener != null) {
                            emojiAdapter.setEmojiDisplayListener(displayListener);
                        }
                        rootView.getEmojiView().setAdapter(emojiAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return pageEntity.getRootView();
            }
        };
    }

    public static PageViewInstantiateListener<FavoriatePageEntity> createFavoriatePageListener(EmojiDisplayListener<Object> displayListener, FavoriateClickListener clickListener) {
        return buildFavoriatePageListener(FavoriateEmojiAdapter.class, clickListener, displayListener);
    }

    /**
     * Follows the same build-once, cache-on-entity pattern as buildEmojiPageListener;
     * clickListener reaches the adapter only through its constructor, and no column count is set
     * on this view.
     */
    public static PageViewInstantiateListener<FavoriatePageEntity> buildFavoriatePageListener(final Class clazz, final FavoriateClickListener clickListener, final EmojiDisplayListener<Object> displayListener) {
        return new PageViewInstantiateListener<FavoriatePageEntity>() {
            @Override
            public View createView(ViewGroup container, int position,
                                   FavoriatePageEntity pageEntity) {
                if (pageEntity.getRootView() == null) {
                    FavoriateEmojiView rootView = new FavoriateEmojiView(
                            container.getContext());
                    // Stored before the adapter exists, so a failed instantiation leaves an empty
                    // grid that is returned from then on.
                    pageEntity.setRootView(rootView);
                    try {
                        final FavoriateEmojiAdapter favoriateEmojiAdapter = (FavoriateEmojiAdapter) instantiate(clazz, container.getContext(), pageEntity, clickListener);
                        rootView.getFavoriateGridView().setAdapter(favoriateEmojiAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return pageEntity.getRootView();
            }
        };
    }

    /**
     * A new EmojisFilter is created on each call and passed to the field's addEmojiFilter.
     */
    public static void installEmojiFilter(EmojiEditText contentEdit) {
        contentEdit.addEmojiFilter(new EmojisFilter());
    }

    public static Object instantiateConstructor(Class clazz, int constructorIndex, Object... args) throws Exception {
        // getConstructors lists only public constructors. An index outside that array throws
        // ArrayIndexOutOfBoundsException, and arguments that do not match the chosen constructor's
        // parameters make newInstance throw.
        return clazz.getConstructors()[constructorIndex].newInstance(args);
    }

    public static Object instantiate(Class clazz, Object... args) throws Exception {
        return instantiateConstructor(clazz, 0, args);
    }

    /**
     * 显示文本内容
     */
    public static void setEmojiText(TextView tvContent, String content) {
        // Null or empty content returns early, so the TextView keeps whatever text it showed
        // before.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // The builder starts filled with content, and the view's font height is passed to
        // EmojiDisplay.displayEmoji as the emoji size; the returned text replaces what the view
        // shows.
        tvContent.setText(EmojiDisplay.displayEmoji(tvContent.getContext(), builder, content,
                EmojiKeyboardUtils.getFontHeight(tvContent)));
    }
}
