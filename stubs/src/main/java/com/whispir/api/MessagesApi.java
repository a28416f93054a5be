// Stand-in for the Whispir SDK's messages API (the SDK is not served): sends nothing, keeps accepted messages in memory.
package com.whispir.api;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.whispir.Whispir;
import com.whispir.client.ApiException;
import com.whispir.model.DeliveryCategory;
import com.whispir.model.Message;
import com.whispir.model.MessageStatus;
import com.whispir.model.MessageStatusCollection;

public class MessagesApi {

	private static final Map<String, Message> MESSAGES = new ConcurrentHashMap<>();

	static void checkCredentials() throws ApiException {
		// Any non-blank username, password and key pass in this stub, whereas the real Whispir
		// service checks the credentials against its accounts and refuses unknown ones.
		if (isBlank(Whispir.username) || isBlank(Whispir.password) || isBlank(Whispir.apiKey)) {
			throw new ApiException(401, "Missing credentials");
		}
	}

	private static boolean isBlank(String value) {
		return Objects.isNull(value) || value.trim().isEmpty();
	}

	public static Message create(MessageCreateParams params) throws ApiException {
		checkCredentials();
		// This stub accepts only the single workspace id "local" from WorkspacesApi, whereas the
		// real service accepts the workspaces of the account.
		if (!WorkspacesApi.WORKSPACE_ID.equals(params.workspaceId)) {
			throw new ApiException(404, "Workspace not found");
		}
		if (isBlank(params.to) || isBlank(params.body)) {
			throw new ApiException(422, "Recipient and body are required");
		}
		Message message = new Message(UUID.randomUUID().toString(), params.to, params.subject, params.body);
		MESSAGES.put(message.getDocId(), message);
		return message;
	}

	public static MessageStatusCollection listMessageStatus(MessageStatusListParams params) throws ApiException {
		checkCredentials();
		Message message = Objects.isNull(params.messageId) ? null : MESSAGES.get(params.messageId);
		if (Objects.isNull(message)) {
			throw new ApiException(404, "Message not found");
		}
		// Every accepted message counts as sent to each of its recipients; nothing reports delivery.
		long recipients = Arrays.stream(message.getTo().split(",")).filter(n -> !isBlank(n)).count();
		DeliveryCategory sent = new DeliveryCategory("Sent", BigDecimal.valueOf(recipients));
		return new MessageStatusCollection(Collections.singletonList(new MessageStatus(Collections.singletonList(sent))));
	}

	public static class MessageCreateParams {

		private String workspaceId;
		private String to;
		private String subject;
		private String body;

		public static Builder builder() {
			return new Builder();
		}

		public static class Builder {

			private final MessageCreateParams params = new MessageCreateParams();

			public Builder setWorkspaceId(String workspaceId) {
				params.workspaceId = workspaceId;
				return this;
			}

			public Builder setTo(String to) {
				params.to = to;
				return this;
			}

			public Builder setSubject(String subject) {
				params.subject = subject;
				return this;
			}

			public Builder setBody(String body) {
				params.body = body;
				return this;
			}

			public MessageCreateParams build() {
				return params;
			}
		}
	}

	public static class MessageStatusListParams {

		private String workspaceId;
		private String messageId;

		public static Builder builder() {
			return new Builder();
		}

		public static class Builder {

			private final MessageStatusListParams params = new MessageStatusListParams();

			public Builder setWorkspaceId(String workspaceId) {
				params.workspaceId = workspaceId;
				return this;
			}

			public Builder setMessageId(String messageId) {
				params.messageId = messageId;
				return this;
			}

			public MessageStatusListParams build() {
				return params;
			}
		}
	}
}
