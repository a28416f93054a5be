package si.galsavo.common.interfaces;

public interface BoatIDSettable {
}
