package si.galsavo.common.interfaces;

import java.time.LocalDateTime;

/** A record that keeps who changed it last and when. */
public interface UserDateChangedSettable {

	void setUserChanged(String user);

	void setDateChanged(LocalDateTime dateTime);
}
