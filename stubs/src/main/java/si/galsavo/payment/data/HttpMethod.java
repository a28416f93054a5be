// Stand-in for HttpMethod
package si.galsavo.payment.data;

public enum HttpMethod {
}
