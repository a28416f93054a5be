package si.galsavo.common.interfaces;

public interface UserDateCreatedSettable {
}
