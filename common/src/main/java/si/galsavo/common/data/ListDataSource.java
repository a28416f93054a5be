package si.galsavo.common.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** The beans a selection field of a generic form offers, with their class. */
public class ListDataSource<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<T> dataList;
	private final Class<T> beanClass;

	public ListDataSource(List<T> dataList, Class<T> beanClass) {
		this.dataList = Objects.isNull(dataList) ? new ArrayList<>() : dataList;
		this.beanClass = beanClass;
	}

	public List<T> getDataList() {
		return dataList;
	}

	public Class<T> getBeanClass() {
		return beanClass;
	}
}
