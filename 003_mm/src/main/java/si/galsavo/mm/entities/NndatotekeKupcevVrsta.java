/*
 * A JPA entity for rows of the NNDATOTEKE_KUPCEV_VRSTA table, keyed by sifra. Each row holds opis
 * and interniOpis texts, Y/N flags for portal display and the missing-file check, and two date
 * bounds stored as text. The class annotations drive a generic table and form: property ids come
 * from the string constants, and both flags are edited as checkboxes that write "Y" or "N", the
 * same value the named query filters on. Through ValueNameRetrievable a row offers sifra as its
 * value and opis as its name. The nested enum is a fixed list of codes kept apart from the table
 * rows: fromCode maps a stored code back to a constant, and getAvailableTypes lists all constants
 * as name/value pairs.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

@Entity
@Table(name="NNDATOTEKE_KUPCEV_VRSTA")
@NamedQueries({
	// Returns only rows whose akt and missingFileCheck are both exactly 'Y', sorted by opis. A
	// null or lowercase flag leaves the row out, so anything that writes these columns must store
	// the same "Y" the form checkbox writes.
	@NamedQuery(name = NndatotekeKupcevVrsta.QUERY_NAME_GET_ALL_ACTIVE_FOR_MISSING_FILE_CHECK, 
		query = "SELECT N FROM NndatotekeKupcevVrsta N WHERE N.akt = 'Y' AND N.missingFileCheck = 'Y' ORDER BY N.opis ASC")
	})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = NndatotekeKupcevVrsta.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = NndatotekeKupcevVrsta.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = NndatotekeKupcevVrsta.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
		@TableProperties(propertyId = NndatotekeKupcevVrsta.MISSING_FILE_CHECK, captionKey = "CHECK_FOR_MISSING_FILES", booleanString = true, position = 40),
		@TableProperties(propertyId = NndatotekeKupcevVrsta.SHOW_IN_PORTAL, captionKey = "SHOW_IN_PORTAL", booleanString = true, position = 50)
		})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = NndatotekeKupcevVrsta.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NndatotekeKupcevVrsta.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NndatotekeKupcevVrsta.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NndatotekeKupcevVrsta.MISSING_FILE_CHECK_DATE_FROM, captionKey = "MISSING_FILES_CHECK_DATE_FROM", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NndatotekeKupcevVrsta.MISSING_FILE_CHECK_DATE_TO, captionKey = "MISSING_FILES_CHECK_DATE_TO", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NndatotekeKupcevVrsta.MISSING_FILE_CHECK, captionKey = "CHECK_FOR_MISSING_FILES", fieldType = FieldType.CHECK_BOX, 
			checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
		@FormProperties(propertyId = NndatotekeKupcevVrsta.SHOW_IN_PORTAL, captionKey = "SHOW_IN_PORTAL", fieldType = FieldType.CHECK_BOX, 
			checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})
		})
})
public class NndatotekeKupcevVrsta implements Serializable, ValueNameRetrievable {
	
	private static final long serialVersionUID = 1L;
	
	// Lookup key for the named query above. The query's name attribute references this constant,
	// so the two always agree.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_MISSING_FILE_CHECK = "NndatotekeKupcevVrsta.getAllActiveForMissingFileCheck";
	
	// Property ids used by the table and form annotations. Each must match the bean property taken
	// from a getter (getSifra gives "sifra"), or the generic UI cannot bind that column.
	public static final String SIFRA = "sifra";
	public static final String AKT = "akt";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OPIS = "opis";
	public static final String SHOW_IN_PORTAL = "showInPortal";
	public static final String MISSING_FILE_CHECK = "missingFileCheck";
	public static final String MISSING_FILE_CHECK_DATE_FROM = "missingFileCheckDateFrom";
	public static final String MISSING_FILE_CHECK_DATE_TO = "missingFileCheckDateTo";
	
	private String sifra;
	private String akt;
	private String interniOpis;
	private String opis;
	private String showInPortal;
	private String missingFileCheck;
	private String missingFileCheckDateFrom;
	private String missingFileCheckDateTo;
	
	// Each constant carries a short code that callers store or compare instead of the enum name,
	// and fromCode turns a code back into the constant.
	public enum NndatotekeKupcevVrstaType {
		OTHER("OTH"),
		PORTRET("POR"),
		SIGNATURE("SIG"),
		CONTRACT("CON"),
		WORK_ORDER_DOCUMENT("WOD"),
		SERVICE_DOCUMENT("SED"),
		RESERVATION_DOCUMENT("RED"),
		COVID("COV"),
		INSURANCE("INS"),
		QR_CODE("QR"),
		CONTACT_US("CUS");
		
		private final String code;
		
		private NndatotekeKupcevVrstaType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		public boolean isSignature() {
			if(this == SIGNATURE) {
				return true;
			}
			return false;
		}
		
		// Unknown codes fall back to OTHER
		public static NndatotekeKupcevVrstaType fromCode(String code) {
			// Scans values() in declaration order and returns the first constant whose code
			// matches according to StringUtils.areTrimmedStrEql. The codes are distinct, so at
			// most one constant can match. Example: "SIG" gives SIGNATURE, while "XYZ" gives
			// OTHER, the same result as "OTH", so callers cannot tell the two apart.
			for(NndatotekeKupcevVrstaType type : values()) {
				if(StringUtils.areTrimmedStrEql(code, type.getCode())) {
					return type;
				}
			}
			return OTHER;
		}
		
		/**
		 * Builds a new list on every call with one entry per constant, using the enum name as the
		 * name and the code as the value. For example, SIGNATURE becomes ("SIGNATURE", "SIG").
		 * Entries follow declaration order, so a new constant is appended at its declared
		 * position.
		 */
		public static List<NameValueData> getAvailableTypes(){
			List<NameValueData> availableTypes = new ArrayList<>();
			for(NndatotekeKupcevVrstaType type : values()) {
				availableTypes.add(new NameValueData(type.name(), type.getCode()));
			}
			return availableTypes;
		}
	}
	
	public NndatotekeKupcevVrsta() {
	}
	
	// With @Id on a getter, JPA uses property access, so every getter is mapped unless marked
	// @Transient. Getters without @Column map to a column named after the property.
	@Id
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "SHOW_IN_PORTAL")
	public String getShowInPortal() {
		return showInPortal;
	}

	public void setShowInPortal(String showInPortal) {
		this.showInPortal = showInPortal;
	}

	@Column(name = "MISSING_FILE_CHECK")
	public String getMissingFileCheck() {
		return missingFileCheck;
	}

	public void setMissingFileCheck(String missingFileCheck) {
		this.missingFileCheck = missingFileCheck;
	}

	@Column(name = "MISSING_FILE_CHECK_DATE_FROM")
	public String getMissingFileCheckDateFrom() {
		return missingFileCheckDateFrom;
	}

	public void setMissingFileCheckDateFrom(String missingFileCheckDateFrom) {
		this.missingFileCheckDateFrom = missingFileCheckDateFrom;
	}

	@Column(name = "MISSING_FILE_CHECK_DATE_TO")
	public String getMissingFileCheckDateTo() {
		return missingFileCheckDateTo;
	}

	public void setMissingFileCheckDateTo(String missingFileCheckDateTo) {
		this.missingFileCheckDateTo = missingFileCheckDateTo;
	}

	// @Transient keeps these interface accessors out of the persistent mapping, which property
	// access would otherwise try to build from them.
	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}

	@Override
	@Transient
	public String getName() {
		return opis;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}
	
	// Passes opis as the name and sifra as the value, the same pairing as getName and getValue and
	// the same argument order getAvailableTypes uses.
	@Transient
	public NameValueData getNameValueData() {
		return new NameValueData(opis, sifra);
	}
	
}
