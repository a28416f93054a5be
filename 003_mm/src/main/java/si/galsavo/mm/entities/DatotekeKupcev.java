/*
 * JPA entity for rows of DATOTEKE_KUPCEV, each holding one customer document that can also be
 * linked to a contract (idPogodbe), idDn, a service (idStoritve) or a reservation (idRezervac).
 * The named queries return the newest matching row (highest id), all valid rows, or counts, and
 * all but a few skip rows whose status is -1. The content lives in one of two places: in the LOB
 * column datoteka, or in external storage reached through fileReference. getFileData checks which
 * one applies and returns the bytes as a FileByteData. The form annotations describe the fields
 * shown for editing, keyed by the property-name constants.
 */
package si.galsavo.mm.entities;

import java.io.File;
import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.FileDataRetrievable;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.util.FileCRUD;

@Entity
@Table(name = "DATOTEKE_KUPCEV")
@NamedQueries({
	// "Last" queries pick MAX(idDatotekeKupcev), so newest means highest sequence value, not
	// latest datumKreiranja. The vrsta parameter is compared against UPPER(vrsta), so callers must
	// pass it in upper case. The valid = 'Y' filter is not applied the same way everywhere: the
	// idKupca+vrsta and plain idPogodbe/idDn/idRezervac/idStoritve "last" queries only exclude
	// status -1. Because SQL treats NULL <> -1 as unknown, rows with a NULL status are excluded
	// too.
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_LAST_BY_ID_KUPCA_AND_VRSTA, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idDatotekeKupcev = (SELECT MAX(D2.idDatotekeKupcev) FROM DatotekeKupcev D2 WHERE D2.idKupca = :idKupca AND UPPER(D2.vrsta) = :vrsta"
			+ " AND D2.status <> -1)"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_LAST_BY_ID_POGODBE_AND_VRSTA, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idDatotekeKupcev = (SELECT MAX(D2.idDatotekeKupcev) FROM DatotekeKupcev D2 WHERE D2.idPogodbe = :idPogodbe AND UPPER(D2.vrsta) = :vrsta"
			+ " AND D2.status <> -1 AND D2.valid = 'Y')"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_ALL_BY_ID_REZERVAC, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idRezervac = :idRezervac AND D.valid = 'Y'"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_ALL_BY_ID_KUPCA, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idKupca = :idKupca AND D.valid = 'Y'"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_ALL_BY_ID_KUPCA_FOR_PORTAL, query="SELECT D FROM DatotekeKupcev D, NndatotekeKupcevVrsta n "
			+ "WHERE D.vrsta = n.sifra AND D.idKupca = :idKupca AND D.valid = 'Y' AND n.showInPortal = 'Y'"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_LAST_BY_ID_POGODBE, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idDatotekeKupcev = (SELECT MAX(D2.idDatotekeKupcev) FROM DatotekeKupcev D2 WHERE D2.idPogodbe = :idPogodbe AND D2.status <> -1)"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_LAST_BY_ID_DN, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idDatotekeKupcev = (SELECT MAX(D2.idDatotekeKupcev) FROM DatotekeKupcev D2 WHERE D2.idDn = :idDn AND D2.status <> -1)"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_LAST_BY_ID_STORITVE, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idDatotekeKupcev = (SELECT MAX(D2.idDatotekeKupcev) FROM DatotekeKupcev D2 WHERE D2.idStoritve = :idStoritve AND D2.status <> -1)"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_LAST_BY_ID_STORITVE_AND_VRSTA, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idDatotekeKupcev = (SELECT MAX(D2.idDatotekeKupcev) FROM DatotekeKupcev D2 WHERE D2.idStoritve = :idStoritve AND UPPER(D2.vrsta) = :vrsta"
			+ " AND D2.status <> -1 AND D2.valid = 'Y')"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_ALL_BY_NON_NULL_DATOTEKA, query="SELECT D FROM DatotekeKupcev D WHERE D.datoteka IS NOT NULL ORDER BY D.idDatotekeKupcev DESC"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_ALL_BY_NON_NULL_DATOTEKA_AND_VRSTA_LIST_EXCLUDE, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.datoteka IS NOT NULL AND D.vrsta NOT IN :vrstaListExclude ORDER BY D.idDatotekeKupcev DESC"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_COUNT_ACTIVE_BY_ID_POGODBE, query="SELECT COUNT(D) FROM DatotekeKupcev D WHERE D.idPogodbe = :idPogodbe AND D.status <> "
			+ "-1 AND D.valid = 'Y'"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_COUNT_ACTIVE_BY_ID_DN, query="SELECT COUNT(D) FROM DatotekeKupcev D WHERE D.idDn = :idDn AND D.status <> "
			+ "-1 AND D.valid = 'Y'"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_COUNT_ACTIVE_BY_ID_STORITVE, query="SELECT COUNT(D) FROM DatotekeKupcev D WHERE D.idStoritve = :idStoritve AND D.status <> "
			+ "-1 AND D.valid = 'Y'"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_COUNT_ACTIVE_BY_ID_REZERVAC, query="SELECT COUNT(D) FROM DatotekeKupcev D WHERE D.idRezervac = :idRezervac AND D.status <> "
			+ "-1 AND D.valid = 'Y'"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_LAST_BY_ID_DN_AND_VRSTA, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idDatotekeKupcev = (SELECT MAX(D2.idDatotekeKupcev) FROM DatotekeKupcev D2 WHERE D2.idDn = :idDn AND UPPER(D2.vrsta) = :vrsta"
			+ " AND D2.status <> -1 AND D2.valid = 'Y')"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_BY_ID_KUPCA_AND_VRSTA, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idKupca = :idKupca AND UPPER(D.vrsta) = :vrsta"
			+ " AND D.status <> -1 ORDER BY D.datumKreiranja DESC"),
	@NamedQuery(name=DatotekeKupcev.QUERY_NAME_GET_LAST_BY_ID_REZERVAC, query="SELECT D FROM DatotekeKupcev D "
			+ "WHERE D.idDatotekeKupcev = (SELECT MAX(D2.idDatotekeKupcev) FROM DatotekeKupcev D2 WHERE D2.idRezervac = :idRezervac AND D2.status <> -1)")
})
@FormPropertiesSets(formPropertiesSets={
	@FormPropertiesSet(id="default", formProperties={
		@FormProperties(propertyId=DatotekeKupcev.NNLOCATION_ID, captionKey="MARINA_LOCATION", fieldType=FieldType.COMBO_BOX, beanClass=Nnlocation.class, beanIdClass=Long.class, beanPropertyId="id"),
		@FormProperties(propertyId=DatotekeKupcev.VRSTA, captionKey="TYPE_NS", fieldType=FieldType.COMBO_BOX,
				beanClass=NndatotekeKupcevVrsta.class, beanIdClass=String.class, beanPropertyId="sifra"),
		@FormProperties(propertyId=DatotekeKupcev.IME_DATOTEKE, captionKey="FILE_NS", fieldType=FieldType.TEXT_FIELD),
		@FormProperties(propertyId=DatotekeKupcev.ISSUE_DATE, captionKey="ISSUE_DATE", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=DatotekeKupcev.EXPIRY_DATE, captionKey="EXPIRY_DATE", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=DatotekeKupcev.KOMENTAR, captionKey="COMMENT_NS", fieldType=FieldType.TEXT_AREA),
		@FormProperties(propertyId=DatotekeKupcev.VALID, captionKey="VALID_A_1SF", fieldType=FieldType.CHECK_BOX, checkBoxMapClass=String.class, checkBoxTrueAndFalseValue={"Y", "N"})
	})
})
public class DatotekeKupcev implements Serializable, FileDataRetrievable {

	private static final long serialVersionUID = 1L;

	// Query keys passed to createNamedQuery; the same constants name the queries in the annotation
	// above, so a renamed key stays consistent in both places.
	public static final String QUERY_NAME_GET_LAST_BY_ID_KUPCA_AND_VRSTA = "DatotekeKupcev.getLastByIdKupcaAndVrsta";
	public static final String QUERY_NAME_GET_LAST_BY_ID_POGODBE_AND_VRSTA = "DatotekeKupcev.getLastByIdPogodbeAndVrsta";
	public static final String QUERY_NAME_GET_LAST_BY_ID_POGODBE = "DatotekeKupcev.getLastByIdPogodbe";
	public static final String QUERY_NAME_GET_LAST_BY_ID_DN = "DatotekeKupcev.getLastByIdDn";
	public static final String QUERY_NAME_GET_LAST_BY_ID_STORITVE = "DatotekeKupcev.getLastByIdStoritve";
	public static final String QUERY_NAME_GET_LAST_BY_ID_STORITVE_AND_VRSTA = "DatotekeKupcev.getLastByIdStoritveAndVrsta";
	public static final String QUERY_NAME_GET_ALL_BY_NON_NULL_DATOTEKA = "DatotekeKupcev.getAllByNonNullDatoteka";
	public static final String QUERY_NAME_GET_ALL_BY_NON_NULL_DATOTEKA_AND_VRSTA_LIST_EXCLUDE = "DatotekeKupcev.getAllByNonNullDatotekaAndVrstaListExclude";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC = "DatotekeKupcev.getAllByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_BY_ID_KUPCA = "DatotekeKupcev.getAllByIdKupca";
	public static final String QUERY_NAME_GET_ALL_BY_ID_KUPCA_FOR_PORTAL = "DatotekeKupcev.getAllByIdKupcaForPortal";
	public static final String QUERY_NAME_COUNT_ACTIVE_BY_ID_POGODBE = "DatotekeKupcev.countActiveByIdPogodbe";
	public static final String QUERY_NAME_COUNT_ACTIVE_BY_ID_DN = "DatotekeKupcev.countActiveByIdDn";
	public static final String QUERY_NAME_COUNT_ACTIVE_BY_ID_STORITVE = "DatotekeKupcev.countActiveByIdStoritve";
	public static final String QUERY_NAME_COUNT_ACTIVE_BY_ID_REZERVAC = "DatotekeKupcev.countActiveByIdRezervac";
	public static final String QUERY_NAME_GET_LAST_BY_ID_DN_AND_VRSTA = "DatotekeKupcev.getLastByDnAndVrsta";
	public static final String QUERY_NAME_GET_BY_ID_KUPCA_AND_VRSTA = "DatotekeKupcev.getByIdKupcaAndVrsta";
	public static final String QUERY_NAME_GET_LAST_BY_ID_REZERVAC = "DatotekeKupcev.getLastByIdRezervac";

	// Bean property names derived from the getters (for example getIdKupca gives idKupca). They
	// are used as propertyId in the form annotations, so each value must match a getter exactly.
	public static final String ID_DATOTEKE_KUPCEV = "idDatotekeKupcev";
	public static final String ID_KUPCA = "idKupca";
	public static final String VRSTA = "vrsta";
	public static final String DATOTEKA = "datoteka";
	public static final String IME_DATOTEKE = "imeDatoteke";
	public static final String KONCNICA = "koncnica";
	public static final String KOMENTAR = "komentar";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String USER_SPREMEMBE = "userSpremembe";
	public static final String DATUM_SPREMEMBE = "datumSpremembe";
	public static final String STATUS = "status";
	public static final String VALID = "valid";
	public static final String FILE_REFERENCE = "fileReference";
	public static final String ID_POGODBE = "idPogodbe";
	public static final String ID_PRINT_PREVOD = "idPrintPrevod";
	public static final String ISSUE_DATE = "issueDate";
	public static final String ID_DN = "idDn";
	public static final String ID_STORITVE = "idStoritve";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String EXPIRY_DATE = "expiryDate";
	
	private Long idDatotekeKupcev;
	private Long idKupca;
	private String vrsta;
	// Document bytes stored in the database. getFileData only reads them when fileReference is
	// blank.
	private byte[] datoteka;
	private String imeDatoteke;
	private String koncnica;
	private String komentar;
	private String userKreiranja;
	private LocalDateTime datumKreiranja;
	private String userSpremembe;
	private LocalDateTime datumSpremembe;
	// Holds a DatotekeKupcevStatusType code; -1 marks a deleted row, which every status-aware
	// query skips.
	private Integer status;
	// 'Y' or 'N', matching the check box true/false values in the form annotation. Many queries
	// require 'Y'.
	private String valid;
	// When non-blank, the content comes from external storage under this key instead of from
	// datoteka.
	private String fileReference;
	private Long idPogodbe;
	private Long idPrintPrevod;
	private LocalDate issueDate;
	private Long idDn;
	private Long idStoritve;
	private Long nnlocationId;
	private LocalDate expiryDate;
	private String fileId;
	private Long idRezervac;
	// Not used here except being copied onto the FileByteData returned by getFileData.
	private String idHash;
	
	// Kept only in memory; the getter is @Transient, so it is never persisted.
	private File datotekaFile;

	// Maps the integer STATUS column to named states; UNKNOWN is the fallback for codes not
	// listed.
	public enum DatotekeKupcevStatusType {
		UNKNOWN(-10),
		DELETED(-1),
		CREATED(0);

		private final Integer code;

		private DatotekeKupcevStatusType(Integer code) {
			this.code = code;
		}

		public Integer getCode() {
			return code;
		}

		/**
		 * Null is read as 0, so fromCode(null) returns CREATED rather than UNKNOWN. fromCode(-1)
		 * returns DELETED, and an unlisted code such as 5 returns UNKNOWN after the loop finds no
		 * match.
		 */
		public static DatotekeKupcevStatusType fromCode(Integer code) {
			for (DatotekeKupcevStatusType value : DatotekeKupcevStatusType.values()) {
				if (NumberUtils.zeroIfNull(code).equals(value.getCode())) {
					return value;
				}
			}
			return DatotekeKupcevStatusType.UNKNOWN;
		}
	}

	// Starts true for every new instance and is not persisted (its getter is @Transient), so
	// loaded entities also start with true.
	private boolean assignDefaultLocation = true;

	public DatotekeKupcev() {
	}

	// Copies the document data but not the id, creation/change user and time, idHash, datotekaFile
	// or assignDefaultLocation. The copy is therefore a new entry, and persisting it inserts a
	// fresh row with its own sequence id. The datoteka array itself is shared with the source, not
	// duplicated, so changing its contents affects both objects.
	public DatotekeKupcev(DatotekeKupcev dk) {
		this(dk.getIdKupca(), dk.getVrsta(), dk.getDatoteka(), dk.getImeDatoteke(), dk.getKoncnica(), dk.getKomentar(),
				dk.getStatus(), dk.getValid(), dk.getFileReference(), dk.getIdPogodbe(), dk.getIdPrintPrevod(), dk.getIssueDate(),
				dk.getIdDn(), dk.getIdStoritve(), dk.getNnlocationId(), dk.getExpiryDate(), dk.getFileId(), dk.getIdRezervac());
	}

	// Leaves idDatotekeKupcev null, so isNewEntry() returns true until the entity is persisted.
	public DatotekeKupcev(Long idKupca, String vrsta, byte[] datoteka, String imeDatoteke, String koncnica, String komentar, Integer status, String valid, String fileReference, Long idPogodbe,
			Long idPrintPrevod, LocalDate issueDate, Long idDn, Long idStoritve, Long nnlocationId, LocalDate expiryDate,
			String fileId, Long idRezervac) {
		this.idKupca = idKupca;
		this.vrsta = vrsta;
		this.datoteka = datoteka;
		this.imeDatoteke = imeDatoteke;
		this.koncnica = koncnica;
		this.komentar = komentar;
		this.status = status;
		this.valid = valid;
		this.fileReference = fileReference;
		this.idPogodbe = idPogodbe;
		this.idPrintPrevod = idPrintPrevod;
		this.issueDate = issueDate;
		this.idDn = idDn;
		this.idStoritve = idStoritve;
		this.nnlocationId = nnlocationId;
		this.expiryDate = expiryDate;
		this.fileId = fileId;
		this.idRezervac = idRezervac;
	}

	// allocationSize=1 makes each insert draw the next value straight from DATOTEKE_KUPCEV_SEQ.
	// The "last" queries rely on these ids growing as rows are inserted.
	@Id
	@Column(name="ID_DATOTEKE_KUPCEV")
	@SequenceGenerator(name="DATOTEKE_KUPCEV_ID_DATOTEKE_KUPCEV_GENERATOR", sequenceName="DATOTEKE_KUPCEV_SEQ", allocationSize=1)
	@GeneratedValue(strategy= GenerationType.SEQUENCE, generator="DATOTEKE_KUPCEV_ID_DATOTEKE_KUPCEV_GENERATOR")
	public Long getIdDatotekeKupcev() {
		return idDatotekeKupcev;
	}

	public void setIdDatotekeKupcev(Long idDatotekeKupcev) {
		this.idDatotekeKupcev = idDatotekeKupcev;
	}

	@Column(name="ID_KUPCA")
	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	@Column(name="VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	// No @Column here, so the LOB column name follows the JPA default for the property, datoteka.
	@Lob
    public byte[] getDatoteka() {
		return datoteka;
	}

	public void setDatoteka(byte[] datoteka) {
		this.datoteka = datoteka;
	}

	@Column(name="IME_DATOTEKE")
	public String getImeDatoteke() {
		return imeDatoteke;
	}

	public void setImeDatoteke(String imeDatoteke) {
		this.imeDatoteke = imeDatoteke;
	}

	@Column(name="KONCNICA")
	public String getKoncnica() {
		return koncnica;
	}

	public void setKoncnica(String koncnica) {
		this.koncnica = koncnica;
	}

	@Column(name="KOMENTAR")
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	@Column(name="USER_KREIRANJA")
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Column(name="DATUM_KREIRANJA")
	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	@Column(name="USER_SPREMEMBE")
	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	@Column(name="DATUM_SPREMEMBE")
	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	// Null here is read as CREATED by DatotekeKupcevStatusType.fromCode, but the named queries do
	// not return the row, because NULL <> -1 is not true in SQL.
	@Column(name="STATUS")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	// A null value fails the valid = 'Y' filters just as 'N' does.
	@Column(name="VALID")
	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	@Column(name="FILE_REFERENCE")
	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	@Column(name="ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name="ID_PRINT_PREVOD")
	public Long getIdPrintPrevod() {
		return idPrintPrevod;
	}

	public void setIdPrintPrevod(Long idPrintPrevod) {
		this.idPrintPrevod = idPrintPrevod;
	}

	@Column(name="ISSUE_DATE")
	public LocalDate getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(LocalDate issueDate) {
		this.issueDate = issueDate;
	}

	@Column(name="ID_DN")
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	@Column(name="ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	@Column(name="NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name="EXPIRY_DATE")
	public LocalDate getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(LocalDate expiryDate) {
		this.expiryDate = expiryDate;
	}

	@Column(name="FILE_ID")
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	@Column(name="ID_REZERVAC")
	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}

	@Column(name="ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	@Transient
	public File getDatotekaFile() {
		return datotekaFile;
	}

	public void setDatotekaFile(File datotekaFile) {
		this.datotekaFile = datotekaFile;
	}
	
	@Transient
	public boolean isAssignDefaultLocation() {
		return assignDefaultLocation;
	}

	public void setAssignDefaultLocation(boolean assignDefaultLocation) {
		this.assignDefaultLocation = assignDefaultLocation;
	}

	// Returns the document content with its display name, database id and idHash filled in. The id
	// becomes a string via getStringFromLong, so a not-yet-persisted entity passes a null id to
	// that helper.
	@Override
	@Transient
	public FileByteData getFileData() {
		FileByteData fileByteData = null;
		// A blank fileReference (null, empty or whitespace only) means the content is inline in
		// datoteka.
		if (StringUtils.isNotBlank(fileReference)) {
			// The table name and reference key select the stored file. The stored name is then
			// replaced with imeDatoteke, so callers see the name recorded on this row.
			fileByteData = FileCRUD.getFileWithoutException("DATOTEKE_KUPCEV", fileReference);
			fileByteData.setFilename(imeDatoteke);
		} else {
			// Inline case: the row's name and raw LOB bytes go to the FileUtils helper, which
			// builds the FileByteData from them.
			fileByteData = FileUtils.unzipByteDataAndReturnFirstFileOrUnzippedFileOnFail(imeDatoteke, datoteka);
		}
		// Guards against a null result before setting the id and hash; when it is null,
		// getFileData returns null.
		if (Objects.nonNull(fileByteData)) {
			fileByteData.setId(StringUtils.getStringFromLong(idDatotekeKupcev));
			fileByteData.setIdHash(idHash);
		}
		return fileByteData;
	}

	// Converts the vrsta code to the enum type defined in NndatotekeKupcevVrsta; how unknown or
	// null codes are treated depends on that fromCode.
	@Transient
	public NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType getDocumentType() {
		return NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.fromCode(vrsta);
	}

	// True only while no id has been assigned. Both constructors leave the id null, and it is set
	// once the sequence assigns it on persist.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(idDatotekeKupcev);
	}
}
