/*
 * Local EJB contract for warehouse inventories, implemented by WarehouseInventoryEJB. A typical
 * flow creates an inventory and its stock lines with checkAndInsertInventory, then edits line
 * differences and comments, and ends with finishInventory. The list methods fetch every row when
 * startIndex and count are both -1.
 */
package si.galsavo.mm.ejb.warehouse;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.entities.SInvPromet;
import si.galsavo.mm.entities.SInventura;
import si.galsavo.mm.entities.VSInvPromet;
import si.galsavo.mm.entities.VSInventura;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WarehouseInventoryEJBLocal {

	void insertSInventura(MarinaProxy marinaProxy, SInventura sInventura);
	void setDefaultSInventuraValues(MarinaProxy marinaProxy, SInventura sInventura);
	void updateSInventura(MarinaProxy marinaProxy, SInventura sInventura);
	void checkAndInsertOrUpdateSInventura(MarinaProxy marinaProxy, SInventura sInventura) throws CheckException;
	/**
	 * Validates and saves the header, then adds one line per article in stock, each with a zero
	 * difference.
	 */
	void checkAndInsertInventory(MarinaProxy marinaProxy, SInventura sInventura) throws CheckException;
	Long getSInventuraFilterResultsCount(MarinaProxy marinaProxy, VSInventura inventuraFilterData);
	List<VSInventura> getSInventuraFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSInventura inventuraFilterData,
			LinkedHashMap<String, Boolean> propSortStates);
	/**
	 * Closes the inventory. Returns the posted issue document, or null when the id is unknown or
	 * no line has a nonzero difference.
	 */
	SDokument finishInventory(MarinaProxy marinaProxy, Long idInventura);
	void insertSInvPromet(MarinaProxy marinaProxy, SInvPromet sInvPromet);
	void updateSInvPromet(MarinaProxy marinaProxy, SInvPromet sInvPromet);
	/**
	 * A setUpdated of false leaves the line's updated flag untouched.
	 */
	void updateSInvPrometInventoryDifference(MarinaProxy marinaProxy, Long idInvPromet, BigDecimal inventoryDifference, boolean setUpdated);
	void updateSInvPrometUserComment(MarinaProxy marinaProxy, Long idInvPromet, String userComment);
	Long getSInvPrometFilterResultsCount(MarinaProxy marinaProxy, VSInvPromet invPrometFilterData);
	List<VSInvPromet> getSInvPrometFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSInvPromet invPrometFilterData,
			LinkedHashMap<String, Boolean> propSortStates);
	
}
