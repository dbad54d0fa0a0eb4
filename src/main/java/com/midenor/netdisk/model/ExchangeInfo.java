package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

/** A product that points can be exchanged for. */
public class ExchangeInfo extends JSONObjectHelper {
	private ProductInfo product_info;

	public ExchangeInfo(JSONObject json) {
		product_info = new ProductInfo(json.optJSONObject("product_info"));
	}

	public ProductInfo getProduct_info() {
		return product_info;
	}

	public static class ProductInfo extends JSONObjectHelper {
		private String banner;
		private String title;

		public ProductInfo(JSONObject json) {
			banner = getString(json, "banner");
			title = getString(json, "title");
		}

		/** The path of the banner on the web site. */
		public String getBanner() { return banner; }
		public String getTitle() { return title; }
	}
}
