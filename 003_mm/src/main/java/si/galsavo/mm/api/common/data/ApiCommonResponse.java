/*
 * Carries an API reply's status and message, and an optional id. The two-argument constructor
 * leaves the id null.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class ApiCommonResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String message;
	private Long id;

	public ApiCommonResponse(String status, String message) {
		this.status = status;
		this.message = message;
	}

	public ApiCommonResponse(String status, String message, Long id) {
		this.status = status;
		this.message = message;
		this.id = id;
	}
}
