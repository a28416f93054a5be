package si.galsavo.mm.utils.data;

/**
 * A message template (e-mail or SMS) whose tags are filled by the template manager; the location
 * picks the location-specific values of the tags.
 */
public interface Template {

	Long getNnlocationId();

}
