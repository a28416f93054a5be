package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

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

import si.galsavo.common.annotations.Constraint;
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
 * Named queries match on UPPER(Q.name), so callers must pass :name and :names already upper-cased.
 * Only rows with act = 'Y' count as active.
 */
@Entity
@Table(name = "QUERY")
@NamedQueries({
	@NamedQuery(name = QueryDB.QUERY_NAME_GET_ALL_ACTIVE_BY_NAMES, query = "SELECT Q FROM QueryDB Q "
			+ "WHERE UPPER(Q.name) IN :names AND Q.act = 'Y'"),
	@NamedQuery(name = QueryDB.QUERY_NAME_COUNT_ALL_ACTIVE_BY_NAME, query = "SELECT COUNT(Q) FROM QueryDB Q "
			+ "WHERE UPPER(Q.name) = :name AND Q.act = 'Y'"),
	@NamedQuery(name = QueryDB.QUERY_NAME_GET_ALL_BY_ID_QUERY_LIST, query = "SELECT Q FROM QueryDB Q "
			+ "WHERE Q.idQuery IN :idQueryList"),
	@NamedQuery(name = QueryDB.QUERY_NAME_GET_ALL_ACTIVE_BY_NAME, query = "SELECT Q FROM QueryDB Q "
			+ "WHERE UPPER(Q.name) = :name AND Q.act = 'Y'")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id="default", tableProperties={
		@TableProperties(propertyId = QueryDB.NAME, captionKey = "QUERY_NAME", position = 10),
		@TableProperties(propertyId = QueryDB.SQL, captionKey = "SQL", position = 20),
		@TableProperties(propertyId = QueryDB.DATE_CREATED, captionKey = "CREATED_ON",
				timeVisible = true, position = 30, visible = false),
		@TableProperties(propertyId = QueryDB.USER_CREATED, captionKey = "CREATED_BY",
				position = 40, visible = false),
		@TableProperties(propertyId = QueryDB.DATE_CHANGED, captionKey = "CHANGED_ON",
				timeVisible = true, position = 50, visible = false),
		@TableProperties(propertyId = QueryDB.USER_CHANGED, captionKey = "CHANGED_BY",
				position = 60, visible = false),
		@TableProperties(propertyId = QueryDB.DATA_SERVICE, captionKey = "DATA_SERVICE",
				position = 70, booleanString = true, visible = false)})	
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id="default", formProperties= {
		@FormProperties(propertyId = QueryDB.NAME, captionKey = "QUERY_NAME",
				fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = QueryDB.SQL, captionKey = "SQL",
				fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = QueryDB.ACT, captionKey = "ACTIVE_A_1SM",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
		@FormProperties(propertyId = QueryDB.RETURN_PARAMETER, captionKey = "RETURN_PARAMETER",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),	
		@FormProperties(propertyId = QueryDB.DATA_SERVICE, captionKey = "DATA_SERVICE",
				fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})
})})
public class QueryDB implements Serializable, ValueNameRetrievable {
	private static final long serialVersionUID = 1L;
	
	// UNKNOWN has no explicit code, so its code is its own constant name.
	public static enum QueryName{
		UNKNOWN,
		USER("USER"),
		USER_JOB_TITLE("USER_JOB_TITLE"),
		USER_EMAIL("USER_EMAIL"),
		USER_EMAIL_SIGNATURE("USER_EMAIL_SIGNATURE")
		;

		private final String code;
		
		private QueryName() {
			this.code = name();
		}
		
		private QueryName(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		public boolean isUnknown() {
			if(this == UNKNOWN) {
				return true;
			}
			return false;
		}
		
		public boolean isKnown() {
			return !isUnknown();
		}
		
		/**
		 * Every constant except UNKNOWN is user-related. Keep this list and SPECIAL_QUERY_NAMES in
		 * step when adding a constant.
		 */
		public boolean isForUser() {
			if(this == USER 
					|| this == USER_JOB_TITLE 
					|| this == USER_EMAIL
					|| this == USER_EMAIL_SIGNATURE) {
				return true;
			}
			return false;
		}
		
		/**
		 * Returns UNKNOWN, never null, when no code matches. The input "UNKNOWN" also resolves to
		 * UNKNOWN through its implicit code.
		 */
		public static QueryName fromString(String str) {
			for(QueryName type: values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), str)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
	
	// These are the codes of the constants isForUser accepts. The order follows the enum
	// declaration.
	public final static String[] SPECIAL_QUERY_NAMES = {
		QueryName.USER.getCode(), QueryName.USER_JOB_TITLE.getCode(), QueryName.USER_EMAIL.getCode(),
		QueryName.USER_EMAIL_SIGNATURE.getCode()
	};

	//Queries
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_NAMES = "QueryDB.getAllActiveByNames";
	// These strings are the JPA query names and must stay unique in the persistence unit. This one
	// and the one below differ only by the trailing 2.
	public static final String QUERY_NAME_COUNT_ALL_ACTIVE_BY_NAME = "QueryDB.getAllActiveByName";
	public static final String QUERY_NAME_GET_ALL_BY_ID_QUERY_LIST = "QueryDB.getAllByIdQueryList";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_NAME = "QueryDB.getAllActiveByName2";

	//QUERY
	public static final String ID_QUERY = "idQuery";
	// These are bean property names used by the table and form annotations. They must match the
	// getter names, not the column names.
	public static final String NAME = "name";
	public static final String SQL = "sql";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";
	public static final String ACT = "act";
	public static final String RETURN_PARAMETER = "returnParameter";
	public static final String DATA_SERVICE = "dataService";

	private Long idQuery;

	private String name;

	private String sql;

	private LocalDateTime dateChanged;

	private LocalDateTime dateCreated;

	private String userChanged;

	private String userCreated;

	// Holds "Y" or "N" through the check box mapping. The named queries treat only "Y" as active.
	private String act;
	
	// Uses the same "Y"/"N" mapping as act.
	private String returnParameter;
	
	private String dataService;

	public QueryDB() {
    }
	
	// Copies only the eight constructor fields, so the copy has null returnParameter and null
	// dataService.
	public QueryDB(QueryDB query) {
		this(query.getIdQuery(), query.getName(), query.getSql(), query.getDateChanged(), query.getDateCreated(), query.getUserChanged(), query.getUserCreated(), query.getAct());
	}

	public QueryDB(Long idQuery, String name, String sql, LocalDateTime dateChanged, LocalDateTime dateCreated, 
			String userChanged, String userCreated, String act) {
		this.idQuery = idQuery;
		this.name = name;
		this.sql = sql;
		this.dateChanged = dateChanged;
		this.dateCreated = dateCreated;
		this.userChanged = userChanged;
		this.userCreated = userCreated;
		this.act = act;
	}

	// With allocationSize=1, each insert draws its own value from QUERY_SEQ. The id stays null
	// until persist, which isNewEntry relies on.
	@Id
	@SequenceGenerator(name="QUERY_IDQUERY_GENERATOR", sequenceName = "QUERY_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="QUERY_IDQUERY_GENERATOR")
	@Column(name = "ID_QUERY")
	public Long getIdQuery() {
		return this.idQuery;
	}

	public void setIdQuery(Long idQuery) {
		this.idQuery = idQuery;
	}


	// The name may be at most 100 characters. It is the text the named queries upper-case and
	// compare.
	@Override
	@Constraint(maxLength = 100)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}


	// The escaped quotes make the column a delimited identifier, matched exactly as upper-case
	// SQL. The text may be at most 1000 characters.
	@Column(name = "\"SQL\"")
	@Constraint(maxLength = 1000)
	public String getSql() {
		return this.sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}


	@Column(name = "DATE_CHANGED")
	public LocalDateTime getDateChanged() {
		return this.dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}


	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return this.dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}


	@Column(name = "USER_CHANGED")
	public String getUserChanged() {
		return this.userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}


	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return this.userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}


	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	@Column(name = "RETURN_PARAMETER")
	public String getReturnParameter() {
		return returnParameter;
	}

	public void setReturnParameter(String returnParameter) {
		this.returnParameter = returnParameter;
	}

	@Column(name = "DATA_SERVICE")
	public String getDataService() {
		return dataService;
	}

	public void setDataService(String dataService) {
		this.dataService = dataService;
	}



	// Not persisted. Supplies the id as the value and the name as the description for
	// ValueNameRetrievable.
	@Transient
	@Override
	public Object getValue() {
		return idQuery;
	}

	@Transient
	@Override
	public String getInternalDesc() {
		return name;
	}

	// True until the sequence has assigned an id, so a copy made from a persisted entry is not
	// new.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(this.idQuery);
	}

}
