package si.galsavo.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** A named set of table columns; a class may be shown by several tables. */
@Retention(RetentionPolicy.RUNTIME)
public @interface TablePropertiesSet {

	String id();

	TableProperties[] tableProperties();
}
