/*
 * Mutable holder for one progress report: a progress value, a num, a count and a success flag, set
 * through the constructor and changeable through getters and setters.
 */
package com.zalvotec.who.feed.widget.feedprogress.bean;

public class ProgressBean {

    private int num;
    private int progress; //进度
    private int count;
    private boolean sucess; //是否成功

    /**
     * Argument order is progress, num, success, count. For example, new ProgressBean(40, 2, false,
     * 5) gives progress 40, num 2 and count 5.
     */
    public ProgressBean(int progress , int num,boolean sucess,int count)
    {
        this.progress = progress;
        this.num = num ;
        this.sucess = sucess ;
        this.count = count ;
    }


    public int getNum() {
        return num;
    }


    public void setNum(int num) {
        this.num = num;
    }


    public int getProgress() {
        return progress;
    }


    public void setProgress(int progress) {
        this.progress = progress;
    }


    public int getCount() {
        return count;
    }


    public void setCount(int count) {
        this.count = count;
    }


    public boolean isSuccess() {
        return sucess;
    }


    public void setSuccess(boolean sucess) {
        this.sucess = sucess;
    }

}
