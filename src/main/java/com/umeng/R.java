package com.umeng;

public final class R {
	public static final class drawable {
		public static final int umeng_socialize_back_icon = 2131231465;
		public static final int umeng_socialize_btn_bg = 2131231466;
		public static final int umeng_socialize_copy = 2131231467;
		public static final int umeng_socialize_copyurl = 2131231468;
		public static final int umeng_socialize_delete = 2131231469;
		public static final int umeng_socialize_edit_bg = 2131231470;
		public static final int umeng_socialize_menu_default = 2131231472;
		public static final int umeng_socialize_more = 2131231473;
		public static final int umeng_socialize_share_music = 2131231476;
		public static final int umeng_socialize_share_video = 2131231477;
		public static final int umeng_socialize_share_web = 2131231478;
	}

	public static final class id {
		public static final int progress_bar_parent = 2131297490;
		public static final int root = 2131297549;
		public static final int socialize_image_view = 2131297603;
		public static final int socialize_text_view = 2131297604;
		public static final int umeng_back = 2131297725;
		public static final int umeng_del = 2131297726;
		public static final int umeng_image_edge = 2131297727;
		public static final int umeng_share_btn = 2131297728;
		public static final int umeng_share_icon = 2131297729;
		public static final int umeng_socialize_follow = 2131297730;
		public static final int umeng_socialize_follow_check = 2131297731;
		public static final int umeng_socialize_share_bottom_area = 2131297732;
		public static final int umeng_socialize_share_edittext = 2131297733;
		public static final int umeng_socialize_share_titlebar = 2131297734;
		public static final int umeng_socialize_share_word_num = 2131297735;
		public static final int umeng_socialize_titlebar = 2131297736;
		public static final int umeng_title = 2131297737;
		public static final int umeng_web_title = 2131297738;
		public static final int webView = 2131297765;
	}

	public static final class layout {
		public static final int socialize_share_menu_item = 2131493233;
		public static final int umeng_socialize_oauth_dialog = 2131493250;
		public static final int umeng_socialize_share = 2131493251;
	}

	public static final class string {
		public static final int app_name = 2131820743;
		public static final int umeng_socialize_sharetodouban = 2131821373;
		public static final int umeng_socialize_sharetolinkin = 2131821374;
		public static final int umeng_socialize_sharetorenren = 2131821375;
		public static final int umeng_socialize_sharetosina = 2131821376;
		public static final int umeng_socialize_sharetotencent = 2131821377;
		public static final int umeng_socialize_sharetotwitter = 2131821378;
	}

	public static final class style {
		public static final int Theme_UMDefault = 2131886565;
		public static final int umeng_socialize_popup_dialog = 2131886815;
	}

	private R() {}
}
