/*
 * Shows recommended hot voice rooms in a two-column grid, filled from one API request for page 1
 * with 10 rooms. initViews, an override of the base class hook, builds the adapter and then starts
 * the load. The response list is appended to items, which the MultiTypeAdapter draws with
 * RecommendItemViewBinder.
 */
package com.zalvotec.who.voiceroom.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.fragment.viewbinder.RecommendItemViewBinder;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.widget.itemdecoration.RecommendItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AudioRoomRecommendFragment extends  BaseAudioRoomListFragment {


    @BindView(R2.id.recycle_view)
    RecyclerView recyclerView;
    MultiTypeAdapter adapter;
    /**
     * Backing list shared with the adapter; each load appends to it rather than replacing it.
     */
    List<Object> items;

    @Override
    void initViews() {
         // items must exist before loadRecommendList runs, because its success callback appends to
         // it.
         items = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        adapter = new MultiTypeAdapter();
        // Only ListBean has a registered binder, so items must hold only that type.
        adapter.register(AudioRoomRecommendBean.ListBean.class, new RecommendItemViewBinder(null));
        recyclerView.addItemDecoration(new RecommendItemDecoration());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        loadRecommendList();
    }

    @Override
    int getContentLayoutId() {
        return R.layout.layout_fragment_audio_room_recommend;
    }

    public void loadRecommendList(){
        // The subscription is added to the base class's compositeSubscription instead of being
        // kept on its own.
        compositeSubscription.add(
                VoiceRoomApiServiceProvider.getApiService().getHotRoomList(1, 10).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<AudioRoomRecommendBean>() {
                    @Override
                    protected void onSuccess(AudioRoomRecommendBean data, String msg) {
                        // Each successful call appends, so calling loadRecommendList twice shows
                        // the first 10 rooms followed by the next response.
                        items.addAll(data.getList());
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onFail(int code, String msg, AudioRoomRecommendBean data) {

                    }
                })
        );
    }

}
