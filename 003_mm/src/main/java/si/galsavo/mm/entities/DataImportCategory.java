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
@Table(name = "DATA_IMPORT_CATEGORY")
public class DataImportCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDataImportCategory;

	@Id
	@SequenceGenerator(name = "DATA_IMPORT_CATEGORY_IDDATAIMPORTCATEGORY_GENERATOR", sequenceName = "DATA_IMPORT_CATEGORY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DATA_IMPORT_CATEGORY_IDDATAIMPORTCATEGORY_GENERATOR")
	@Column(name = "ID_DATA_IMPORT_CATEGORY")
	public Long getIdDataImportCategory() {
		return idDataImportCategory;
	}

	public void setIdDataImportCategory(Long idDataImportCategory) {
		this.idDataImportCategory = idDataImportCategory;
	}
}
