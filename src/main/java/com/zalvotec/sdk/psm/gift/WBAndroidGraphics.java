/*
 * Adapts libGDX's AndroidGraphics for a view hosted by SpineGiftViewManager. It takes display
 * measurements from a Context and builds a GL surface view that passes on every touch. When the
 * surface is created, it reloads GL state and writes the base class's private fields for the EGL
 * context, density and size through reflection. The fields set by the Context constructor are
 * assigned only after the delegated super constructor returns. Any override that runs during
 * construction must therefore rely on its parameters, as createGLSurfaceView does, rather than on
 * these fields.
 */
package com.zalvotec.sdk.psm.gift;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureArray;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.WindowedMean;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class WBAndroidGraphics extends AndroidGraphics {
    /**
     * Must be an Activity, because onSurfaceCreated casts it to one to reach the window manager.
     */
    private Context context;
    private Application application;
    public WBAndroidGraphics(Context context,AndroidApplicationBase application, AndroidApplicationConfiguration config, ResolutionStrategy resStrategy) {
        // Delegates with focusableView true, so the surface view is created focusable.
        this(application, config, resStrategy, true);
        this.context = context;
        this.application = application;
    }

    public WBAndroidGraphics(AndroidApplicationBase application, AndroidApplicationConfiguration config,
                             ResolutionStrategy resolutionStrategy, boolean focusableView) {
        super(application, config, resolutionStrategy, focusableView);
    }


    @Override
    public Graphics.DisplayMode getDisplayMode() {
        // Uses the whole display's metrics, for example 1080 by 2340, and reports 0 for refresh
        // rate and bits per pixel.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new WBDisplayMode(metrics.widthPixels, metrics.heightPixels, 0, 0);
    }

    @Override
    protected View createGLSurfaceView(final AndroidApplicationBase application, ResolutionStrategy resolutionStrategy) {
        GLSurfaceView view = new GLSurfaceView20(application.getContext(), resolutionStrategy, config.useGL30 ? 3 : 2) {

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // touch events are not consumed by the gift view
                return false;
            }
        };

        // A chooser from getEglConfigChooser() wins. Otherwise the six values from config are used.
        GLSurfaceView.EGLConfigChooser configChooser = getEglConfigChooser();
        if (configChooser != null)
            view.setEGLConfigChooser(configChooser);
        else view.setEGLConfigChooser(config.r, config.g, config.b, config.a, config.depth, config.stencil);

        // This graphics object becomes the renderer, so its onSurfaceCreated and frame callbacks
        // run on the GL thread.
        view.setRenderer(this);

        return view;
    }

    @Override
    protected void updatePpi() {
        // Pixels per centimetre come from dots per inch divided by 2.54. For example, 420 dpi
        // gives about 165.35. If reflection fails, the trace is printed and the old values stay.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // the density fields of AndroidGraphics are set through reflection
        try {
            Field ygField = AndroidGraphics.class.getDeclaredField("ppiX");
            ygField.setAccessible(true);
            ygField.set(this, metrics.xdpi);

            Field zgField = AndroidGraphics.class.getDeclaredField("ppiY");
            zgField.setAccessible(true);
            zgField.set(this, metrics.ydpi);

            Field agField = AndroidGraphics.class.getDeclaredField("ppcX");
            agField.setAccessible(true);
            agField.set(this, metrics.xdpi / 2.54f);

            Field bgField = AndroidGraphics.class.getDeclaredField("ppcY");
            bgField.setAccessible(true);
            bgField.set(this, metrics.ydpi / 2.54f);

            Field cgField = AndroidGraphics.class.getDeclaredField("density");
            cgField.setAccessible(true);
            cgField.set(this, metrics.density);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {
            // Records the EGL context current on the GL thread at creation, replacing any context
            // from a surface that was lost.
            Field jgField = AndroidGraphics.class.getDeclaredField("eglContext");
            jgField.setAccessible(true);
            jgField.set(this, ((EGL10)EGLContext.getEGL()).eglGetCurrentContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // GL setup comes first, so the invalidate calls below reload managed meshes, textures,
        // cubemaps, texture arrays, shaders and frame buffers into the new context.
        setupGL(gl);
        logConfig(config);
        updatePpi();
        Mesh.invalidateAllMeshes(application);
        Texture.invalidateAllTextures(application);
        Cubemap.invalidateAllCubemaps(application);
        TextureArray.invalidateAllTextureArrays(application);
        ShaderProgram.invalidateAllShaderPrograms(application);
        GLFrameBuffer.invalidateAllFrameBuffers(application);
        logManagedCachesStatus();

        // The size comes from the default display, not from the view. For example, a 1080 by 2340
        // display yields a viewport from 0,0 to 1080 by 2340, even when the view is smaller.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        try {
            Field egField = AndroidGraphics.class.getDeclaredField("width");
            egField.setAccessible(true);
            egField.set(this, display.getWidth());

            Field fgField = AndroidGraphics.class.getDeclaredField("height");
            fgField.setAccessible(true);
            fgField.set(this, display.getHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets frame timing, so the first delta after a surface recreation does not span the
        // time the surface was gone.
        mean = new WindowedMean(5);
        lastFrameTime = System.nanoTime();
        gl.glViewport(0, 0, display.getWidth(), display.getHeight());
    }
}
