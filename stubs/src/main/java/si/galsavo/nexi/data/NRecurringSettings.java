// Stand-in for NRecurringSettings
package si.galsavo.nexi.data;

public class NRecurringSettings {
}
