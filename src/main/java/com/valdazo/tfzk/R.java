package com.valdazo.tfzk;

/** resource **/
public final class R {
    public static final class xml
    {
        /** Xml Resource file
         * config 
         */
        public static final int camera_provider_paths=0x7f070000;
        public static final int config=0x7f070001;
    }
    public static final class style
    {
        /** style
         * @style/MyDialogStyle
         */
        public static final int MyDialogStyle=0x7f060000;
    }
    /** String Resource file
     * @string/activity_name
    */
    public static final class string
    {
    	public static final int activity_name = 0x7f050000;
        public static final int app_name=0x7f050001;
        public static final int launcher_name=0x7f050002;
    }
    public static final class mipmap
    {
        public static final int icon=0x7f040000;
        public static final int icon1=0x7f040001;
    }
    /** Layout
     */
    public static final class layout
    {
    	public static final int  jpush_popwin_layout = 0x7f030000;
    	public static final int  jpush_webview_layout = 0x7f030001;
    	public static final int    progress = 0x7f030002;
    	public static final int test_notification_layout= 0x7f030003;
    }
    public static final class id
    {
        public static final int actionbarLayoutId=0x7f020000;
        public static final int fullWebView=0x7f020001;
        public static final int   icon=0x7f020002;
        public static final int  imageView1=0x7f020003;
        public static final int imgRichpushBtnBack=0x7f020004;
        public static final int  imgView=0x7f020005;
        public static final int    popLayoutId=0x7f020006;
        public static final int    progressBar1=0x7f020007;
        public static final int     pushPrograssBar=0x7f020008;
        public static final int    rlRichpushTitleBar=0x7f020009;
        public static final int     text=0x7f02000a;
        public static final int     textView1=0x7f02000b;
        public static final int      title=0x7f02000c;
        public static final int      tvRichpushTitle=0x7f02000d;
        public static final int     wvPopwin=0x7f02000e;
    }
    /** Drawable
    */
    public static final class drawable
    {
        public static final int back=0x7f010000;
        public static final int back_pressed=0x7f010001;
        public static final int close=0x7f010002;
        public static final int close_pressed=0x7f010003;
        public static final int forward=0x7f010004;
        public static final int forward_pressed=0x7f010005;
        public static final int nback=0x7f01000f;
        public static final int  ic_action_next_item=0x7f010006;
        public static final int ic_action_previous_item=0x7f010007;
        public static final int ic_action_remove=0x7f010008;
        public static final int jpush_ic_richpush_actionbar_back=0x7f010009;
        public static final int  jpush_ic_richpush_actionbar_divider=0x7f01000a;
        public static final int     jpush_richpush_btn_selector=0x7f01000b;
        public static final int    jpush_richpush_progressbar=0x7f01000c;
        public static final int menu=0x7f01000d;
        public static final int  menu_pressed=0x7f01000e;
        public static final int    retry_btn_default=0x7f010010;
        public static final int      retry_btn_press=0x7f010011;
        public static final int      retry_btn_selector=0x7f010012;
        public static final int     screen=0x7f010013;
        public static final int    share=0x7f010014;
        public static final int    share_pressed=0x7f010015;
        public static final int     splash=0x7f010016;
        public static final int      update_download=0x7f010017;
        public static final int     weibosdk_common_shadow_top=0x7f010018;
        public static final int    weibosdk_empty_failed=0x7f010019;
    }
}
