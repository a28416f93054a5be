/*
 * Maps one row of SERVICE_TEMPLATE through JPA property access. It declares three named queries
 * that fetch a group template's active rows in sort order, and FormPropertiesSets describes how
 * each property is shown in an edit form. The string constants carry the property names that the
 * queries, the form annotations and callers share, so each must stay equal to its getter's
 * property name. Two nested enums turn the stored generateInstruction and status codes into typed
 * values. The ValueNameRetrievable methods expose id and name as a value/description pair.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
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
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.payment.utils.StringUtils;

@Entity
@Table(name = "SERVICE_TEMPLATE")
@NamedQueries({
	// All three queries keep only rows with status > 0, which among the Status codes is just
	// ACTIVE (1); DELETED (-1) and UNKNOWN (-10) drop out. Rows order by sort, and rows with equal
	// sort fall back to ascending id. The query text names properties, not columns, so it depends
	// on the getter names.
	@NamedQuery(name = ServiceTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_SERVICE_GROUP_TEMPLATE,
				query = "SELECT S FROM ServiceTemplate S " + "WHERE S.idServiceGroupTemplate = :idServiceGroupTemplate AND S.status > 0 "
						+ "ORDER BY S.sort, S.id ASC"),
	@NamedQuery(name = ServiceTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_SERVICE_GROUP_TEMPLATE_AND_INSERT_QUANTITY, 
				query = "SELECT S FROM ServiceTemplate S "
						+ "WHERE S.idServiceGroupTemplate = :idServiceGroupTemplate AND S.insertQuantity = 'Y' AND S.status > 0 "
						+ "ORDER BY S.sort, S.id ASC"),
	@NamedQuery(name = ServiceTemplate.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_SERVICE_GROUP_TEMPLATE_AND_ID_LINK,
	query = "SELECT S FROM ServiceTemplate S "
			+ "WHERE S.idServiceGroupTemplate = :idServiceGroupTemplate AND S.idServiceTemplateLink = :idServiceTemplateLink AND S.status > 0 "
			+ "ORDER BY S.sort, S.id ASC") })

@FormPropertiesSets(
		formPropertiesSets=
			@FormPropertiesSet(id="default", 
							   formProperties = {
				@FormProperties(propertyId = ServiceTemplate.NAME, captionKey = "NAME_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = ServiceTemplate.SERVICE, captionKey = "SERVICE_NS", fieldType = FieldType.COMBO_BOX,
							beanClass = MNnstomar.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = ServiceTemplate.CATEGORY, captionKey = "CATEGORY_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = MNnkateg.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = ServiceTemplate.TIME_CATEGORY, captionKey = "TIME_CATEGORY", fieldType = FieldType.COMBO_BOX,
						beanClass = MNnkateg.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = ServiceTemplate.DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = ServiceTemplate.DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = ServiceTemplate.QUANTITY, captionKey = "QUANTITY_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = ServiceTemplate.SORT, captionKey = "SORT_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = ServiceTemplate.USER_COMMENT, captionKey = "USER_COMMENT", fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = ServiceTemplate.ID_SERVICE_TEMPLATE_BUILD, captionKey = "SERVICE_TEMPLATE_BUILD_CAPTION", 
								fieldType = FieldType.COMBO_BOX, beanClass = ServiceTemplateBuild.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = ServiceTemplate.OVERWRITE_PARAM, captionKey = "OVERWRITE_PARAMETER_VALUES", fieldType = FieldType.CHECK_BOX, 
								checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = ServiceTemplate.SERVICE_FORM, captionKey = "SHOW_SERVICE_FORM", fieldType = FieldType.CHECK_BOX, 
								checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),					
				@FormProperties(propertyId = ServiceTemplate.GENERATE_INSTRUCTION, captionKey = "INSTRUCTION_NS", fieldType = FieldType.COMBO_BOX,
								 beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value"),
				@FormProperties(propertyId = ServiceTemplate.ID_SERVICE_TEMPLATE_LINK, captionKey = "LINK_NS", captionKey1 = "SERVICE_NS",
								fieldType = FieldType.COMBO_BOX, beanClass = ServiceTemplate.class, beanIdClass = Long.class, beanPropertyId = ServiceTemplate.ID),
				@FormProperties(propertyId = ServiceTemplate.INSERT_QUANTITY, captionKey = "QUANTITY_NS", captionKey1 = "INSERT_V",  
								fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
				@FormProperties(propertyId = ServiceTemplate.MAX_QUANTITY, captionKey = "MAX_V", captionKey1 = "QUANTITY_NS", fieldType = FieldType.TEXT_FIELD)
	}))

public class ServiceTemplate implements Serializable, ValueNameRetrievable {

	// A fixed value keeps serialized instances readable across recompiles; changing it makes
	// previously serialized ones fail to deserialize.
	private static final long serialVersionUID = 1L;
	
	// A named query is looked up by this string, so each constant must equal the matching name
	// attribute above exactly.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_SERVICE_GROUP_TEMPLATE = "ServiceTemplate.getAllActiveByIdServiceGroupTemplate";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_SERVICE_GROUP_TEMPLATE_AND_INSERT_QUANTITY = "ServiceTemplate.getAllActiveByIdServiceGroupTemplateAndInsertQuantity";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_SERVICE_GROUP_TEMPLATE_AND_ID_LINK = "ServiceTemplate.getAllActiveByIdServiceGroupTemplateAndIdLink";
	
	// Maps the code stored in generateInstruction to a typed instruction; the GENERATE_INSTRUCTION
	// combo box offers the entries from getAvailableTypes and binds through their "value"
	// property.
	public enum InstructionType {
		UNKNOWN("UNKNOWN"),
		DISTRIBUTE_QUANTITY("DQ");		
		
		private final String code;

		private InstructionType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
		
		/**
		 * Identity comparison is enough for enum constants; true only for DISTRIBUTE_QUANTITY.
		 */
		public boolean isDistributeQuantity() {
			if(this == DISTRIBUTE_QUANTITY) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Scans every constant, matching with areTrimmedStrEql, and returns UNKNOWN when none
		 * matches instead of null, so callers can call isDistributeQuantity on the result
		 * directly. For example "DQ" yields DISTRIBUTE_QUANTITY and "XY" yields UNKNOWN.
		 */
		public static InstructionType fromCode(String code) {
			for(InstructionType type : values()) {
				if(StringUtils.areTrimmedStrEql(code, type.getCode())) {
					return type;
				}
			}
			
			return UNKNOWN;
		}
		
		/**
		 * Returns a new list on each call holding only DISTRIBUTE_QUANTITY, built from its name()
		 * and its code; UNKNOWN is left out, so the form cannot offer it.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> availableTypes = new ArrayList<>();
			
			availableTypes.add(new NameValueData(DISTRIBUTE_QUANTITY.name(), DISTRIBUTE_QUANTITY.getCode()));
			
			return availableTypes;
		}
	}
	
	// Typed view of the status column. The named queries test status > 0 on their own, so a stored
	// 2 is selected by them, yet fromCode maps it to UNKNOWN.
	public enum Status {
		UNKNOWN(-10L),
		ACTIVE(1L),
		DELETED(-1L);

		private final Long code;

		private Status(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}
		
		/**
		 * Compares through NumberUtils.isEqualTo rather than ==, since == on Long compares
		 * references. fromCode(1L) gives ACTIVE, fromCode(-1L) gives DELETED, and any other value,
		 * e.g. 0L, gives UNKNOWN.
		 */
		public static Status fromCode(Long code) {
			for(Status type : values()) {
				if(NumberUtils.isEqualTo(code, type.getCode())) {
					return type;
				}
			}
			
			return UNKNOWN;
		}
	}
	
	// Property names as JPA and the form annotations see them; renaming a getter without updating
	// its constant breaks the FormProperties binding and any code that refers to the property by
	// this string.
	public static final String ID = "id";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String ID_WORK_ORDER_TEMPLATE = "idWorkOrderTemplate";
	public static final String SERVICE = "service";
	public static final String STATUS = "status";
	public static final String QUANTITY = "quantity";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";
	public static final String ID_SERVICE_GROUP_TEMPLATE = "idServiceGroupTemplate";
	public static final String CATEGORY = "category";
	public static final String TIME_CATEGORY = "timeCategory";
	public static final String USER_COMMENT = "userComment";
	public static final String ID_SERVICE_TEMPLATE_BUILD = "idServiceTemplateBuild";	
	public static final String NAME = "name";
	public static final String SERVICE_FORM = "serviceForm";
	public static final String OVERWRITE_PARAM = "overwriteParam";
	public static final String SORT = "sort";
	public static final String GENERATE_INSTRUCTION = "generateInstruction";
	public static final String INSERT_QUANTITY = "insertQuantity";
	public static final String MAX_QUANTITY = "maxQuantity";
	public static final String ID_SERVICE_TEMPLATE_LINK = "idServiceTemplateLink";
	// Names the transient serviceFilter property, which has no column.
	public static final String SERVICE_FILTER = "serviceFilter";
	
	// The backing fields carry no annotations; the mapping is read from the getters.
	private Long id;
	private LocalDateTime dateChanged;
	private LocalDateTime dateCreated;
	private String dateFrom;
	private String dateTo;
	private Long idWorkOrderTemplate;
	private String service;
	private Long status;
	private BigDecimal quantity;
	private String userChanged;
	private String userCreated;
	private Long idServiceGroupTemplate;
	private String category;
	private String timeCategory;
	private String userComment;
	private Long idServiceTemplateBuild;
	private String name;
	private String serviceForm;
	private String overwriteParam;
	private Integer sort;
	private String generateInstruction;
	private String insertQuantity;
	private BigDecimal maxQuantity;
	private Long idServiceTemplateLink;
	private Long serviceFilter;
	
	public ServiceTemplate() {
	}

	// allocationSize = 1 makes the provider take a fresh value from SERVICE_TEMPLATE_SEQ for every
	// insert instead of handing out ids from a cached block.
	@Id 
	@SequenceGenerator(name = "SERVICE_TEMPLATE_ID_GENERATOR", sequenceName = "SERVICE_TEMPLATE_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SERVICE_TEMPLATE_ID_GENERATOR")
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// The id under the name the older callers read it by.
	@Transient
	public Long getId_2() {
		// @Transient keeps property access from mapping an id_2 column; the value is the same
		// field getId returns.
		return id;
	}
	
	@Column(name="DATE_CHANGED")
	public LocalDateTime getDateChanged() {
		return this.dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}
	
	@Column(name="DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return this.dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}
	
	// dateFrom and dateTo are stored and edited as plain strings, unlike the LocalDateTime audit
	// columns; no parsing or format check happens here.
	@Column(name="DATE_FROM")
	public String getDateFrom() {
		return this.dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}
	
	@Column(name="DATE_TO")
	public String getDateTo() {
		return this.dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}
	
	@Column(name="ID_WORK_ORDER_TEMPLATE")
	public Long getIdWorkOrderTemplate() {
		return this.idWorkOrderTemplate;
	}

	public void setIdWorkOrderTemplate(Long idWorkOrderTemplate) {
		this.idWorkOrderTemplate = idWorkOrderTemplate;
	}
	
	// The escaped quotes make the name a delimited identifier, so the provider sends it quoted and
	// the database matches it exactly as written.
	@Column(name="\"SERVICE\"")
	public String getService() {
		return this.service;
	}

	public void setService(String service) {
		this.service = service;
	}
	
	@Column(name="STATUS")
	public Long getStatus() {
		return this.status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}
	
	// BigDecimal keeps fractional quantities at their exact decimal value.
	@Column(name="QUANTITY")
	public BigDecimal getQuantity() {
		return this.quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}
	
	@Column(name="USER_CHANGED")
	public String getUserChanged() {
		return this.userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}
	
	@Column(name="USER_CREATED")
	public String getUserCreated() {
		return this.userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}
	
	@Column(name="ID_SERVICE_GROUP_TEMPLATE")
	public Long getIdServiceGroupTemplate() {
		return this.idServiceGroupTemplate;
	}

	public void setIdServiceGroupTemplate(Long idServiceGroupTemplate) {
		this.idServiceGroupTemplate = idServiceGroupTemplate;
	}
	
	// Same delimited-identifier form as the SERVICE column.
	@Column(name="\"CATEGORY\"")
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Column(name="TIME_CATEGORY")
	public String getTimeCategory() {
		return timeCategory;
	}

	public void setTimeCategory(String timeCategory) {
		this.timeCategory = timeCategory;
	}
	
	@Column(name="USER_COMMENT")
	public String getUserComment() {
		return userComment;
	}

	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}
	
	@Column(name="ID_SERVICE_TEMPLATE_BUILD")
	public Long getIdServiceTemplateBuild() {
		return idServiceTemplateBuild;
	}

	public void setIdServiceTemplateBuild(Long idServiceTemplateBuild) {
		this.idServiceTemplateBuild = idServiceTemplateBuild;
	}

	// @Override because ValueNameRetrievable declares getName; the same name field also backs
	// getInternalDesc.
	@Override
	@Column(name="NAME")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name="SERVICE_FORM")
	public String getServiceForm() {
		return serviceForm;
	}

	public void setServiceForm(String serviceForm) {
		this.serviceForm = serviceForm;
	}

	@Column(name="OVERWRITE_PARAM")
	public String getOverwriteParam() {
		return overwriteParam;
	}

	public void setOverwriteParam(String overwriteParam) {
		this.overwriteParam = overwriteParam;
	}
	
	@Column(name="SORT")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	@Column(name="GENERATE_INSTRUCTION")
	public String getGenerateInstruction() {
		return generateInstruction;
	}

	public void setGenerateInstruction(String generateInstruction) {
		this.generateInstruction = generateInstruction;
	}
	
	// The form check box writes "Y" or "N" here, and the second named query selects rows whose
	// value equals 'Y'.
	@Column(name="INSERT_QUANTITY")
	public String getInsertQuantity() {
		return insertQuantity;
	}

	public void setInsertQuantity(String insertQuantity) {
		this.insertQuantity = insertQuantity;
	}

	@Column(name="MAX_QUANTITY")
	public BigDecimal getMaxQuantity() {
		return maxQuantity;
	}

	public void setMaxQuantity(BigDecimal maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	// Holds the id of another ServiceTemplate: the form's combo box lists ServiceTemplate beans
	// keyed by id, and the third named query finds the templates linked to a given one within a
	// group.
	@Column(name="ID_SERVICE_TEMPLATE_LINK")
	public Long getIdServiceTemplateLink() {
		return idServiceTemplateLink;
	}

	public void setIdServiceTemplateLink(Long idServiceTemplateLink) {
		this.idServiceTemplateLink = idServiceTemplateLink;
	}
	
	// @Transient keeps serviceFilter out of the table, so it lives only on the object in memory
	// and is not restored when the row is loaded again.
	@Transient
	public Long getServiceFilter() {
		return serviceFilter;
	}

	public void setServiceFilter(Long serviceFilter) {
		this.serviceFilter = serviceFilter;
	}
	
	// Wraps insertQuantity in emptyIfNull so equals is never called on null, then compares the
	// result with YesNoKey.YES.engVal(); any value other than that key yields false. @Transient
	// stops property access from mapping this as an insertQuantityChecked column.
	@Transient
	public boolean isInsertQuantityChecked() {
		return StringUtils.emptyIfNull(insertQuantity).equals(YesNoKey.YES.engVal());
	}

	// getValue and getInternalDesc implement ValueNameRetrievable with id and name; both need
	// @Transient, or property access would map value and internalDesc as columns.
	@Override
	@Transient
	public Object getValue() {
		return id;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return name;
	}
}
