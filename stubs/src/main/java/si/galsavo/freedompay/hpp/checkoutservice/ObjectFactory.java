// Stand-in for ObjectFactory
package si.galsavo.freedompay.hpp.checkoutservice;

public class ObjectFactory {
}
