/*
 * Maps NNPRIKLJ_BERTH rows that pair an Nnpriklj, by nnprikljId, with an Nnprivez, by idPrivez,
 * under a sequence-generated id. Three named queries read every pair ordered by meter and then
 * berth, all pairs of one berth, and the pairs of one meter and one berth. The form edits only the
 * two ids, through combo boxes. The table lists berth, opis and interniOpis, which are @Transient
 * and stay null after a load until something sets them. getCodebookFields marks the id as a hidden
 * key and both links as mandatory.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * Links an attachment meter to a further berth it serves.
 */
@Entity
@Table(name = "NNPRIKLJ_BERTH")
@NamedQueries({
	// Parameters are spelled in lower case, :idprivez and :nnprikljid, and must be bound with
	// exactly that spelling.
	@NamedQuery(name = "NnprikljBerth.getAll", query = "SELECT B FROM NnprikljBerth B ORDER BY B.nnprikljId, B.idPrivez"),
	@NamedQuery(name = "NnprikljBerth.getByPrivez", query = "SELECT B FROM NnprikljBerth B WHERE B.idPrivez = :idprivez"),
	@NamedQuery(name = "NnprikljBerth.getByPrikljAndPrivez", query = "SELECT B FROM NnprikljBerth B WHERE B.nnprikljId = :nnprikljid AND B.idPrivez = :idprivez")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = NnprikljBerth.BERTH, captionKey = "BERTH_NS", position = 10),
		@TableProperties(propertyId = NnprikljBerth.OPIS, captionKey = "ATTACHMENT_METER", position = 20),
		@TableProperties(propertyId = NnprikljBerth.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = NnprikljBerth.NNPRIKLJ_ID, captionKey = "ATTACHMENT_METER", fieldType = FieldType.COMBO_BOX, beanClass = Nnpriklj.class, beanIdClass = Long.class, beanPropertyId = "nnprikljId"),
		@FormProperties(propertyId = NnprikljBerth.ID_PRIVEZ, captionKey = "BERTH_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnprivez.class, beanIdClass = Long.class, beanPropertyId = "idPrivez")
	})
})
public class NnprikljBerth implements Serializable, IDRetrievable<Long> {

	private static final long serialVersionUID = 1L;

	// Each constant spells a bean property name that the annotations and getCodebookFields refer
	// to; ID appears only in getCodebookFields, not in the table or form sets.
	public static final String ID = "id";
	public static final String NNPRIKLJ_ID = "nnprikljId";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String BERTH = "berth";

	private Long id;
	private Long nnprikljId;
	private Long idPrivez;
	private String opis;
	private String interniOpis;
	private String berth;

	// allocationSize = 1 makes each insert take its id straight from NNPRIKLJ_BERTH_SEQ, one
	// sequence value per row.
	@Id
	@SequenceGenerator(name = "NNPRIKLJ_BERTH_ID_GENERATOR", sequenceName = "NNPRIKLJ_BERTH_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNPRIKLJ_BERTH_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "NNPRIKLJ_ID")
	public Long getNnprikljId() {
		return nnprikljId;
	}

	public void setNnprikljId(Long nnprikljId) {
		this.nnprikljId = nnprikljId;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	// @Transient: whatever is set here is never written to NNPRIKLJ_BERTH and is gone when the row
	// is loaded again.
	@Transient
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Transient
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	// Berth name, opis and interniOpis are filled from the berth and the meter for the codebook list.
	@Transient
	public String getBerth() {
		return berth;
	}

	public void setBerth(String berth) {
		this.berth = berth;
	}

	// Builds a new list on every call: id as the key field, hidden, then nnprikljId and idPrivez
	// as mandatory fields. opis, interniOpis and berth are left out, since none of them is stored.
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(ID).setIdField(true).setVisible(false).build());
		fields.add(new CodebookField.Builder(NNPRIKLJ_ID).setMandatory(true).build());
		fields.add(new CodebookField.Builder(ID_PRIVEZ).setMandatory(true).build());
		return fields;
	}
}
