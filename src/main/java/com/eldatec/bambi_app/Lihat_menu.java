package com.eldatec.bambi_app;

/**
 * The customer's menu page, opened after a successful sign-in.
 */
public class Lihat_menu extends Web_page {
	public Lihat_menu() {
		// Web_page loads link_menu into webmenu when the screen is created.
		super(R.layout.activity_lihat_menu, R.id.webmenu, R.string.link_menu);
	}
}
