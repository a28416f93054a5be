/*
 * JPA entity for WORK_ORDER_TEMPLATE, holding the values a template copies into a new work order,
 * reservation or charter offer. The named queries return only active templates (status 1, the code
 * of Status.ACTIVE), narrowed by filter, location or timer data, and one of them selects the
 * WorkOrderTemplateBoat rows of a template. Those boats are held in a transient list that callers
 * fill, because JPA does not load it. Through ValueNameRetrievable, lists show a template by name
 * and return its id.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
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

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

/**
 * A template that fills new work orders (or charter offers): type, dates as patterns, material and
 * comment; a specific template applies only to its asset or vessels.
 */
@Entity
@Table(name = "WORK_ORDER_TEMPLATE")
@NamedQueries({
	// The literal 1 must stay equal to Status.ACTIVE's code, and rows with 0 (DELETED) are never
	// returned. The location query also returns templates whose nnlocationId is null, so for
	// location 5 it yields templates at location 5 plus those with no location. The specific query
	// needs specific = 'Y' and a matching idTimerData. The last query returns
	// WorkOrderTemplateBoat entities, not templates.
	@NamedQuery(name = "WorkOrderTemplate.countAllActive", query = "SELECT COUNT(W) FROM WorkOrderTemplate W WHERE W.status = 1"),
	@NamedQuery(name = "WorkOrderTemplate.getAllActive", query = "SELECT W FROM WorkOrderTemplate W WHERE W.status = 1 ORDER BY W.name"),
	@NamedQuery(name = "WorkOrderTemplate.getAllActiveByFilter", query = "SELECT W FROM WorkOrderTemplate W WHERE W.status = 1 AND W.filter = :filter ORDER BY W.name"),
	@NamedQuery(name = "WorkOrderTemplate.getAllActiveByFilterAndLocation", query = "SELECT W FROM WorkOrderTemplate W WHERE W.status = 1 AND W.filter = :filter AND (W.nnlocationId IS NULL OR W.nnlocationId = :nnlocationId) ORDER BY W.name"),
	@NamedQuery(name = "WorkOrderTemplate.getAllActiveSpecificByIdTimerData", query = "SELECT W FROM WorkOrderTemplate W WHERE W.status = 1 AND W.specific = 'Y' AND W.idTimerData = :idTimerData ORDER BY W.name"),
	@NamedQuery(name = "WorkOrderTemplate.getAllByIdWorkOrderTemplate", query = "SELECT B FROM WorkOrderTemplateBoat B WHERE B.idWorkOrderTemplate = :idWorkOrderTemplate")
})
public class WorkOrderTemplate implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Each insert takes one value from WORK_ORDER_TEMPLATE_SEQ.
	@Id
	@SequenceGenerator(name = "WORK_ORDER_TEMPLATE_ID_GENERATOR", sequenceName = "WORK_ORDER_TEMPLATE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WORK_ORDER_TEMPLATE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "NAME")
	private String name;
	// Holds a Status code: 1 for active and 0 for deleted.
	@Column(name = "STATUS")
	private Long status;
	@Column(name = "TYPE")
	private String type;
	// Holds a Filter code: "W", "R" or "C".
	@Column(name = "FILTER")
	private String filter;
	// Null means the template applies at every location, as the location query shows.
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	// Stored as text, not as a date type, so nothing here parses or validates it; whoever reads it
	// must interpret the string.
	@Column(name = "DATE_FROM")
	private String dateFrom;
	@Column(name = "DATE_TO")
	private String dateTo;
	@Column(name = "MATERIAL")
	private String material;
	@Column(name = "ATTACHMENT_REQUIRED")
	private String attachmentRequired;
	// Quoted so that the database treats COMMENT as an identifier rather than the SQL keyword; the
	// length applies when the schema is generated.
	@Column(name = "\"COMMENT\"", length = 4000)
	private String comment;
	// Only 'Y' makes a template match the specific query.
	@Column(name = "SPECIFIC")
	private String specific;
	@Column(name = "ID_ASSET")
	private Long idAsset;
	// Used only by the specific query; the constructor that takes a view row does not copy it.
	@Column(name = "ID_TIMER_DATA")
	private Long idTimerData;
	@Column(name = "ID_SERVICE_GROUP_TEMPLATE")
	private Long idServiceGroupTemplate;
	@Column(name = "OBJECT")
	private String object;
	@Column(name = "PURPOSE_OF_USE")
	private String purposeOfUse;
	@Column(name = "LENGTH_FROM")
	private BigDecimal lengthFrom;
	@Column(name = "LENGTH_TO")
	private BigDecimal lengthTo;
	@Column(name = "DURATION_FROM")
	private Integer durationFrom;
	@Column(name = "DURATION_TO")
	private Integer durationTo;
	@Column(name = "DATE_CREATED")
	private LocalDateTime dateCreated;
	@Column(name = "USER_CREATED")
	private String userCreated;
	@Column(name = "DATE_CHANGED")
	private LocalDateTime dateChanged;
	@Column(name = "USER_CHANGED")
	private String userChanged;
	// Transient and null until a caller sets it; the rows it holds come from
	// WORK_ORDER_TEMPLATE_BOAT, which getAllByIdWorkOrderTemplate selects by template id.
	@Transient
	private List<WorkOrderTemplateBoat> workOrderTemplateBoats;

	// The persistence provider uses this constructor to instantiate loaded rows.
	public WorkOrderTemplate() {
	}

	// Returns the same field as getId.
	public Long getId_2() {
		return id;
	}

	// The stored columns of the view row, e.g. to offer the templates a questionnaire may start.
	public WorkOrderTemplate(VWorkOrderTemplate v) {
		// Copies every column of the view row except idTimerData and the four creation and change
		// fields, which stay null, as does the boat list. The id is copied too, so the instance
		// carries the id of an existing template.
		this.id = v.getId();
		this.name = v.getName();
		this.status = v.getStatus();
		this.type = v.getType();
		this.filter = v.getFilter();
		this.nnlocationId = v.getNnlocationId();
		this.dateFrom = v.getDateFrom();
		this.dateTo = v.getDateTo();
		this.material = v.getMaterial();
		this.attachmentRequired = v.getAttachmentRequired();
		this.comment = v.getComment();
		this.specific = v.getSpecific();
		this.idAsset = v.getIdAsset();
		this.idServiceGroupTemplate = v.getIdServiceGroupTemplate();
		this.object = v.getObject();
		this.purposeOfUse = v.getPurposeOfUse();
		this.lengthFrom = v.getLengthFrom();
		this.lengthTo = v.getLengthTo();
		this.durationFrom = v.getDurationFrom();
		this.durationTo = v.getDurationTo();
	}

	// The codes are 0 and 1, and the named queries hard-code 1 for ACTIVE.
	public enum Status {
		DELETED(0L), ACTIVE(1L);

		private final Long code;

		Status(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}
	}

	// What the template is offered for.
	public enum Filter {
		/**
		 * The single-letter codes are the values stored in the FILTER column.
		 */
		WORK_ORDER("W"), RESERVATION("R"), CHARTER("C");

		private final String code;

		Filter(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static Filter fromCode(String code) {
			// Compares each code with the argument through StringUtils.areTrimmedUpperStrEql and
			// falls back to WORK_ORDER when nothing matches. For example, "R" gives RESERVATION
			// and "X" gives WORK_ORDER.
			return Arrays.stream(values()).filter(t -> StringUtils.areTrimmedUpperStrEql(t.code, code)).findFirst().orElse(WORK_ORDER);
		}
	}

	// Returns the id as an Object, which is null before the template is persisted.
	public Object getValue() {
		return id;
	}

	public String getInternalDesc() {
		return name;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getAttachmentRequired() {
		return attachmentRequired;
	}

	public void setAttachmentRequired(String attachmentRequired) {
		this.attachmentRequired = attachmentRequired;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getSpecific() {
		return specific;
	}

	public void setSpecific(String specific) {
		this.specific = specific;
	}

	public Long getIdAsset() {
		return idAsset;
	}

	public void setIdAsset(Long idAsset) {
		this.idAsset = idAsset;
	}

	public Long getIdTimerData() {
		return idTimerData;
	}

	public void setIdTimerData(Long idTimerData) {
		this.idTimerData = idTimerData;
	}

	public Long getIdServiceGroupTemplate() {
		return idServiceGroupTemplate;
	}

	public void setIdServiceGroupTemplate(Long idServiceGroupTemplate) {
		this.idServiceGroupTemplate = idServiceGroupTemplate;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getPurposeOfUse() {
		return purposeOfUse;
	}

	public void setPurposeOfUse(String purposeOfUse) {
		this.purposeOfUse = purposeOfUse;
	}

	public BigDecimal getLengthFrom() {
		return lengthFrom;
	}

	public void setLengthFrom(BigDecimal lengthFrom) {
		this.lengthFrom = lengthFrom;
	}

	public BigDecimal getLengthTo() {
		return lengthTo;
	}

	public void setLengthTo(BigDecimal lengthTo) {
		this.lengthTo = lengthTo;
	}

	public Integer getDurationFrom() {
		return durationFrom;
	}

	public void setDurationFrom(Integer durationFrom) {
		this.durationFrom = durationFrom;
	}

	public Integer getDurationTo() {
		return durationTo;
	}

	public void setDurationTo(Integer durationTo) {
		this.durationTo = durationTo;
	}

	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	// Returns the held list itself, so changes made through it affect this template.
	public List<WorkOrderTemplateBoat> getWorkOrderTemplateBoats() {
		return workOrderTemplateBoats;
	}

	public void setWorkOrderTemplateBoats(List<WorkOrderTemplateBoat> workOrderTemplateBoats) {
		this.workOrderTemplateBoats = workOrderTemplateBoats;
	}
}
