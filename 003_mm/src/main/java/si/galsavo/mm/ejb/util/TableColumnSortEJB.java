package si.galsavo.mm.ejb.util;

import java.util.LinkedHashMap;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class TableColumnSortEJB implements TableColumnSortEJBLocal {

	static final String SETTING_PREFIX = "TableColumnSort";

	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * A table's stored order stands in the setting TableColumnSort followed by the table name, as
	 * "property ASC, property DESC". Names that are no field of the entity are left out, so only
	 * known properties reach the query. Without a stored order the result is empty.
	 */
	@Override
	public String getOrderByClauseForTable(MarinaProxy marinaProxy, String tableName, String entityPrefix, String defaultSortProperty, Class<?> entityClass) {
		String stored = settingsEJB.getMarinaNastavitevDefault(SETTING_PREFIX + tableName, null);
		if (StringUtils.isBlank(stored)) {
			return "";
		}
		LinkedHashMap<String, Boolean> sortStates = new LinkedHashMap<>();
		for (String part : stored.split(",")) {
			String[] words = part.trim().split("\\s+");
			if (StringUtils.isNotBlank(words[0]) && hasField(entityClass, words[0])) {
				sortStates.put(words[0], !(words.length > 1 && words[1].equalsIgnoreCase("DESC")));
			}
		}
		return sortStates.isEmpty() ? "" : QueryUtils.createSortCriteria(entityPrefix, defaultSortProperty, sortStates);
	}

	private boolean hasField(Class<?> entityClass, String name) {
		for (Class<?> c = entityClass; Objects.nonNull(c) && c != Object.class; c = c.getSuperclass()) {
			try {
				c.getDeclaredField(name);
				return true;
			} catch (NoSuchFieldException e) {
				// looked up in the superclass
			}
		}
		return false;
	}
}
