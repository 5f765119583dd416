package com.zalvotec.who.listener;

import com.zalvotec.bean.ColorConfigBean;

/**
 * Brush and colour choices of the paint tool panels.
 */
public interface NativePaintOprationListener {

    /**
     * @param width brush width
     * @param type  brush type (for example 2 for the eraser)
     * @param name  name index of the chosen width
     */
    void onBrushSizeChanged(float width, int type, int name);

    /**
     * @param colorId       1 for the brush, 2 for the palette
     * @param colorType     colour type
     * @param colorTypeBean the chosen colour
     */
    void onColorChanged(int colorId, int colorType, ColorConfigBean.ColorBean colorTypeBean);
}
