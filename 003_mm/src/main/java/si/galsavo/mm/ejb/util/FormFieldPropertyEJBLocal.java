/*
 * Local contract for form field rules: one call loads the enabled rules, and the other checks a
 * vessel object against such a list, throwing CheckException when a required value is empty.
 */
package si.galsavo.mm.ejb.util;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.mm.entities.Nnaplication;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.enums.ViewType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface FormFieldPropertyEJBLocal {

	void checkObjectOnFormFieldProperties(MarinaProxy marinaProxy, Class<Plovila> classValue, Plovila plovila, List<FormFieldProperty> formFieldProperties) throws CheckException;

	List<FormFieldProperty> getAllActiveFormFieldPropertiesForApplicationView(Nnaplication.NnaplicationType applicationType, ViewType viewType);
}
