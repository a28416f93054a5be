package si.galsavo.mm.ejb.statistics;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ids whose statistics are being calculated, shared by all calls of the server. A request for
 * a service that is still pending is marked for repeat, so that its builder runs once more after
 * the current calculation.
 */
public class StatisticsList {

	private static final Set<Long> SERVICE_IDS = ConcurrentHashMap.newKeySet();
	private static final Set<Long> SERVICE_REPEAT_IDS = ConcurrentHashMap.newKeySet();
	private static final Set<Long> SAMPLE_IDS = ConcurrentHashMap.newKeySet();
	private static final Set<Long> RACUN_DATA_IDS = ConcurrentHashMap.newKeySet();
	private static final Set<Long> INVOICE_IDS = ConcurrentHashMap.newKeySet();

	private StatisticsList() {
	}

	public static boolean containsServiceId(Long id) {
		return SERVICE_IDS.contains(id);
	}

	public static void removeServiceId(Long id) {
		SERVICE_IDS.remove(id);
	}

	public static void addServiceRepeatId(Long id) {
		SERVICE_REPEAT_IDS.add(id);
	}

	public static boolean containsServiceRepeatId(Long id) {
		return SERVICE_REPEAT_IDS.contains(id);
	}

	public static void removeServiceRepeatId(Long id) {
		SERVICE_REPEAT_IDS.remove(id);
	}

	public static void removeSampleId(Long id) {
		SAMPLE_IDS.remove(id);
	}

	public static void removeRacunDataId(Long id) {
		RACUN_DATA_IDS.remove(id);
	}

	public static void removeInvoiceId(Long id) {
		INVOICE_IDS.remove(id);
	}

}
