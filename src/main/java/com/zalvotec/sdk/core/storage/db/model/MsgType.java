/*
 * Defines the fixed set of message formats, each constant giving a numeric id through getId and a
 * display label through getName, both from per-constant method bodies that satisfy BaseEnum. The
 * ids are what get compared against the integer format field of messages in convertMsgBody, so
 * they are the stable value to store or match on. @NonNls marks the labels as text not meant for
 * translation tooling.
 */
package com.zalvotec.sdk.core.storage.db.model;

import org.jetbrains.annotations.NonNls;

@NonNls
public enum MsgType implements BaseEnum {
    TEXTOREMOJI {
        @Override
        public int getId() {
            return 0;
        }

        @Override
        public String getName() {
            return "文本";
        }
    },
    IMAGE {
        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return "图片";
        }
    },
    SOUND {
        @Override
        public int getId() {
            return 2;
        }

        @Override
        public String getName() {
            return "语音";
        }
    },
    H5 {
        @Override
        public int getId() {
            return 5;
        }

        @Override
        public String getName() {
            return "图文消息";
        }
    },
    DICE {
        @Override
        public int getId() {
            return 6;
        }

        @Override
        public String getName() {
            return "骰子";
        }
    },
    WEEKHINT {
        @Override
        public int getId() {
            return 7;
        }

        @Override
        public String getName() {
            return "弱提示";
        }
    },
    /**
     * getName below returns the same label as IMAGE, so labels are not unique and cannot identify
     * a constant; only the id tells the two apart.
     */
    CARD {
        @Override
        public int getId() {
            return 8;
        }

        @Override
        public String getName() {
            return "图片";
        }
    },
    GCGameRoomInvite {
        @Override
        public int getId() {
            return 9;
        }

        @Override
        public String getName() {
            return "群组游戏邀请";
        }
    },
    /**
     * Id 10 is the format for which convertMsgBody turns a numeric hadAccept into a boolean, and
     * buildMsgItem marks the body of an outgoing gift as accepted.
     */
    GIFT {
        @Override
        public int getId() {
            return 10;
        }

        @Override
        public String getName() {
            return "礼物";
        }
    },

    FEEDCOMMENT {
        @Override
        public int getId() {
            return 11;
        }

        @Override
        public String getName() {
            return "朋友圈评论";
        }
    },

    GROUPCHATJOININVITE {
        @Override
        public int getId() {
            return 12;
        }

        @Override
        public String getName() {
            return "群组邀请";
        }
    },

    FEEDROSE {
        @Override
        public int getId() {
            return 13;
        }

        @Override
        public String getName() {
            return "朋友圈点赞";
        }
    },

    BATTLEINVITE {
        @Override
        public int getId() {
            return 20;
        }

        @Override
        public String getName() {
            return "双人对战小游戏邀请";
        }
    },

    DUELGAMEINVITE2V2 {
        @Override
        public int getId() {
            return 28;
        }

        @Override
        public String getName() {
            return "四人对战小游戏邀请";
        }
    },

    INTIMACYINVITE {
        @Override
        public int getId() {
            return 29;
        }

        @Override
        public String getName() {
            return "亲密度邀请";
        }
    },

    BATTLEINVITENEAW{
        @Override
        public int getId() {
            return 30;
        }

        @Override
        public String getName() {
            return "小游戏邀请新协议";
        }
    },

    LATESTFEED{
        @Override
        public int getId() {
            return 31;
        }

        @Override
        public String getName() {
            return "最近的feed消息";
        }
    },

    IMAGETEXTNEW{
        @Override
        public int getId() {
            return 32;
        }

        @Override
        public String getName() {
            return "新图文消息";
        }
    },

    UNIFYMSG{
        @Override
        public int getId() {
            return 34;
        }

        @Override
        public String getName() {
            return "通用消息";
        }
    },

    CARDMANYURL {
        @Override
        public int getId() {
            return 37;
        }

        @Override
        public String getName() {
            return "法官多URL消息";
        }
    },
    /**
     * A constant added after this one needs an id not already used above, since the id alone
     * selects the parsing branch in convertMsgBody and the body class lookup for that format.
     */
    UNIFYMSGNEW{
        @Override
        public int getId() {
            return 38;
        }
        @Override
        public String getName() {
            return "通用消息V2";
        }
    },
}
