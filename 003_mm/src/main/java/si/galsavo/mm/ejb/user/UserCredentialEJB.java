/*
 * Keeps the back-office users' passwords for MarinaRest's password commands. A password is kept
 * only as a PBKDF2 hash with a random salt of its own; the rules on length, character classes,
 * repeated characters, common-password lists and the last passwords come from the USER_PASS
 * settings. A user is locked after too many wrong passwords, and a password expires after the
 * set number of days.
 */
package si.galsavo.mm.ejb.user;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.ejb.EJB;
import javax.ejb.EJBException;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class UserCredentialEJB implements UserCredentialEJBLocal {

	// PCI DSS asks for a lock after at most six wrong attempts.
	static final int MAX_ILLEGAL_PASSWORD_ATTEMPTS = 6;
	private static final String ALGORITHM = "PBKDF2WithHmacSHA256";
	private static final int ITERATIONS = 120000;
	private static final int KEY_BITS = 256;
	private static final String HISTORY_SEPARATOR = ";";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * Stored form: iterations$salt$hash, salt and hash in Base64, so the cost can grow later
	 * without breaking older hashes.
	 */
	public static String hashPassword(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return ITERATIONS + "$" + Base64.getEncoder().encodeToString(salt) + "$" + Base64.getEncoder().encodeToString(pbkdf2(password, salt, ITERATIONS));
	}

	public static boolean verifyPassword(String password, String stored) {
		if (Objects.isNull(password) || StringUtils.isBlank(stored)) {
			return false;
		}
		String[] parts = stored.split("\\$");
		if (parts.length != 3) {
			return false;
		}
		byte[] expected = Base64.getDecoder().decode(parts[2]);
		return MessageDigest.isEqual(expected, pbkdf2(password, Base64.getDecoder().decode(parts[1]), Integer.parseInt(parts[0])));
	}

	private static byte[] pbkdf2(String password, byte[] salt, int iterations) {
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, KEY_BITS);
		try {
			return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec).getEncoded();
		} catch (GeneralSecurityException e) {
			throw new EJBException(e);
		} finally {
			spec.clearPassword();
		}
	}

	@Override
	public boolean setNewPasswordForUser(MarinaProxy marinaProxy, String param1) {
		Nuser nuser = getProxyUser(marinaProxy);
		if (Objects.isNull(nuser) || Objects.nonNull(getPasswordRuleError(marinaProxy, nuser, param1))) {
			return false;
		}
		List<String> history = new ArrayList<>(getPasswordHistory(nuser));
		if (StringUtils.isNotBlank(nuser.getPassword())) {
			history.add(0, nuser.getPassword());
		}
		// The new password and the kept ones make up the last passwords that must all differ.
		int keep = Math.max(0, NumberUtils.zeroIfNull(settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.USER_PASS_NUM_LAST_DIFF)) - 1);
		nuser.setPasswordHistory(String.join(HISTORY_SEPARATOR, history.subList(0, Math.min(keep, history.size()))));
		nuser.setPassword(hashPassword(normalize(param1)));
		nuser.setPasswordDate(utilsEJB.getCurrentDBLocalDateTime());
		nuser.setChangePassword(YesNoKey.NO.engVal());
		nuser.setLockCount(0);
		utilsEJB.updateEntity(marinaProxy, nuser);
		return true;
	}

	// A password set by someone else is only good until the user signs in and picks a new one.
	@Override
	public void setUserValuesAfterPasswordReset(MarinaProxy marinaProxy, String param1) {
		Nuser nuser = getProxyUser(marinaProxy);
		if (Objects.nonNull(nuser)) {
			nuser.setChangePassword(YesNoKey.YES.engVal());
			nuser.setLockCount(0);
			utilsEJB.updateEntity(marinaProxy, nuser);
		}
	}

	@Override
	public boolean resetUsersLockCount(MarinaProxy marinaProxy, String param1) {
		Nuser nuser = getUser(marinaProxy, param1);
		if (Objects.isNull(nuser)) {
			return false;
		}
		nuser.setLockCount(0);
		utilsEJB.updateEntity(marinaProxy, nuser);
		return true;
	}

	/**
	 * Checks a new password against the rules; a broken rule ends the call with its message.
	 */
	@Override
	public void checkIfPasswordIsValid(MarinaProxy marinaProxy, String param1) {
		String error = getPasswordRuleError(marinaProxy, getProxyUser(marinaProxy), param1);
		if (Objects.nonNull(error)) {
			throw new EJBException(CommonUtils.getTranslationFromProxyOrDefault(marinaProxy, error));
		}
	}

	@Override
	public boolean checkIfPasswordExpired(MarinaProxy marinaProxy, String param1) {
		Nuser nuser = getUser(marinaProxy, param1);
		Integer days = settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.USER_PASS_EXPIRED_DAYS);
		if (Objects.isNull(nuser) || NumberUtils.isEmptyOrZero(days)) {
			return false;
		}
		return Objects.isNull(nuser.getPasswordDate()) || nuser.getPasswordDate().plusDays(days).isBefore(utilsEJB.getCurrentDBLocalDateTime());
	}

	@Override
	public void increaseUsersIlegalPasswordLockingCounter(MarinaProxy marinaProxy, String param1) {
		Nuser nuser = getUser(marinaProxy, param1);
		if (Objects.nonNull(nuser)) {
			nuser.setLockCount(NumberUtils.zeroIfNull(nuser.getLockCount()) + 1);
			utilsEJB.updateEntity(marinaProxy, nuser);
		}
	}

	@Override
	public boolean checkIfUserIsLocked(MarinaProxy marinaProxy, String param1) {
		Nuser nuser = getUser(marinaProxy, param1);
		return Objects.nonNull(nuser) && NumberUtils.zeroIfNull(nuser.getLockCount()) >= MAX_ILLEGAL_PASSWORD_ATTEMPTS;
	}

	@Override
	public boolean checkIfUserMustChangePassword(MarinaProxy marinaProxy, String param1) {
		Nuser nuser = getUser(marinaProxy, param1);
		return Objects.nonNull(nuser) && (YesNoKey.YES.engVal().equals(nuser.getChangePassword()) || StringUtils.isBlank(nuser.getPassword()));
	}

	// Turning PCI password management on makes every user choose a new password.
	@Override
	public void setChangePasswordForAllUsers(boolean flag) {
		em.createQuery("UPDATE Nuser N SET N.changePassword = :flag").setParameter("flag", flag ? YesNoKey.YES.engVal() : YesNoKey.NO.engVal()).executeUpdate();
	}

	private Nuser getProxyUser(MarinaProxy marinaProxy) {
		if (Objects.nonNull(marinaProxy.getNuser())) {
			return utilsEJB.findEntity(Nuser.class, marinaProxy.getNuser().getNuser());
		}
		return StringUtils.isBlank(marinaProxy.getUser()) ? null : utilsEJB.findEntity(Nuser.class, marinaProxy.getUser());
	}

	// The commands name the user in param1; without one they act on the signed-in user.
	private Nuser getUser(MarinaProxy marinaProxy, String userName) {
		return StringUtils.isBlank(userName) ? getProxyUser(marinaProxy) : utilsEJB.findEntity(Nuser.class, userName.trim());
	}

	private String normalize(String password) {
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.USER_PASS_CASE_SENSITIVE) ? password : password.toUpperCase();
	}

	private List<String> getPasswordHistory(Nuser nuser) {
		return StringUtils.isBlank(nuser.getPasswordHistory()) ? new ArrayList<>() : Arrays.asList(nuser.getPasswordHistory().split(HISTORY_SEPARATOR));
	}

	/**
	 * Returns the translation key of the first broken rule, or null when the password passes.
	 */
	private String getPasswordRuleError(MarinaProxy marinaProxy, Nuser nuser, String password) {
		if (StringUtils.isBlank(password)) {
			return "PASSWORD_IS_EMPTY";
		}
		if (password.length() < NumberUtils.zeroIfNull(settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.USER_PASS_MIN_LENGTH))) {
			return "PASSWORD_TOO_SHORT";
		}
		if (isOn(SNastavitveNaziv.USER_PASS_MANDATORY_NUMBER) && password.chars().noneMatch(Character::isDigit)) {
			return "PASSWORD_MUST_CONTAIN_NUMBER";
		}
		if (isOn(SNastavitveNaziv.USER_PASS_MANDATORY_UC_LETTER) && password.chars().noneMatch(Character::isUpperCase)) {
			return "PASSWORD_MUST_CONTAIN_UPPER_CASE_LETTER";
		}
		if (isOn(SNastavitveNaziv.USER_PASS_MANDATORY_LC_LETTER) && password.chars().noneMatch(Character::isLowerCase)) {
			return "PASSWORD_MUST_CONTAIN_LOWER_CASE_LETTER";
		}
		if (isOn(SNastavitveNaziv.USER_PASS_MANDATORY_SIGNS) && password.chars().allMatch(Character::isLetterOrDigit)) {
			return "PASSWORD_MUST_CONTAIN_SIGN";
		}
		if (isOn(SNastavitveNaziv.USER_PASS_NON_REPETITIVE_CONSECUTIVE_CHARS_CHECK) && password.matches(".*(.)\\1.*")) {
			return "PASSWORD_CANNOT_HAVE_REPETITIVE_CONSECUTIVE_CHARACTERS";
		}
		if (isOn(SNastavitveNaziv.USER_PASS_DICTIONARY_CHECK) && isInCommonPasswordLists(password)) {
			return "PASSWORD_MUST_NOT_BE_PRESENT_IN_A_LIST_OF_COMMON_PASSWORDS";
		}
		if (Objects.nonNull(nuser)) {
			String normalized = normalize(password);
			List<String> used = new ArrayList<>(getPasswordHistory(nuser));
			used.add(nuser.getPassword());
			int lastDiff = NumberUtils.zeroIfNull(settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.USER_PASS_NUM_LAST_DIFF));
			if (lastDiff > 0 && used.stream().anyMatch(hash -> verifyPassword(normalized, hash))) {
				return "PASSWORD_WAS_ALREADY_USED";
			}
		}
		return null;
	}

	private boolean isOn(SNastavitveNaziv setting) {
		return Utils.getPrimitiveFromBoolean(settingsEJB.getMarinaMarinaBooleanSetting(setting));
	}

	// Each file in the configured folder lists common passwords, one a line.
	private boolean isInCommonPasswordLists(String password) {
		String folder = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.USER_PASS_DICTIONARY_FOLDER_PATH);
		if (StringUtils.isBlank(folder) || !Files.isDirectory(Paths.get(folder))) {
			return false;
		}
		try (Stream<Path> files = Files.list(Paths.get(folder))) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				try (Stream<String> lines = Files.lines(file, StandardCharsets.UTF_8)) {
					if (lines.anyMatch(line -> line.trim().equalsIgnoreCase(password))) {
						return true;
					}
				}
			}
		} catch (IOException | java.io.UncheckedIOException e) {
			throw new EJBException(e);
		}
		return false;
	}

}
