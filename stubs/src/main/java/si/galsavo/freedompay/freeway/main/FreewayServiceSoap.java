// Stand-in for FreewayServiceSoap
package si.galsavo.freedompay.freeway.main;

public interface FreewayServiceSoap {
}
