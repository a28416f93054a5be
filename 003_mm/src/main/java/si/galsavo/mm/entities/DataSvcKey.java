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
@Table(name = "DATA_SVC_KEY")
public class DataSvcKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDataSvcKey;

	@Id
	@SequenceGenerator(name = "DATA_SVC_KEY_IDDATASVCKEY_GENERATOR", sequenceName = "DATA_SVC_KEY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DATA_SVC_KEY_IDDATASVCKEY_GENERATOR")
	@Column(name = "ID_DATA_SVC_KEY")
	public Long getIdDataSvcKey() {
		return idDataSvcKey;
	}

	public void setIdDataSvcKey(Long idDataSvcKey) {
		this.idDataSvcKey = idDataSvcKey;
	}
}
