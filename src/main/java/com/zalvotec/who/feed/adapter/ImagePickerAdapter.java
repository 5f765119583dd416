/*
 * Shows picked images as square thumbnails, each with a delete button, and opens a preview screen
 * when a thumbnail is tapped. The caller supplies the list and tile size through setItems and owns
 * the list: a delete is reported through OnclickListener with the adapter position, and the
 * adapter only notifies RecyclerView. The adapter works from either a Context or a Fragment.
 * Previews are started for a result with REQUEST_CODE from the fragment when there is one,
 * otherwise from the context as an Activity. Because canAddImage returns false, the item count
 * equals the image count and every position binds as an image tile.
 */
package com.zalvotec.who.feed.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.WanbaBasePreviewActivity;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.WanbaPreviewActivity;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.widget.PickerTipsView;
import com.zalvotec.widget.transformations.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.ViewHolder> {

    /**
     * Upper bound on picks; the add path asks the picker for MAX_COUNT minus the current count,
     * for example 9 - 4 = 5 more.
     */
    public static final int MAX_COUNT = 9;
    private final static int TYPE_ADD = 1;
    private final static int TYPE_ITEM = 2;

    private static int REQUEST_CODE = 32;

    private Context context;

    private Fragment fragment;

    private Handler handler = new Handler();

    private PickerTipsView tipsView = null;

    /**
     * Set to true when a preview opens; nothing in this class sets it back, so the caller reads
     * and clears it.
     */
    public boolean previewing = false;

    /**
     * When false, delete taps do nothing even if a listener is set.
     */
    private boolean canEdit = true;

    public ImagePickerAdapter(Context context) {
        this.context = context;
    }

    public ImagePickerAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Prefers the Context given to the constructor, then the fragment's activity. Returns null
     * when neither is available, such as with a detached fragment.
     */
    private Context getContext() {
        Context result = context;
        if (result == null && fragment != null) {
            result = fragment.getActivity();
        }
        return result;
    }


    private int getImageCount() {
        return items == null ? 0 : items.size();
    }

    // 不显示添加按钮
    private boolean canAddImage() {
        return false;
    }

    /**
     * Both branches of the conditional give items.size(), so the add position is the slot just
     * after the last image; items must be non-null.
     */
    private boolean isAddPosition(int position) {
        int c = items.size();

        return position == (c == 0 ? 0 : items.size());
    }

    @Override
    public int getItemCount() {
        // getImageCount treats a null list as empty, so nothing binds before setItems.
        int count = getImageCount();
        return canAddImage() ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        }
        return TYPE_ITEM;
    }

    public List<Item> getItems() {
        return items;
    }

    public List<Item> getSelectedItems() {
        return items;
    }

    private OnclickListener deleteListener;
    private SelectImageListener selectListener;
    private List<Item> items;
    private int imageSize;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The background frame and the image are both forced square at imageSize. Existing layout
        // params are reused, and a fresh ViewGroup.LayoutParams is built only when a view has
        // none.
        ViewGroup.LayoutParams lp = holder.itemBg.getLayoutParams();

        if (lp == null) {
            lp = new ViewGroup.LayoutParams(imageSize, imageSize);
        } else {
            lp.width = lp.height = imageSize;
        }

        holder.itemBg.setLayoutParams(lp);

        lp = holder.imageView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(imageSize, imageSize);
        } else {
            lp.height = lp.width = imageSize;
        }

        holder.imageView.setLayoutParams(lp);

        if (getItemViewType(position) == TYPE_ADD && canAddImage()) {
            holder.imageView.setImageResource(R.drawable.m_feed_picker_img_add_icon);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (selectListener != null) selectListener.onAddClick(items == null ? MAX_COUNT : items.size());

                    Context context = getContext();
                    if (context != null) {
                        // The route carries how many more images may be picked and the current
                        // selection as the list's string form.
                        WBRouter.navigate(context, URIProtocol.IMAGE_PICKER + "?fromType=imagePicker&count=" + (MAX_COUNT - items.size()) + "&selected=" + getSelectedItems());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position at click time, because earlier deletions
                    // shift rows after they are bound. NO_POSITION means the row is being removed
                    // or is not laid out.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (items == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (deleteListener != null && canEdit) {
                            // The listener must remove the entry from the shared list before these
                            // notifications, so the count RecyclerView sees matches. The range
                            // update then rebinds the following rows, which refreshes their
                            // captured positions and preview indexes.
                            deleteListener.onItemDelete(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, getItemCount());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            final Context context = getContext();
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Copies every item into a new ArrayList for the preview, not just the tapped
                    // one; the tapped index goes in PREVIEW_POSITION.
                    ArrayList<Item> selection = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        selection.add(items.get(i));
                    }
                    previewing = true;
                    if (context != null) {
                        Intent intent = new Intent(context, WanbaPreviewActivity.class);
                        Bundle bundle = new Bundle();

                        bundle.putInt(WanbaBasePreviewActivity.PREVIEW_POSITION, position);

                        bundle.putString("form", "imagePicker");
                        bundle.putParcelableArrayList("state_selection", selection);
                        bundle.putString("priviewType", "editView");
                        intent.putExtra("extra_default_bundle", bundle);
                        // The result returns to the fragment when there is one; otherwise the
                        // context must be an Activity for the cast to succeed.
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            holder.itemBg.setBackgroundColor(Color.parseColor("#E8E8E8"));

            if (context != null) {
                // centerCrop fills the square tile, then GlideRoundTransform rounds its corners.
                Glide.with(context)
                        .load(items.get(position).getContentUri())
                        .dontTransform()
                        .override(imageSize, imageSize)
                        .centerCrop()
                        .transform(new GlideRoundTransform(4))
                        .into(holder.imageView);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = getContext();
        if (context == null) return null;
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.activity_list_item_image, null);
        return new ViewHolder(view);
    }

    public void setCanEdit(boolean editable) {
        canEdit = editable;
    }

    public void setDeleteListener(OnclickListener listener) {
        this.deleteListener = listener;
    }

    public void setSelectListener(SelectImageListener listener) {
        this.selectListener = listener;
    }

    /**
     * A null list is ignored, and the previous list and size are kept. Otherwise the list is held
     * by reference, and imageSize applies to every tile on the next bind.
     */
    public void setItems(List<Item> data, int imageSize) {
        if (data == null) {
            return;
        }
        items =  data;
        this.imageSize = imageSize;

        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        FrameLayout itemBg;
        ImageView deleteButton;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_img);
            itemBg = view.findViewById(R.id.item_bg);
            deleteButton = view.findViewById(R.id.item_del_bt);
        }
    }


    public interface OnclickListener {
        void onItemDelete(int position);
    }

    public interface SelectImageListener {

        void onAddClick(int selected);
    }
}
