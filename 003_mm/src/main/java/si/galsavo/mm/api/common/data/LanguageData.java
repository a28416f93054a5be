package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class LanguageData implements Serializable {

	private static final long serialVersionUID = 1L;
}
