package si.galsavo.common.annotations;

public @interface FormProperties {
}
