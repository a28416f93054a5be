// Stand-in for Nexi
package si.galsavo.nexi.main;

public class Nexi {
}
