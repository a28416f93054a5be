// Stand-in for FiscalizationSILocator
package si.galsavo.fiscclient.main;

public class FiscalizationSILocator {
}
