/*
 * Holds the router settings, created only through the nested Builder, whose build() copies each
 * builder field into a new instance through its setters. The getters for main page class names and
 * game containers replace a null or empty list with built-in defaults and store the result, so
 * later calls return that same list. The default main page names use the application package taken
 * from WBRouterController, so that controller must be initialized before those defaults are first
 * built. The two nested interfaces are callbacks that this class only stores and returns.
 */
package com.zalvotec.sdk.router;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.Postcard;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class RouterConfigOptions {

    /**
     * Second prefix for the default main page class names, after the running application's own
     * package.
     */
    private final static String MAINPACKAGENAME = "com.zalvotec.who"; // 主拷包名
    boolean debugable;
    /**
     * Starts as an empty string, but setFlavor accepts null and stores it as given.
     */
    String flavor = "";
    List<String> mainpageClassNames;
    String pushConfigFile;
    List<String> gameContainers;
    String gamestartParentName;
    RouterDegradeListener routerDegradeListener;
    PathReplaceListener pathReplaceListener;
    /**
     * Both this class and its Builder default to true, so a separate game process is assumed
     * unless a caller sets false.
     */
    boolean isGameMultiProcess = true; //游戏进程是否与主进程分开

    public String getFlavor() {
        return flavor;
    }

    public List<String> getGameContainers() {
        // A null list and an empty list are handled alike: the defaults replace the field, so a
        // caller's empty list is dropped and not filled in.
        if(gameContainers == null || gameContainers.size() <=0){
            gameContainers = getDefaultGameContainers();
        }
        return gameContainers;
    }

    /**
     * Returns a new mutable ArrayList of seven simple activity names on each call; the raw type
     * lets it be assigned to the List<String> field.
     */
    private List getDefaultGameContainers() {
        List gameContainers = new ArrayList();
        gameContainers.add("AudioRoomActivity");
        gameContainers.add("VideoLiveActivity");
        gameContainers.add("NativeGameActivity");
        gameContainers.add("GameNativeActivity");
        gameContainers.add("CocosGameActivity");
        gameContainers.add("CocosWebViewActivity");
        gameContainers.add("RoomContainerActivity");
        return gameContainers;
    }

    public String getGamestartParentName() {
        return gamestartParentName;
    }

    public List<String> getMainpageClassNames() {
        // Same lazy fill as getGameContainers: the defaults are stored on first use and returned
        // from then on.
        if(mainpageClassNames == null || mainpageClassNames.size() <=0 ){
            mainpageClassNames = getDefaultMainpageClassNames();
        }
        return mainpageClassNames;
    }

    private List getDefaultMainpageClassNames() {
        List mList = new ArrayList();
        //  当前应用包名下的主页面
        String packageName = WBRouterController.getInstance().getContext().getPackageName();
        // For an application package "a.b" this adds "a.b.activity.MainActivity" and then
        // "a.b.main.activity.MainActivity"; the two MAINPACKAGENAME entries follow, so the list
        // always holds four names.
        mList.add(new StringBuffer(packageName).append(".activity.MainActivity").toString());
        mList.add(new StringBuffer(packageName).append(".main.activity.MainActivity").toString());

        //  主包名下的主页面
        mList.add(new StringBuffer(MAINPACKAGENAME).append(".activity.MainActivity").toString());
        mList.add(new StringBuffer(MAINPACKAGENAME).append(".main.activity.MainActivity").toString());
        return mList;
    }

    public PathReplaceListener getPathReplaceListener() {
        return pathReplaceListener;
    }

    public String getPushConfigFile() {
        return pushConfigFile;
    }

    public RouterDegradeListener getRouterDegradeListener() {
        return routerDegradeListener;
    }

    public boolean isDebugable() {
        return debugable;
    }

    public boolean isGameMultiProcess() {
        return isGameMultiProcess;
    }

    public void setDebugable(boolean debugable) {
        this.debugable = debugable;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setGameContainers(List<String> gameContainers) {
        this.gameContainers = gameContainers;
    }

    public void setGameMultiProcess(boolean gameMultiProcess) {
        isGameMultiProcess = gameMultiProcess;
    }

    public void setGamestartParentName(String gamestartParentName) {
        this.gamestartParentName = gamestartParentName;
    }

    public void setMainpageClassNames(List<String> mainpageClassNames) {
        this.mainpageClassNames = mainpageClassNames;
    }

    public void setPathReplaceListener(PathReplaceListener pathReplaceListener) {
        this.pathReplaceListener = pathReplaceListener;
    }

    public void setPushConfigFile(String pushConfigFile) {
        this.pushConfigFile = pushConfigFile;
    }

    public void setRouterDegradeListener(RouterDegradeListener routerDegradeListener) {
        this.routerDegradeListener = routerDegradeListener;
    }

    /**
     * A private constructor means instances come only from Builder.build().
     */
    @Keep
    private RouterConfigOptions() {
    }

    /**
     * Unlike the outer class, the builder gives the push config file and the game-start parent
     * name non-null defaults; both lists stay null so the outer getters supply their defaults
     * later.
     */
    @Keep
    public static final class Builder {
        boolean debugable;
        String flavor = "";
        List<String> mainpageClassNames;
        String pushConfigFile = "mipush.properties";
        List<String> gameContainers;
        /**
         * 游戏启动页的父类名
         */
        String gamestartParentName = "WBGameStartBaseFragment";
        RouterDegradeListener routerDegradeListener;
        PathReplaceListener pathReplaceListener;
        boolean isGameMultiProcess = true; //游戏进程是否与主进程分开

        /**
         * The lists and listeners are passed by reference, so changing a list after build() also
         * changes what the built options return.
         */
        public RouterConfigOptions build() {
            RouterConfigOptions options = new RouterConfigOptions();
            options.setDebugable(this.debugable);
            options.setFlavor(this.flavor);
            options.setMainpageClassNames(this.mainpageClassNames);
            options.setPushConfigFile(this.pushConfigFile);
            options.setGameContainers(this.gameContainers);
            options.setGamestartParentName(this.gamestartParentName);
            options.setRouterDegradeListener(this.routerDegradeListener);
            options.setPathReplaceListener(this.pathReplaceListener);
            options.setGameMultiProcess(this.isGameMultiProcess);
            return options;
        }



        public Builder setDebugable(boolean debugable) {
            this.debugable = debugable;
            return this;
        }

        public Builder setFlavor(String flavor) {
            this.flavor = flavor;
            return this;
        }

        public Builder setGameContainers(List<String> gameContainers) {
            this.gameContainers = gameContainers;
            return this;
        }

        public Builder setGameMultiProcess(boolean gameMultiProcess) {
            isGameMultiProcess = gameMultiProcess;
            return this;
        }

        public Builder setGamestartParentName(String gamestartParentName) {
            this.gamestartParentName = gamestartParentName;
            return this;
        }

        public Builder setMainpageClassNames(List<String> mainpageClassNames) {
            this.mainpageClassNames = mainpageClassNames;
            return this;
        }

        public Builder setPathReplaceListener(PathReplaceListener pathReplaceListener) {
            this.pathReplaceListener = pathReplaceListener;
            return this;
        }

        public Builder setPushConfigFile(String pushConfigFile) {
            this.pushConfigFile = pushConfigFile;
            return this;
        }

        public Builder setRouterDegradeListener(RouterDegradeListener routerDegradeListener) {
            this.routerDegradeListener = routerDegradeListener;
            return this;
        }
    }

    /**
     * Gives the context and resolved Postcard of a degraded route to the caller; nothing in this
     * class calls it.
     */
    @Keep
    public interface RouterDegradeListener {
        boolean onDegrade(Context context, Postcard postcard);
    }

    @Keep
    public interface PathReplaceListener {
        Uri forUri(Uri uri);
        String forString(String string);
    }
}
