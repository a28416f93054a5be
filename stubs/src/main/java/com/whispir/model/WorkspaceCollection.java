// Stand-in for the Whispir SDK's list of workspaces (the SDK is not served).
package com.whispir.model;

import java.util.List;

public class WorkspaceCollection {

	private final List<Workspace> workspaces;

	public WorkspaceCollection(List<Workspace> workspaces) {
		this.workspaces = workspaces;
	}

	public List<Workspace> getWorkspaces() {
		return workspaces;
	}

	public static class Workspace {

		private final String id;

		public Workspace(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
