// Stand-in for the Whispir SDK's workspaces API (the SDK is not served): one local workspace.
package com.whispir.api;

import java.util.Collections;

import com.whispir.client.ApiException;
import com.whispir.model.WorkspaceCollection;

public class WorkspacesApi {

	static final String WORKSPACE_ID = "local";

	public static WorkspaceCollection list(WorkspaceListParams params) throws ApiException {
		MessagesApi.checkCredentials();
		return new WorkspaceCollection(Collections.singletonList(new WorkspaceCollection.Workspace(WORKSPACE_ID)));
	}

	public static class WorkspaceListParams {

		public static class Builder {

			public WorkspaceListParams build() {
				return new WorkspaceListParams();
			}
		}
	}
}
