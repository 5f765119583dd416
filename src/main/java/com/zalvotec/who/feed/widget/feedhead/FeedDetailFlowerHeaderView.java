/*
 * Horizontal strip of liker avatars for a feed detail page, each a circular image with a like
 * count. The view inflates its layout once and sets up a RecyclerView with a horizontal
 * LinearLayoutManager and 10 dp right spacing, fed by an inner adapter. setData and setHeaderIcon
 * both replace the list and refresh every item. Tapping an item builds a UserInfo from that liker
 * and passes it to the listener from setUserItemClickListener, if one is set.
 */
package com.zalvotec.who.feed.widget.feedhead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.widget.SpacesItemRightDecoration;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.widget.transformations.CropCircleTransformation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FeedDetailFlowerHeaderView extends LinearLayout {

    private Context context;
    private FeedDetailSendRoseAdapter adapter;
    private RecyclerView recyclerView;
    private List<FeedModel.Like> likes;
    private SendRoseUserItemClick userItemClickListener;

    /**
     * The UserInfo carries only the tapped liker's uid and small icon url.
     */
    public interface SendRoseUserItemClick {
        void onUserClick(UserInfo info);
    }

    /**
     * The list must be an ArrayList, because it is cast before it reaches the adapter. A null list
     * passes through and shows no items.
     */
    public void setData(List<FeedModel.Like> likers) {
        this.likes = likers;
        if (adapter != null) {
            adapter.setLikes((ArrayList<FeedModel.Like>) likes);
        }
    }

    /**
     * Behaves exactly like setData.
     */
    public void setHeaderIcon(List<FeedModel.Like> likers) {
        this.likes = likers;
        if (adapter != null) {
            adapter.setLikes((ArrayList<FeedModel.Like>) likes);
        }
    }

    public FeedDetailFlowerHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * The layout is inflated without a parent, so its root's XML layout_ attributes are dropped
     * and addView gives it this LinearLayout's default params.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.send_rose_feed_detail, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.send_rose_av_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacesItemRightDecoration(DisplayUtil.dip2px(this.context, 10)));

        // Returning false leaves scrolling and item clicks to the RecyclerView. Every finger lift
        // also performs this view's own click, so a header click listener fires on any tap in the
        // strip, even at the end of a scroll.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    performClick();
                }
                return false;
            }
        });
        adapter = new FeedDetailSendRoseAdapter(this.context);
        recyclerView.setAdapter(adapter);
        addView(rootView);
    }


    /**
     * Holds the list by reference and reads it on every bind and click.
     */
    class FeedDetailSendRoseAdapter extends RecyclerView.Adapter<SendRoseViewHolder> {
        private ArrayList<FeedModel.Like> likes;
        private Context context;

        FeedDetailSendRoseAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return likes == null ? 0 : likes.size();
        }

        /**
         * Counts above 1000 are shown in thousands with one decimal and a k suffix: 1500 becomes
         * 1.5k, while 1000 itself stays 1000.
         */
        @Override
        public void onBindViewHolder(SendRoseViewHolder holder, final int position) {
            Glide.with(context).load(likes.get(position).likerIcon).transform(new CropCircleTransformation()).into(holder.avatar);
            int loveCount = likes.get(position).likerCount;
            String countText = "";
            if (loveCount > 1000) {
                countText = new DecimalFormat("0.0").format(loveCount / 1000f) + "k";
            } else {
                countText = loveCount + "";
            }
            holder.countText.setText(countText);
            // Uses the position captured at bind time, but reads the adapter's list as it is at
            // click time.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap is ignored.
                    if (null ==userItemClickListener){
                        return ;
                    }
                    UserInfo info = new UserInfo();
                    info.uid = likes.get(position).likerUid;
                    info.imgUrlSmall = likes.get(position).likerIcon;
                    userItemClickListener.onUserClick(info);
                    WBLogger.tag("dev").e("setOnClickListener");
                }
            });
        }

        @Override
        public SendRoseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's XML layout_ attributes are dropped and
            // the RecyclerView supplies default params.
            View itemView = LayoutInflater.from(this.context).inflate(R.layout.feed_detail_rose_item, null);
            return new SendRoseViewHolder(itemView);
        }


        /**
         * Replaces the list and rebinds every item, with no per-item change tracking.
         */
        public void setLikes(ArrayList<FeedModel.Like> likes) {
            this.likes = likes;
            notifyDataSetChanged();
        }

    }

    class SendRoseViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView countText;

        SendRoseViewHolder(View itemView) {
            super(itemView);
            avatar = ((ImageView) itemView.findViewById(R.id.send_rose_av));
            countText = ((TextView) itemView.findViewById(R.id.send_rose_num));
        }
    }

    private OnclickListener onClickListener;

    /**
     * Only the adapter's item clicks call this listener.
     */
    public void setUserItemClickListener(SendRoseUserItemClick listener) {
        userItemClickListener = listener;
    }

    public interface OnclickListener {
        void onClick();
    }

}
