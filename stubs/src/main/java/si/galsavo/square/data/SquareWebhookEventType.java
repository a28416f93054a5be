// Stand-in for SquareWebhookEventType
package si.galsavo.square.data;

public enum SquareWebhookEventType {
}
