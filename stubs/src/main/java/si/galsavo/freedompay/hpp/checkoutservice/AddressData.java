// Stand-in for AddressData
package si.galsavo.freedompay.hpp.checkoutservice;

public class AddressData {
}
