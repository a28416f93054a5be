// Stand-in for the Whispir SDK's delivery category of a message status (the SDK is not served).
package com.whispir.model;

import java.math.BigDecimal;

public class DeliveryCategory {

	private final String name;
	private final BigDecimal recipientCount;

	public DeliveryCategory(String name, BigDecimal recipientCount) {
		this.name = name;
		this.recipientCount = recipientCount;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getRecipientCount() {
		return recipientCount;
	}

	@Override
	public String toString() {
		return "DeliveryCategory [name=" + name + ", recipientCount=" + recipientCount + "]";
	}
}
