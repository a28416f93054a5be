// Stand-in for SquareTipSettings
package si.galsavo.square.data;

public class SquareTipSettings {
}
