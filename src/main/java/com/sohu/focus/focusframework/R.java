package com.sohu.focus.focusframework;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int bg_line=0x7f090015;
        public static final int black=0x7f090017;
        public static final int blue=0x7f090013;
        public static final int fxb_bg_gray_light=0x7f09001f;
        public static final int fxb_blue=0x7f09001d;
        public static final int fxb_line_gray=0x7f090019;
        public static final int fxb_text_back=0x7f09001a;
        public static final int fxb_text_gray=0x7f090018;
        public static final int fxb_text_red=0x7f09001b;
        public static final int fxb_text_red_light=0x7f09001c;
        public static final int fxb_white=0x7f09001e;
        public static final int gray=0x7f090014;
        public static final int text_comm=0x7f090016;
        public static final int transparent=0x7f090011;
        public static final int white=0x7f090012;
    }
    public static final class drawable {
        public static final int lib_progressbar=0x7f02002f;
        public static final int lib_shape_blue=0x7f020030;
        public static final int lib_shape_gray=0x7f020031;
        public static final int lib_shape_while=0x7f020032;
    }
    public static final class id {
        public static final int lib_pb=0x7f06011d;
        public static final int up_titles=0x7f06011c;
        public static final int upgrade_cancel=0x7f060120;
        public static final int upgrade_content=0x7f06011e;
        public static final int upgrade_ok=0x7f06011f;
    }
    public static final class layout {
        public static final int upgrade_dialog=0x7f030040;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int uprade_cancel=0x7f07000d;
        public static final int uprade_ok=0x7f07000c;
        public static final int uprade_tips=0x7f07000b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int ProgressBar_Mini=0x7f080007;
    }
}
