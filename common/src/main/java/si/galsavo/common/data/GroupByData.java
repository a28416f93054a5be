package si.galsavo.common.data;

import java.io.Serializable;

/** A value and the number of rows that hold it, as a JPQL GROUP BY query builds it. */
public class GroupByData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Object value;
	private final Long count;

	public GroupByData(Object value, Long count) {
		this.value = value;
		this.count = count;
	}

	public Object getValue() {
		return value;
	}

	public Long getCount() {
		return count;
	}
}
