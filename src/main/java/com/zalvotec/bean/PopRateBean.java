/*
 * Rating prompt settings: int flags for showing the prompt and for the pages to jump to, plus
 * prompt words and an image url. Every field is private and is read and written only through its
 * plain getter and setter, with no checks. Unset flags read as 0, and unset words and imageUrl
 * read as null.
 */
package com.zalvotec.bean;

public class PopRateBean {


    private int directSecondPage;
    private int show;
    private int isJumpPraiseGuide;
    private int isJumpNonPraiseGuide;
    private String words;
    private String imageUrl;

    public int getDirectSecondPage() {
        return directSecondPage;
    }

    public void setDirectSecondPage(int directSecondPage) {
        this.directSecondPage = directSecondPage;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getIsJumpPraiseGuide() {
        return isJumpPraiseGuide;
    }

    public void setIsJumpPraiseGuide(int isJumpPraiseGuide) {
        this.isJumpPraiseGuide = isJumpPraiseGuide;
    }

    public int getIsJumpNonPraiseGuide() {
        return isJumpNonPraiseGuide;
    }

    public void setIsJumpNonPraiseGuide(int isJumpNonPraiseGuide) {
        this.isJumpNonPraiseGuide = isJumpNonPraiseGuide;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
