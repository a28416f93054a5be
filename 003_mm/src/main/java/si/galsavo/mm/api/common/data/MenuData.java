/*
 * Identifies one menu by a Long id, a name and a description; each is set through a setter and
 * none has a getter.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class MenuData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long menuId;
	private String menuName;
	private String menuDescription;

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuDescription(String menuDescription) {
		this.menuDescription = menuDescription;
	}
}
