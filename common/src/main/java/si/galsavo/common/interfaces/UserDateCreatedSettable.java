package si.galsavo.common.interfaces;

import java.time.LocalDateTime;

/** A record that keeps who created it and when. */
public interface UserDateCreatedSettable {

	void setUserCreated(String user);

	void setDateCreated(LocalDateTime dateTime);
}
