// Stand-in for Square
package si.galsavo.square.main;

public class Square {
}
