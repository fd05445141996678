package com.kyleduo;

public final class R {
    public static final class attr {
        public static final int animationVelocity = 0x7f01000e;
        public static final int insetBottom = 0x7f010014;
        public static final int insetLeft = 0x7f010011;
        public static final int insetRight = 0x7f010012;
        public static final int insetTop = 0x7f010013;
        public static final int measureFactor = 0x7f010010;
        public static final int radius = 0x7f01000f;
        public static final int offColor = 0x7f01000b;
        public static final int offDrawable = 0x7f010001;
        public static final int onColor = 0x7f01000a;
        public static final int onDrawable = 0x7f010000;
        public static final int thumbColor = 0x7f01000c;
        public static final int thumbDrawable = 0x7f010002;
        public static final int thumbPressedColor = 0x7f01000d;
        public static final int thumb_height = 0x7f010009;
        public static final int thumb_margin = 0x7f010003;
        public static final int thumb_marginBottom = 0x7f010005;
        public static final int thumb_marginLeft = 0x7f010006;
        public static final int thumb_marginRight = 0x7f010007;
        public static final int thumb_marginTop = 0x7f010004;
        public static final int thumb_width = 0x7f010008;
    }
    public static final class color {
        public static final int black = 0x7f060000;
        public static final int btntextcolor = 0x7f060001;
    }
    public static final class drawable {
        public static final int bg = 0x7f02000b;
        public static final int check_left_btn = 0x7f02002c;
        public static final int check_middle_btn = 0x7f02002d;
        public static final int check_right_btn = 0x7f02002e;
        public static final int check_single_btn = 0x7f02002f;
        public static final int clip_loading = 0x7f020031;
        public static final int dialog_bg = 0x7f020038;
        public static final int emotionstore_progresscancelbtn = 0x7f020043;
        public static final int ic_launcher = 0x7f02004e;
        public static final int left_btn = 0x7f020055;
        public static final int left_btn_select = 0x7f020056;
        public static final int loading_bg = 0x7f020061;
        public static final int loading_progress = 0x7f020062;
        public static final int login_edit_password_icon = 0x7f02006a;
        public static final int login_edit_username_icon = 0x7f02006b;
        public static final int login_edittext_bg = 0x7f02006c;
        public static final int login_edittext_bg_focused = 0x7f02006d;
        public static final int login_edittext_bg_nor = 0x7f02006e;
        public static final int md_back_off = 0x7f020073;
        public static final int md_back_on = 0x7f020074;
        public static final int md_switch_thumb_disable = 0x7f020075;
        public static final int md_switch_thumb_off_normal = 0x7f020076;
        public static final int md_switch_thumb_off_pressed = 0x7f020077;
        public static final int md_switch_thumb_on_normal = 0x7f020078;
        public static final int md_switch_thumb_on_pressed = 0x7f020079;
        public static final int md_thumb = 0x7f02007a;
        public static final int middle_btn = 0x7f02007c;
        public static final int middle_btn_select = 0x7f02007d;
        public static final int right_btn = 0x7f020095;
        public static final int right_btn_select = 0x7f020096;
        public static final int single_btn = 0x7f0200a3;
        public static final int single_btn_select = 0x7f0200a4;
    }
    public static final class id {
        public static final int cancel_btn = 0x7f090090;
        public static final int confirm_btn = 0x7f090094;
        public static final int iv_progress = 0x7f09008d;
        public static final int layout = 0x7f09008e;
        public static final int message = 0x7f09008f;
        public static final int neutral_btn = 0x7f090092;
        public static final int second_line = 0x7f090093;
        public static final int single_line = 0x7f090091;
        public static final int title = 0x7f09000e;
    }
    public static final class layout {
        public static final int custom_loading = 0x7f030013;
        public static final int customdialog = 0x7f030014;
        public static final int dialog_imageloading = 0x7f03001a;
    }
    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int cancel = 0x7f070004;
        public static final int confirm = 0x7f070003;
        public static final int dismiss = 0x7f070005;
        public static final int exit_app = 0x7f070002;
        public static final int prompt = 0x7f070001;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int CustomDialog = 0x7f080003;
        public static final int CustomProgressDialog = 0x7f080004;
        public static final int MD = 0x7f080002;
        public static final int mystyle = 0x7f080005;
    }
    public static final class styleable {
        /**       Attributes that can be used with a SwitchButton.
        */
        public static final int[] SwitchButton = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014
        };
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#animationVelocity}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:animationVelocity
        */
        public static final int SwitchButton_animationVelocity = 14;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#insetBottom}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:insetBottom
        */
        public static final int SwitchButton_insetBottom = 20;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#insetLeft}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:insetLeft
        */
        public static final int SwitchButton_insetLeft = 17;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#insetRight}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:insetRight
        */
        public static final int SwitchButton_insetRight = 18;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#insetTop}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:insetTop
        */
        public static final int SwitchButton_insetTop = 19;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#measureFactor}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:measureFactor
        */
        public static final int SwitchButton_measureFactor = 16;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#offColor}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:offColor
        */
        public static final int SwitchButton_offColor = 11;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#offDrawable}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:offDrawable
        */
        public static final int SwitchButton_offDrawable = 1;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#onColor}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:onColor
        */
        public static final int SwitchButton_onColor = 10;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#onDrawable}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:onDrawable
        */
        public static final int SwitchButton_onDrawable = 0;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#radius}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:radius
        */
        public static final int SwitchButton_radius = 15;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumbColor}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumbColor
        */
        public static final int SwitchButton_thumbColor = 12;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumbDrawable}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumbDrawable
        */
        public static final int SwitchButton_thumbDrawable = 2;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumbPressedColor}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumbPressedColor
        */
        public static final int SwitchButton_thumbPressedColor = 13;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumb_height}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumb_height
        */
        public static final int SwitchButton_thumb_height = 9;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumb_margin}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumb_margin
        */
        public static final int SwitchButton_thumb_margin = 3;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumb_marginBottom}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumb_marginBottom
        */
        public static final int SwitchButton_thumb_marginBottom = 5;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumb_marginLeft}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumb_marginLeft
        */
        public static final int SwitchButton_thumb_marginLeft = 6;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumb_marginRight}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumb_marginRight
        */
        public static final int SwitchButton_thumb_marginRight = 7;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumb_marginTop}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumb_marginTop
        */
        public static final int SwitchButton_thumb_marginTop = 4;
        /**
          <p>This symbol is the offset where the {@link com.kyleduo.R.attr#thumb_width}
          attribute's value can be found in the {@link #SwitchButton} array.
          @attr name com.kyleduo:thumb_width
        */
        public static final int SwitchButton_thumb_width = 8;
    }
}
