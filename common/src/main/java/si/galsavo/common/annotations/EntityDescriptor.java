package si.galsavo.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the columns by which a code list entity is read generically; a blank name leaves that filter out. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityDescriptor {

	String idColumnName();

	Class<?> idColumnClass();

	String descriptionColumnName();

	String activeColumnName() default "";

	/** The value of the active column that marks an active row; blank takes both Y and D */
	String activeColumnValue() default "";

	String portalColumnName() default "";
}
