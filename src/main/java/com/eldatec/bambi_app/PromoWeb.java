/*
 * Web_page screen that loads the promotions page, link_promo, into webpromo.
 */
package com.eldatec.bambi_app;

/**
 * The promotions page.
 */
public class PromoWeb extends Web_page {
	public PromoWeb() {
		super(R.layout.activity_promo_web, R.id.webpromo, R.string.link_promo);
	}
}
