package si.galsavo.common.data;

import java.io.Serializable;
import java.util.List;

import si.galsavo.common.enums.MobileRequest;

/** A request the server hands to the mobile app, e.g. to print on its printer. */
public class MobileRequestData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final MobileRequest request;
	private final List<MobileParamData> params;

	public MobileRequestData(MobileRequest request, List<MobileParamData> params) {
		this.request = request;
		this.params = params;
	}

	public MobileRequest getRequest() {
		return request;
	}

	public List<MobileParamData> getParams() {
		return params;
	}
}
