/*
 * Maps the BERTH_OWNER_TYPE lookup table: an id, a description, an internal description and three
 * further string columns. It serves generic lookups through the ValueNameRetrievable accessors and
 * lists its describable fields through getCodebookFields. The Type enum names the ids 1 to 4, so
 * code can refer to these rows without reading the table.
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

@Entity
@Table(name = "BERTH_OWNER_TYPE")
public class BerthOwnerType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "BERTH_OWNER_TYPE";
	/**
	 * Each value equals the name of the matching field, and getCodebookFields builds its entries
	 * from these constants.
	 */
	public static final String ID = "id";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long id;
	private String description;
	private String internalDescription;
	private String act;
	private String availableBerth;
	private String rentalPool;

	/**
	 * These fixed ids match table rows only if those rows carry exactly these ids. New rows get
	 * their ids from a sequence, so a newly inserted row can take an id such as 1 to 4 only if the
	 * sequence yields it.
	 */
	public enum Type {
		OWNER_OCCUPIED(1L),
		PRIVATE_RENTAL(2L),
		RENTAL_POOL(3L),
		BERTH_OWNER(4L);

		private final Long code;

		Type(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}
	}

	/**
	 * Builds a new list on every call, in the order id, description, internal description. The id
	 * entry differs from the other two only in its second argument. Because the list is fresh each
	 * time, a caller that changes the returned list does not affect later calls.
	 */
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField(ID, true, true, false));
		fields.add(new CodebookField(DESCRIPTION, false, true, false));
		fields.add(new CodebookField(INTERNAL_DESCRIPTION, false, true, false));
		return fields;
	}

	@Transient
	public Object getValue() {
		return id;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	/**
	 * The key comes from BERTH_OWNER_TYPE_SEQ, one value per new row.
	 */
	@Id
	@SequenceGenerator(name = "BERTH_OWNER_TYPE_ID_GENERATOR", sequenceName = "BERTH_OWNER_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BERTH_OWNER_TYPE_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}

	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	@Column(name = "AVAILABLE_BERTH")
	public String getAvailableBerth() {
		return availableBerth;
	}

	public void setAvailableBerth(String availableBerth) {
		this.availableBerth = availableBerth;
	}

	@Column(name = "RENTAL_POOL")
	public String getRentalPool() {
		return rentalPool;
	}

	public void setRentalPool(String rentalPool) {
		this.rentalPool = rentalPool;
	}
}
