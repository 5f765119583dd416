package com.zalvotec.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class GameCenterList implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String pageName;
            private String buttonName;
            private String image;
            private OperationPosition.GetMissionCountBean getMissionCount;
            private OperationPosition operationPosition;
            private String option;
            private String avatarUrl;
            private String back;
            private String bgImage;
            private String help;
            private String icon;
            private String leftButtonName;
            private String leftImage;
            private String leftOption;
            private int memberLevel;
            private OperationPosition.RemoveRedDotBean removeRedDot;
            private String rightButtonName;
            private String rightImage;
            private String rightOption;
            private String showLbs;
            private String text;
            private int type;
            private UserGameInfo userGameInfo;

            public String getPageName() {
                return pageName;
            }

            public String getButtonName() {
                return buttonName;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public OperationPosition.GetMissionCountBean getGetMissionCount() {
                return getMissionCount;
            }

            public OperationPosition getOperationPosition() {
                return operationPosition;
            }

            public String getOption() {
                return option;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getBack() {
                return back;
            }

            public void setBack(String back) {
                this.back = back;
            }

            public String getBgImage() {
                return bgImage;
            }

            public String getHelp() {
                return help;
            }

            public void setHelp(String help) {
                this.help = help;
            }

            public String getIcon() {
                return icon;
            }

            public String getLeftButtonName() {
                return leftButtonName;
            }

            public String getLeftImage() {
                return leftImage;
            }

            public String getLeftOption() {
                return leftOption;
            }

            public int getMemberLevel() {
                return memberLevel;
            }

            public OperationPosition.RemoveRedDotBean getRemoveRedDot() {
                return removeRedDot;
            }

            public String getRightButtonName() {
                return rightButtonName;
            }

            public String getRightImage() {
                return rightImage;
            }

            public String getRightOption() {
                return rightOption;
            }

            public String getShowLbs() {
                return showLbs;
            }

            public String getText() {
                return text;
            }

            public int getType() {
                return type;
            }

            public UserGameInfo getUserGameInfo() {
                return userGameInfo;
            }

            public static class OperationPosition implements Serializable {
                private GetMissionCountBean getMissionCount;
                private String icon;
                private String option;
                private RemoveRedDotBean removeRedDot;
                private String text;

                public GetMissionCountBean getGetMissionCount() {
                    return getMissionCount;
                }

                public String getIcon() {
                    return icon;
                }

                public String getOption() {
                    return option;
                }

                public RemoveRedDotBean getRemoveRedDot() {
                    return removeRedDot;
                }

                public String getText() {
                    return text;
                }

                public static class GetMissionCountBean implements Serializable {
                    private int red;
                    private int redHotCount;

                    public void setRed(int red) {
                        this.red = red;
                    }

                    public void setRedHotCount(int redHotCount) {
                        this.redHotCount = redHotCount;
                    }
                }

                public static class RemoveRedDotBean implements Serializable {
                    public String param;
                    private String keyPath;

                    public String getKeyPath() {
                        return keyPath;
                    }
                }
            }

            public static class UserGameInfo implements Serializable {
                private String color;
                private String desc;
                private String title;

                public String getColor() {
                    return color;
                }

                public String getDesc() {
                    return desc;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
