package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class PlovilaSvgData implements Serializable {

	private static final long serialVersionUID = 1L;


	/**
	 * Tags of the instruction that builds the boat name shown on the marina plan.
	 */
	public enum BoatNameInstructionTag {
		BOAT_NAME("#BOAT_NAME#");

		private final String code;

		private BoatNameInstructionTag(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

	}
}
