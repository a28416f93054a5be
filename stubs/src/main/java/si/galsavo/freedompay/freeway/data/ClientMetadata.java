// Stand-in for ClientMetadata
package si.galsavo.freedompay.freeway.data;

public class ClientMetadata {
}
