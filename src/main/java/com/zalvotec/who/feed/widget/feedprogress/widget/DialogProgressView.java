/*
 * Shows the state of a post being sent as one of two lazily inflated panels: a progress panel with
 * a bar and thumbnail, or an error panel with cancel and retry. showProgress and showError each
 * inflate their ViewStub on first use and hide the other panel, so at most one of the two is
 * visible. Cancel confirms, then clears the stored draft and posts a DismissTipsEvent. Retry reads
 * the draft saved in UserInfoSPManager, packs it into a Bundle chosen by post type and routes to
 * "/feed/publish" through ARouter.
 */
package com.zalvotec.who.feed.widget.feedprogress.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.DismissTipsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogProgressView extends RelativeLayout {
    public ProgressBar progressBar;
    /**
     * Null until the progress stub is inflated; the null checks below rely on this to tell whether
     * the panel exists yet.
     */
    private View progressLayout;
    /**
     * Null until the first showError call inflates the error stub.
     */
    private View errorLayout;
    /**
     * Set only by showProgress, so setType has no effect before the first progress update.
     */
    public ImageView avatarView;
    private Context context;
    /**
     * Looked up once the error stub is inflated; it shows a voice icon or the first image passed
     * to showError.
     */
    public ImageView errorAvatarView;
    /**
     * Post type codes compared against the type and sendType arguments; the retry handler also
     * compares with the literals 1 and 3, which equal TYPE_TEXT and TYPE_IMAGE.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_FORWARD = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_URL = 5;
    public static final int TYPE_VOICE = 6;


    /**
     * The only constructor takes an AttributeSet, so the view is built from layout XML; the
     * context is kept for the confirmation dialog.
     */
    public DialogProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_progress_layout, this, true);
    }

    // Parsed tags of the failed post; on a parse error the tags read so far are returned
    private ArrayList<TopicModel> getTagList() {
        // Stays null, and is returned as null, when no tag string is stored.
        ArrayList<TopicModel> models = null;
        try {
            String tagList = UserInfoSPManager.getInstance().getTagList();
            if (!TextUtils.isEmpty(tagList)) {
                models = new ArrayList<>();
                JSONArray jsonArray = null;
                jsonArray = new JSONArray(tagList);
                for (int j = 0; j < jsonArray.length(); j++) {
                    // optJSONObject gives null for an element that is not an object; the has call
                    // on it then throws, and the catch ends the loop.
                    JSONObject object = jsonArray.optJSONObject(j);
                    TopicModel model = new TopicModel();
                    // An entry with tagId keeps its id and name. An entry with only tagName gets
                    // the literal id "tagName": {"tagName":"cats"} becomes id "tagName", name
                    // "cats". An entry with neither key is still added with TopicModel's initial
                    // fields.
                    if (object.has("tagId")) {
                        model.id = object.optString("tagId");
                        model.name = object.optString("name", "");
                    } else if (object.has("tagName")) {
                        model.id = "tagName";
                        model.name = object.optString("tagName", "");
                    }
                    models.add(model);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return models;
    }

    /**
     * Both panels are null-checked, so this can run before either stub has been inflated.
     */
    public void hideLayouts() {
        if (errorLayout != null) {
            errorLayout.setVisibility(GONE);
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(GONE);
        }
    }

    /**
     * Switches to the error panel and rebinds its buttons. imagesData supplies the thumbnail.
     * errorMsg goes to the publish screen on text, image and voice retries. type selects both the
     * thumbnail style and which draft fields retry reads.
     */
    public void showError( final  List<String> imagesData ,final String errorMsg, final int type) {
        // A ViewStub can be inflated only once because it removes itself from the hierarchy; the
        // null check keeps later calls from looking it up again.
        if (errorLayout == null) {
            ViewStub stub = (ViewStub) this.findViewById(R.id.progress_error_stub);
            errorLayout = stub.inflate();
            errorAvatarView = (ImageView) findViewById(R.id.feed_error_av);
        }

        if (progressLayout != null && progressLayout.getVisibility() == VISIBLE) {
            progressLayout.setVisibility(GONE);
        }

        if (errorLayout.getVisibility() == GONE) {
            errorLayout.setVisibility(VISIBLE);
        }

        // Listeners are replaced on every call, so clicks always use the arguments of the latest
        // showError.
        TextView cancel = (TextView) errorLayout.findViewById(R.id.feed_error_cancle);
        TextView retry = (TextView) errorLayout.findViewById(R.id.feed_error_retry);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel does not act at once; it opens a confirmation dialog built with
                // app-context strings and this view's context.
                final SimpleAlertDialog dialog = new SimpleAlertDialog(context, WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1443)
                        ,WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1680), WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1681)
                        ,WBContext.getAppContext().getString(R.string.basic_base_cancel));
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialog.dismiss();
                    }
                });
                dialog.setAcceptButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On accept, the stored text and image drafts are removed, a
                        // DismissTipsEvent is posted on the default EventBus, and the panel is
                        // hidden; the progress panel was already hidden above, so nothing remains
                        // shown.
                        UserInfoSPManager.getInstance().clearFeedDraft();
                        UserInfoSPManager.getInstance().clearFeedImageDraft();
                        EventBus.getDefault().post(new DismissTipsEvent());
                        errorLayout.setVisibility(GONE);
                    }
                });

                dialog.show();
            }
        });
        // Retry rebuilds the publish screen's arguments from the stored draft; the branch and the
        // set of bundle keys depend on type.
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text post: reads getFeedContentContent, getFeedContentButtonType and
                // getFeedContentTopicId, a separate set from the getFeedButtonType and
                // getFeedTopicId used by the image and voice branches.
                if ( type == 1) {
                    String text = UserInfoSPManager.getInstance().getFeedContentContent();
                    String forwardId = UserInfoSPManager.getInstance().getFeedContentButtonType();
                    String topicId = UserInfoSPManager.getInstance().getFeedContentTopicId();
                    String atJson = UserInfoSPManager.getInstance().getAtList();

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_post_type", type);
                    bundle.putStringArrayList("images_url", null);
                    bundle.putSerializable("key_topic",  null);
                    bundle.putString("button_type", forwardId);
                    bundle.putString("key_forward_content", text);
                    bundle.putString("topic_id", topicId);
                    bundle.putString("feed_error_msg", errorMsg);
                    bundle.putString("at_list", atJson);
                    bundle.putSerializable("tag_list", getTagList());

                    // Text, image, forward, URL and voice retries all open the same
                    // "/feed/publish" route with the same flags, navigating from this view's
                    // context.
                    ARouter.getInstance().build("/feed/publish").with( bundle).withFlags(536870912).navigation(getContext());
                } else if ( type == 3) {
                    String photos = UserInfoSPManager.getInstance().getFeedContent();
                    String forwardId = UserInfoSPManager.getInstance().getFeedButtonType();
                    String topicId = UserInfoSPManager.getInstance().getFeedTopicId();
                    Set<String> imglist = UserInfoSPManager.getInstance().getFeedImages();
                    String topicJson = UserInfoSPManager.getInstance().getAtList();

                    // putStringArrayList needs an ArrayList, so the Set is copied; list order
                    // follows the set's iteration order.
                    ArrayList<String> listNew = new ArrayList<>(imglist);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_post_type", type);
                    bundle.putStringArrayList("images_url", listNew);
                    bundle.putSerializable("key_topic",  null);
                    bundle.putString("button_type", forwardId);
                    bundle.putString("key_forward_content", photos);
                    bundle.putString("topic_id", topicId);
                    bundle.putString("feed_error_msg", errorMsg);
                    bundle.putSerializable("tag_list", getTagList());
                    bundle.putString("at_list", topicJson);
                    ARouter.getInstance().build("/feed/publish").with( bundle).withFlags(536870912).navigation(getContext());
                } else if (type == TYPE_FORWARD) {
                    // Forward post: the value from getAtList goes to at_list, and the stored feed
                    // JSON is turned back into a FeedModel with Gson.
                    String forwardId = UserInfoSPManager.getInstance().getAtList();
                    String photos = UserInfoSPManager.getInstance().getFeedContent();
                    boolean isChecked = UserInfoSPManager.getInstance().isFeedContentChecked();
                    String forwardFeed = UserInfoSPManager.getInstance().getFeedContentFeedModel();
                    int source = UserInfoSPManager.getInstance().getKeyShareSource();
                    String misc = UserInfoSPManager.getInstance().getKeyShareMisc();
                    String imageUrl = UserInfoSPManager.getInstance().getKeyImageUrl();
                    FeedModel model = new Gson().fromJson(forwardFeed,FeedModel.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("key_forward_content", photos);
                    bundle.putString("at_list",forwardId);
                    bundle.putInt("key_post_type", type);
                    bundle.putSerializable("key_forward_feed", model);
                    bundle.putBoolean("feed_content_is_checked", isChecked);
                    bundle.putInt("key_share_source",source);
                    bundle.putString("key_share_misc", misc);
                    bundle.putString("key_image_url",imageUrl);

                    ARouter.getInstance().build("/feed/publish").with( bundle).withFlags(536870912).navigation(getContext());

                } else if (type == TYPE_URL) {
                    // Link post: besides text and the at list, it passes the stored link title,
                    // url, description, share source, misc and image url.
                    String topicJson = UserInfoSPManager.getInstance().getAtList();
                    String content = UserInfoSPManager.getInstance().getFeedContent();
                    String title = UserInfoSPManager.getInstance().getKeyUrlTitle();
                    String url = UserInfoSPManager.getInstance().getKeyUrl();
                    int source = UserInfoSPManager.getInstance().getKeyShareSource();
                    String misc = UserInfoSPManager.getInstance().getKeyShareMisc();
                    String imageUrl = UserInfoSPManager.getInstance().getKeyImageUrl();
                    String desc = UserInfoSPManager.getInstance().getKeyUrlDesc();

                    Bundle bundle = new Bundle();
                    bundle.putString("key_forward_content", content);
                    bundle.putString("at_list",topicJson);
                    bundle.putInt("key_post_type", type);
                    bundle.putString("key_url_title", title);
                    bundle.putInt("key_share_source",source);
                    bundle.putString("key_share_misc",misc);
                    bundle.putString("key_image_url", imageUrl);
                    bundle.putString("key_url",url);
                    bundle.putString("key_url_desc",desc);
                    ARouter.getInstance().build("/feed/publish").with( bundle).withFlags(536870912).navigation(getContext());
                } else if (type == TYPE_OTHER) {

                } else if (type == TYPE_VOICE) {
                    // Voice post: audio path and length take the place of images, and the stored
                    // feed_card JSON string is passed as is.
                    String content = UserInfoSPManager.getInstance().getFeedContent();
                    String forwardId = UserInfoSPManager.getInstance().getFeedButtonType();
                    String topicId = UserInfoSPManager.getInstance().getFeedTopicId();
                    String topicName = UserInfoSPManager.getInstance().getFeedTopicName();
                    String path = UserInfoSPManager.getInstance().getFeedAudioUrl();
                    int dur = UserInfoSPManager.getInstance().getFeedLength();
                    String topicJson = UserInfoSPManager.getInstance().getAtList();
                    String feedCardsJson = UserInfoSPManager.getInstance().getFeedCard();
                    TopicModel model = null;
                    // A topic is built only when both id and name are non-empty; for example, id
                    // "12" with an empty name leaves key_topic null.
                    if (!TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(topicId)) {
                        model = new TopicModel();
                        model.id = topicId;
                        model.name = topicName;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("key_post_type", type);
                    bundle.putString("key_audio_url",path);
                    bundle.putInt("key_audio_len",dur);
                    bundle.putSerializable("key_topic",  model);
                    bundle.putString("button_type", forwardId);
                    bundle.putString("key_forward_content", content);
                    bundle.putString("feed_error_msg", errorMsg);
                    bundle.putSerializable("tag_list", getTagList());
                    bundle.putString("at_list",topicJson);
                    bundle.putString("feed_card",feedCardsJson);
                    ARouter.getInstance().build("/feed/publish").with( bundle).withFlags(536870912).navigation(getContext());
                }
            }
        });

        // Error thumbnail: voice posts show the fixed sending drawable; other types show the first
        // entry of imagesData through Glide, or hide the view when the list is null or empty.
        if (errorAvatarView != null) {
            if (type == TYPE_VOICE) {
                errorAvatarView.setImageResource(R.drawable.m_feed_voice_sending);
                errorAvatarView.setVisibility(VISIBLE);
            } else {
                if (imagesData != null && imagesData.size() > 0 ) {
                    Glide.with(getContext()).load(imagesData.get(0)).into(errorAvatarView);
                    errorAvatarView.setVisibility(VISIBLE);
                } else {
                    errorAvatarView.setVisibility(GONE);
                }
            }
        }


    }

    /**
     * When success is true, the view is reset: both panels are hidden and the bar returns to 0, so
     * the next send starts empty. When false, the progress panel shows num as the bar value and
     * url as the thumbnail.
     */
    public void showProgress(int num, boolean success, String url, int sendType) {
        if (progressLayout == null) {
            ViewStub stub = (ViewStub) this.findViewById(R.id.progress_layout_stub);
            progressLayout = stub.inflate();

            progressBar = (ProgressBar) progressLayout.findViewById(R.id.feedProgressBar);
            avatarView = (ImageView) progressLayout.findViewById(R.id.feed_av);
        }

        if (success) {
            if (progressLayout != null)
                progressLayout.setVisibility(GONE);
            if (progressBar != null)
                progressBar.setProgress(0);
            if (errorLayout != null)
                errorLayout.setVisibility(GONE);
        } else {
            if (errorLayout != null && errorLayout.getVisibility() == VISIBLE) {
                errorLayout.setVisibility(GONE);
            }

            if (progressLayout.getVisibility() == GONE) {
                progressLayout.setVisibility(VISIBLE);
            }

            // ProgressBar clamps the value to its range, so a num outside it shows as empty or
            // full.
            if (progressBar != null)
                progressBar.setProgress(num);

            // Glide loads asynchronously and center-crops into the thumbnail; a null url keeps
            // whatever image is already there.
            if (url != null) {
                Glide.with(getContext())
                        .load(url)
                        .centerCrop()
                        .into(avatarView);
            }

            if (avatarView != null) {
                // Voice sends set the fixed sending drawable after any Glide request above has
                // been started.
                if (sendType == TYPE_VOICE) {
                    avatarView.setImageResource(R.drawable.m_feed_voice_sending);
                }
            }
        }
    }


    /**
     * Only toggles the progress thumbnail: text, forward and URL hide it, while image, other and
     * voice show it. Any other value, or a call before the first showProgress, changes nothing.
     */
    public void setType(int type) {
        switch (type) {
            case TYPE_TEXT:
            case TYPE_FORWARD:
            case TYPE_URL:
                if (avatarView != null) {
                    avatarView.setVisibility(GONE);
                }
                break;
            case TYPE_IMAGE:
            case TYPE_OTHER:
            case TYPE_VOICE:
                if (avatarView != null) {
                    avatarView.setVisibility(VISIBLE);
                }
                break;
        }
    }

}
