// Stand-in for Rcb
package si.galsavo.rcb.main;

public class Rcb {
}
