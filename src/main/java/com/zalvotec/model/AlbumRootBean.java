package com.zalvotec.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class AlbumRootBean implements Serializable {
    private List<AlbumBean> album;

    public List<AlbumBean> getAlbum() {
        return album;
    }

    public static class AlbumBean implements Serializable {
        public int imageHeight;
        public int imageWidth;
        private String iconImg;
        private String iconImgLarge;
        private int id;

        public String getIconImg() {
            return iconImg;
        }

        public String getIconImgLarge() {
            return iconImgLarge;
        }

        public int getId() {
            return id;
        }
    }
}
