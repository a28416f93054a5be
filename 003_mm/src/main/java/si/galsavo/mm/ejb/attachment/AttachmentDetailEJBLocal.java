/*
 * Local EJB contract for attachment details, as Priklj entities and VPriklj rows. It offers
 * insert, update and delete; many lookups keyed by nnprikljId, idLastnika, idPlovila, oznaka with
 * prikljucek, or a list of idPriklj; and String summaries of uninvoiced entries for an owner or an
 * owner's boat. Filtered searches on VPriklj come in three forms that all take the same filter
 * object: a count, a paged list taking startIndex, count and a LinkedHashMap of sort states, and
 * an exists check. Setting the initial or final state of a detail takes a BigDecimal and may throw
 * CheckException; delete declares no checked exception.
 */
package si.galsavo.mm.ejb.attachment;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Priklj;
import si.galsavo.mm.entities.VPriklj;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface AttachmentDetailEJBLocal {

	Long insertPriklj(MarinaProxy marinaProxy, Priklj priklj);

	void updatePriklj(MarinaProxy marinaProxy, Priklj priklj);

	List<Priklj> getAllWorkingAttachmentsUninvoicedById(Long nnprikljId);

	List<Priklj> getAllWorkingAttachmentsByOznakaAndPrikljucek(String oznaka, Integer prikljucek);

	List<Priklj> getAllWorkingAttachmentsById(Long nnprikljId);

	List<Priklj> getAllWorkingAttachmentsUninvoicedWithNoEndDateById(Long nnprikljId);

	List<Priklj> getAllAttachmentDetailsByIdPrikljList(List<Long> idPrikljList);

	List<Priklj> getAllWorkingAttachmentsUninvoicedWithNoEndDateByIdLastnika(Long idLastnika);

	List<Priklj> getAllWorkingAttachmentsUninvoicedWithNoEndDateByIdLastnikaAndIdPlovila(Long idLastnika, Long idPlovila);

	List<Priklj> getAllWorkingAttachmentsUninvoicedByIdLastnikaAndIdPlovilaAndNnprikljIdAfterLastInvoice(Long idLastnika, Long idPlovila, Long nnprikljId);

	List<Priklj> getAllWorkingAttachmentsUninvoicedByIdLastnikaAndIdPlovilaAndNnprikljId(Long idLastnika, Long idPlovila, Long nnprikljId);

	List<VPriklj> getAllUninvoicedAttachmentDetails();

	String getUninvoicedAttachmentsStatusForOwnerAndBoatInString(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila);

	String getUninvoicedAttachmentsForOwnerAndBoatInString(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila);

	List<VPriklj> getAllOpenAttachmentDetailsByIdLastnikaAndIdPlovila(Long idLastnika, Long idPlovila);

	List<VPriklj> getAllUninvoicedAttachmentDetailsByIdLastnikaAndIdPlovila(Long idLastnika, Long idPlovila);

	/**
	 * Owner-wide variant: a boolean emptyBoatFilter stands where the boat-scoped string methods
	 * above take an idPlovila.
	 */
	String getUninvoicedAttachmentsForOwnerInString(MarinaProxy marinaProxy, Long idLastnika, boolean emptyBoatFilter);

	Long getVPrikljFilterResultsCount(MarinaProxy marinaProxy, VPriklj prikljFilterData);

	List<VPriklj> getVPrikljFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VPriklj prikljFilterData, LinkedHashMap<String, Boolean> propSortStates);

	boolean doesAnyVPrikljExistsByFilterData(MarinaProxy marinaProxy, VPriklj prikljFilterData);

	boolean hasBoatAnyUninvoicedMeters(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila);

	/**
	 * Takes only an idPriklj; the owner, boat and attachment it is compared against are not passed
	 * in by the caller.
	 */
	boolean isAttachmentDetailLastForSameBoatOwnerAndAttachment(Long idPriklj);

	void updateAttachmentDetailInitialState(MarinaProxy marinaProxy, Long idPriklj, BigDecimal initialState) throws CheckException;

	void updateAttachmentDetailFinalState(MarinaProxy marinaProxy, Long idPriklj, BigDecimal hardwareState) throws CheckException;

	void deleteAttachmentDetail(MarinaProxy marinaProxy, Long idPriklj);
}
