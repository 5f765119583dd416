/*
 * Contract for a button source that returns whichever bottom item list the given filter selects.
 */
package com.zalvotec.who.voiceroom.manager.bottom;

import com.zalvotec.who.voiceroom.bean.BottomItemBean;

import java.util.List;

public interface IBottomButton {

    List<BottomItemBean> filter(BottomDataFilter filter);

}
