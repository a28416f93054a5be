// Stand-in for VistaMoney
package si.galsavo.vistamoney.main;

public class VistaMoney {
}
