package si.galsavo.mmrest.main;

import si.galsavo.common.utils.StringUtils;

/**
 * A call to /marina/postJava from the marina's devices, such as an RFID reader reporting a tag.
 */
public class MarinaRequest {

	private String command;
	private Integer intParam1;
	private String strParam1;

	public String getCommand() {
		return command;
	}

	public Integer getIntParam1() {
		return intParam1;
	}

	public String getStrParam1() {
		return strParam1;
	}

	public enum Command {
		TAG_MOVEMENT("TAG_MOVEMENT"),
		UNKNOWN("UNKNOWN");

		private final String code;

		private Command(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Unknown codes give UNKNOWN, which the caller answers as a bad request.
		 */
		public static Command fromCode(String code) {
			for (Command type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
