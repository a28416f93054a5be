/*
 * Creates, inserts and looks up batches, and keeps a batch's complete flag in step with its open
 * postal invoices. Every insert goes through insertBatch, which fills the location before UtilsEJB
 * stores the row, so createAndInsertCompletedBatchByType follows the same rule.
 * getBatchListForDdCcPayments finds invoice batches still waiting on payment, and
 * checkAndUpdateBatchDdCcBatch sets a batch's flag to yes once none remains, or back to no while
 * one does.
 */
package si.galsavo.mm.ejb.util;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class BatchEJB implements BatchEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * A batch is complete again once none of its invoices sent by post is open and not reversed,
	 * since those wait for their direct debit or card payment.
	 */
	@Override
	public void checkAndUpdateBatchDdCcBatch(MarinaProxy marinaProxy, Long idBatch) {
		// A null id or an unknown batch ends the call with nothing changed.
		Batch batch = Objects.nonNull(idBatch) ? utilsEJB.findEntity(Batch.class, idBatch) : null;
		if (Objects.isNull(batch)) {
			return;
		}
		// Only whether one such row exists matters, so setMaxResults(1) keeps the fetch to a
		// single row.
		boolean complete = em.createNamedQuery(Saldkont.QUERY_NAME_GET_ALL_OPEN_UNREVERSED_BY_ID_BATCH_AND_VRSTA_RACUNA_LIST, Saldkont.class)
			.setParameter("idBatch", idBatch).setParameter("vrstaRacunaList", Arrays.asList(Nknjizba.NknjizbaType.BY_POST.getCode())).setMaxResults(1).getResultList().isEmpty();
		String completeValue = complete ? YesNoKey.YES.engVal() : YesNoKey.NO.engVal();
		// The entity is written only when the flag really changes, so repeated calls on a settled
		// batch cause no update.
		if (!completeValue.equals(batch.getComplete())) {
			batch.setComplete(completeValue);
			utilsEJB.updateEntity(marinaProxy, batch);
		}
	}

	@Override
	public Batch createAndInsertCompletedBatchByType(MarinaProxy marinaProxy, Batch.BatchType batchType) {
		Batch batch = new Batch();
		batch.setVrsta(batchType.getCode());
		batch.setComplete(YesNoKey.YES.engVal());
		insertBatch(marinaProxy, batch);
		return batch;
	}

	@Override
	public boolean doesAnyBatchExistByFileNameAndType(String fileName, String batchType) {
		// Any matching row, duplicates included, makes the count positive and the answer true.
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(B) FROM Batch B WHERE B.fileName = :fileName AND B.vrsta = :vrsta", Long.class)
			.setParameter("fileName", fileName).setParameter("vrsta", batchType)) > 0;
	}

	// Invoice batches with invoices sent by post that are still open and not reversed.
	@Override
	public List<Batch> getBatchListForDdCcPayments() {
		// Only invoice-type batches are listed; EXISTS keeps each batch once however many open
		// rows it has, and zaprto '0' with a null storno selects open, unreversed invoices.
		return em.createQuery("SELECT B FROM Batch B WHERE B.vrsta = :vrsta AND EXISTS (SELECT S.idSaldkont FROM Saldkont S WHERE S.idBatch = B.idBatch "
			+ "AND S.vrstaRacuna = :vrstaRacuna AND S.zaprto = '0' AND S.storno IS NULL) ORDER BY B.idBatch", Batch.class)
			.setParameter("vrsta", Batch.BatchType.INVOICE.getCode()).setParameter("vrstaRacuna", Nknjizba.NknjizbaType.BY_POST.getCode()).getResultList();
	}

	@Override
	public void insertBatch(MarinaProxy marinaProxy, Batch batch) {
		// A batch belongs to the user's location when the marina keeps locations apart.
		if (Objects.isNull(batch.getNnlocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			// A location already set on the batch is kept; only an empty one takes the user's
			// location, and only when the locations module is on.
			batch.setNnlocationId(marinaProxy.getLocationId());
		}
		utilsEJB.insertEntity(marinaProxy, batch);
	}
}
