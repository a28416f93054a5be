// Stand-in for SquareWebhookEvent
package si.galsavo.square.data;

public class SquareWebhookEvent {
}
