package com.zalvotec.sdk.psm.container;

/**
 * 容器监听
 */
public interface ContainerListener {

}
