/*
 * Plays one Spine skeleton animation inside a libGDX application and reports when a run of it
 * completes. Callers set paths, loop and offsets before libGDX calls create. create loads the
 * atlas and JSON from local files, scales the skeleton to the screen width and queues its first
 * animation on track 0. Each render call then advances, applies and draws that animation. On
 * completion the frame is cleared and the OnGiftCompleteListener gets the stored GiftBean through
 * a WeakHandler message. If the atlas file is missing, create stops early, and render, dispose and
 * resize tolerate that partly built state.
 */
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

public class BaseSpineAdapter extends ApplicationAdapter {

    /**
     * Absolute paths to the .atlas and .json files, derived from the gift URL in setSpineData;
     * both must be set before create runs.
     */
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
    /**
     * Skeleton origin, read only once in create, so changing it later does not move the current
     * skeleton.
     */
    int offsetX = 0;
    int offsetY = 0;
    Context context;
    OnGiftCompleteListener completeListener;
    private GiftBean giftBean;

    /**
     * Whether the first animation repeats; it is only read in create, so it must be set
     * beforehand.
     */
    private boolean loop = false;

    private final static int MSG_COMPLETE = 1;
    /**
     * Runs the completion callback outside the animation listener; the null checks are repeated
     * because the setters can change either field between posting and handling.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_COMPLETE) {
                if (completeListener != null && giftBean != null) {
                    completeListener.onGiftComplete(giftBean);
                }
            }
            return false;
        }
    });

    public BaseSpineAdapter(Context context) {
        this.context = context;
    }

    /**
     * Each resource is null-checked because create returns before allocating any of them when the
     * atlas file is missing.
     */
    @Override
    public void dispose() {
        if (atlas != null) {
            atlas.dispose();
        }
        if (batch != null) {
            batch.dispose();
        }
        if (debugRenderer != null) {
            debugRenderer.getShapeRenderer().dispose();
        }
    }

    @Override
    public void create() {
        // Only the atlas file is checked; a missing file shows a toast and leaves animationState
        // null, which turns render into a no-op.
        File fileAtlas = new File(atlasPath);
        if (!fileAtlas.exists()) {
            ToastManager.show("文件不存在");
            return;
        }
        camera = new OrthographicCamera();
        batch = new PolygonSpriteBatch();

        renderer = new SkeletonRenderer();
        debugRenderer = new SkeletonRendererDebug();
        debugRenderer.setBoundingBoxes(false);
        debugRenderer.setRegionAttachments(false);

        //绑定atals
        atlas = new TextureAtlas(Gdx.files.absolute(atlasPath));
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        skeletonJson = new SkeletonJson(atlas);

        // 按屏幕宽度相对 750 缩放骨骼
        float scale = (float) displayMetrics.widthPixels / 750.0f;
        // Example: a 1080-pixel-wide screen gives 1080 / 750 = 1.44, so bone positions and
        // attachments are read 44% larger. The scale must be set before readSkeletonData to take
        // effect.
        skeletonJson.setScale(scale);
        SkeletonData scaledData = skeletonJson.readSkeletonData(Gdx.files.absolute(jsonPath));
        skeleton = new Skeleton(scaledData);

        // Uses offsetX and offsetY as they are at the moment create runs.
        skeleton.setPosition(offsetX, offsetY);

        AnimationStateData stateData = new AnimationStateData(scaledData);
        Array<Animation> array = stateData.getSkeletonData().getAnimations();
        // A skeleton with no animations gets no AnimationState, so render draws nothing and no
        // completion is ever reported.
        if (array.size > 0) {
            String animName = array.get(0).getName();
            // Mixing the animation into itself over 0.2 seconds smooths the seam when it repeats
            // or is queued again.
            stateData.setMix(animName, animName, 0.2f);

            animationState = new AnimationState(stateData);
            animationState.setTimeScale(1.0f);
            animationState.addListener(new AnimationState.AnimationStateListener() {
                @Override
                public void start(AnimationState.TrackEntry entry) {
                }

                @Override
                public void interrupt(AnimationState.TrackEntry entry) {

                }

                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    // Clears the color buffer so the last frame does not linger. With looping on,
                    // complete fires at the end of every loop, so the listener is notified each
                    // time.
                    Gdx.gl.glClearColor(0, 0, 0, 0);
                    // GL_COLOR_BUFFER_BIT
                    Gdx.gl.glClear(16384);
                    if (completeListener != null && giftBean != null) {
                        // Posting to the handler, rather than calling the listener here, keeps the
                        // callback off the render call stack.
                        handler.sendEmptyMessage(MSG_COMPLETE);
                    }

                }

                @Override
                public void end(AnimationState.TrackEntry entry) {

                }

                @Override
                public void dispose(AnimationState.TrackEntry entry) {

                }
            });
            // Queued on track 0 with no delay; the track is empty, so it starts at once.
            animationState.addAnimation(0, animName, loop, 0);
        }
    }

    /**
     * Requires a successful create, since animationState is otherwise null. The named animation is
     * queued after the current entry on track 0 and always loops, and the name must exist in the
     * skeleton data.
     */
    public void playAnimation(String actionId) {
        animationState.addAnimation(0, actionId, true, 0);
    }


    @Override
    public void render() {
        if (animationState == null) {
            return;
        }
        // Order matters: advance by the frame delta, clear, apply the pose, compute world
        // transforms, then draw. Drawing before updateWorldTransform would render the previous
        // pose.
        animationState.update(Gdx.graphics.getDeltaTime());
        Gdx.gl.glClearColor(0, 0, 0, 0);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);

        animationState.apply(skeleton);
        skeleton.updateWorldTransform();
        // The camera must be updated before its combined matrix is copied into the batch and the
        // debug shape renderer.
        camera.update();
        batch.getProjectionMatrix().set(camera.combined);
        debugRenderer.getShapeRenderer().setProjectionMatrix(camera.combined);
        batch.begin();
        renderer.draw(batch, skeleton);
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // camera is null when create stopped early. setToOrtho(false) resets the viewport to the
        // current surface size with y pointing up.
        if (camera != null) {
            camera.setToOrtho(false);
        }
    }

    /**
     * 设置数据
     */
    public void setSpineData(GiftBean giftBean, String url) {
        // Both paths come from the same URL and differ only in the extension passed in.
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

    public void zoomOut() {
        // Requires the camera from a successful create. A zoom of 0.5 shows half the world extent,
        // so the skeleton appears twice as large.
        this.camera.zoom = 0.5f;
    }

    public void resetZoom() {
        this.camera.zoom = 1f;
    }

}
