package si.galsavo.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import si.galsavo.common.enums.Alignment;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.UsageType;

/**
 * One column of a generic table. The formField attributes make the column an editable field of
 * that kind, as FormProperties describes it.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TableProperties {

	String propertyId();

	String captionKey() default "";

	/** A second caption key, appended to the first */
	String captionKey1() default "";

	int position() default 0;

	boolean visible() default true;

	UsageType usageType() default UsageType.ALL;

	Alignment alignment() default Alignment.LEFT;

	/** 0 leaves the width to the table */
	int widthPoints() default 0;

	boolean dateVisible() default true;

	boolean timeVisible() default false;

	/** A flag column shows as text instead of a check mark */
	boolean booleanString() default false;

	/** Numbers are shown with all their decimals */
	boolean formatPrecisely() default false;

	/** A decimal pattern for numbers */
	String format() default "";

	/** Longer text is cut; 0 shows it whole */
	int maxStringLength() default 0;

	boolean sortVisible() default false;

	/** Sorting goes to the data source instead of the loaded rows */
	boolean sortableGlobal() default false;

	/** The property sorted when the column is, if it is another one */
	String targetSortField() default "";

	FieldType formFieldType() default FieldType.TEXT_FIELD;

	Class<?> formFieldBeanClass() default Object.class;

	Class<?> formFieldBeanIdClass() default Object.class;

	String formFieldBeanPropertyId() default "";

	Class<?> formFieldCheckBoxMapClass() default Boolean.class;

	boolean formFieldReadOnly() default true;

	int formFieldWidthPoints() default 0;
}
