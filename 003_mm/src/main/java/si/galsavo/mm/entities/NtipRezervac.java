/*
 * Persists reservation types keyed by sifra. Its flags are stored as "Y"/"N" strings, and terms
 * and conditions are held either as text or as a reference to stored file data. The class
 * annotations describe the default table columns and edit-form fields, while getValue, getName and
 * getInternalDesc serve ValueNameRetrievable consumers. termsFileId and termsInstructionTag are
 * @Transient and live only in memory. The terms helper methods tell whether any terms exist, and
 * the nested Type enum maps short codes to reservation kinds.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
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

/**
 * The default table set orders code, description and internal description by positions 10, 20 and
 * 30. In the form set, each check box maps ticked to "Y" and unticked to "N", matching how the
 * String flag fields hold their values.
 */
@Entity
@Table(name = "NTIP_REZERVAC")
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = { 
		@TableProperties(propertyId = NtipRezervac.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = NtipRezervac.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = NtipRezervac.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
	    })
})

@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = { 
		@FormProperties(propertyId = NtipRezervac.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NtipRezervac.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NtipRezervac.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NtipRezervac.TERMS, captionKey = "TERMS_AND_CONDITIONS", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = NtipRezervac.ALARM, captionKey = "ALARM_NS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = NtipRezervac.EMAIL, captionKey = "EMAIL_NS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = NtipRezervac.SMS, captionKey = "SMS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = NtipRezervac.BOAT_INSURANCE, captionKey = "MANDATORY_BOAT_INSURANCE", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = NtipRezervac.WO_TEMPLATE, captionKey = "MANDATORY_WO_OFFER_TEMPLATE", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = NtipRezervac.TERMS_FILE_ID, captionKey = "TERMS_AND_CONDITIONS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NtipRezervac.TERMS_INSTRUCTION_TAG, captionKey = "TAG_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class,
			beanIdClass = Object.class, beanPropertyId = "value"),
	}),
})

public class NtipRezervac implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;
	
	// These property-name constants must equal the bean property names of their getters. ACTIVE
	// and TERMS_ID_FILE_DATA are used by no annotation on this class.
	public static final String SIFRA = "sifra";
    public static final String INTERNI_OPIS = "interniOpis";
    public static final String OPIS = "opis";
    public static final String ACTIVE = "active";
    public static final String ALARM = "alarm";
    public static final String EMAIL = "email";
    public static final String SMS = "sms";
    public static final String TERMS = "terms";
    public static final String TERMS_ID_FILE_DATA = "termsIdFileData";
    public static final String BOAT_INSURANCE = "boatInsurance";
    public static final String WO_TEMPLATE = "woTemplate";
    
    public static final String TERMS_FILE_ID = "termsFileId";
	public static final String TERMS_INSTRUCTION_TAG = "termsInstructionTag";
    
    private String sifra;
    private String active;
    private String interniOpis;
    private String opis;
    private String alarm;
    private String email;
    private String sms;
    private String terms;
    // Identifier of the stored terms file. areFileTermsKnown checks only that it is non-null; the
    // file data itself is not loaded here.
    private Long termsIdFileData;
    private String boatInsurance;
    private String woTemplate;
    private String mandatorySource;
    
    // These fields are held only in memory: their getters are @Transient, so neither value is
    // written to or read from NTIP_REZERVAC.
    private String termsFileId;
    private String termsInstructionTag;
    
    // @Id on the getter selects property access. This is why the interface getters and helper
    // methods below need @Transient to stay out of the mapping.
    @Id
    public String getSifra() {
    	return sifra;
    }
    
    public void setSifra(String sifra) {
    	this.sifra = sifra;
    }
    
    // Carries no @Column, so it maps to the default column for property "active". The default form
    // set does not offer it for editing.
    public String getActive() {
    	return active;
    }
    
    public void setActive(String active) {
    	this.active = active;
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
    
    public void setOpis(String opis){
    	this.opis = opis;
    }
    
    @Column(name = "ALARM")
    public String getAlarm() {
    	return alarm;
    }
    
    public void setAlarm(String alarm) {
    	this.alarm = alarm;
    }
    
    @Column(name = "EMAIL")
    public String getEmail() {
    	return email;
    }
    
    public void setEmail(String email) {
    	this.email = email;
    }
    
    @Column(name = "SMS")
    public String getSms() {
    	return sms;
    }
    
    public void setSms(String sms) {
    	this.sms = sms;
    }
    
    @Column(name = "TERMS")
    public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}
	
	@Column(name = "TERMS_ID_FILE_DATA")
	public Long getTermsIdFileData() {
		return termsIdFileData;
	}

	public void setTermsIdFileData(Long termsIdFileData) {
		this.termsIdFileData = termsIdFileData;
	}

	@Column(name = "BOAT_INSURANCE")
    public String getBoatInsurance() {
		return boatInsurance;
	}

	public void setBoatInsurance(String boatInsurance) {
		this.boatInsurance = boatInsurance;
	}
	
	@Column(name = "WO_TEMPLATE")
	public String getWoTemplate() {
		return woTemplate;
	}

	public void setWoTemplate(String woTemplate) {
		this.woTemplate = woTemplate;
	}

	// Y: a reservation of this type needs its source (virRezervac).
	@Column(name = "MANDATORY_SOURCE")
	public String getMandatorySource() {
		return mandatorySource;
	}

	public void setMandatorySource(String mandatorySource) {
		this.mandatorySource = mandatorySource;
	}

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
	
	// The form shows this as a text field under the same caption as terms. Because it is not
	// persisted, a value set here is gone once the entity is reloaded.
	@Transient
    public String getTermsFileId() {
		return termsFileId;
	}

	public void setTermsFileId(String termsFileId) {
		this.termsFileId = termsFileId;
	}
	
	// The form binds this to a combo box of NameValueData beans, identified by their "value"
	// property.
	@Transient
	public String getTermsInstructionTag() {
		return termsInstructionTag;
	}

	public void setTermsInstructionTag(String termsInstructionTag) {
		this.termsInstructionTag = termsInstructionTag;
	}
	
	@Transient
	public boolean areTextOrFileTermsKnown() {
		return areTextTermsKnown() || areFileTermsKnown();
	}

	@Transient
	public boolean areTextTermsKnown() {
		return StringUtils.isNotBlank(terms);
	}
	
	@Transient
	public boolean areFileTermsKnown() {
		return Objects.nonNull(termsIdFileData);
	}


	// Each kind carries a short code, except UNKNOWN, whose code is its own name.
	public enum Type {
        UNKNOWN("UNKNOWN"),
        TRANSIT("TR"),
        CONTRACT("PO"),
        CRANE("CR");
		
        private final String code;
		
		private Type(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return this.code;
		}
		
		public boolean isCrane() {
			return this == CRANE;
		}
		
		/**
		 * Checks the constants in declaration order with StringUtils.areTrimmedUpperStrEql and
		 * returns the first match, so "PO" yields CONTRACT. A code that matches none yields
		 * UNKNOWN rather than null, so isCrane can be called on the result without a null check.
		 */
		public static Type fromCode(String code) {
			for(Type type : Type.values()) {
				if(StringUtils.areTrimmedUpperStrEql(code, type.getCode())) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
