package si.galsavo.common.annotations;

public @interface TablePropertiesSets {
}
