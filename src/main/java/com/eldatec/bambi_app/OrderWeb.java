package com.eldatec.bambi_app;

/**
 * The regular order page.
 */
public class OrderWeb extends Web_page {
	public OrderWeb() {
		// Web_page loads link_orderbiasa into weborder when the screen is created.
		super(R.layout.activity_order_web, R.id.weborder, R.string.link_orderbiasa);
	}
}
