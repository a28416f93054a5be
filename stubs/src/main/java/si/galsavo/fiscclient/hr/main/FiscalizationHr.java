// Stand-in for FiscalizationHr
package si.galsavo.fiscclient.hr.main;

public interface FiscalizationHr {
}
