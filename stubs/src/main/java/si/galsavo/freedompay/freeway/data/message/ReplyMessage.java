// Stand-in for ReplyMessage
package si.galsavo.freedompay.freeway.data.message;

public class ReplyMessage {
}
