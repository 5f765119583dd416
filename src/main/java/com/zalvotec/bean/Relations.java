/*
 * Holds a list of relations between two users, with each side's avatar, level text and head-dress
 * list.
 */
package com.zalvotec.bean;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;

import java.util.ArrayList;
import java.util.List;

public class Relations {

    public ArrayList<Relation> relations;

    public static class Relation{

        public String uid;
        public String iconImg;
        public String levelDesc;
        public int relationType;
        public int relationLevel;
        public int score;
        public String relationName;
        public String ringIcon;
        public String relationIcon;
        public String relationIconSvga; //关系排行榜svga
        /**
         * The "my"-prefixed fields mirror iconImg, levelDesc and headDressList for the other side
         * of the relation.
         */
        public String myIconImg;
        public String myLevelDesc;
        public List<HeadDressBean> myHeadDressList;
        public List<HeadDressBean> headDressList;
    }

}
