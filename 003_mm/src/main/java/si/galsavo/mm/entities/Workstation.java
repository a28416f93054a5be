/*
 * Defines the persisted workstation row, which has audit columns and an integer status, plus
 * runtime-only data about attached devices and selection. Two named queries read the active rows,
 * and three annotation sets drive the default table, a one-column quick-selection table and the
 * edit form. The @Transient members are not mapped: devices, touchMode and selectedId are filled
 * in by callers after loading, and the helper methods read only the first element of devices. The
 * Status enum translates the raw status integer, but no getter here applies it.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;

@Entity
@NamedQueries({ 
		// The literal 1 equals Status.ACTIVE's code, so rows with -1 (DELETED) or any other value
		// are excluded; changing ACTIVE's code requires changing both queries as well.
		@NamedQuery(name = Workstation.QUERY_NAME_GET_ALL_ACTIVE, 
				query = "SELECT W " + 
						"FROM Workstation W " + 
						"WHERE W.status = 1"), 
		@NamedQuery(name = Workstation.QUERY_NAME_COUNT_ALL_ACTIVE, 
				query = "SELECT COUNT(W) " + 
						"FROM Workstation W " + 
						"WHERE W.status = 1") 
})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = { 
				@TableProperties(propertyId = Workstation.DESCRIPTION, captionKey = "DESCRIPTION_NS", position = 10), 
				@TableProperties(propertyId = Workstation.WORKSTATION_ID, captionKey = "WORKSTATION_ID", position = 20), 
				@TableProperties(propertyId = Workstation.COMMENT, captionKey = "COMMENT_NS", position = 30) 
		}),
		@TablePropertiesSet(id = Workstation.TABLE_PROPERTY_SET_ID_QUICK_SELECTION, tableProperties = { 
				@TableProperties(propertyId = Workstation.DESCRIPTION, captionKey = "DESCRIPTION_NS", position = 10) 
		})
})
@FormPropertiesSets(formPropertiesSets = { 
		@FormPropertiesSet(id = "default", formProperties = { 
				@FormProperties(propertyId = Workstation.DESCRIPTION, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD), 
				@FormProperties(propertyId = Workstation.WORKSTATION_ID, captionKey = "WORKSTATION_ID", fieldType = FieldType.TEXT_FIELD), 
				@FormProperties(propertyId = Workstation.COMMENT, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_AREA) 
		}) 
})
public class Workstation implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;
	// These strings are the query names callers look up; they must stay identical to the names in
	// the @NamedQuery annotations above.
	public static final String QUERY_NAME_GET_ALL_ACTIVE = "Workstation.getAllActive";
	public static final String QUERY_NAME_COUNT_ALL_ACTIVE = "Workstation.countAllActive";
	// Id of the second table property set, which shows only the description column.
	public static final String TABLE_PROPERTY_SET_ID_QUICK_SELECTION = "tablePropertySetIdQuickSelection";
	public static final String ID = "id";
	public static final String COMMENT = "comment";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String DESCRIPTION = "description";
	public static final String STATUS = "status";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";
	public static final String WORKSTATION_ID = "workstationId";

	// Integer codes matching the raw value in the status column; fromCode returns UNKNOWN for any
	// value other than 1 or -1.
	public static enum Status {
		UNKNOWN(-10), 
		ACTIVE(1), 
		DELETED(-1);

		private final Integer code;

		private Status(Integer code){
			this.code = code;
		}

		public Integer getCode(){
			return code;
		}

		/**
		 * Returns the first constant whose code NumberUtils.isEqualTo reports as equal; for
		 * example 0 matches none and gives UNKNOWN.
		 */
		public static Status fromCode(Integer code) {
			for (Status type : Status.values()) {
				if (NumberUtils.isEqualTo(code, type.getCode())) {
					return type;
				}
			}
			return UNKNOWN;
		}
	};

	private Long id;
	private String comment;
	private LocalDateTime dateChanged;
	private LocalDateTime dateCreated;
	private String description;
	private Integer status;
	private String userChanged;
	private String userCreated;
	private String workstationId;
	
	// The three fields below have only @Transient getters, so they are never loaded or saved by
	// JPA. They are not marked transient, though, so they are still included when the object is
	// serialized.
	private List<Device> devices;
	private boolean touchMode;
	private Long selectedId;

	// The id has no @Column, so it maps to the default column for "id"; each insert draws one
	// sequence value.
	@Id
	@SequenceGenerator(name="WORKSTATION_ID_GENERATOR", sequenceName="WORKSTATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="WORKSTATION_ID_GENERATOR")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// The id under the name the older callers read it by.
	@Transient
	public Long getId_2() {
		return id;
	}

	// The embedded quotes make the provider emit a delimited identifier, so the database reads the
	// column name exactly as COMMENT and not as a keyword.
	@Column(name = "\"COMMENT\"")
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Column(name = "DATE_CHANGED")
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	// Kept as a raw Integer; pass it to Status.fromCode to interpret it.
	@Column(name = "STATUS")
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "USER_CHANGED")
	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}
	
	@Column(name = "WORKSTATION_ID")
	public String getWorkstationId() {
		return workstationId;
	}

	public void setWorkstationId(String workstationId) {
		this.workstationId = workstationId;
	}

	// Never loaded from the database, so it is null on a freshly read row until a caller sets it.
	@Transient
	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	@Transient
	public boolean isTouchMode() {
		return touchMode;
	}

	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	@Transient
	public Long getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(Long selectedId) {
		this.selectedId = selectedId;
	}

	// False both when devices is null and when it is empty; true once at least one element is
	// present.
	@Transient
	public boolean hasAnyDevice() {
		if(Objects.nonNull(devices) && devices.size() > 0) {
			return true;
		}
		return false;
	}

	// Returns element 0 when Utils.isNotNullOrEmpty accepts the list, otherwise null, so callers
	// must check the result for null.
	@Transient
	public Device getFirstDevice() {
		return Utils.isNotNullOrEmpty(devices) ? devices.get(0) : null;
	}

	// Returns the first device's terminal id, which may itself be null; returns null when the list
	// check fails.
	@Transient
	public String getTerminalIdFromFirstDevice() {
		if(Utils.isNotNullOrEmpty(devices)) {
			return devices.get(0).getTerminalId();
		}
		return null;
	}

	// Goes through getFirstDevice and checks the result for null, so a missing list, an empty list
	// or a null first element all give null.
	@Transient
	public String getDeviceIdFromFirstDevice() {
		Device firstDevice = getFirstDevice();
		return Objects.nonNull(firstDevice) ? firstDevice.getDeviceId() : null;
	}

	// The description serves as the display name and the id as the value.
	@Override
	@Transient
	public String getName() {
		return description;
	}

	@Override
	@Transient
	public Object getValue() {
		return id;
	}

	// Returns description, the same text as getName, because this entity has no separate internal
	// description.
	@Override
	@Transient
	public String getInternalDesc() {
		return description;
	}
}
