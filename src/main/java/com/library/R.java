package com.library;

/**
 * 自动生成
 *
 */
public final class R {
    public static final class animator {
        public static final int alpha_enter=0x7f060000;
        public static final int alpha_exit=0x7f060001;
    }
    public static final class attr {
        public static final int layoutManager=0x7f01009f;
        public static final int msv_emptyView=0x7f01007e;
        public static final int msv_errorView=0x7f01007f;
        public static final int msv_loadingView=0x7f01007d;
        public static final int msv_viewState=0x7f010080;
        public static final int reverseLayout=0x7f0100a1;
        public static final int spanCount=0x7f0100a0;
        public static final int stackFromEnd=0x7f0100a2;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0a00b2;
    }
    public static final class id {
        public static final int basic_retry_view=0x7f0f0006;
        public static final int content=0x7f0f004f;
        public static final int empty=0x7f0f0050;
        public static final int error=0x7f0f0051;
        public static final int item_touch_helper_previous_elevation=0x7f0f0012;
        public static final int loading=0x7f0f0052;
    }
    public static final class string {
        public static final int app_name=0x7f08004a;
    }
    public static final class style {
        public static final int Animation_Popup=0x7f0b0083;
    }
    public static final class styleable {
        public static final int[]  MultiStateView={0x7f01007d, 0x7f01007e, 0x7f01007f, 0x7f010080};
        public static final int  MultiStateView_msv_emptyView=1;
        public static final int  MultiStateView_msv_errorView=2;
        public static final int  MultiStateView_msv_loadingView=0;
        public static final int  MultiStateView_msv_viewState=3;
        public static final int[]  RecyclerView={0x010100c4, 0x7f01009f, 0x7f0100a0, 0x7f0100a1, 0x7f0100a2};
        public static final int  RecyclerView_android_orientation=0;
        public static final int  RecyclerView_layoutManager=1;
        public static final int  RecyclerView_reverseLayout=3;
        public static final int  RecyclerView_spanCount=2;
        public static final int  RecyclerView_stackFromEnd=4;
    }
}
