/*
 * Fixed percentage steps from 0 to 100 in quarters, offered as options whose value is the bare
 * number.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;

public enum QuarterPercentageType {
	P_0("0"),
	P_25("25"),
	P_50("50"),
	P_75("75"),
	P_100("100");

	private final String value;

	private QuarterPercentageType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (QuarterPercentageType type : values()) {
			// The label adds a space and a percent sign to the value, so P_25 gives the label 25 %
			// and the value 25.
			availableTypes.add(new NameValueData(type.getValue() + " %", type.getValue()));
		}
		return availableTypes;
	}

}
