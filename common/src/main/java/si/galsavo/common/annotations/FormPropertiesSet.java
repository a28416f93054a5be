package si.galsavo.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A named set of form fields; a class may describe several forms. */
@Retention(RetentionPolicy.RUNTIME)
public @interface FormPropertiesSet {

	String id();

	FormProperties[] formProperties();
}
