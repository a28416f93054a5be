// Stand-in for NetworkInternational
package si.galsavo.networkinternational.main;

public class NetworkInternational {
}
