package com.eldatec.bambi_app;

/**
 * The order history page.
 */
public class Lihat_history extends Web_page {
	public Lihat_history() {
		// Web_page loads link_history into webhis when the screen is created.
		super(R.layout.activity_lihat_history, R.id.webhis, R.string.link_history);
	}
}
