/*
 * Nested configuration: ResultBean holds one section per room kind (live, party, record, gangUp),
 * and each section holds four lists named onPosition, roomManage, roomOwner and voiceView. Party
 * reuses LiveBean's shape rather than having a class of its own. Every list entry type is an empty
 * subclass of BottomItemBean, so all lists carry the same fields and differ only in their Java
 * type. Getters return the stored objects as they are, so a missing section or list reads as null,
 * never as an empty list.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Bottom buttons of a room per room type and role. changeType and functionId
 * describe a live change pushed over mqtt: 1 adds the buttons in result, anything else
 * removes the button with functionId.
 */
public class AudioRoomBottomButtonBean implements Serializable {
    /**
     * Null until set; changeType and functionId sit beside it at the top level, not inside
     * ResultBean.
     */
    private ResultBean result;

    /**
     * A plain int, so it reads 0 when never set.
     */
    public int changeType;

    /**
     * Also a plain int that defaults to 0.
     */
    public int functionId;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Each of the four sections may be null independently of the others.
     */
    public static class ResultBean implements Serializable {
        private LiveBean live;
        /**
         * Typed LiveBean, so party data is read through the same lists and entry types as live.
         */
        private LiveBean party;
        private RecordBean record;
        private GangUpBean gangUp;

        public LiveBean getLive() {
            return live;
        }

        public void setLive(LiveBean live) {
            this.live = live;
        }

        public LiveBean getParty() {
            return party;
        }

        public void setParty(LiveBean party) {
            this.party = party;
        }

        public RecordBean getRecord() {
            return record;
        }

        public void setRecord(RecordBean record) {
            this.record = record;
        }

        public GangUpBean getGangUp() {
            return gangUp;
        }

        public void setGangUp(GangUpBean gangUp) {
            this.gangUp = gangUp;
        }

        /**
         * Serves both the live and the party sections.
         */
        public static class LiveBean implements Serializable {
            private List<OnPositionBean> onPosition;
            private List<RoomManageBean> roomManage;
            /**
             * roomOwner entries use OnPositionBean, the same type as onPosition.
             */
            private List<OnPositionBean> roomOwner;
            private List<VoiceViewBean> voiceView;

            public List<OnPositionBean> getOnPosition() {
                return onPosition;
            }

            public void setOnPosition(List<OnPositionBean> onPosition) {
                this.onPosition = onPosition;
            }

            public List<RoomManageBean> getRoomManage() {
                return roomManage;
            }

            public void setRoomManage(List<RoomManageBean> roomManage) {
                this.roomManage = roomManage;
            }

            public List<OnPositionBean> getRoomOwner() {
                return roomOwner;
            }

            public void setRoomOwner(List<OnPositionBean> roomOwner) {
                this.roomOwner = roomOwner;
            }

            public List<VoiceViewBean> getVoiceView() {
                return voiceView;
            }

            public void setVoiceView(List<VoiceViewBean> voiceView) {
                this.voiceView = voiceView;
            }

            /**
             * One bottom button entry; same fields as BottomItemBean.
             */
            public static class OnPositionBean extends BottomItemBean {
            }

            /**
             * One bottom button entry; same fields as BottomItemBean.
             */
            public static class RoomManageBean extends BottomItemBean {
            }

            /**
             * One bottom button entry; same fields as BottomItemBean.
             */
            public static class VoiceViewBean extends BottomItemBean {
            }
        }

        /**
         * The same four lists as LiveBean, but with X-suffixed entry types of its own.
         */
        public static class RecordBean implements Serializable {
            private List<OnPositionBeanX> onPosition;
            private List<RoomManageBeanX> roomManage;
            /**
             * roomOwner here is typed VoiceViewBeanX, the same type as voiceView, not a
             * RoomOwner-named type.
             */
            private List<VoiceViewBeanX> roomOwner;
            private List<VoiceViewBeanX> voiceView;

            public List<OnPositionBeanX> getOnPosition() {
                return onPosition;
            }

            public void setOnPosition(List<OnPositionBeanX> onPosition) {
                this.onPosition = onPosition;
            }

            public List<RoomManageBeanX> getRoomManage() {
                return roomManage;
            }

            public void setRoomManage(List<RoomManageBeanX> roomManage) {
                this.roomManage = roomManage;
            }

            public List<VoiceViewBeanX> getRoomOwner() {
                return roomOwner;
            }

            public void setRoomOwner(List<VoiceViewBeanX> roomOwner) {
                this.roomOwner = roomOwner;
            }

            public List<VoiceViewBeanX> getVoiceView() {
                return voiceView;
            }

            public void setVoiceView(List<VoiceViewBeanX> voiceView) {
                this.voiceView = voiceView;
            }

            /**
             * One bottom button entry; same fields as BottomItemBean.
             */
            public static class OnPositionBeanX extends BottomItemBean {
            }

            /**
             * One bottom button entry; same fields as BottomItemBean.
             */
            public static class RoomManageBeanX extends BottomItemBean {
            }

            /**
             * One bottom button entry; same fields as BottomItemBean.
             */
            public static class VoiceViewBeanX extends BottomItemBean {
            }
        }

        /**
         * The same four lists again, with XX-suffixed entry types.
         */
        public static class GangUpBean implements Serializable {
            private List<OnPositionBeanXX> onPosition;
            private List<RoomManageBeanXX> roomManage;
            /**
             * Like LiveBean, roomOwner shares its entry type with onPosition, here
             * OnPositionBeanXX.
             */
            private List<OnPositionBeanXX> roomOwner;
            private List<VoiceViewBeanXX> voiceView;

            public List<OnPositionBeanXX> getOnPosition() {
                return onPosition;
            }

            public void setOnPosition(List<OnPositionBeanXX> onPosition) {
                this.onPosition = onPosition;
            }

            public List<RoomManageBeanXX> getRoomManage() {
                return roomManage;
            }

            public void setRoomManage(List<RoomManageBeanXX> roomManage) {
                this.roomManage = roomManage;
            }

            public List<OnPositionBeanXX> getRoomOwner() {
                return roomOwner;
            }

            public void setRoomOwner(List<OnPositionBeanXX> roomOwner) {
                this.roomOwner = roomOwner;
            }

            public List<VoiceViewBeanXX> getVoiceView() {
                return voiceView;
            }

            public void setVoiceView(List<VoiceViewBeanXX> voiceView) {
                this.voiceView = voiceView;
            }

            /**
             * One bottom button entry; same fields as BottomItemBean.
             */
            public static class OnPositionBeanXX extends BottomItemBean {
            }

            /**
             * One bottom button entry; same fields as BottomItemBean.
             */
            public static class RoomManageBeanXX extends BottomItemBean {
            }

            /**
             * One bottom button entry; same fields as BottomItemBean.
             */
            public static class VoiceViewBeanXX extends BottomItemBean {
            }
        }
    }
}
