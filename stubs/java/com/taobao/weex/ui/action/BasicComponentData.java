// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): what a page says about one component (ref, type, parent ref).
package com.taobao.weex.ui.action;

public class BasicComponentData {

    public String mRef;
    public String mComponentType;
    public String mParentRef;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.mRef = ref;
        this.mComponentType = componentType;
        this.mParentRef = parentRef;
    }

    public String getComponentType() {
        return mComponentType;
    }
}
