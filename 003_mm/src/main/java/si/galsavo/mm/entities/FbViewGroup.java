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
@Table(name = "FB_VIEW_GROUP")
public class FbViewGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFbViewGroup;

	@Id
	@SequenceGenerator(name = "FB_VIEW_GROUP_IDFBVIEWGROUP_GENERATOR", sequenceName = "FB_VIEW_GROUP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_VIEW_GROUP_IDFBVIEWGROUP_GENERATOR")
	@Column(name = "ID_FB_VIEW_GROUP")
	public Long getIdFbViewGroup() {
		return idFbViewGroup;
	}

	public void setIdFbViewGroup(Long idFbViewGroup) {
		this.idFbViewGroup = idFbViewGroup;
	}
}
