// Stand-in for FreewayReply
package si.galsavo.freedompay.hpp.checkoutservice;

public class FreewayReply {
}
