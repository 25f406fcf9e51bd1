package com.aldatia.niceplayfivestarrate;

public final class R {
    public static final class drawable {
    	public static final int np_radio_btn_selector=0x7f0200c2;

        public static final int b_np_fivestar_bg=0x7f02005a;
        public static final int b_np_fivestar_cancel=0x7f02005b;
        public static final int b_np_fivestar_et=0x7f02005c;
        public static final int b_np_fivestar_radiobtn=0x7f02005d;
        public static final int b_np_fivestar_radiobtn_press=0x7f02005e;
        public static final int b_np_fivestar_submit=0x7f02005f;
        public static final int b_np_fivestar_titlebar=0x7f020060;
        public static final int b_np_fivestar_unsubmit=0x7f020061;
        public static final int w_np_fivestar_bg=0x7f020127;
        public static final int w_np_fivestar_cancel=0x7f020128;
        public static final int w_np_fivestar_et=0x7f020129;
        public static final int w_np_fivestar_radiobtn=0x7f02012a;
        public static final int w_np_fivestar_radiobtn_press=0x7f02012b;
        public static final int w_np_fivestar_submit=0x7f02012c;
        public static final int w_np_fivestar_titlebar=0x7f02012d;
        public static final int w_np_fivestar_unsubmit=0x7f02012e;
        public static final int y_np_fivestar_bg=0x7f02014e;
        public static final int y_np_fivestar_cancel=0x7f02014f;
        public static final int y_np_fivestar_et=0x7f020150;
        public static final int y_np_fivestar_radiobtn=0x7f020151;
        public static final int y_np_fivestar_radiobtn_press=0x7f020152;
        public static final int y_np_fivestar_submit=0x7f020153;
        public static final int y_np_fivestar_titlebar=0x7f020154;
        public static final int y_np_fivestar_unsubmit=0x7f020155;







    }
    
    public static final class dimen {
    	public static final int activity_horizontal_margin=0x7f0b009b;
    	public static final int activity_vertical_margin=0x7f0b009c;

    }
    
    public static final class string {
    	public static final int fivestar_edittext_hint=0x7f07002d;
        public static final int fivestar_option_five=0x7f07002e;
        public static final int fivestar_option_four=0x7f07002f;
        public static final int fivestar_option_one=0x7f070030;
        public static final int fivestar_option_three=0x7f070031;
        public static final int fivestar_option_two=0x7f070032;
    	
    }
    
    public static final class color {
        public static final int colorAccent=0x7f090051;
        public static final int colorPrimary=0x7f090052;
        public static final int colorPrimaryDark=0x7f090053;


    	
    }
}
