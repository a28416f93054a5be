// Stand-in for the Whispir SDK's sent message (the SDK is not served).
package com.whispir.model;

public class Message {

	private final String docId;
	private final String to;
	private final String subject;
	private final String body;

	public Message(String docId, String to, String subject, String body) {
		this.docId = docId;
		this.to = to;
		this.subject = subject;
		this.body = body;
	}

	public String getDocId() {
		return docId;
	}

	public String getTo() {
		return to;
	}

	@Override
	public String toString() {
		return "Message [docId=" + docId + ", to=" + to + ", subject=" + subject + ", body=" + body + "]";
	}
}
