/*
 * Web_page screen that loads the points page, R.string.link_poin, into the webgraf WebView.
 */
package com.eldatec.bambi_app.controller;

import com.eldatec.bambi_app.R;
import com.eldatec.bambi_app.Web_page;

/**
 * The customer's points page.
 */
public class Lihatweb extends Web_page {
	public Lihatweb() {
		super(R.layout.activity_lihatweb, R.id.webgraf, R.string.link_poin);
	}
}
