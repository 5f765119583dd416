/*
 * Shows a four-column grid of tags fetched for the current user, room type and live type. It marks
 * the tag whose id came in with the intent, and returns the tapped tag to the caller as the
 * result. onCreate runs initViews before loadTags so the adapter exists when the response arrives.
 * It runs handleIntent before loadTags so the request gets roomType and liveType, and
 * markSelectedTag gets selectedTagId.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioTagAdapter;
import com.zalvotec.who.voiceroom.bean.AudioCreateInfo;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.sdk.widget.SpacesItemDecoration;

import java.util.ArrayList;

public class SubTitleMoreActivity extends BaseActivity {
    public static final String SUBTITLE_INFO_EXTRA = "subtitle_info";
    /**
     * The same key carries the incoming int id of the preselected tag and the Tag object put into
     * the result intent.
     */
    public static final String TAG_SELECTED_EXTRA = "tag_selected";
    public static final String ROOM_TYPE_EXTRA = "ROOM_TYPE";
    public static final String LIVE_TYPE_EXTRA = "LIVE_TYPE";
    AudioTagAdapter tagAdapter;
    @BindView(R.id.subtitle_recycler)
    RecyclerView subtitleRecycler;
    /**
     * Starts empty and is given to the adapter at once. Loaded tags are appended with addData
     * rather than replacing it.
     */
    private ArrayList<AudioCreateInfo.Tag> tagList;
    /**
     * -1 when the intent carries no id. Then a tag is marked only if one has id -1.
     */
    int selectedTagId;
    int roomType;
    int liveType;

    public void loadTags() {
        this.mCompositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getTagList(UserInfoSPManager.getInstance().getUserId(), this.roomType, this.liveType).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioCreateInfo>() {
            @Override
            protected void onFail(int errCode, String message, AudioCreateInfo data) {
                // The server message is toasted on failure. Exceptions toast a generic message and
                // leave the grid empty.
                ToastManager.showToast(message);
            }

            @Override
            protected void onSuccess(AudioCreateInfo data, String msg) {
                // A null response or a null tag list leaves the grid empty and shows no message.
                if (data != null && data.tagList != null) {
                    SubTitleMoreActivity.this.markSelectedTag(data);
                    SubTitleMoreActivity.this.tagAdapter.addData(data.tagList);
                }
            }

            @Override
            protected void onException(Throwable e) {
                ToastManager.showToast(getString(R.string.str_exception_get_data));
            }
        }));
    }

    public void initViews() {
        this.tagList = new ArrayList<>();
        // Four columns, with item spacing of 3dp converted to pixels.
        this.subtitleRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        this.subtitleRecycler.addItemDecoration(new SpacesItemDecoration(ViewUtils.dpToPx(this, 3.0f)));
        this.tagAdapter = new AudioTagAdapter(this, 1);
        this.subtitleRecycler.setAdapter(this.tagAdapter);
        this.tagAdapter.setData(this.tagList);
        // Picking a tag returns it to the caller
        this.tagAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioCreateInfo.Tag>() {
            @Override
            public void onItemClick(View itemView, AudioCreateInfo.Tag data, int position) {
                Intent intent = new Intent();
                intent.putExtra("tag_selected", data);
                // -1 is Activity.RESULT_OK, and the tapped Tag goes back under "tag_selected".
                SubTitleMoreActivity.this.setResult(-1, intent);
                SubTitleMoreActivity.this.finish();
            }
        });
    }

    public void markSelectedTag(AudioCreateInfo audioCreateInfo) {
        // Sets isSelected on every tag, true only where the id equals selectedTagId. For example,
        // with selectedTagId 5 and ids 3, 5, 7 the flags are false, true, false. Tags that share
        // the id are all marked.
        for (int i = 0; i < audioCreateInfo.tagList.size(); i++) {
            if (this.selectedTagId == audioCreateInfo.tagList.get(i).id) {
                audioCreateInfo.tagList.get(i).isSelected = true;
            } else {
                audioCreateInfo.tagList.get(i).isSelected = false;
            }
        }
    }

    public void handleIntent() {
        Intent intent = getIntent();
        // Defaults are -1 for the selected tag and 0 for both types when the extras are absent.
        this.selectedTagId = intent.getIntExtra("tag_selected", -1);
        this.roomType = intent.getIntExtra("ROOM_TYPE", 0);
        this.liveType = intent.getIntExtra("LIVE_TYPE", 0);
    }

    @OnClick({R.id.toolbar_back})
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subtitle_more_activity_layout);
        ButterKnife.bind(this);
        initViews();
        handleIntent();
        loadTags();
    }
}
