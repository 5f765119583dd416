/*
 * An SVGA image view for a ring shared by two owners. When clicked, with clicks throttled by
 * RxUtil, it opens a given URL through WBRouter and sends a click analytics event. The event's
 * detail is "self" if the signed-in user's id is one of the two owners, "others" if not, and empty
 * while no owner pair is set. jump or jumpWithRelation must be called to attach the click
 * handling.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;

import java.util.ArrayList;
import java.util.List;

public class CPRingSvgaView extends SVGAPlayerImageView {

    private List<String> owners = new ArrayList<>();

    public CPRingSvgaView(Context context) {
        super(context);
    }

    public CPRingSvgaView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private boolean isSelfOwner() {
        return owners.contains(UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * An empty or null URL skips both navigation and the analytics event.
     */
    private void onRingClicked(String url, String pageName, String type, Void unit) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WBRouter.navigate(getContext(), url);
        reportRingClick(pageName, type);
    }

    private void reportRingClick(String pageName, String type) {
        new SensorsAnalyticsUitl.Helper().clickEvent().pageName(pageName).put("element_name", "intimacy_ring")
                .put("detail", owners.size() == 2 ? isSelfOwner() ? "self" : "others" : "").put("type", type)
                .track(context);
    }

    public void jump(final String url, final String pageName) {
        jumpWithRelation(url, pageName, "");
    }

    public void jumpWithRelation(final String url, final String pageName, String type) {
        RxUtil.throttleClicksDefault(this, s -> onRingClicked(url, pageName, type, s));
    }

    /**
     * Replaces any earlier pair, so the list always holds exactly two entries after this call,
     * even if they are null or the same id.
     */
    public void setRingOwner(String owner1, String owner2) {
        this.owners.clear();
        this.owners.add(owner1);
        this.owners.add(owner2);
    }
}
