package si.galsavo.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import si.galsavo.common.enums.DateShowType;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.OrientationType;

/**
 * One field of a generic form, in a set or on the getter of its property: the property, its
 * caption key and the kind of field. A combo box or option group lists beans of beanClass,
 * identified by beanPropertyId of type beanIdClass; a check box maps its state to the two values of
 * checkBoxTrueAndFalseValue, of type checkBoxMapClass.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface FormProperties {

	/** Blank on a getter, whose property it then is */
	String propertyId() default "";

	String captionKey() default "";

	/** A second caption key, appended to the first */
	String captionKey1() default "";

	FieldType fieldType() default FieldType.TEXT_FIELD;

	Class<?> beanClass() default Object.class;

	Class<?> beanIdClass() default Object.class;

	String beanPropertyId() default "";

	Class<?> checkBoxMapClass() default Boolean.class;

	String[] checkBoxTrueAndFalseValue() default {};

	DateShowType dateShowType() default DateShowType.DATE;

	OrientationType orientationType() default OrientationType.VERTICAL;

	boolean multiselectable() default false;

	/** Numbers are shown with all their decimals */
	boolean formatPrecisely() default false;

	/** A change of the field's value also filters, as in a search form */
	boolean alsoActAsFilter() default false;

	/** The class searched when the field opens a search */
	Class<?> targetSearchClass() default Object.class;

	/** 0 leaves the width to the layout */
	int widthPoints() default 0;

	int position() default 0;
}
