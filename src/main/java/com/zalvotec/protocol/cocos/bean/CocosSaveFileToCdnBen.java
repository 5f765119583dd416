/*
 * Pairs a filePath with a cdnPath, both plain strings.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosSaveFileToCdnBen {
    public String filePath;
    public String cdnPath;
}
