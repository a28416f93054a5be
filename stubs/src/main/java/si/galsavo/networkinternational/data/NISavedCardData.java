// Stand-in for NISavedCardData
package si.galsavo.networkinternational.data;

public class NISavedCardData {
}
