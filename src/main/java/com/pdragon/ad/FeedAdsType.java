package com.pdragon.ad;

/** How a feed ad is handed to the host: DATA_VIEW is a ready view under "parent_view". */
public enum FeedAdsType {
    DATA_VIEW
}
