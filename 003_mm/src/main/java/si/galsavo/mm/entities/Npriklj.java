/*
 * Maps the NPRIKLJ table through property access. Each row holds a key sifra with a description,
 * an activity flag, a service code, a service group template id and numeric charge settings. The
 * default table and form sets show sifra, opis, interniOpis and storitev, and the form adds act as
 * a check box stored as Y or N. The nested NprikljType enum turns sifra into a meter kind, which
 * getNprikljType and isElectricityOrWater read without going to the database.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

/**
 * Meter code: the kind of attachment meter with the service charged for it.
 */
@Entity
@Table(name = "NPRIKLJ")
@EntityDescriptor(idColumnName = Npriklj.SIFRA, idColumnClass = String.class, descriptionColumnName = Npriklj.OPIS, activeColumnName = Npriklj.ACT)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Npriklj.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Npriklj.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Npriklj.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
		@TableProperties(propertyId = Npriklj.STORITEV, captionKey = "SERVICE_NS", position = 40)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Npriklj.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Npriklj.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Npriklj.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Npriklj.STORITEV, captionKey = "SERVICE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Npriklj.ACT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class Npriklj implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	// ACT is the property that EntityDescriptor uses as the activity column and that the form
	// binds to its check box. The box writes Y when ticked and N when cleared.
	public static final String ACT = "act";
	public static final String STORITEV = "storitev";

	private String sifra;
	private String opis;
	private String interniOpis;
	private String act;
	private String storitev;
	// These five columns are mapped but appear in neither property set, so the default table and
	// form never show them. No method in this class reads them either.
	private Long idServiceGroupTemplate;
	private BigDecimal freeChargePerReading;
	private BigDecimal minimumCharge;
	private BigDecimal meterRatio;
	private String dataRounding;

	@Id
	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	// Service code charged for the consumption.
	@Column(name = "STORITEV")
	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	@Column(name = "ID_SERVICE_GROUP_TEMPLATE")
	public Long getIdServiceGroupTemplate() {
		return idServiceGroupTemplate;
	}

	public void setIdServiceGroupTemplate(Long idServiceGroupTemplate) {
		this.idServiceGroupTemplate = idServiceGroupTemplate;
	}

	@Column(name = "FREE_CHARGE_PER_READING")
	public BigDecimal getFreeChargePerReading() {
		return freeChargePerReading;
	}

	public void setFreeChargePerReading(BigDecimal freeChargePerReading) {
		this.freeChargePerReading = freeChargePerReading;
	}

	@Column(name = "MINIMUM_CHARGE")
	public BigDecimal getMinimumCharge() {
		return minimumCharge;
	}

	public void setMinimumCharge(BigDecimal minimumCharge) {
		this.minimumCharge = minimumCharge;
	}

	@Column(name = "METER_RATIO")
	public BigDecimal getMeterRatio() {
		return meterRatio;
	}

	public void setMeterRatio(BigDecimal meterRatio) {
		this.meterRatio = meterRatio;
	}

	@Column(name = "DATA_ROUNDING")
	public String getDataRounding() {
		return dataRounding;
	}

	public void setDataRounding(String dataRounding) {
		this.dataRounding = dataRounding;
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

	// Derives the kind from the key alone: a sifra of "E" gives ELECTRICITY and "V" gives WATER. A
	// code that matches no constant falls through to UNKNOWN, so the result is never null.
	// @Transient keeps this method out of the mapping.
	@Transient
	public NprikljType getNprikljType() {
		return NprikljType.fromCode(sifra);
	}

	// Calls getNprikljType twice, and each call scans the enum again. Because that method never
	// returns null, neither check can throw, and UNKNOWN yields false.
	@Transient
	public boolean isElectricityOrWater() {
		return getNprikljType().isElectricity() || getNprikljType().isWater();
	}

	public enum NprikljType {
		/**
		 * UNKNOWN is declared first, so fromCode compares its code before the codes of ELECTRICITY
		 * and WATER.
		 */
		UNKNOWN(""),
		ELECTRICITY("E"),
		WATER("V");

		private final String code;

		private NprikljType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isElectricity() {
			return this == ELECTRICITY;
		}

		public boolean isWater() {
			return this == WATER;
		}

		/**
		 * Scans values() in declaration order and returns the first constant whose code
		 * StringUtils.areTrimmedUpperStrEql accepts. If it reaches the end, it returns UNKNOWN
		 * instead of null, so callers can call isElectricity or isWater on the result directly.
		 */
		public static NprikljType fromCode(String code) {
			for (NprikljType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.code, code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
