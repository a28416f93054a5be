/*
 * JPA entity for the VIEW_LOG table, recording which view was opened in which application type,
 * the dialog shown there and the user's answer, plus who created the row and when. The dialog type
 * and the decision are stored as short string codes, and the two nested enums map those codes to
 * translation keys and back. The four transient fields are never read from or written to the
 * table; callers use them to carry a search date range and display texts alongside a row.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The table VIEW_LOG: which screens the users opened and how they answered the dialogs shown
 * there.
 */
@Entity
@Table(name = "VIEW_LOG")
public class ViewLog implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each insert fetches the next value of the database sequence VIEW_LOG_SEQ; an allocationSize
	 * of 1 means the provider keeps no block of preallocated ids in memory.
	 */
	@Id
	@SequenceGenerator(name = "VIEW_LOG_SEQ", sequenceName = "VIEW_LOG_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "VIEW_LOG_SEQ")
	@Column(name = "ID_VIEW_LOG")
	private Long idViewLog;
	@Column(name = "APP_TYPE")
	private String appType;
	@Column(name = "VIEW_NAME")
	private String viewName;
	/**
	 * Holds a ViewLogDialogType code, such as "CONFIRMATION", as a plain string, so any text is
	 * accepted here.
	 */
	@Column(name = "DIALOG_TYPE")
	private String dialogType;
	/**
	 * Holds a ViewLogDialogDecision code, "Y" or "N", and not the enum constant name, which is
	 * "YES" or "NO".
	 */
	@Column(name = "DIALOG_DECISION")
	private String dialogDecision;
	@Column(name = "DATE_CREATED")
	private LocalDateTime dateCreated;
	@Column(name = "USER_CREATED")
	private String userCreated;
	/**
	 * Transient fields are left out of persistence, so a row loaded from the database has null in
	 * all four until a caller sets them.
	 */
	@Transient
	private LocalDate dateFrom;
	@Transient
	private LocalDate dateTo;
	@Transient
	private String dialogTypeDescription;
	@Transient
	private String dialogDecisionDescription;

	/**
	 * Each constant pairs the code stored in DIALOG_TYPE with the key used to look up its
	 * translated text.
	 */
	public enum ViewLogDialogType {
		CONFIRMATION("CONFIRMATION", "CONFIRMATION_NS");

		private final String code;
		private final String transKey;

		ViewLogDialogType(String code, String transKey) {
			this.code = code;
			this.transKey = transKey;
		}

		public String getCode() {
			return code;
		}

		public String getTransKey() {
			return transKey;
		}

		/**
		 * Searches the constants in order for an exact, case-sensitive match on code. It returns
		 * null when nothing matches, including for null input, because equals(null) is false; for
		 * example, "CONFIRMATION" gives CONFIRMATION and "confirmation" gives null.
		 */
		public static ViewLogDialogType fromCode(String code) {
			return Arrays.stream(values()).filter(v -> v.code.equals(code)).findFirst().orElse(null);
		}
	}

	public enum ViewLogDialogDecision {
		YES("Y", "YES_AD"),
		NO("N", "NO_AD");

		private final String code;
		private final String transKey;

		ViewLogDialogDecision(String code, String transKey) {
			this.code = code;
			this.transKey = transKey;
		}

		public String getCode() {
			return code;
		}

		public String getTransKey() {
			return transKey;
		}

		/**
		 * Matches on the stored code, not on the constant name: "Y" gives YES, while "YES" or an
		 * unknown code gives null.
		 */
		public static ViewLogDialogDecision fromCode(String code) {
			return Arrays.stream(values()).filter(v -> v.code.equals(code)).findFirst().orElse(null);
		}
	}

	/**
	 * No setter exists; the provider assigns the value from the sequence when the entity is
	 * persisted, so it is null on a new instance.
	 */
	public Long getIdViewLog() {
		return idViewLog;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getDialogType() {
		return dialogType;
	}

	public void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}

	public String getDialogDecision() {
		return dialogDecision;
	}

	public void setDialogDecision(String dialogDecision) {
		this.dialogDecision = dialogDecision;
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

	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	public String getDialogTypeDescription() {
		return dialogTypeDescription;
	}

	public void setDialogTypeDescription(String dialogTypeDescription) {
		this.dialogTypeDescription = dialogTypeDescription;
	}

	public String getDialogDecisionDescription() {
		return dialogDecisionDescription;
	}

	public void setDialogDecisionDescription(String dialogDecisionDescription) {
		this.dialogDecisionDescription = dialogDecisionDescription;
	}
}
