// Stand-in for RawContentSettable
package si.galsavo.payment.data;

public interface RawContentSettable {
}
