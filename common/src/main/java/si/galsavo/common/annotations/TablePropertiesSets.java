package si.galsavo.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The tables of a class; the sets may be given under either attribute. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TablePropertiesSets {

	TablePropertiesSet[] value() default {};

	TablePropertiesSet[] tablePropertiesSets() default {};
}
