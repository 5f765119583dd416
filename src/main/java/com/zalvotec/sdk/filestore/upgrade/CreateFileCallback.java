/*
 * Reports one of three outcomes: created, already existing, or failed.
 */
package com.zalvotec.sdk.filestore.upgrade;

/**
 * Description: 创建文件的结果回调：新建成功、已存在、或出错。
 */
public interface CreateFileCallback {

    void onFileCreated();

    void onFileExist();

    void onException(Throwable e);
}
