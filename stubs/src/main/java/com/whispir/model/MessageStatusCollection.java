// Stand-in for the Whispir SDK's list of message statuses (the SDK is not served).
package com.whispir.model;

import java.util.List;

public class MessageStatusCollection {

	private final List<MessageStatus> messageStatuses;

	public MessageStatusCollection(List<MessageStatus> messageStatuses) {
		this.messageStatuses = messageStatuses;
	}

	public List<MessageStatus> getMessageStatuses() {
		return messageStatuses;
	}
}
