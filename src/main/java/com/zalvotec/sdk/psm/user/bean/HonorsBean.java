package com.zalvotec.sdk.psm.user.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Serializable, so every field type must stay serializable. Lombok generates the accessors.
 */
@Getter
@Setter
public class HonorsBean implements Serializable {
    private int honorId;//honorId	int	爵衔id
    private float progress;//progress	float	当前进度
    private int status;//status	int	爵衔获得状态: 0-未达到获得条件  1-达到获得条件  2-已获得  3-已领取ucode
    private String condition;//condition	string	爵衔获得条件
    private int count;//count	int	爵衔使用数量
    private int achievePoints;//achievePoints	int	完成指标
    private String grayImg;//grayImg	string	灰色图标
    private String lightImg;//lightImg	string	亮色图标
    private long gotTime;//gotTime	long	获得时间
    private int takeOnStatus;//takeOnStatus	int	佩戴时状态 0-未佩戴 1-佩戴中
    private int missionId;//missionId	int	关联任务id

    // Written out for the Kotlin callers, which compile before Lombok runs.
    public String getLightImg() {
        return lightImg;
    }
}
