/*
 * Web_page screen that loads the customer's bills page, link_hutang, into webinv.
 */
package com.eldatec.bambi_app;

/**
 * The customer's bills page.
 */
public class Lihat_Tagihan extends Web_page {
	public Lihat_Tagihan() {
		super(R.layout.activity_lihat__tagihan, R.id.webinv, R.string.link_hutang);
	}
}
