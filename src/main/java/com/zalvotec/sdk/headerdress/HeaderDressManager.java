/*
 * Entry point that turns decoration data, given as a list or as JSON, into a bound
 * HeaderDressView. Each load call first requires that the singleton is enabled and a builder was
 * given. It then looks up an existing view by tag, searching under a given view, under the parent
 * of the builder's target, or in a RecyclerView holder's item view, and passes it to updateView.
 * init must run before loading, since enabled starts false and only init sets it. init also
 * prepares the SVGA cache and parser and fills in the default config when none was set.
 */
package com.zalvotec.sdk.headerdress;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGAParser;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.headerdress.utils.LogUtils;

import java.util.List;

public class HeaderDressManager {
    /**
     * One shared Gson for both directions of conversion and for logging configs.
     */
    private static Gson gson = new Gson();
    private HeaderDressConfig config;
    private boolean enabled = false;
    private static HeaderDressManager instance;

    private HeaderDressManager() {
    }

    /**
     * Returns true when the manager is disabled or the builder is null, and callers then return
     * null. Only the null builder case is logged.
     */
    private static boolean isUnavailable(HeaderDressView.Builder headerDressViewBuilder) {
        if (!getInstance().isEnabled()) {
            return true;
        }
        if (headerDressViewBuilder == null) {
            LogUtils.errorLog("HeaderDressView", "HeaderDressManager: headerDressViewBuilder is null, loadHeaderDressView error! ");
            return true;
        }
        return false;
    }

    public static HeaderDressManager getInstance() {
        if (instance == null) {
            // The lock is taken only while instance is still null, and the second check keeps two
            // waiting threads from each creating one.
            synchronized (HeaderDressManager.class) {
                if (instance == null) {
                    instance = new HeaderDressManager();
                }
            }
        }
        return instance;
    }

    public static <T> String toJsonString(List<T> data) {
        String strData = null;
        try {
            strData = gson.toJson(data);
            // Gson writes a null list as the text null. That is turned into a real null so callers
            // see no data instead of a string.
            if (TextUtils.equals("null", strData)) {
                strData = null;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LogUtils.errorLog("HeaderDressView", "HeaderDressManager: 头像装扮数据解析 (list --> str) 错误~");
        }
        return strData;
    }

    @Nullable
    public static HeaderDressView loadJsonInView(@Nullable View target, @Nullable HeaderDressView.Builder headerDressViewBuilder, String json) {
        // JSON that fails to parse becomes null data, which clears an existing view instead of
        // leaving old decorations on it.
        return loadInView(target, headerDressViewBuilder, parseList(json));
    }

    @Nullable
    public static HeaderDressView loadInView(@Nullable View target, @Nullable HeaderDressView.Builder headerDressViewBuilder, List<HeadDressBean> data) {
        if (isUnavailable(headerDressViewBuilder)) return null;
        if (target == null) {
            // With no explicit target, the search starts from the parent of the builder's
            // getTarget() view.
            target = (View) headerDressViewBuilder.getTarget().getParent();
        }
        String tag = headerDressViewBuilder.getTag();
        // An empty or null tag falls back to the default tag "HeaderDressView". findViewWithTag
        // returns the first match, which may be the view itself.
        HeaderDressView headerDressView = (HeaderDressView) target.findViewWithTag(TextUtils.isEmpty(tag) ? "HeaderDressView" : tag);
        return updateView(headerDressView, headerDressViewBuilder, data, null);
    }

    @Nullable
    public static HeaderDressView loadJson(@Nullable HeaderDressView.Builder headerDressViewBuilder, String json) {
        return loadJsonInView(null, headerDressViewBuilder, json);
    }

    @Nullable
    public static HeaderDressView loadJsonForHolder(@Nullable HeaderDressView.Builder headerDressViewBuilder, String json, @Nullable RecyclerView.ViewHolder recyclerViewHolder) {
        return loadForHolder(headerDressViewBuilder, parseList(json), recyclerViewHolder);
    }

    @Nullable
    public static HeaderDressView load(@Nullable HeaderDressView.Builder headerDressViewBuilder, List<HeadDressBean> data) {
        return loadInView(null, headerDressViewBuilder, data);
    }

    /**
     * @param recyclerViewHolder 请传递恰当holder
     */
    @Nullable
    public static HeaderDressView loadForHolder(@Nullable HeaderDressView.Builder headerDressViewBuilder, List<HeadDressBean> data, @Nullable RecyclerView.ViewHolder recyclerViewHolder) {
        if (isUnavailable(headerDressViewBuilder)) return null;
        if (recyclerViewHolder == null) {
            LogUtils.errorLog("HeaderDressView", "HeaderDressManager:  loadHeaderDressView recyclerView holder is null!");
            return null;
        }
        String tag = headerDressViewBuilder.getTag();
        // Searching only within this holder's item view keeps a recycled row from picking up a
        // view from another row.
        HeaderDressView headerDressView = (HeaderDressView) recyclerViewHolder.itemView.findViewWithTag(TextUtils.isEmpty(tag) ? "HeaderDressView" : tag);
        return updateView(headerDressView, headerDressViewBuilder, data, recyclerViewHolder);
    }

    /**
     * Null or empty data clears a found view and never builds one, so the result may be null.
     * Non-empty data builds a view only when none was found, then sets the data. Example: no
     * tagged view plus two items returns a newly built view holding both.
     */
    private static HeaderDressView updateView(HeaderDressView headerDressView, HeaderDressView.Builder headerDressViewBuilder, List<HeadDressBean> data, @Nullable RecyclerView.ViewHolder recyclerViewHolder) {
        if (data == null || data.isEmpty()) {
            if (headerDressView != null) {
                headerDressView.setData(null, recyclerViewHolder);
            }
        } else {
            if (headerDressView == null) {
                headerDressView = headerDressViewBuilder.build();
            }
            headerDressView.setData(data, recyclerViewHolder);
        }
        return headerDressView;
    }

    /**
     * Malformed JSON is logged along with its input and gives null. Gson also returns null for a
     * null or empty string.
     */
    public static List<HeadDressBean> parseList(String jsonStr) {
        try {
            List<HeadDressBean> data = gson.fromJson(jsonStr, new TypeToken<List<HeadDressBean>>() {
            }.getType());
            return data;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            LogUtils.errorLog("HeaderDressView", "HeaderDressManager: 头像装扮数据解析 (str --> list) 错误~。(%s)", jsonStr);
        }
        return null;
    }

    public void init(boolean enabled, Context context) {
        // The cache and parser are set up on every init call, even when the component ends up
        // disabled.
        SVGACache.INSTANCE.onCreate(context, SVGACache.Type.FILE);
        SVGAParser.Companion.shareParser().init(context);
        // A config set earlier through setConfig is kept; only a missing one is replaced by the
        // cached default.
        if (config == null) {
            config = HeaderDressConfig.getDefaultConfig();
        }
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 the enabled argument is ignored and the component stays off.
        if (sdk < Build.VERSION_CODES.M) {
            this.enabled = false;
            LogUtils.debugLog("HeaderDressView", "头像装扮组件已被禁用！！！ 原因： 用户手机系统版本过低（sdk版本：%d）！", sdk);
        } else {
            this.enabled = enabled;
            if (enabled) {
                LogUtils.debugLog("HeaderDressView", "头像装扮组件已启用！当前使用配置：%s", gson.toJson(config));
            }
        }
    }

    public HeaderDressConfig getConfig() {
        return config;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setConfig(HeaderDressConfig config) {
        // Can be called before init, and init then keeps this config instead of the default.
        this.config = config;
        LogUtils.debugLog("HeaderDressView", "头像装扮组件当前使用配置：%s", gson.toJson(config));
    }
}
