/*
 * Checks a vessel object against configured form field rules, and loads the enabled rules from the
 * database. The check walks every bean property of the given class. For each enabled rule that
 * names this class's table and that property, it reads the value through the getter and rejects a
 * null or blank value with a translated message. Rules that name other tables or other properties
 * are passed over here.
 */
package si.galsavo.mm.ejb.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJBException;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Table;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.mm.entities.Nnaplication;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.enums.ViewType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class FormFieldPropertyEJB implements FormFieldPropertyEJBLocal {

	@PersistenceContext
	private EntityManager em;

	/**
	 * Every field that a form shows from the object's table must be filled in; the fields of other
	 * tables are checked with their own objects.
	 */
	@Override
	public void checkObjectOnFormFieldProperties(MarinaProxy marinaProxy, Class<Plovila> classValue, Plovila plovila, List<FormFieldProperty> formFieldProperties) throws CheckException {
		// A missing object or rule list means there is nothing to check, so the method returns
		// without error.
		if (Objects.isNull(plovila) || Objects.isNull(formFieldProperties)) {
			return;
		}
		// Without a Table annotation no rule can match, because every match needs the table name,
		// so the loops run but never throw.
		Table table = classValue.getAnnotation(Table.class);
		try {
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(classValue).getPropertyDescriptors()) {
				for (FormFieldProperty property : formFieldProperties) {
					if (YesNoKey.isEngYes(property.getEnabled()) && Objects.nonNull(table) && StringUtils.areTrimmedUpperStrEql(property.getTableName(), table.name())
							&& descriptor.getName().equalsIgnoreCase(StringUtils.emptyIfNull(property.getPropertyName()).trim())
							&& Objects.nonNull(descriptor.getReadMethod())) {
						Object value = descriptor.getReadMethod().invoke(plovila);
						// A string of only whitespace counts as empty, just as null does;
						// non-string values such as 0 pass.
						if (Objects.isNull(value) || (value instanceof String && StringUtils.isBlank((String) value))) {
							throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", property.getPropertyName()));
						}
					}
				}
			}
		} catch (ReflectiveOperationException | IntrospectionException e) {
			// Reflection failures are wrapped in EJBException, unlike a missing value, which
			// reaches the caller as the checked CheckException.
			throw new EJBException(e);
		}
	}

	@Override
	public List<FormFieldProperty> getAllActiveFormFieldPropertiesForApplicationView(Nnaplication.NnaplicationType applicationType, ViewType viewType) {
		// Sorting by id after position keeps rules with equal position in the same order on every
		// call.
		return em.createQuery("SELECT F FROM FormFieldProperty F WHERE F.enabled = :yes ORDER BY F.position, F.idFormFieldProperty", FormFieldProperty.class)
			.setParameter("yes", YesNoKey.YES.engVal()).getResultList();
	}
}
