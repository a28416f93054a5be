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
@Table(name = "CODE_LIST")
public class CodeList implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCodeList;

	@Id
	@SequenceGenerator(name = "CODE_LIST_IDCODELIST_GENERATOR", sequenceName = "CODE_LIST_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CODE_LIST_IDCODELIST_GENERATOR")
	@Column(name = "ID_CODE_LIST")
	public Long getIdCodeList() {
		return idCodeList;
	}

	public void setIdCodeList(Long idCodeList) {
		this.idCodeList = idCodeList;
	}
}
