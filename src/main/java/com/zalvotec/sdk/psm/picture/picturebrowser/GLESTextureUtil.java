/*
 * Finds the GPU's largest texture side once per process and serves it from a static cache.
 * getMaxTextureSize fills the cache under the class lock, and the four other public getters just
 * return its value. queryMaxTextureSize builds an EGL display, an ES2 pbuffer config, a context
 * and a 1x1 surface, makes them current on the calling thread, reads GL_MAX_TEXTURE_SIZE and tears
 * everything down in finally; every failure comes back as 0.
 */
package com.zalvotec.sdk.psm.picture.picturebrowser;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * The largest texture (bitmap side in pixels) the GPU can draw, so big pictures can be scaled or
 * tiled below it. It is asked once through a throw-away EGL context; when that fails the common
 * minimum of 2048 is used.
 */
public class GLESTextureUtil {

    private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

    /**
     * Zero means not asked yet; since a failed query stores 2048, the field is positive after the
     * first call and the EGL query runs at most once.
     */
    private static int maxTextureSize;

    private GLESTextureUtil() {
    }

    /**
     * The lock also keeps two threads from building EGL contexts at the same time.
     */
    public static synchronized int getMaxTextureSize() {
        if (maxTextureSize <= 0) {
            int size = queryMaxTextureSize();
            maxTextureSize = size > 0 ? size : DEFAULT_MAX_TEXTURE_SIZE;
        }
        return maxTextureSize;
    }

    public static int getMaxTextureSizeCompat() {
        return getMaxTextureSize();
    }

    public static int getMaxTextureSizeLegacy() {
        return getMaxTextureSize();
    }

    public static int getMaxTextureSizeEgl() {
        return getMaxTextureSize();
    }

    public static int getTextureLimit() {
        return getMaxTextureSize();
    }

    private static int queryMaxTextureSize() {
        EGLDisplay display = null;
        EGLContext context = null;
        EGLSurface surface = null;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL14.EGL_NO_DISPLAY) {
                return 0;
            }
            int[] version = new int[2];
            // The major version goes to version[0], the minor to version[1] of the same array.
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                return 0;
            }
            int[] configAttributes = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // At most one config is asked for; count[0] of 0 means nothing matched an ES2 pbuffer
            // config.
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return 0;
            }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            // GL calls need a current context on this thread; a 1x1 pbuffer is enough because
            // nothing is drawn.
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return 0;
            }
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            return size[0];
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            return 0;
        } finally {
            // Runs after the early returns too: it unbinds first, then destroys the surface and
            // the context, then terminates the display.
            if (display != null && display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != null) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != null) {
                    EGL14.eglDestroyContext(display, context);
                }
                EGL14.eglTerminate(display);
            }
        }
    }
}
