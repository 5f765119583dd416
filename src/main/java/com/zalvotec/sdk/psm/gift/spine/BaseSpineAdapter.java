package com.zalvotec.sdk.psm.gift.spine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.gift.bean.GiftBean;
import com.zalvotec.sdk.widget.spine.OnGiftCompleteListener;

import java.io.File;

/**
 * libGDX application that draws one Spine skeleton for a gift. setSpineData, setLoop and the
 * offsets must be set before create(), which reads them once; the listener is read only when an
 * animation completes.
 */
public class BaseSpineAdapter extends ApplicationAdapter {

    String atlasPath;
    String jsonPath;

    PolygonSpriteBatch batch;

    OrthographicCamera camera;
    SkeletonRenderer renderer;
    SkeletonRendererDebug debugRenderer;

    TextureAtlas atlas;
    Skeleton skeleton;
    AnimationState animationState;
    SkeletonJson skeletonJson;
    int offsetX = 0;
    int offsetY = 0;
    Context context;
    OnGiftCompleteListener completeListener;
    private GiftBean giftBean;

    private boolean loop = false;

    private final static int MSG_COMPLETE = 1;
    /**
     * Completion is handed off as a message rather than calling the listener inside the animation
     * callback, which fires during rendering.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_COMPLETE) {
                if (completeListener != null && giftBean != null) {
                    completeListener.onComplete(giftBean);
                }
            }
            return false;
        }
    });

    public BaseSpineAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void b() {
        atlas.b();
    }

    @Override
    public void create() {
        File fileAtlas = new File(atlasPath);
        // A missing atlas ends create() early, leaving camera, batch, skeleton and animationState
        // unset.
        if (!fileAtlas.exists()) {
            ToastManager.show("文件不存在");
            return;
        }
        camera = new OrthographicCamera();
        batch = new PolygonSpriteBatch();

        renderer = new SkeletonRenderer();
        debugRenderer = new SkeletonRendererDebug();
        debugRenderer.d(false);
        debugRenderer.k(false);

        //绑定atals
        atlas = new TextureAtlas(Gdx.e.e(atlasPath));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        skeletonJson = new SkeletonJson(atlas);

        // This unscaled parse feeds only AnimationStateData; the drawn skeleton comes from a
        // second, scaled parse of the same JSON.
        SkeletonData skeletondata = skeletonJson.f(Gdx.e.e(jsonPath));
        // 按屏幕宽度相对 750 缩放骨骼
        float scale = (float) displayMetrics.widthPixels / 750.0f;
        // On a 1080 px wide display the factor is 1080 / 750 = 1.44.
        skeletonJson.h(scale);
        SkeletonData scaledData = skeletonJson.f(Gdx.e.e(jsonPath));
        skeleton = new Skeleton(scaledData);

        skeleton.C(offsetX, offsetY);

        AnimationStateData stateData = new AnimationStateData(skeletondata);
        Array<Animation> array = stateData.c().i();
        // With no animations in the data nothing is started and animationState stays unset.
        if (array.cg > 0) {
            // Only the first animation in the data is used.
            String animName = array.get(0).e();
            stateData.f(animName, animName, 0.2f);

            animationState = new AnimationState(stateData);
            animationState.B(1.0f);
            animationState.d(new AnimationState.AnimationStateListener() {
                @Override
                public void a(AnimationState.TrackEntry entry) {
                }

                @Override
                public void b(AnimationState.TrackEntry entry) {

                }

                @Override
                public void c(AnimationState.TrackEntry entry, Event event) {
                }

                @Override
                public void d(AnimationState.TrackEntry entry) {
                    Gdx.g.glClearColor(0, 0, 0, 0);
                    // GL_COLOR_BUFFER_BIT
                    Gdx.g.glClear(16384);
                    // Checked here so no message is sent when nobody would receive it; the handler
                    // checks again because both fields can change before it runs.
                    if (completeListener != null && giftBean != null) {
                        handler.sendEmptyMessage(MSG_COMPLETE);
                    }

                }

                @Override
                public void e(AnimationState.TrackEntry entry) {

                }

                @Override
                public void f(AnimationState.TrackEntry entry) {

                }
            });
            animationState.b(0, animName, loop, 0);
        }
    }

    /**
     * Needs create() to have found at least one animation, since animationState is only built
     * then.
     */
    public void playAnimation(String actionId) {
        animationState.b(0, actionId, true, 0);
    }


    @Override
    public void f() {
        animationState.E(Gdx.b.D());
        // Clearing with alpha 0 every frame keeps the surface see-through behind the skeleton.
        Gdx.g.glClearColor(0, 0, 0, 0);
        // GL_COLOR_BUFFER_BIT
        Gdx.g.glClear(16384);

        animationState.f(skeleton);
        skeleton.W();
        camera.r();
        batch.d0().d0(camera.f);
        debugRenderer.b().V0(camera.f);
        batch.d();
        renderer.c(batch, skeleton);
        batch.a();
    }

    @Override
    public void g(int width, int height) {
        camera.u(false);
    }

    /**
     * 设置数据
     */
    public void setSpineData(GiftBean giftBean, String url) {
        // Both paths come from the same url and differ only by extension.
        this.giftBean = giftBean;
        atlasPath = WBStorageDirectoryManager.getSpineFilePath(url, ".atlas");
        jsonPath = WBStorageDirectoryManager.getSpineFilePath(url, ".json");
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOnGiftCompleteListener(OnGiftCompleteListener listener) {
        this.completeListener = listener;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Needs create() to have built the camera.
     */
    public void zoomOut() {
        this.camera.o = 0.5f;
    }

    public void resetZoom() {
        this.camera.o = 1f;
    }

}
