/*
 * A JPA entity for a codebook row with a string id sifra, a display text naziv and an internal
 * text interniOpis. The table and form annotations show these three properties in the same order.
 * getCodebookFields describes them for the editor with widths and mandatory flags, and
 * ValueNameRetrievable exposes sifra as the value and naziv as the name.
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
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

@Entity
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nnlokaci.SIFRA, position = 10, captionKey = "CODE_NS"),
		@TableProperties(propertyId = Nnlokaci.NAZIV, position = 20, captionKey = "DESCRIPTION_NS"),
		@TableProperties(propertyId = Nnlokaci.INTERNI_OPIS, position = 30, captionKey = "INTERNAL_DESCRIPTION") 
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nnlokaci.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnlokaci.NAZIV, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnlokaci.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nnlokaci implements Serializable, ValueNameRetrievable {
	
	private static final long serialVersionUID = 1L;
	
	// Property ids for the annotations and codebook fields. Each must equal the property name
	// taken from its getter, or the binding fails.
	public static final String SIFRA = "sifra";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String NAZIV = "naziv";
	
	private String sifra;
	private String interniOpis;
	private String naziv;
	
	// @Id on the getter selects property access. GenerationType.AUTO leaves the choice of id
	// generation to the persistence provider.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}
	
	@Transient
	public List<CodebookField> getCodebookFields() {
		// Built with CodebookField.Builder, so any option that is not set keeps the builder's
		// default. SIFRA is the id and mandatory; NAZIV is mandatory, aligned and 200 width
		// points; INTERNI_OPIS sets only a 200-point width. List order is the order the editor
		// shows.
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(SIFRA).setIdField(true).setMandatory(true).build());
		fields.add(new CodebookField.Builder(NAZIV).setMandatory(true).setAlignField(true).setWidthPoints(200).build());
		fields.add(new CodebookField.Builder(INTERNI_OPIS).setWidthPoints(200).build());
		return fields;
	}
	
	@Override
	@Transient
	public String getName() {
		// The name comes from naziv, because this entity has no opis property, so pickers and
		// lists display naziv.
		return naziv;
	}

	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}
}
