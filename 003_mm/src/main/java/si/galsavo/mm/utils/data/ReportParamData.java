package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class ReportParamData implements Serializable {

	private static final long serialVersionUID = 1L;
}
