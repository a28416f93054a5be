// Stand-in for ICheckoutServiceSoap
package si.galsavo.freedompay.hpp.main;

public interface ICheckoutServiceSoap {
}
