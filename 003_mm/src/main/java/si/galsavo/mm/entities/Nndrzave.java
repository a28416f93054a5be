/*
 * A JPA entity for a codebook row keyed by sifra. It holds opis and interniOpis texts, an oznaka
 * code, a phone code, three report references, a vrstadrzave text and six per-language texts that
 * Translatable reads. Three named queries fetch rows by a list of ids, by oznaka, or every row
 * that has a phone code. What getName, getInternalDesc and getDefaultTranslation return depends on
 * two transient flags that a caller sets before display, so one row can show its description, its
 * phone code, or both. The copy constructor carries only persisted columns, while the annotations
 * and getCodebookFields describe the generic table, form and codebook editor.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.Translatable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.CodebookField;

@Entity
@NamedQueries({
	// :idList must be bound to a collection of sifra values. The oznaka query takes one value and
	// returns a list, because oznaka is not the id and may repeat. The last query leaves out rows
	// with a null phoneCode and sorts the rest by phoneCode.
	@NamedQuery(name = Nndrzave.QUERY_NAME_GET_ALL_BY_ID_LIST,
		query = "SELECT N FROM Nndrzave N WHERE N.sifra IN :idList"),
	@NamedQuery(name = Nndrzave.QUERY_NAME_GET_ALL_BY_OZNAKA,
		query = "SELECT N FROM Nndrzave N WHERE N.oznaka = :oznaka"),
	@NamedQuery(name = Nndrzave.QUERY_NAME_GET_ALL_BY_NON_EMPTY_PHONE_CODE,
		query = "SELECT N FROM Nndrzave N WHERE N.phoneCode IS NOT NULL ORDER BY N.phoneCode ASC")
	})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nndrzave.SIFRA, position = 10, captionKey = "CODE_NS"),
		@TableProperties(propertyId = Nndrzave.OPIS, position = 20, captionKey = "DESCRIPTION_NS"),
		@TableProperties(propertyId = Nndrzave.INTERNI_OPIS, position = 30, captionKey = "INTERNAL_DESCRIPTION")
	}),
	@TablePropertiesSet(id = Nndrzave.TABLE_PROPERTY_SET_ID_QUICK_SELECTION, tableProperties = {
		@TableProperties(propertyId = Nndrzave.OPIS, position = 10, captionKey = "DESCRIPTION_NS")
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nndrzave.SIFRA, captionKey = "ID_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndrzave.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndrzave.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndrzave.OZNAKA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndrzave.BRACUN_RPT, captionKey = "CREATE_REPORT", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndrzave.RACUN_RPT, captionKey = "CREATE_INVOICE_REPORT", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndrzave.PRACUN_RPT, captionKey = "PRECHECK_REPORT_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndrzave.VRSTADRZAVE, captionKey = "TYPE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndrzave.PHONE_CODE, captionKey = "MANDATORY_PHONE_PREFIX", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nndrzave implements Serializable, ValueNameRetrievable, Translatable {
	
	private static final long serialVersionUID = 1L;
	
	public static final String QUERY_NAME_GET_ALL_BY_ID_LIST = "Nndrzave.getAllByIdList";
	public static final String QUERY_NAME_GET_ALL_BY_OZNAKA = "Nndrzave.getAllByOznaka";
	public static final String QUERY_NAME_GET_ALL_BY_NON_EMPTY_PHONE_CODE = "Nndrzave.getAllByNonEmptyPhoneCode";
	
	// Id of the second table property set, which shows only opis. Selecting it gives a one-column
	// quick-selection layout instead of the default three columns.
	public static final String TABLE_PROPERTY_SET_ID_QUICK_SELECTION = "TABLE_PROPERTY_SET_ID_QUICK_SELECTION";
	
	// Property ids for the annotations and codebook fields. Each must equal the property name
	// taken from its getter, or the binding fails.
	public static final String SIFRA = "sifra";
	public static final String BRACUN_RPT = "bracunRpt";
	public static final String CRO = "cro";
	public static final String D = "d";
	public static final String F = "f";
	public static final String GB = "gb";
	public static final String I = "i";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OPIS = "opis";
	public static final String OZNAKA = "oznaka";
	public static final String PHONE_CODE = "phoneCode";
	public static final String PRACUN_RPT = "pracunRpt";
	public static final String RACUN_RPT = "racunRpt";
	public static final String SIFRA_MUP = "sifraMup";
	public static final String SIFRA_TZ = "sifraTz";
	public static final String SLO = "slo";
	public static final String VRSTADRZAVE = "vrstadrzave";
	
	private String sifra;
	private String bracunRpt;
	private String cro;
	private String d;
	private String f;
	private String gb;
	private String i;
	private String interniOpis;
	private String opis;
	private String oznaka;
	private String phoneCode;
	private String pracunRpt;
	private String racunRpt;
	private String sifraMup;
	private String sifraTz;
	private String slo;
	private String vrstadrzave;
	
	// Display-only state that is never persisted, because its getters are @Transient. Both flags
	// default to false, so a freshly loaded row shows plain opis until a caller sets them.
	private boolean addPhoneCodeToDescription;
	private boolean useOnlyPhoneCodeAsDescription;
	private Supplier<String> nameSupplier;
	
	public enum CountryType {
		UNKNOWN("UNKNOWN"),
		USA("840");
		
		private final String code;
		
		private CountryType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Compares the input with each constant's code using StringUtils.areTrimmedUpperStrEql and
		 * falls back to UNKNOWN when none matches. Because UNKNOWN's own code is "UNKNOWN", that
		 * literal also maps to UNKNOWN.
		 */
		public static CountryType fromCode(String code) {
			for(CountryType ct : values()) {
				if(StringUtils.areTrimmedUpperStrEql(code, ct.getCode())) {
					return ct;
				}
			}
			return UNKNOWN;
		}
	}
	
	public Nndrzave() {
	}
	
	// Copies the seventeen persisted columns through the full constructor. The two display flags
	// and nameSupplier are not copied, so the copy starts with both flags false and no supplier. A
	// null argument fails with NullPointerException on the first getter call.
	public Nndrzave(Nndrzave nndrzave) {
		this(
			nndrzave.getSifra(), nndrzave.getBracunRpt(), nndrzave.getCro(), nndrzave.getD(),
			nndrzave.getF(), nndrzave.getGb(), nndrzave.getI(), nndrzave.getInterniOpis(),
			nndrzave.getOpis(), nndrzave.getOznaka(), nndrzave.getPhoneCode(), nndrzave.getPracunRpt(),
			nndrzave.getRacunRpt(), nndrzave.getSifraMup(), nndrzave.getSifraTz(), nndrzave.getSlo(),
			nndrzave.getVrstadrzave());
	}
	
	// All seventeen parameters are Strings in field-declaration order, so swapping two arguments
	// still compiles. The copy constructor must pass values in exactly this order.
	public Nndrzave(String sifra, String bracunRpt, String cro, String d, String f, String gb, String i,
			String interniOpis, String opis, String oznaka, String phoneCode, String pracunRpt, String racunRpt,
			String sifraMup, String sifraTz, String slo, String vrstadrzave) {
		this.sifra = sifra;
		this.bracunRpt = bracunRpt;
		this.cro = cro;
		this.d = d;
		this.f = f;
		this.gb = gb;
		this.i = i;
		this.interniOpis = interniOpis;
		this.opis = opis;
		this.oznaka = oznaka;
		this.phoneCode = phoneCode;
		this.pracunRpt = pracunRpt;
		this.racunRpt = racunRpt;
		this.sifraMup = sifraMup;
		this.sifraTz = sifraTz;
		this.slo = slo;
		this.vrstadrzave = vrstadrzave;
	}
	
	@Transient
	public List<CodebookField> getCodebookFields() {
		// Builds the codebook editor's field list in display order. Only SIFRA has the first flag
		// set; SIFRA, OPIS and INTERNI_OPIS have the second; every other field has all flags
		// false. A new persisted column needs its own line here to appear in the editor.
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField(SIFRA, true, true, false));
		fields.add(new CodebookField(OPIS, false, true, false));
		fields.add(new CodebookField(INTERNI_OPIS, false, true, false));
		fields.add(new CodebookField(OZNAKA, false, false, false));
		fields.add(new CodebookField(PHONE_CODE, false, false, false));
		fields.add(new CodebookField(BRACUN_RPT, false, false, false));
		fields.add(new CodebookField(RACUN_RPT, false, false, false));
		fields.add(new CodebookField(PRACUN_RPT, false, false, false));		
		fields.add(new CodebookField(VRSTADRZAVE, false, false, false));	
		return fields;
	}
	
	@Id
	public String getSifra() {
		return sifra;
	}
	
	public void setSifra(String sifra) {
		this.sifra = sifra;
	}
	
	@Column(name = "BRACUN_RPT")
	public String getBracunRpt() {
		return bracunRpt;
	}
	
	public void setBracunRpt(String bracunRpt) {
		this.bracunRpt = bracunRpt;
	}
	
	public String getCro() {
		return cro;
	}
	
	public void setCro(String cro) {
		this.cro = cro;
	}
	
	public String getD() {
		return d;
	}
	
	public void setD(String d) {
		this.d = d;
	}
	
	public String getF() {
		return f;
	}
	
	public void setF(String f) {
		this.f = f;
	}
	
	public String getGb() {
		return gb;
	}
	
	public void setGb(String gb) {
		this.gb = gb;
	}
	
	public String getI() {
		return i;
	}
	
	public void setI(String i) {
		this.i = i;
	}
	
	@Column(name = "INTERNI_OPIS")
	@FormProperties(captionKey = "FLAG_NS", fieldType = FieldType.TEXT_FIELD)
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
	
	public String getOznaka() {
		return oznaka;
	}
	
	public void setOznaka(String oznaka) {
		this.oznaka = oznaka;
	}
	
	@Column(name = "PHONE_CODE")
	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	@Column(name = "PRACUN_RPT")
	public String getPracunRpt() {
		return pracunRpt;
	}

	public void setPracunRpt(String pracunRpt) {
		this.pracunRpt = pracunRpt;
	}

	@Column(name = "RACUN_RPT")
	public String getRacunRpt() {
		return racunRpt;
	}

	public void setRacunRpt(String racunRpt) {
		this.racunRpt = racunRpt;
	}

	@Column(name = "SIFRA_MUP")
	public String getSifraMup() {
		return sifraMup;
	}

	public void setSifraMup(String sifraMup) {
		this.sifraMup = sifraMup;
	}

	@Column(name = "SIFRA_TZ")
	public String getSifraTz() {
		return sifraTz;
	}

	public void setSifraTz(String sifraTz) {
		this.sifraTz = sifraTz;
	}

	public String getSlo() {
		return slo;
	}
	
	public void setSlo(String slo) {
		this.slo = slo;
	}
	
	public String getVrstadrzave() {
		return vrstadrzave;
	}
	
	public void setVrstadrzave(String vrstadrzave) {
		this.vrstadrzave = vrstadrzave;
	}
	
	// Under property access, @Transient on the getter is enough to keep the flag unmapped; the
	// setter needs no annotation.
	@Transient
	public boolean isAddPhoneCodeToDescription() {
		return addPhoneCodeToDescription;
	}

	public void setAddPhoneCodeToDescription(boolean addPhoneCodeToDescription) {
		this.addPhoneCodeToDescription = addPhoneCodeToDescription;
	}
	
	@Transient
	public boolean isUseOnlyPhoneCodeAsDescription() {
		return useOnlyPhoneCodeAsDescription;
	}

	public void setUseOnlyPhoneCodeAsDescription(boolean useOnlyPhoneCodeAsDescription) {
		this.useOnlyPhoneCodeAsDescription = useOnlyPhoneCodeAsDescription;
	}
	
	@Transient
	public Supplier<String> getNameSupplier() {
		return nameSupplier;
	}
	
	@Transient
	public void setNameSupplier(Supplier<String> nameSupplier) {
		this.nameSupplier = nameSupplier;
	}
	
	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}
	
	@Override
	@Transient
	public String getName() {
		// Routes opis through the flag logic on every call, so a change to either flag shows up in
		// the next display without reloading the row.
		return getFinalDescriptionFromDescription(opis);
	}	
	
	// Phone code only, or "phoneCode (description)", depending on the display flags
	private String getFinalDescriptionFromDescription(String description) {
		// useOnlyPhoneCodeAsDescription is tested first, so it wins when both flags are true.
		// Example with phoneCode "+1" and description "Alpha": the first flag gives "+1", the
		// second alone gives "+1 (Alpha)", and neither gives "Alpha". A null phoneCode becomes an
		// empty prefix through emptyIfNull.
		if(useOnlyPhoneCodeAsDescription) {
			return StringUtils.emptyIfNull(phoneCode);
		} else if(addPhoneCodeToDescription) {
			return new StringBuilder(StringUtils.emptyIfNull(phoneCode)).append(" (").append(description).append(")").toString();
		}
		return description;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		// Applies the same flag formatting to interniOpis, so the internal description and the
		// name switch together.
		return getFinalDescriptionFromDescription(interniOpis);
	}
	
	// The Translatable language accessors each return one stored column: getEnglish returns gb,
	// getSlovene slo, getCroatian cro, getGerman d, getItalian i and getFrench f.
	@Transient
	public String getEnglish() {
		return gb;
	}
	
	@Transient
	public String getSlovene() {
		return slo;
	}
	
	@Transient
	public String getCroatian() {
		return cro;
	}
	
	@Transient
	public String getGerman() {
		return d;
	}
	
	@Transient
	public String getItalian() {
		return i;
	}
	
	@Transient
	public String getFrench() {
		return f;
	}
	
	// Delegates to getName rather than reading opis directly, so the default translation also
	// follows the phone code flags.
	@Transient
	public String getDefaultTranslation() {
		return getName();
	}
}
