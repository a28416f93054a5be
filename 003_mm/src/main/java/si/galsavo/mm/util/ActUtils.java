package si.galsavo.mm.util;

import java.util.Objects;

import si.galsavo.common.data.ObjectFieldData;

/**
 * Builds the content text of the action log from an entity.
 */
public class ActUtils {

	private ActUtils() {
	}

	/**
	 * Every persistent column as "COLUMN=value;", so the log keeps what a deleted row held.
	 */
	public static <T> String getCntFromEntityObj(T entity) {
		StringBuilder sb = new StringBuilder();
		if (Objects.isNull(entity)) {
			return sb.toString();
		}
		for (ObjectFieldData fieldData : CommonUtils.getPersistentObjectFieldDataListFromObject(entity)) {
			if (Objects.nonNull(fieldData.getColumnName())) {
				sb.append(fieldData.getColumnName()).append("=").append(fieldData.getReadMethodValue()).append(";");
			}
		}
		return sb.toString();
	}

}
