// Stand-in for the Whispir SDK's delivery category of a message status (the SDK is not served).
package com.whispir.model;

public class DeliveryCategory {

	private final String name;
	private final Integer recipientCount;

	public DeliveryCategory(String name, Integer recipientCount) {
		this.name = name;
		this.recipientCount = recipientCount;
	}

	public String getName() {
		return name;
	}

	public Integer getRecipientCount() {
		return recipientCount;
	}

	@Override
	public String toString() {
		return "DeliveryCategory [name=" + name + ", recipientCount=" + recipientCount + "]";
	}
}
