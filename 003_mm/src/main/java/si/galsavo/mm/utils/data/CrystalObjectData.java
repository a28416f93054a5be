package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class CrystalObjectData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String objectType;
	private String objectValue;

	public String getName() {
		return name;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(String objectValue) {
		this.objectValue = objectValue;
	}
}
