/*
 * Keeps a process-wide record of which user ids are admins of the current voice room, and runs the
 * server calls that add, confirm and remove them. init must run before getInstance, which
 * otherwise throws. release drops the record and the instance, so getInstance throws again until
 * the next init. loadAdminList fills the uid list from the server, addRoomAdmin and
 * removeRoomAdmin keep it in step after each successful call, and isAdmin, isCurrentUserAdmin and
 * getAdminCount read it. Each request goes through RxUtil's io-to-main transformer, so callbacks,
 * toasts and list changes happen when the response arrives, not when the method returns.
 */
package com.zalvotec.who.voiceroom.util;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.MqttChatModel;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.message.GameInviteInfo;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AddAdminResult;
import com.zalvotec.who.voiceroom.bean.RoomAdminBean;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiService;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;

import java.util.ArrayList;

public class VoiceRoomManagerUtils {

    /**
     * Single shared instance; it is null before init and again after release.
     */
    private static VoiceRoomManagerUtils instance = null;

    /**
     * Fetched once for each instance, when init constructs it.
     */
    VoiceRoomApiService apiService = VoiceRoomApiServiceProvider.getApiService();


    /**
     * Admin uids for the room. It stays null until loadAdminList succeeds or addAdminUid runs, and
     * every reader treats null as no admins.
     */
    private ArrayList<String> adminUids;

    /**
     * Stored by setMaxCount and returned by getMaxCount; nothing in this class compares it with
     * getAdminCount.
     */
    private int maxCount;

    public static final String ADMIN_PAGE_TYPE = "adminpage";
    public static final String PANEL_TYPE = "panel";




    private VoiceRoomManagerUtils(){
    }

    /**
     * Throws a checked Exception rather than creating the instance, so callers must have called
     * init first and must handle the exception.
     */
    public static VoiceRoomManagerUtils getInstance() throws Exception {
        if(instance ==null){
            throw new Exception("请先初始化");
        }
        return instance;
    }

    /**
     * Each call replaces any earlier instance, dropping its uid list and maxCount.
     */
    public static void init(){
        instance = new VoiceRoomManagerUtils();
    }

    /**
     * Creates the list lazily and skips uids already present, so getAdminCount counts distinct
     * uids; for example, adding "a" twice leaves size 1.
     */
    public void addAdminUid(String uid){
        if(adminUids==null){
            adminUids = new ArrayList<>();
        }
        if(!adminUids.contains(uid)){
            adminUids.add(uid);
        }
    }

    /**
     * 添加管理员
     */
    public void addRoomAdmin(final String roomId, final String adminUid, String type, final OperationManagerListener operationListener){
        // The local list gains the uid only after the server accepts it; then the notice goes to
        // the new admin. Failures show the server text and call onFail. The empty onException
        // body calls no listener method.
        apiService.addRoomAdmin(roomId,adminUid,type)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AddAdminResult>() {
                    @Override
                    protected void onFail(int i, String s, AddAdminResult addAdminResult) {
                        ToastManager.showToast(s);
                        if(operationListener !=null){
                            operationListener.onFail();
                        }
                    }
                    @Override
                    protected void onSuccess(AddAdminResult addAdminResult, String s) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1956));
                        // The list is updated before the listener runs, so isAdmin(adminUid)
                        // already returns true inside the listener's onSuccess.
                        addAdminUid(adminUid);
                        sendAdminMessage(roomId,adminUid,addAdminResult);
                        if(operationListener !=null){
                            operationListener.onSuccess();
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                });
    }

    /**
     * Calls callRoomAdmin and, on success, sends the notice built from the response before the
     * toast and the listener. Unlike addRoomAdmin, it leaves the local uid list unchanged.
     */
    public void confirmAdmin(final String  roomId, final String adminUid, final OperationManagerListener operationListener){
        apiService.callRoomAdmin(roomId,adminUid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AddAdminResult>() {
                    @Override
                    protected void onFail(int i, String s, AddAdminResult addAdminResult) {
                        ToastManager.showToast(s);
                        if(operationListener !=null){
                            operationListener.onFail();
                        }
                    }
                    @Override
                    protected void onSuccess(AddAdminResult addAdminResult, String s) {
                        sendAdminMessage(roomId,adminUid,addAdminResult);
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1955));
                        if(operationListener !=null){
                            operationListener.onSuccess();
                        }

                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                });
    }



    /**
     * Clears the list, then nulls both it and the static instance. Code still holding the old
     * object sees no admins, and getInstance throws until init runs again.
     */
    public void release(){
        if(adminUids !=null){
            adminUids.clear();
            adminUids = null;
        }
        instance = null;
    }

    /**
     * Zero when the list was never created or has been released.
     */
    public int getAdminCount(){
        if(adminUids !=null){
            return adminUids.size();
        }
        return 0 ;
    }

    /**
     * ArrayList.remove(Object) drops the first equal entry; a uid not in the list, or a null list,
     * is ignored.
     */
    public void removeAdminUid(String uid){
        if(adminUids !=null&&adminUids.contains(uid)){
            adminUids.remove(uid);
        }
    }

    /**
     * 移除管理员
     */
    public void removeRoomAdmin(String roomId, final String adminUid, String type, final OperationManagerListener operationListener){
        // The local list loses the uid only after the server accepts the deletion. Unlike the add
        // path, no notice message is sent.
        apiService.deleteRoomAdmin(roomId,adminUid,type)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                        ToastManager.showToast(s);
                        if(operationListener !=null){
                            operationListener.onFail();
                        }
                    }
                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1954));
                        removeAdminUid(adminUid);
                        if(operationListener !=null){
                            operationListener.onSuccess();
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                    }
                });
    }

    public int getMaxCount(){
        return maxCount;
    }

    /**
     * 加载管理员列表
     */
    public void loadAdminList( String roomId,String roomUid){
        // Takes no listener. On success the server's list replaces the whole uid list; on failure
        // the server text is shown and the current list is left as it was.
        apiService.getRoomAdminUidList(roomId,roomUid)
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(new V2ApiResultCallBack<RoomAdminBean>() {
                @Override
                protected void onFail(int i, String s, RoomAdminBean roomAdminBean) {
                    ToastManager.showToast(s);
                }
                @Override
                protected void onSuccess(RoomAdminBean roomAdminBean, String s) {
                    // A null bean or a null uidList keeps the existing list, so a missing field
                    // does not clear known admins.
                    if(roomAdminBean!=null&&roomAdminBean.uidList!=null){
                        adminUids = roomAdminBean.uidList;
                    }
                }

                @Override
                protected void onException(Throwable throwable) {
                }
            });

    }


    /**
     * 自己是否是管理员
     */
    public boolean isCurrentUserAdmin(){
        // Reads the logged-in user's id from UserInfoSPManager and checks it against the same
        // list.
        return isAdmin(UserInfoSPManager.getInstance().getUserId());
    }

    /**
     * 是否是管理员
     */
    public boolean isAdmin(String uid){
        // An empty uid, or a list that is not loaded yet, returns false rather than throwing.
        if(Validator.isNotEmpty(uid)&&adminUids!=null){
            return adminUids.contains(uid);
        }
        return false;
    }

    /**
     * Sends a chat notice to adminUid only when the server result has both content and coverImage;
     * otherwise it does nothing. The notice reuses GameInviteInfo as its payload, carrying the
     * room id, text, icon url and the current user as sender.
     */
    public void sendAdminMessage(String roomId, String adminUid, AddAdminResult addAdminResult){
        if(addAdminResult!=null&& Validator.isNotEmpty(addAdminResult.content)&&Validator.isNotEmpty(addAdminResult.coverImage)){
            GameInviteInfo gameInviteInfo = new GameInviteInfo();
            gameInviteInfo.roomId = roomId;
            gameInviteInfo.gameInfoText = addAdminResult.content;
            gameInviteInfo.gameIconUrl=addAdminResult.coverImage;
            gameInviteInfo.senderUid = UserInfoSPManager.getInstance().getUserId();
            WBMessage adminMessage = WBMessage.createMessage(gameInviteInfo);
            adminMessage.setTo(adminUid);
            // An MqttInitException is printed and swallowed, so the add or confirm flow still
            // reports success even though no notice was sent.
            try {
                MqttChatModel.getInstance().handleChatMessage(adminMessage);
            } catch (MqttInitException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The listener's onFail is called only from the server callback's onFail, meaning the server
     * rejected the request.
     */
    public interface OperationManagerListener{
         void onSuccess();
         void onFail();
    }


    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
