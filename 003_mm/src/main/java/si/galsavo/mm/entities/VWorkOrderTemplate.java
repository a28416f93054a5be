/*
 * Maps a row of the V_WORK_ORDER_TEMPLATE table onto a JPA bean that serves two other roles.
 * Through ValueNameRetrievable it acts as a selectable item, with id as the value and name as the
 * description. Through toApiData it is the source of a WorkOrderTemplateData. Property access
 * applies because @Id is on a getter, so every getter is a mapped column unless it is marked
 * @Transient. Most columns are updatable = false; only material and name are written by a JPA
 * update. A second group of @Transient properties carries a length, a duration and several flags
 * that are never loaded or stored with the row.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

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
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.api.common.data.WorkOrderTemplateData;

/**
 * The id column is declared at position 5 with visible = false. Each of the form's three combo
 * boxes names its item class and id property: nnlocationId takes Nnlocation items keyed by their
 * Long id, matching its own Long type, while type and filter take NameValueData items keyed by
 * value.
 */
@Entity
@Table(name = "V_WORK_ORDER_TEMPLATE")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = "id", captionKey = "ID_NS", position = 5, visible = false),
				@TableProperties(propertyId = "name", captionKey = "NAME_NS", position = 10),
				@TableProperties(propertyId = "dateFrom", captionKey = "DATE_FROM", position = 20),
				@TableProperties(propertyId = "dateTo", captionKey = "DATE_TO", position = 30),
				@TableProperties(propertyId = "serviceGroupTemplateName", captionKey = "SERVICE_GROUP_TEMPLATE", position = 40),
				@TableProperties(propertyId = "comment", captionKey = "COMMENT_NS", position = 50)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = "name", captionKey = "NAME_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "nnlocationId", captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = "type", captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = "filter", captionKey = "FILTER_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value")
		})
})
public class VWorkOrderTemplate implements Serializable, ValueNameRetrievable, ApiDataConvertible<WorkOrderTemplateData> {

	private static final long serialVersionUID = 1L;

	// Each constant equals its bean property name, so it can be passed wherever a property id
	// string is expected, as the annotations above do with literals.
	public static final String ID = "id";
	public static final String COMMENT = "comment";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String MATERIAL = "material";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String ATTACHMENT_REQUIRED = "attachmentRequired";
	public static final String ID_SERVICE_GROUP_TEMPLATE = "idServiceGroupTemplate";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String FILTER = "filter";
	public static final String OBJECT = "object";
	public static final String SPECIFIC = "specific";
	public static final String ID_ASSET = "idAsset";
	public static final String TYPE = "type";
	public static final String LENGTH_FROM = "lengthFrom";
	public static final String LENGTH_TO = "lengthTo";
	public static final String PURPOSE_OF_USE = "purposeOfUse";
	public static final String SERVICE_GROUP_TEMPLATE_NAME = "serviceGroupTemplateName";
	
	private Long id;
	private String comment;
	private String dateFrom;
	private String dateTo;
	private String material;
	private String name;
	private Long status;
	private String attachmentRequired;
	private Long idServiceGroupTemplate;
	private Long nnlocationId;
	private String filter;
	private String object;
	private String specific;
	private Long idAsset;
	private String type;
	// lengthFrom/lengthTo and durationFrom/durationTo are persistent range bounds; the transient
	// length and duration below each hold a single value of the same type.
	private BigDecimal lengthFrom;
	private BigDecimal lengthTo;
	private String purposeOfUse;
	private String serviceGroupTemplateName;
	private Integer durationFrom;
	private Integer durationTo;

	// Transient properties follow. They are set only by callers and never read from or written to
	// the table, so a freshly loaded instance has the wrapper types null and the primitives false.
	private Long idAssetTypeForWoTemplate;
	private BigDecimal length;
	private Integer duration;
	// These Boolean wrappers can be null as well as true or false, unlike the two primitive flags
	// after them, which default to false.
	private Boolean locationCanBeEmpty;
	private Boolean filterCanBeEmpty;
	private Boolean assetCanBeEmpty;
	private boolean doNotFilterBySpecificField;
	private boolean confirmSelection;

	// @Id on this getter selects property access for the whole entity. This id is also what
	// getValue returns and what toApiData copies as workOrderTemplateId.
	@Id
	@Column(name = "ID", updatable = false)
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// COMMENT is quoted so it is sent as a delimited identifier rather than a bare, keyword-like
	// name.
	@Column(name = "\"COMMENT\"", updatable = false)
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Column(name = "DATE_FROM", updatable = false)
	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Column(name = "DATE_TO", updatable = false)
	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	// No updatable = false here, so a changed material is included in JPA updates, as is name
	// below.
	@Column(name = "MATERIAL")
	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	// Marked @Override because getName also satisfies a method of an implemented interface; it
	// remains a mapped, updatable column.
	@Override
	@Column(name = "NAME")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "STATUS", updatable = false)
	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	@Column(name = "ATTACHMENT_REQUIRED", updatable = false)
	public String getAttachmentRequired() {
		return attachmentRequired;
	}

	public void setAttachmentRequired(String attachmentRequired) {
		this.attachmentRequired = attachmentRequired;
	}

	@Column(name = "ID_SERVICE_GROUP_TEMPLATE", updatable = false)
	public Long getIdServiceGroupTemplate() {
		return idServiceGroupTemplate;
	}

	public void setIdServiceGroupTemplate(Long idServiceGroupTemplate) {
		this.idServiceGroupTemplate = idServiceGroupTemplate;
	}

	@Column(name = "NNLOCATION_ID", updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "FILTER", updatable = false)
	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	@Column(name = "OBJECT", updatable = false)
	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	@Column(name = "SPECIFIC", updatable = false)
	public String getSpecific() {
		return specific;
	}

	public void setSpecific(String specific) {
		this.specific = specific;
	}

	@Column(name = "ID_ASSET", updatable = false)
	public Long getIdAsset() {
		return idAsset;
	}

	public void setIdAsset(Long idAsset) {
		this.idAsset = idAsset;
	}

	@Column(name = "TYPE", updatable = false)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "LENGTH_FROM", updatable = false)
	public BigDecimal getLengthFrom() {
		return lengthFrom;
	}

	public void setLengthFrom(BigDecimal lengthFrom) {
		this.lengthFrom = lengthFrom;
	}

	@Column(name = "LENGTH_TO", updatable = false)
	public BigDecimal getLengthTo() {
		return lengthTo;
	}

	public void setLengthTo(BigDecimal lengthTo) {
		this.lengthTo = lengthTo;
	}

	@Column(name = "PURPOSE_OF_USE", updatable = false)
	public String getPurposeOfUse() {
		return purposeOfUse;
	}

	public void setPurposeOfUse(String purposeOfUse) {
		this.purposeOfUse = purposeOfUse;
	}

	@Column(name = "SERVICE_GROUP_TEMPLATE_NAME", updatable = false)
	public String getServiceGroupTemplateName() {
		return serviceGroupTemplateName;
	}

	public void setServiceGroupTemplateName(String serviceGroupTemplateName) {
		this.serviceGroupTemplateName = serviceGroupTemplateName;
	}

	@Column(name = "DURATION_FROM", updatable = false)
	public Integer getDurationFrom() {
		return durationFrom;
	}

	public void setDurationFrom(Integer durationFrom) {
		this.durationFrom = durationFrom;
	}

	@Column(name = "DURATION_TO", updatable = false)
	public Integer getDurationTo() {
		return durationTo;
	}

	public void setDurationTo(Integer durationTo) {
		this.durationTo = durationTo;
	}

	// Each getter from here on needs @Transient; under property access an unmarked getter would be
	// mapped to a column named after the property.
	@Transient
	public Long getIdAssetTypeForWoTemplate() {
		return idAssetTypeForWoTemplate;
	}

	public void setIdAssetTypeForWoTemplate(Long idAssetTypeForWoTemplate) {
		this.idAssetTypeForWoTemplate = idAssetTypeForWoTemplate;
	}

	@Transient
	public BigDecimal getLength() {
		return length;
	}

	public void setLength(BigDecimal length) {
		this.length = length;
	}

	@Transient
	public Integer getDuration() {
		return duration;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	@Transient
	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	@Transient
	public Boolean getFilterCanBeEmpty() {
		return filterCanBeEmpty;
	}

	public void setFilterCanBeEmpty(Boolean filterCanBeEmpty) {
		this.filterCanBeEmpty = filterCanBeEmpty;
	}

	@Transient
	public Boolean getAssetCanBeEmpty() {
		return assetCanBeEmpty;
	}

	public void setAssetCanBeEmpty(Boolean assetCanBeEmpty) {
		this.assetCanBeEmpty = assetCanBeEmpty;
	}

	@Transient
	public boolean isDoNotFilterBySpecificField() {
		return doNotFilterBySpecificField;
	}

	public void setDoNotFilterBySpecificField(boolean doNotFilterBySpecificField) {
		this.doNotFilterBySpecificField = doNotFilterBySpecificField;
	}

	@Transient
	public boolean isConfirmSelection() {
		return confirmSelection;
	}

	public void setConfirmSelection(boolean confirmSelection) {
		this.confirmSelection = confirmSelection;
	}

	// Supplies the Long id, boxed as Object, as this row's value for ValueNameRetrievable; it is
	// null until an id is loaded or set.
	@Override
	@Transient
	public Object getValue() {
		return this.id;
	}

	// The name column doubles as the description for ValueNameRetrievable, so a row with no name
	// yields null here.
	@Override
	@Transient
	public String getInternalDesc() {
		return this.name;
	}

	// Builds a new WorkOrderTemplateData on each call and copies only id, name and comment,
	// through the getters. No other property, transient or persistent, is carried over, and null
	// values are passed to the setters as they are. For example, id 7, name X and comment null
	// give workOrderTemplateId 7, name X and comment null.
	@Override
	@Transient
	public WorkOrderTemplateData toApiData() {
		WorkOrderTemplateData data = new WorkOrderTemplateData();
		data.setWorkOrderTemplateId(getId());
		data.setName(getName());
		data.setComment(getComment());
		return data;
	}
}
