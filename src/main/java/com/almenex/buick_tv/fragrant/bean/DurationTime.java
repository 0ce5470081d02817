package com.almenex.buick_tv.fragrant.bean;

/*香薰时间*/
public enum DurationTime {
    /**
     * This is an ordinary constant meaning no timer. It is not a null reference.
     */
    NULL,/* 无定时*/
    MINUTES_10, /*10分钟*/
    MINUTES_20, /*20分钟*/
    MINUTES_30, /*30分钟*/
    MINUTES_60, /*60分钟*/
    ALWAYS, /*一直开启*/
}
