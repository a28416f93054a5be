/*
 * Records one row per long operation and detail rows per processed record, plus a counter of
 * finished steps. A caller checks whether an operation of the type is open, starts one with the
 * expected count, then increments it, updates its description or adds details, and finally stops
 * it. An open operation is one whose end date is null.
 */
package si.galsavo.mm.ejb.operation;

import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationDetail;
import si.galsavo.mm.entities.LongOperationType;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Progress of long batch operations, each step in its own transaction so that it stays visible
 * while the batch runs and stays recorded when the batch rolls back. An operation is in progress
 * until it is stopped.
 */
@Stateless
@LocalBean
public class LongOperationEJB implements LongOperationEJBLocal {

	/**
	 * Descriptions and detail messages are cut to this many characters before they are saved.
	 */
	private static final int MAX_DESCRIPTION_LENGTH = 4000;

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	/* A null batch or location asks for any operation of the type. */
	private boolean isAnyInProgress(LongOperationType.Type type, String field, Long id) {
		// The field name is joined into the query text; the two callers pass only idBatch or
		// nnlocationId.
		TypedQuery<Long> query = em.createQuery("SELECT COUNT(L) FROM LongOperation L WHERE L.type = :type AND L.dateEnd IS NULL"
				+ (Objects.isNull(id) ? "" : " AND L." + field + " = :id"), Long.class).setParameter("type", type.getCode());
		if (Objects.nonNull(id)) {
			query.setParameter("id", id);
		}
		return query.getSingleResult() > 0;
	}

	@Override
	public boolean isAnyLongOperationForBatchInProgress(MarinaProxy marinaProxy, LongOperationType.Type type, Long idBatch) {
		return isAnyInProgress(type, "idBatch", idBatch);
	}

	@Override
	public boolean isAnyLongOperationByTypeAndLocationInProgress(LongOperationType.Type type, Long locationId) {
		return isAnyInProgress(type, "nnlocationId", locationId);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public LongOperation startLongOperationInNewTransaction(MarinaProxy marinaProxy, LongOperationType.Type type, int count, Long idBatch) {
		LongOperation longOperation = new LongOperation();
		longOperation.setType(type.getCode());
		// count is the expected number of steps; the counter writes its row when it reaches this
		// number.
		longOperation.setCount(count);
		longOperation.setExecutionCounter(0);
		longOperation.setIdBatch(idBatch);
		// A null proxy is accepted; location and user then stay null.
		longOperation.setNnlocationId(Objects.isNull(marinaProxy) ? null : marinaProxy.getLocationId());
		longOperation.setUserCreated(Objects.isNull(marinaProxy) ? null : marinaProxy.getUser());
		longOperation.setDateStart(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, longOperation, false);
		return longOperation;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void stopLongOperationInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation) {
		// A null operation is ignored, so callers may stop an operation that failed to start.
		if (Objects.isNull(longOperation)) {
			return;
		}
		longOperation.setDateEnd(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, longOperation, false);
	}

	/*
	 * The caller's object counts every step; the row is written only each refresh count of steps
	 * and at the last one, so that a batch of many small steps does not write a row per step.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void incrementExecutionCounterInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation) {
		if (Objects.isNull(longOperation)) {
			return;
		}
		// With a refresh count of 10 and count 25, the row is written at steps 10, 20 and 25.
		// Steps in between exist only in the caller's object.
		int executed = Objects.isNull(longOperation.getExecutionCounter()) ? 1 : longOperation.getExecutionCounter() + 1;
		longOperation.setExecutionCounter(executed);
		// The stored type code must map back to a Type here.
		Integer refreshCount = LongOperationType.Type.fromCode(longOperation.getType()).getRefreshCount();
		// A missing refresh count, or one of 1 or less, writes the row at every step.
		if (Objects.isNull(refreshCount) || refreshCount <= 1 || executed % refreshCount == 0
				|| Objects.equals(executed, longOperation.getCount())) {
			utilsEJB.updateEntity(marinaProxy, longOperation, false);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateDescriptionInNewTransaction(MarinaProxy marinaProxy, LongOperation longOperation, String message) {
		if (Objects.isNull(longOperation)) {
			return;
		}
		// The whole description is replaced, not appended to.
		longOperation.setDescription(StringUtils.getMaxLengthString(message, MAX_DESCRIPTION_LENGTH));
		utilsEJB.updateEntity(marinaProxy, longOperation, false);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createAndInsertLongOperationDetailInNewTransaction(MarinaProxy marinaProxy, Long idLongOperation, Long idRecord, String tableName,
			LongOperationDetail.Status status, String message) {
		LongOperationDetail detail = new LongOperationDetail();
		detail.setIdLongOperation(idLongOperation);
		detail.setIdRecord(idRecord);
		detail.setTableName(tableName);
		// A null status is stored as null.
		detail.setStatus(Objects.isNull(status) ? null : status.getCode());
		detail.setMessage(StringUtils.getMaxLengthString(message, MAX_DESCRIPTION_LENGTH));
		detail.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.insertEntity(marinaProxy, detail, false);
	}
}
