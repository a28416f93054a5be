// Stand-in for FccServiceImpl
package si.galsavo.freedompay.fcc.main;

public class FccServiceImpl {
}
