package com.jh.config;

/** One ad platform of a position: its id, its "appid,pid" ids and its close button's look. */
public class AdPlatConfig {
    public int platId;
    public String adIdVals;
    /** Where the close button sits: 2 above the ad, any other value in its top-right corner. */
    public int clsbtnPosition;
    /** The button's size in dp, first of a comma-separated list. */
    public String clsbtnSize;
}
