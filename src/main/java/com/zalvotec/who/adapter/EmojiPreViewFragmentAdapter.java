/*
 * Pages through a list of favorite emojis, creating one preview fragment per entry that carries
 * its index, the emoji, the current display mode and the shared click listener. getItemPosition
 * always reports POSITION_NONE, so after notifyDataSetChanged the pager rebuilds every page, and a
 * new type or listener set beforehand reaches pages already shown.
 */
package com.zalvotec.who.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvotec.sdk.core.storage.db.dao.FavoriateEmoji;
import com.zalvotec.who.fragment.EmojiPreFregment;

import java.util.List;

public class EmojiPreViewFragmentAdapter extends FragmentStatePagerAdapter {

    public static final int TYPE_SINGLE = 1;

    public static final int TYPE_MULTI = 2;
    /**
     * Mode handed to each fragment when it is created; it starts as single and is only read inside
     * getItem.
     */
    private        int      type        = TYPE_SINGLE;


     private List<FavoriateEmoji> emojis ;

    public EmojiPreViewFragmentAdapter(FragmentManager fm, List<FavoriateEmoji> mDatas) {
        super(fm);
        emojis =  mDatas;

    }

    @Override
    public Fragment getItem(int position) {
        //数据集合所有数据不为空  去生成Fragment  否则则为空
        if (emojis != null && emojis.size() > position) {
            // The listener and type are read now, at creation, so fragments built earlier keep the
            // old values until they are recreated.
            EmojiPreFregment fregment = EmojiPreFregment.newInstance(position,emojis.get(position),type);
            fregment.setPreviewClickListener(clickListener);
            return fregment;
        }
        return null;
    }


    private EmojiPreFregment.OnEmojiPreviewClickListener clickListener;

    /**
     *  设置 预览 点击 监听
     * @param clickListener
     */
    public void setClickListener(EmojiPreFregment.OnEmojiPreviewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     *  更改 当前 展示模式
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return emojis != null ? emojis.size() :  0;
    }

    @Override
    public int getItemPosition(Object object) {
       return FragmentStatePagerAdapter.POSITION_NONE ;
    }
}
