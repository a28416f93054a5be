package si.galsavo.mm.exceptions;

import java.util.List;

import javax.ejb.ApplicationException;

/**
 * A rule that the input breaks. The check type lets a caller react to particular rules (a wrong
 * captcha, data changed by someone else) instead of only showing the message.
 */
@ApplicationException(rollback = true)
public class CheckException extends IrmException {

	private static final long serialVersionUID = 1L;

	public enum CheckType {
		GENERAL,
		CAPTCHA,
		DATA_CHANGE,
		TRANSACTION_STATUS_UNKNOWN
	}

	private final CheckType checkType;
	/**
	 * Values the caller needs to react to the failed check, such as the page to show instead.
	 */
	private List<Object> parameters;

	public CheckException(String message) {
		this(CheckType.GENERAL, message);
	}

	public CheckException(CheckType checkType) {
		this(checkType, checkType.name());
	}

	public CheckException(CheckType checkType, String message) {
		super(message);
		this.checkType = checkType;
	}

	public CheckType getCheckType() {
		return checkType;
	}

	public List<Object> getParameters() {
		return parameters;
	}

	public void setParameters(List<Object> parameters) {
		this.parameters = parameters;
	}

}
