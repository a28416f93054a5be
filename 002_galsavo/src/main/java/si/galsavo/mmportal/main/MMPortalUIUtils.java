package si.galsavo.mmportal.main;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Objects;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mmweb.data.ProxyData;

/** Checks shared by the portal's requests. */
public class MMPortalUIUtils {

	private MMPortalUIUtils() {}

	/**
	 * A link carries the time it was made (milliseconds since the epoch) and how many minutes it
	 * lives. A link without both never expires; one with values that are not numbers is taken as
	 * tampered with and refused.
	 */
	public static boolean isLinkStillValid(ProxyData proxy, String createTime, String expTime) {
		if (StringUtils.isBlank(createTime) || StringUtils.isBlank(expTime)) {
			return true;
		}
		Long created = StringUtils.getLongFromStr(createTime);
		Long minutes = StringUtils.getLongFromStr(expTime);
		if (Objects.isNull(created) || Objects.isNull(minutes)) {
			return false;
		}
		LocalDateTime expiry = LocalDateTime.ofInstant(Instant.ofEpochMilli(created), ZoneId.systemDefault()).plusMinutes(minutes);
		return !proxy.getEjbProxy().getUtils().getCurrentDBLocalDateTime().isAfter(expiry);
	}
}
