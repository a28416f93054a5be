/*
 * Maps NUSER rows to application users keyed by the user-name string. Each row holds contact data,
 * preferences, an approver flag, workstation and signature-template ids, and password state: the
 * hash, a history, the last change time, a change flag and a lock counter. JPA reads every column
 * through the getters because @Id is on getNuser. The EntityDescriptor names akt as the active
 * column. The grid shows five properties and the form edits fourteen, password among them through
 * a password field. ValueNameRetrievable exposes nuser as the value, and the IME column as both
 * the name and the internal description.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * A user of the application.
 */
@Entity
@Table(name = "NUSER")
@EntityDescriptor(idColumnName = Nuser.NUSER, idColumnClass = String.class, descriptionColumnName = Nuser.USER, activeColumnName = Nuser.AKT)
// The users' code table: the password is typed in the form (SifrantiEJB keeps its hash), and no hash is listed.
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nuser.NUSER, captionKey = "USER_NS", position = 10),
		@TableProperties(propertyId = Nuser.USER, captionKey = "NAME_NS", position = 20),
		@TableProperties(propertyId = Nuser.AKT, captionKey = "ACTIVE_A_1SM", position = 30),
		@TableProperties(propertyId = "email", captionKey = "EMAIL_NS", position = 40),
		@TableProperties(propertyId = "gsm", captionKey = "MOBILE_PHONE", position = 50)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nuser.NUSER, captionKey = "USER_NS"),
		@FormProperties(propertyId = Nuser.USER, captionKey = "NAME_NS"),
		@FormProperties(propertyId = Nuser.AKT, captionKey = "ACTIVE_A_1SM"),
		@FormProperties(propertyId = "email", captionKey = "EMAIL_NS"),
		@FormProperties(propertyId = "gsm", captionKey = "MOBILE_PHONE"),
		@FormProperties(propertyId = "jobTitle", captionKey = "jobTitle"),
		@FormProperties(propertyId = "dateFormat", captionKey = "dateFormat"),
		@FormProperties(propertyId = "nBlagajne", captionKey = "nBlagajne"),
		@FormProperties(propertyId = "mainApprover", captionKey = "mainApprover"),
		@FormProperties(propertyId = "computerLocation", captionKey = "computerLocation"),
		@FormProperties(propertyId = "electronicDevice", captionKey = "electronicDevice"),
		@FormProperties(propertyId = "idWorkstation", captionKey = "idWorkstation"),
		@FormProperties(propertyId = "idTemplateEmailSignature", captionKey = "idTemplateEmailSignature"),
		@FormProperties(propertyId = "password", captionKey = "password", fieldType = FieldType.PASSWORD_FIELD)
	})
})
public class Nuser implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Only these three properties have constants. The annotations name the other properties
	// (email, gsm, jobTitle and the rest) by literal strings. Those strings must match the
	// getter-derived names, and renaming a getter leaves them stale with no compile error.
	public static final String NUSER = "nuser";
	public static final String USER = "user";
	public static final String AKT = "akt";

	private String nuser;
	// Mapped to the IME column. JPQL must use the property name user, not IME.
	private String user;
	// Named as the activeColumnName in the EntityDescriptor, so the framework reads the active
	// state from this property.
	private String akt;
	private String email;
	private String gsm;
	private String jobTitle;
	private Long idTemplateEmailSignature;
	private String dateFormat;
	// An Integer rather than an int, so it is null when the N_BLAGAJNE column is NULL.
	private Integer nBlagajne;
	private String mainApprover;
	private String computerLocation;
	private String electronicDevice;
	private Long idWorkstation;
	private String password;
	// passwordHistory, passwordDate, changePassword and lockCount are persisted but have no grid
	// or form entry. The form never shows or edits them.
	private String passwordHistory;
	private LocalDateTime passwordDate;
	private String changePassword;
	private Integer lockCount;

	// The user name, which is the key.
	@Id
	@Column(name = "NUSER")
	public String getNuser() {
		return nuser;
	}

	public void setNuser(String nuser) {
		this.nuser = nuser;
	}

	@Column(name = "IME")
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@Column(name = "AKT")
	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	@Column(name = "EMAIL")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "GSM")
	public String getGsm() {
		return gsm;
	}

	public void setGsm(String gsm) {
		this.gsm = gsm;
	}

	@Column(name = "JOB_TITLE")
	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	@Column(name = "ID_TEMPLATE_EMAIL_SIGNATURE")
	public Long getIdTemplateEmailSignature() {
		return idTemplateEmailSignature;
	}

	public void setIdTemplateEmailSignature(Long idTemplateEmailSignature) {
		this.idTemplateEmailSignature = idTemplateEmailSignature;
	}

	@Column(name = "DATE_FORMAT")
	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	// The getter is spelled getnBlagajne, so the JavaBeans property name is nBlagajne, which
	// matches the form's propertyId. Under the Introspector rule, a name whose first two letters
	// are capitals keeps its case, so getNBlagajne would yield NBlagajne instead.
	@Column(name = "N_BLAGAJNE")
	public Integer getnBlagajne() {
		return nBlagajne;
	}

	public void setnBlagajne(Integer nBlagajne) {
		this.nBlagajne = nBlagajne;
	}

	// "Y" for the user who gives the final approval of contracts.
	@Column(name = "MAIN_APPROVER")
	public String getMainApprover() {
		return mainApprover;
	}

	public void setMainApprover(String mainApprover) {
		this.mainApprover = mainApprover;
	}

	@Column(name = "COMPUTER_LOCATION")
	public String getComputerLocation() {
		return computerLocation;
	}

	public void setComputerLocation(String computerLocation) {
		this.computerLocation = computerLocation;
	}

	@Column(name = "ELECTRONIC_DEVICE")
	public String getElectronicDevice() {
		return electronicDevice;
	}

	public void setElectronicDevice(String electronicDevice) {
		this.electronicDevice = electronicDevice;
	}

	@Column(name = "ID_WORKSTATION")
	public Long getIdWorkstation() {
		return idWorkstation;
	}

	public void setIdWorkstation(Long idWorkstation) {
		this.idWorkstation = idWorkstation;
	}

	// Returns the nuser string, the entity key, for pickers to compare and store.
	@Override
	@Transient
	public Object getValue() {
		return nuser;
	}

	@Override
	@Transient
	public String getName() {
		return user;
	}

	// Returns the same IME value as getName, because the entity has no separate internal
	// description.
	@Override
	@Transient
	public String getInternalDesc() {
		return user;
	}

	/* The hash of the password, never the password itself. */
	@Column(name = "PASSWORD")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Column(name = "PASSWORD_HISTORY")
	public String getPasswordHistory() {
		return passwordHistory;
	}

	public void setPasswordHistory(String passwordHistory) {
		this.passwordHistory = passwordHistory;
	}

	@Column(name = "PASSWORD_DATE")
	public LocalDateTime getPasswordDate() {
		return passwordDate;
	}

	public void setPasswordDate(LocalDateTime passwordDate) {
		this.passwordDate = passwordDate;
	}

	@Column(name = "CHANGE_PASSWORD")
	public String getChangePassword() {
		return changePassword;
	}

	public void setChangePassword(String changePassword) {
		this.changePassword = changePassword;
	}

	// An Integer, so it reads null for a row whose LOCK_COUNT was never set. Code that increments
	// it has to handle that case first.
	@Column(name = "LOCK_COUNT")
	public Integer getLockCount() {
		return lockCount;
	}

	public void setLockCount(Integer lockCount) {
		this.lockCount = lockCount;
	}
}
