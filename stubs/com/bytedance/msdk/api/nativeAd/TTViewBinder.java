package com.bytedance.msdk.api.nativeAd;

/** Stand-in for the mediation ad SDK (not the real SDK): only what this app calls. */
public class TTViewBinder {
    public final int layoutId;
    public int titleId;
    public int decriptionTextId;
    public int mainImageId;

    private TTViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final TTViewBinder binder;

        public Builder(int layoutId) {
            binder = new TTViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder decriptionTextId(int id) {
            binder.decriptionTextId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            binder.mainImageId = id;
            return this;
        }

        public TTViewBinder build() {
            return binder;
        }
    }
}
