// Stand-in for the Croatian fiscal server (not served): accepts each invoice and answers with a unique identifier.
package si.galsavo.fiscclient.hr.main;

import java.net.URL;
import java.util.Objects;
import java.util.UUID;

public class FiscalizationHrService {

	private final URL wsdlLocation;

	public FiscalizationHrService(URL wsdlLocation) {
		this.wsdlLocation = Objects.requireNonNull(wsdlLocation);
	}

	public FiscalizationHr getFiscalizationHr() {
		return (idSaldkontFisc, source) -> {
			if (idSaldkontFisc <= 0 || Objects.isNull(source)) {
				return "ERROR: invalid request to " + wsdlLocation;
			}
			return UUID.randomUUID().toString();
		};
	}
}
