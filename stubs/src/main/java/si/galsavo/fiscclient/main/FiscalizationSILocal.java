// Stand-in for FiscalizationSILocal
package si.galsavo.fiscclient.main;

public interface FiscalizationSILocal {
}
