/*
 * Models the game-centre reply as nested lists: the root holds DataBean items, each DataBean holds
 * ListBean entries, and each entry carries texts, images, route strings, header buttons, operation
 * slots and per-user game lines. Every class here is Serializable, so the whole tree can go
 * through Java object streams. The two red-dot beans hold a Gson JsonObject, which they write as
 * JSON text after their other fields and parse back in the same order when read. Getters return
 * stored references unchanged, and only an entry's image and its back and help buttons can be
 * replaced after parsing.
 */
package com.zalvotec.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class GameCenterList implements Serializable {
    /**
     * Null until filled, because nothing here creates an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One game-centre entry that mixes a single button (buttonName, image, option) with left
         * and right buttons, header buttons and extra operation slots. Any field the reply leaves
         * out stays null or 0, so each one may be absent for a given entry.
         */
        public static class ListBean implements Serializable {
            private String pageName;
            private String buttonName;
            private String image;
            /**
             * These are the same red-dot types that OperationPosition uses, attached here to the
             * whole entry, and they go through the custom serialization below.
             */
            private OperationPosition.GetMissionCountBean getMissionCount;
            private List<OperationPosition> operationPosition;
            private String option;
            private String avatarUrl;
            private IconOption back;
            private String bgImage;
            private IconOption help;
            private String icon;
            private String leftButtonName;
            private String leftImage;
            private String leftOption;
            private int memberLevel;
            private OperationPosition.RemoveRedDotBean removeRedDot;
            private String rightButtonName;
            private String rightImage;
            private String rightOption;
            private int showLbs;
            private String text;
            private int type;
            private List<UserGameInfo> userGameInfo;

            public String getPageName() {
                return pageName;
            }

            public String getButtonName() {
                return buttonName;
            }

            public String getImage() {
                return image;
            }

            /**
             * Replaces the picture after parsing; setBack and setHelp do the same for the header
             * buttons.
             */
            public void setImage(String image) {
                this.image = image;
            }

            public OperationPosition.GetMissionCountBean getGetMissionCount() {
                return getMissionCount;
            }

            public List<OperationPosition> getOperationPosition() {
                return operationPosition;
            }

            public String getOption() {
                return option;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public IconOption getBack() {
                return back;
            }

            public void setBack(IconOption back) {
                this.back = back;
            }

            public String getBgImage() {
                return bgImage;
            }

            public IconOption getHelp() {
                return help;
            }

            public void setHelp(IconOption help) {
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

            public int getShowLbs() {
                return showLbs;
            }

            public String getText() {
                return text;
            }

            public int getType() {
                return type;
            }

            public List<UserGameInfo> getUserGameInfo() {
                return userGameInfo;
            }

            /**
             * An extra slot inside an entry, with its own icon, text and route string, and the
             * same two red-dot beans that the entry itself can carry.
             */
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

                /**
                 * Holds a key path and two red-dot counts plus a free-form JSON param. The param
                 * is kept out of default serialization, so the bean writes and reads it by hand.
                 */
                public static class GetMissionCountBean implements Serializable {
                    /**
                     * It is public and missing from serialPersistentFields, so default
                     * serialization skips it and writeObject and readObject carry it as a string
                     * instead.
                     */
                    public JsonObject param;
                    private String keyPath;
                    private int red;
                    private int redHotCount;

                    /**
                     * Lists exactly the fields that defaultWriteObject writes. A field added to
                     * this class must be added here too, or it is not written to the stream.
                     */
                    private static final ObjectStreamField[] serialPersistentFields = {
                            new ObjectStreamField("keyPath", String.class),
                            new ObjectStreamField("red", int.class),
                            new ObjectStreamField("redHotCount", int.class)
                    };

                    /**
                     * Writes the listed fields first, then param as its JSON string, or a null
                     * reference when param is null. readObject must read them back in this same
                     * order.
                     */
                    private void writeObject(ObjectOutputStream out) throws IOException {
                        out.defaultWriteObject();
                        out.writeObject(param == null ? null : param.toString());
                    }

                    /**
                     * Reverses writeObject: it reads the listed fields, then the string, and
                     * parses that string with a new Gson into a fresh JsonObject. A null string
                     * leaves param null.
                     */
                    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
                        in.defaultReadObject();
                        // Reads the one object that writeObject placed after the default fields.
                        String json = (String) in.readObject();
                        param = json == null ? null : new Gson().fromJson(json, JsonObject.class);
                    }

                    public int getRed() {
                        return red;
                    }

                    public int getRedHotCount() {
                        return redHotCount;
                    }

                    public void setRed(int red) {
                        this.red = red;
                    }

                    public void setRedHotCount(int redHotCount) {
                        this.redHotCount = redHotCount;
                    }

                    public String getKeyPath() {
                        return keyPath;
                    }
                }

                /**
                 * Uses the same scheme as GetMissionCountBean, with keyPath as its only default
                 * field; its writeObject and readObject must stay in step in the same way.
                 */
                public static class RemoveRedDotBean implements Serializable {
                    public JsonObject param;
                    private String keyPath;

                    private static final ObjectStreamField[] serialPersistentFields = {
                            new ObjectStreamField("keyPath", String.class)
                    };

                    private void writeObject(ObjectOutputStream out) throws IOException {
                        out.defaultWriteObject();
                        out.writeObject(param == null ? null : param.toString());
                    }

                    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
                        in.defaultReadObject();
                        String json = (String) in.readObject();
                        param = json == null ? null : new Gson().fromJson(json, JsonObject.class);
                    }

                    public String getKeyPath() {
                        return keyPath;
                    }
                }
            }

            /**
             * A header button: its icon and the route it opens.
             */
            public static class IconOption implements Serializable {
                private String icon;
                private String option;

                public String getIcon() {
                    return icon;
                }

                public String getOption() {
                    return option;
                }
            }

            /**
             * One line of the user's game data: a title, a description and a colour string, kept
             * as the reply sent them.
             */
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
