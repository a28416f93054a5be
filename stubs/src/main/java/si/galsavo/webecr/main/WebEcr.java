// Stand-in for WebEcr
package si.galsavo.webecr.main;

public class WebEcr {
}
