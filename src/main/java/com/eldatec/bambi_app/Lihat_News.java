package com.eldatec.bambi_app;

/**
 * The distributor's news page.
 */
public class Lihat_News extends Web_page {
	public Lihat_News() {
		// Web_page loads link_news into webnews when the screen is created.
		super(R.layout.activity_lihat__news, R.id.webnews, R.string.link_news);
	}
}
