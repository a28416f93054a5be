// Stand-in for the Whispir SDK's message status (the SDK is not served).
package com.whispir.model;

import java.util.List;

public class MessageStatus {

	private final List<DeliveryCategory> categories;

	public MessageStatus(List<DeliveryCategory> categories) {
		this.categories = categories;
	}

	public List<DeliveryCategory> getCategories() {
		return categories;
	}

	@Override
	public String toString() {
		return "MessageStatus " + categories;
	}
}
