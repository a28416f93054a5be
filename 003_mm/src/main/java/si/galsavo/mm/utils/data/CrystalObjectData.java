package si.galsavo.mm.utils.data;

import java.io.Serializable;

import si.galsavo.mm.enums.CrystalObjectType;

/**
 * A formula or parameter of a report with the value it is run with; dataType is the
 * CrystalDataType code of the value.
 */
public class CrystalObjectData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private CrystalObjectType objectType;
	private Object objectValue;
	private String dataType;

	public CrystalObjectData(String name, CrystalObjectType objectType, Object objectValue, String dataType) {
		this.name = name;
		this.objectType = objectType;
		this.objectValue = objectValue;
		this.dataType = dataType;
	}

	public String getName() {
		return name;
	}

	public CrystalObjectType getObjectType() {
		return objectType;
	}

	public Object getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(Object objectValue) {
		this.objectValue = objectValue;
	}

	public String getDataType() {
		return dataType;
	}

}
