/*
 * Exposes an SVGAPlayerImageView to Weex as the "SVGAView" component, with the loop and urlString
 * props and JS methods to start, pause, stop, clear and step through frames. The component
 * registers itself as the host view's player callback so it can remember the last reported frame.
 * stepToFrame(-1, ...) reuses that frame to resume where playback stopped. Playback starts on its
 * own once Weex binds data.
 */
package com.zalvotec.who.widget.svga;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;

public class SVGAPlayerImageViewWeexComponent extends WXComponent<SVGAPlayerImageView> implements SVGAPlayerImageView.SVGAPlayerCallback {
    public static final String COMPONENT_NAME = "SVGAView";

    public SVGAPlayerImageViewWeexComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Updated on every onStep from the host view; frame stays 0 until the first step is reported.
     */
    private int frame;
    private double percent;
    @Override
    public void onFinished() {

    }

    @Override
    public void onStep(int frame, double percent) {
        this.frame = frame;
        this.percent = percent;
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        WBLogger.w("数据绑定完毕");
        // Starting here means the urlString prop set before binding is already on the host view.
        getHostView().start();

    }

    /**
     * 清空动画 可用在
     * 数据绑定或者没有数据绑定的时候 使用
     */
    @JSMethod()
    public void clearAnimation(){
        // Identical to stopAnimation; both pass true to the host view.
        getHostView().stopAnimation(true);
    }

    @JSMethod()
    @Override
    public void destroy() {
        super.destroy();
        WBLogger.w("destroy");
    }

    @Override
    protected SVGAPlayerImageView initComponentHostView(@NonNull Context context) {
        SVGAPlayerImageView imageView = new SVGAPlayerImageView(context);
        // Must be registered before the view is returned, otherwise onStep never updates frame and
        // stepToFrame(-1, ...) always uses 0.
        imageView.setPlayerCallback(this);
        return imageView;
    }

    @WXComponentProp(name = "loop")
    public void setLoop(int loop) {
        WBLogger.w("设置属性 loop = " + loop);
        getHostView().setLoops(loop);
    }

    /**
     * 暂停
     */
    @JSMethod()
    public void pauseAnimation() {
        WBLogger.w("调用方法：pauseAnimation");
        getHostView().pauseAnimation();
    }

    /**
     * 开始
     * 可参照start方法 也是开始
     */
    @JSMethod()
    public void startAnimation() {
        WBLogger.w("调用方法：startAnimation");
        getHostView().start();
    }

    /**
     * 根据指示的帧那去绘制一帧 这个可以作为 暂停后的继续使用
     * @param frame -1表示 自己放回调中取最新的帧数值去调用
     */
    @JSMethod()
    public void stepToFrame(int frame, boolean andPlay) {
        WBLogger.w("调用方法：stepToFrame[frame=" + frame + ",andPlay=" + andPlay + "]");
        // Example: if the last onStep reported frame 37, stepToFrame(-1, true) calls the host with
        // (37, true); any other value is passed through unchanged.
        int abFrame = frame;
        if (frame == -1) {
            abFrame = this.frame;
        }
        getHostView().stepToFrame(abFrame, andPlay);
    }

    /**
     * 停止动画
     */
    @JSMethod()
    public void stopAnimation() {
        WBLogger.w("调用方法：stopAnimation");
        getHostView().stopAnimation(true);
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Logs each incoming prop and then delegates, so the result is the same as the base class.
        WBLogger.w("key:" + key + "\t" + "value:" + param);
        return super.setProperty(key, param);
    }


    @WXComponentProp(name = "urlString")
    public void setUrl(String value){
        WBLogger.w("设置属性 urlString= " + value);
        getHostView().setUrl(value);
    }
}
