/*
 * Keeps the owners' portal passwords for CustomerService: sign-in with a lock after the set number
 * of wrong passwords, temporary passwords sent by e-mail that expire after the set minutes, and
 * the saving of a new password under the portal's rules. Passwords are kept only as PBKDF2
 * hashes with a salt of their own (see UserCredentialEJB).
 */
package si.galsavo.mm.ejb.kupci;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Objects;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.TransactionSynchronizationRegistry;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.user.UserCredentialEJB;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.util.SecurityUtils;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.QueryParameterData;

@Stateless
@LocalBean
public class OwnerCredentialEJB implements OwnerCredentialEJBLocal {

	private static final int TEMPORARY_PASSWORD_LENGTH = 10;
	private static final String TEMPORARY_PASSWORD_KEY = "OWNER_TEMPORARY_PASSWORD_";

	@PersistenceContext
	private EntityManager em;
	@Resource
	private TransactionSynchronizationRegistry transactionRegistry;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;

	/**
	 * Gives the owner on a right password and null otherwise; a locked owner gets null even with
	 * the right password.
	 */
	@Override
	public Kupci login(MarinaProxy marinaProxy, String username, String password) {
		Kupci kupec = kupciEJB.getByUporabniskoImeAndSettings(username);
		if (Objects.isNull(kupec) || isLocked(kupec)) {
			return null;
		}
		if (UserCredentialEJB.verifyPassword(StringUtils.emptyIfNull(password), kupec.getPassword())) {
			if (NumberUtils.isNotEmptyOrZero(kupec.getInvalidLoginAttempts())) {
				kupec.setInvalidLoginAttempts(0);
				utilsEJB.updateEntity(marinaProxy, kupec);
			}
			return kupec;
		}
		kupec.setInvalidLoginAttempts(NumberUtils.zeroIfNull(kupec.getInvalidLoginAttempts()) + 1);
		utilsEJB.updateEntity(marinaProxy, kupec);
		return null;
	}

	private boolean isLocked(Kupci kupec) {
		Integer maxAttempts = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.PORTAL_MAX_INVALID_LOGIN_ATTEMPTS);
		return NumberUtils.isNotEmptyOrZero(maxAttempts) && NumberUtils.zeroIfNull(kupec.getInvalidLoginAttempts()) >= maxAttempts;
	}

	// The token from the sign-up e-mail opens the portal for the owner once.
	@Override
	public void activateOwnerFromToken(MarinaProxy marinaProxy, String token) throws CheckException {
		Kupci kupec = StringUtils.isBlank(token) ? null
				: QueryUtils.getFirstResultOrNull(em.createQuery("SELECT K FROM Kupci K WHERE K.loginToken = :token", Kupci.class).setParameter("token", token));
		if (Objects.isNull(kupec)) {
			throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, "INVALID_TOKEN"));
		}
		kupec.setAct(YesNoKey.YES.engVal());
		kupec.setAktiven(KupciEJB.ACTIVE);
		kupec.setLoginToken(null);
		utilsEJB.updateEntity(marinaProxy, kupec);
	}

	@Override
	public Kupci checkUserNameInDatabase(MarinaProxy marinaProxy, String email) {
		Kupci kupec = kupciEJB.getByUporabniskoImeAndSettings(email);
		return Objects.nonNull(kupec) ? kupec : kupciEJB.getByEmail(email);
	}

	@Override
	public boolean checkKupecHaveInternetPasswordSet(MarinaProxy marinaProxy, Kupci kupec) {
		return Objects.nonNull(kupec) && StringUtils.isNotBlank(kupec.getPassword());
	}

	/**
	 * Only the hash is stored; the plain temporary password stays with the running transaction
	 * until sendTemporaryPasswordEmailToKupec puts it into the e-mail.
	 */
	@Override
	public void createTemporaryPasswordForKupec(MarinaProxy marinaProxy, Kupci kupec) {
		String temporaryPassword = SecurityUtils.generateSecureRandomString(TEMPORARY_PASSWORD_LENGTH);
		kupec.setTemporaryPassword(UserCredentialEJB.hashPassword(temporaryPassword));
		kupec.setTemporaryPasswordDate(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, kupec);
		transactionRegistry.putResource(TEMPORARY_PASSWORD_KEY + kupec.getId(), temporaryPassword);
	}

	@Override
	public void sendTemporaryPasswordEmailToKupec(MarinaProxy marinaProxy, Long id) {
		Object temporaryPassword = transactionRegistry.getResource(TEMPORARY_PASSWORD_KEY + id);
		// Called on its own, the send makes a new password, since the old one cannot be read back.
		if (Objects.isNull(temporaryPassword)) {
			createTemporaryPasswordForKupec(marinaProxy, utilsEJB.findEntity(Kupci.class, id));
			temporaryPassword = transactionRegistry.getResource(TEMPORARY_PASSWORD_KEY + id);
		}
		EmailTemplateData emailTemplateData = new EmailTemplateData(EmailTemplateType.PORTAL_SEND_TEMPORARY_PASSWORD_EMAIL.getCode(),
				Arrays.asList(new QueryParameterData("id", id), new QueryParameterData("TEMPORARY_PASSWORD", temporaryPassword)));
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, emailTemplateData, true);
	}

	@Override
	public boolean checkIfTemporaryPasswordForKupecIsValid(MarinaProxy marinaProxy, String email, String password) {
		Kupci kupec = checkUserNameInDatabase(marinaProxy, email);
		if (Objects.isNull(kupec) || Objects.isNull(kupec.getTemporaryPasswordDate())) {
			return false;
		}
		Integer minutes = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.TEMP_PASSWORD_EXPIRES);
		LocalDateTime expires = kupec.getTemporaryPasswordDate().plusMinutes(NumberUtils.zeroIfNull(minutes));
		return expires.isAfter(utilsEJB.getCurrentDBLocalDateTime()) && UserCredentialEJB.verifyPassword(StringUtils.emptyIfNull(password), kupec.getTemporaryPassword());
	}

	/**
	 * The new password must pass the portal's rules; saving it spends the temporary password and
	 * clears the lock.
	 */
	@Override
	public void savePasswordForKupec(MarinaProxy marinaProxy, Kupci kupec, String password) throws CheckException {
		String error = getPasswordRuleError(password);
		if (Objects.nonNull(error)) {
			throw new CheckException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, error));
		}
		kupec.setPassword(UserCredentialEJB.hashPassword(password));
		kupec.setTemporaryPassword(null);
		kupec.setTemporaryPasswordDate(null);
		kupec.setInvalidLoginAttempts(0);
		utilsEJB.updateEntity(marinaProxy, kupec);
	}

	private String getPasswordRuleError(String password) {
		if (StringUtils.isBlank(password)) {
			return "PASSWORD_IS_EMPTY";
		}
		if (password.length() < NumberUtils.zeroIfNull(settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.PASS_MIN_LENGTH))) {
			return "PASSWORD_TOO_SHORT";
		}
		if (isOn(SNastavitveNaziv.PASS_MANDATORY_NUMBER) && password.chars().noneMatch(Character::isDigit)) {
			return "PASSWORD_MUST_CONTAIN_NUMBER";
		}
		if (isOn(SNastavitveNaziv.PASS_MANDATORY_UC_LETTER) && password.chars().noneMatch(Character::isUpperCase)) {
			return "PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";
		}
		if (isOn(SNastavitveNaziv.PASS_MANDATORY_LC_LETTER) && password.chars().noneMatch(Character::isLowerCase)) {
			return "PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";
		}
		if (isOn(SNastavitveNaziv.PASS_MANDATORY_SIGNS) && password.chars().allMatch(Character::isLetterOrDigit)) {
			return "PASSWORD_MUST_CONTAIN_SIGN";
		}
		return null;
	}

	private boolean isOn(SNastavitveNaziv setting) {
		return Utils.getPrimitiveFromBoolean(settingsEJB.getMarinaMarinaBooleanSetting(setting));
	}

	/**
	 * The portal keeps the token in a cookie to sign the owner in again, so it is stored at once;
	 * only the token column is written, not the rest of the screen's copy of the owner.
	 */
	@Override
	public void generateNewLoginTokenForOwner(Kupci kupec) {
		kupec.setLoginToken(SecurityUtils.generateSecureRandomString(40));
		em.createQuery("UPDATE Kupci K SET K.loginToken = :token WHERE K.id = :id").setParameter("token", kupec.getLoginToken())
				.setParameter("id", kupec.getId()).executeUpdate();
	}
}
