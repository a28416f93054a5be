// Stand-in for FiscalizationHrService
package si.galsavo.fiscclient.hr.main;

public class FiscalizationHrService {
}
