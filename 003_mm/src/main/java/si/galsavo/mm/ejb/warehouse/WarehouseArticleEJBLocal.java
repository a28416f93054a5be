/*
 * Declares the local bean contract for warehouse articles. It covers creating, checking and
 * updating SArtikli records and their SArtikliWarehouse rows, and paged filtering over the
 * VSArtikli, VSArtikliWarehouse and VMaterialSupplier views. It also covers recipe and tax
 * lookups, minimum-stock alarms, price export and import, article merging, and MaterialSupplier
 * maintenance. Only signatures are declared, so the rules each operation enforces live in the
 * implementing bean.
 */
package si.galsavo.mm.ejb.warehouse;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.MaterialSupplier;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SArtikliLocation;
import si.galsavo.mm.entities.SArtikliWarehouse;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.VMaterialSupplier;
import si.galsavo.mm.entities.VSArtikli;
import si.galsavo.mm.entities.VSArtikliWarehouse;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.WarehouseArticlePriceListImportData;

@Local
public interface WarehouseArticleEJBLocal {
	
	Long insertSArtikli(MarinaProxy marinaProxy, SArtikli sArtikli);
	
	void setDefaultSArtikliValues(MarinaProxy marinaProxy, SArtikli sArtikli);
	
	void updateSArtikli(MarinaProxy marinaProxy, SArtikli sArtikli);
	
	/**
	 * The check-and-save methods for SArtikli and SArtikliWarehouse declare CheckException, so a
	 * failed check reaches the caller as a checked exception; the MaterialSupplier variant
	 * declares none.
	 */
	void checkAndInsertOrUpdateSArtikli(MarinaProxy marinaProxy, SArtikli sArtikli) throws CheckException;
	
	/**
	 * Each count is meant to pair with the list of the same view for paging, taking the same
	 * filter object; unlike the others, the VMaterialSupplier list takes no sort map.
	 */
	Long getSArtikliFilterResultsCount(MarinaProxy marinaProxy, VSArtikli sArtikliFilterData);

	List<VSArtikli> getSArtikliFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, 
			VSArtikli sArtikliFilterData, LinkedHashMap<String, Boolean> propertiesSortStates);

	BigDecimal roundAmountForArticle(Long idArtikel, BigDecimal amount);
	
	List<SArtikli> getAllArticlesByIdArtikelList(List<Long> idArtikelList);
	
	List<SArtikliLocation> getArticleLocationsForArticle(Long idArtikel);
	
	List<VSArtikli> getAllMinimumStockArticles(MarinaProxy marinaProxy);

	void createAlarmsForMinimumStockArticles(MarinaProxy marinaProxy, AlarmCheck alarmCheck);
	
	void insertSArtikliWarehouse(MarinaProxy marinaProxy, SArtikliWarehouse sArtikliWarehouse);
	
	void updateSArtikliWarehouse(MarinaProxy marinaProxy, SArtikliWarehouse sArtikliWarehouse);
	
	void deleteSArtikliWarehouse(MarinaProxy marinaProxy, Long idSArtikliWarehouse);
	
	void checkAndInsertOrUpdateSArtikliWarehouse(MarinaProxy marinaProxy, SArtikliWarehouse sArtikliWarehouse) throws CheckException;
	
	Long getSArtikliWarehouseFilterResultsCount(MarinaProxy marinaProxy, VSArtikliWarehouse sArtikliWarehouseFilterData);

	List<VSArtikliWarehouse> getSArtikliWarehouseFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, 
			VSArtikliWarehouse sArtikliWarehouseFilterData, LinkedHashMap<String, Boolean> propertiesSortStates);
	
	Long countRecipesForArticleDetail(Long idArtikel);

	List<SArtikliWarehouse> getWarehouseArticlesByIdArtikel(Long idArtikel);

	List<SArtikli> getRecipeArticlesByIdArtikel(Long idArtikel);

	void updatePricesOnAllRecipesForArticleDetail(MarinaProxy marinaProxy, Long idArtikel);
	
	void loadSArtikliComplexTaxes(SArtikli sArtikli);
	
	List<SDavek> getSArtikliComplexTaxList(Long idArtikel); 
	
	/**
	 * Export turns the given VSArtikli list into FileByteData, and import reads a
	 * WarehouseArticlePriceListImportData; both can fail with IrmException.
	 */
	FileByteData exportWarehouseArticlePrices(MarinaProxy marinaProxy, List<VSArtikli> articles) throws IrmException;

	void importWarehouseArticlePrices(MarinaProxy marinaProxy, WarehouseArticlePriceListImportData importData) throws IrmException;
	
	void mergeArticle(MarinaProxy marinaProxy, SArtikli oldSArtikli, SArtikli newSArtikli);
	
	Long getMaterialSupplierFilterResultsCount(MarinaProxy marinaProxy, VMaterialSupplier sArtikliFilterData);

	List<VMaterialSupplier> getMaterialSupplierFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, 
			VMaterialSupplier materialSupplierFilterData);
	
	/**
	 * This method takes a record id, article and supplier ids, the last price and a discount as
	 * separate values, while checkAndInsertOrUpdateMaterialSupplier takes a whole
	 * MaterialSupplier.
	 */
	void createOrUpdateMaterialSupplier(MarinaProxy marinaProxy, Long id, Long idArtikel, Long idSupplier, BigDecimal priceLast, BigDecimal discount);
	
	void checkAndInsertOrUpdateMaterialSupplier(MarinaProxy marinaProxy, MaterialSupplier materialSupplier);

}
