/*
 * Finds an existing row that duplicates a given object, driven by a configured list of property
 * names. The object's class is introspected, and the filled-in values of the named readable
 * properties are collected. A JPQL query is then built on the class's simple name, with one
 * equality condition per value. String values are compared trimmed and upper-cased on both sides,
 * and the first matching row is returned.
 */
package si.galsavo.mm.ejb.sifranti;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.DuplicateCheck;
import si.galsavo.mm.util.QueryUtils;

@Stateless
@LocalBean
public class DuplicateCheckEJB implements DuplicateCheckEJBLocal {

	@PersistenceContext
	private EntityManager em;

	/**
	 * The check names the properties that together make a duplicate in its internal description,
	 * separated by commas or semicolons. Only readable properties of the class count, and an object
	 * is a duplicate only when it matches on every one that is filled in.
	 */
	@Override
	public <T> T getObjectDuplicateByDuplicateCheck(DuplicateCheck duplicateCheck, Class<T> classValue, T object) {
		if (Objects.isNull(duplicateCheck) || Objects.isNull(object) || StringUtils.isBlank(duplicateCheck.getInternalDescription())) {
			return null;
		}
		Map<String, Object> values = new LinkedHashMap<>();
		try {
			Map<String, PropertyDescriptor> properties = new LinkedHashMap<>();
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(classValue).getPropertyDescriptors()) {
				// Keys are lower-cased so description names match regardless of case, e.g.
				// "VESSELNAME" finds vesselName.
				properties.put(descriptor.getName().toLowerCase(), descriptor);
			}
			for (String name : Arrays.asList(duplicateCheck.getInternalDescription().split("[,;]"))) {
				PropertyDescriptor descriptor = properties.get(name.trim().toLowerCase());
				if (Objects.nonNull(descriptor) && Objects.nonNull(descriptor.getReadMethod())) {
					Object value = descriptor.getReadMethod().invoke(object);
					if (Objects.nonNull(value) && !(value instanceof String && StringUtils.isBlank((String) value))) {
						// The descriptor's real name is kept as the key because it becomes the
						// JPQL path O.<name>.
						values.put(descriptor.getName(), value);
					}
				}
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			// Introspection or getter failures are logged and treated as no duplicate.
			Logger.log(e);
			return null;
		}
		// With no filled values the query would match every row, so no duplicate is reported
		// instead.
		if (values.isEmpty()) {
			return null;
		}
		// The class's simple name serves as the JPQL entity name. "1 = 1" lets every condition
		// begin with AND.
		StringBuilder jpql = new StringBuilder("SELECT O FROM ").append(classValue.getSimpleName()).append(" O WHERE 1 = 1");
		int i = 0;
		for (String property : values.keySet()) {
			// Parameters are numbered in key order, e.g. p0 and p1. The loop below walks values()
			// of the same LinkedHashMap, so the numbers line up with the values.
			jpql.append(values.get(property) instanceof String ? " AND UPPER(TRIM(O." + property + ")) = :p" + i++ : " AND O." + property + " = :p" + i++);
		}
		TypedQuery<T> query = em.createQuery(jpql.toString(), classValue);
		i = 0;
		for (Object value : values.values()) {
			query.setParameter("p" + i++, value instanceof String ? ((String) value).trim().toUpperCase() : value);
		}
		return QueryUtils.getFirstResultOrNull(query);
	}
}
