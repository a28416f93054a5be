// Stand-in for Card
package si.galsavo.freedompay.freeway.data;

public class Card {
}
