package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "USER_SHORTCUT_PARAM")
public class UserShortcutParam implements Serializable {

	private static final long serialVersionUID = 1L;
}
