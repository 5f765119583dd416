package com.zalvotec.sdk.support.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * GlideRequests 保存的默认配置类型（GlideModule 生成风格）。
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
