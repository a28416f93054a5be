// Stand-in for RequestMessage
package si.galsavo.freedompay.freeway.data.message;

public class RequestMessage {
}
