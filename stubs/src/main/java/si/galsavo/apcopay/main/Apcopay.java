// Stand-in for Apcopay
package si.galsavo.apcopay.main;

public class Apcopay {
}
