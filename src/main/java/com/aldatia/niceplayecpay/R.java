package com.aldatia.niceplayecpay;

public final class R {
    public static final class drawable {
        public static final int iap_progress_round=0x7f02009b;

        public static final int rolling0001 = 0x7f0200d3;
        public static final int rolling0002 = 0x7f0200d4;
        public static final int rolling0003 = 0x7f0200d5;
        public static final int rolling0004 = 0x7f0200d6;
        public static final int rolling0005 = 0x7f0200d7;
        public static final int rolling0006 = 0x7f0200d8;
        public static final int rolling0007 = 0x7f0200d9;
        public static final int rolling0008 = 0x7f0200da;
        public static final int rolling0009 = 0x7f0200db;
        public static final int rolling0010 = 0x7f0200dc;
        public static final int rolling0011 = 0x7f0200dd;
        public static final int rolling0012 = 0x7f0200de;
        public static final int rolling0013 = 0x7f0200df;
        public static final int rolling0014 = 0x7f0200e0;
        public static final int rolling0015 = 0x7f0200e1;
        public static final int rolling0016 = 0x7f0200e2;
        public static final int rolling0017 = 0x7f0200e3;
        public static final int rolling0018 = 0x7f0200e4;
        public static final int rolling0019 = 0x7f0200e5;
        public static final int rolling0020 = 0x7f0200e6;



    }
    public static final class id {
        public static final int btn_confirm=0x7f0a00b4;
        public static final int dialogBackground= 0x7f0a00b2;
        public static final int text_content=0x7f0a00b3;
        public static final int LinearLayout2=0x7f0a00b5;
        public static final int loadingImageView=0x7f0a00b6;
        public static final int id_tv_loadingmsg=0x7f0a00b7;

    }
    public static final class layout {
        public static final int custom_dialog=0x7f03001e;
        public static final int custom_progressdialog=0x7f03001f;
    }

}
