// Stand-in for MWMiddlewareRequest
package si.galsavo.merchantwarrior.data.request;

public class MWMiddlewareRequest {
}
