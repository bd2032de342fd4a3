/*
 * Web_page screen that loads the forgotten-password page, link_lupa_aku, into weblupa.
 */
package com.eldatec.bambi_app;

/**
 * The forgotten-password page.
 */
public class Lupaaku extends Web_page {
	public Lupaaku() {
		super(R.layout.activity_lupaaku, R.id.weblupa, R.string.link_lupa_aku);
	}
}
