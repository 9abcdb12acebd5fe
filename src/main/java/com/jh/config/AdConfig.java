package com.jh.config;

/** One ad position of the mediation config. */
public class AdConfig {
    /** How long a platform may take to answer a request, in ms. */
    public int reqOutTime = 5000;
}
