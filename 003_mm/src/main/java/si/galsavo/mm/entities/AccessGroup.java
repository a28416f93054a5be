package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "ACCESS_GROUP")
public class AccessGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAccessGroup;

	@Id
	@SequenceGenerator(name = "ACCESS_GROUP_IDACCESSGROUP_GENERATOR", sequenceName = "ACCESS_GROUP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ACCESS_GROUP_IDACCESSGROUP_GENERATOR")
	@Column(name = "ID_ACCESS_GROUP")
	public Long getIdAccessGroup() {
		return idAccessGroup;
	}

	public void setIdAccessGroup(Long idAccessGroup) {
		this.idAccessGroup = idAccessGroup;
	}
}
