/*
 * Maps rows of the QUERY table, each holding named SQL text with audit fields, an active flag and
 * data-service settings. Annotation-driven table and form layouts point at its properties through
 * the string constants declared here. The named queries fetch active entries by upper-cased name,
 * singly, as a count or from a name collection, and fetch any entries by a list of ids. The nested
 * QueryName enum marks a reserved set of user-related names, mirrored in SPECIAL_QUERY_NAMES, so
 * they can be told apart from ordinary ones.
 */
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
 * Both layout sets use the id "default". Form check boxes store the strings "Y" and "N" rather
 * than booleans, which matches the act = 'Y' test in the queries. The API key combo binds
 * dataServiceKeyId to a Long id of DataSvcKey.
 */
@Entity
@Table(name = "QUERY")
@NamedQueries({
        // Name filters compare upper(Q.name) with the parameter as given, so callers must
        // upper-case it; passing "user_email" instead of "USER_EMAIL" finds nothing. Only rows
        // whose act is exactly 'Y' count as active. The count query is registered as
        // "QueryDB.getAllActiveByName" and the single-name list query as
        // "QueryDB.getAllActiveByName2", so refer to both through the constants.
        @NamedQuery(name = QueryDB.QUERY_NAME_GET_ALL_ACTIVE_BY_NAMES,
                query = "select Q from QueryDB Q where upper(Q.name) in :names and Q.act = 'Y'"),
        @NamedQuery(name = QueryDB.QUERY_NAME_COUNT_ALL_ACTIVE_BY_NAME,
                query = "select count(Q) from QueryDB Q where upper(Q.name) = :" + QueryDB.NAME + " and Q.act = 'Y'"),
        @NamedQuery(name = QueryDB.QUERY_NAME_GET_ALL_BY_ID_QUERY_LIST,
                query = "select Q from QueryDB Q where Q.idQuery in :idQueryList"),
        @NamedQuery(name = QueryDB.QUERY_NAME_GET_ALL_ACTIVE_BY_NAME,
                query = "select Q from QueryDB Q where upper(Q.name) = :" + QueryDB.NAME + " and Q.act = 'Y'"),
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = QueryDB.NAME, captionKey = "QUERY_NAME", position = 10),
		@TableProperties(propertyId = QueryDB.SQL, captionKey = "SQL", position = 20),
		@TableProperties(propertyId = QueryDB.DATE_CREATED, captionKey = "CREATED_ON", position = 30, visible = false, timeVisible = true),
		@TableProperties(propertyId = QueryDB.USER_CREATED, captionKey = "CREATED_BY", position = 40, visible = false),
		@TableProperties(propertyId = QueryDB.DATE_CHANGED, captionKey = "CHANGED_ON", position = 50, visible = false, timeVisible = true),
		@TableProperties(propertyId = QueryDB.USER_CHANGED, captionKey = "CHANGED_BY", position = 60, visible = false),
		@TableProperties(propertyId = QueryDB.DATA_SERVICE, captionKey = "DATA_SERVICE", position = 70, visible = false, booleanString = true)
	})
}) 
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = QueryDB.NAME, captionKey = "QUERY_NAME", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = QueryDB.SQL, captionKey = "SQL", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = QueryDB.ACT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
				checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = QueryDB.RETURN_PARAMETER, captionKey = "RETURN_PARAMETER", fieldType = FieldType.CHECK_BOX,
		checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = QueryDB.DATA_SERVICE, captionKey = "DATA_SERVICE", fieldType = FieldType.CHECK_BOX,
		checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = QueryDB.DATA_SERVICE_KEY_ID, captionKey = "API_KEY", fieldType = FieldType.COMBO_BOX, 
				beanClass = DataSvcKey.class, beanIdClass = Long.class, beanPropertyId = "id")
	})
})
public class QueryDB implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

   
    // Reserved query names whose codes equal their constant names, with UNKNOWN as the fallback
    // for any other name.
    public static enum QueryName {
    	UNKNOWN("UNKNOWN"),
    	USER("USER"),
    	USER_JOB_TITLE("USER_JOB_TITLE"),
    	USER_EMAIL("USER_EMAIL"),
    	USER_EMAIL_SIGNATURE("USER_EMAIL_SIGNATURE");
    	
		private final String code;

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
		 * Accepts every constant except UNKNOWN, so it agrees with isKnown only while every added
		 * constant is also listed here.
		 */
		public boolean isForUser() {
			if(this == USER || this == USER_JOB_TITLE || this == USER_EMAIL ||
					this == USER_EMAIL_SIGNATURE) {
				return true;
			}
			return false;
		}

		/**
		 * Returns the first constant whose code matches via StringUtils.areTrimmedUpperStrEql. An
		 * ordinary stored name such as "INVOICES" therefore yields UNKNOWN, and isKnown returns
		 * false for it.
		 */
		public static QueryName fromString(String str) {
			for(QueryName type : QueryName.values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), str)) {
					return type;
				}
			}
			return UNKNOWN;
		}
    }
    
    // Holds the codes of the four user-related constants, the same set isForUser accepts; keep
    // both in step when a reserved name is added.
    public static final String[] SPECIAL_QUERY_NAMES = {
    		QueryName.USER.getCode(),
    		QueryName.USER_JOB_TITLE.getCode(),
    		QueryName.USER_EMAIL.getCode(),
    		QueryName.USER_EMAIL_SIGNATURE.getCode()
    };


    public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_NAMES = "QueryDB.getAllActiveByNames";
    public static final String QUERY_NAME_COUNT_ALL_ACTIVE_BY_NAME = "QueryDB.getAllActiveByName";
    public static final String QUERY_NAME_GET_ALL_BY_ID_QUERY_LIST = "QueryDB.getAllByIdQueryList";
    public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_NAME = "QueryDB.getAllActiveByName2";


    // Property names used as propertyId in the layout annotations and, for NAME, as the
    // named-query parameter. Each value must match its getter's property name.
    public static final String ID_QUERY = "idQuery";
    public static final String NAME = "name";
    public static final String SQL = "sql";
    public static final String DATE_CHANGED = "dateChanged";
    public static final String DATE_CREATED = "dateCreated";
    public static final String USER_CHANGED = "userChanged";
    public static final String USER_CREATED = "userCreated";
    public static final String ACT = "act";
    public static final String RETURN_PARAMETER = "returnParameter";
    public static final String DATA_SERVICE = "dataService";
    public static final String DATA_SERVICE_KEY_ID = "dataServiceKeyId";

    private Long idQuery;
    private String name;
    private String sql;
    private LocalDateTime dateChanged;
    private LocalDateTime dateCreated;
    private String userChanged;
    private String userCreated;
    // Active flag held as the text "Y" or "N"; the named queries treat only 'Y' as active.
    private String act;    
    private String returnParameter;
    private String dataService;
    private Long dataServiceKeyId;

    public QueryDB() {
    }
    
    // Copies through the eight-argument constructor, so returnParameter, dataService and
    // dataServiceKeyId stay null in the copy. The id is carried over, so isNewEntry is false
    // whenever the source had one. A null argument throws NullPointerException.
    public QueryDB(QueryDB query) {
    	this(query.getIdQuery(), query.getName(), query.getSql(), query.getDateChanged(), query.getDateCreated(), 
    			query.getUserChanged(), query.getUserCreated(), query.getAct());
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

    @Id @SequenceGenerator(name = "QUERY_IDQUERY_GENERATOR", sequenceName = "QUERY_SEQ", allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "QUERY_IDQUERY_GENERATOR")
    @Column(name = "ID_QUERY")
    public Long getIdQuery() {
        return this.idQuery;
    }

    public void setIdQuery(Long idQuery) {
        this.idQuery = idQuery;
    }

    @Override
    @Constraint(maxLength = 100)
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The escaped quotes make the column a quoted identifier, since SQL is a reserved word in SQL
    // itself.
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
		return this.dataService;
	}


	public void setDataService(String dataService) {
		this.dataService = dataService;
	}

	@Column(name = "DATA_SVC_KEY_ID")
	public Long getDataServiceKeyId() {
		return this.dataServiceKeyId;
	}


	public void setDataServiceKeyId(Long dataServiceKeyId) {
		this.dataServiceKeyId = dataServiceKeyId;
	}

	// Both overrides are @Transient so that property access does not treat them as extra columns.
	// getValue exposes the id and getInternalDesc the name.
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
	
	// True until an id is set: before the sequence assigns one on persist, or for a copy of an
	// unsaved entry.
	@Transient
	public boolean isNewEntry() {
    	return Objects.isNull(idQuery);
    }
}
