/*
 * Declares the local EJB contract for the category and price-list service, whose implementation is
 * supplied by the container. Callers look up MNnkateg categories by set code, code, level, value
 * range or chained link. They resolve price types and select a category from request data.
 * Filtered lists use a count call plus a paged call that share one filter.
 */
package si.galsavo.mm.ejb.ceniki;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnsklopi;
import si.galsavo.mm.entities.MNnvrstesklopov;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.CategorySelectData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PriceSelectData;

/**
 * As a local interface, it is callable only inside the same application, with arguments passed by
 * reference.
 */
@Local
public interface KategorijeEJBLocal {

    void checkAndInsertOrUpdateMNnkateg(MarinaProxy marinaProxy, MNnkateg mnnkategToSave) throws CheckException, CheckException;
    List<MNnkateg> getMNnkategListByIdKatList(List<Long> idKatList);
    List<MNnkateg> getMNnkategListBySifraSklopa(String sifra);
    List<MNnkateg> getMNnkategListBySifraSklopaOrderedBySort(String sifra);
    List<MNnkateg> getMNnkategListBySifraSklopaOrderedBySortAndOpis(String sifra);
	/**
	 * This overload adds a flag that switches to the my-vessel categories.
	 */
	List<MNnkateg> getMNnkategListBySifraSklopaOrderedBySortAndOpis(String sifra, boolean myVesselCategories);
    List<MNnkateg> getMNnkategListBySifraSklopaAndSifra(String sifraSklopa,String stkategorije);
	MNnkateg getMNnkategBySifraSklopaAndSifra(String sifraSklopa, String sifra);
    /**
     * The range lookups take the amount either as a String or as a BigDecimal; the list forms
     * return every match, the single forms one MNnkateg.
     */
    List<MNnkateg> getMNnkategListBySifraSklopaAndRange(String sifra,String znesek);
    List<MNnkateg> getMNnkategListBySifraSklopaAndRangeFromTo(String sifra,BigDecimal znesek);
    MNnkateg getMNnkategBySifraSklopaAndRange(String sifraSklopa,String round);
    MNnkateg getMNnkategBySifraSklopaAndRangeFromTo(String sifraSklopa,BigDecimal znesek);
	List<MNnkateg> getMNnkategListBySifraSklopaAndNivo(String sifraSklopa, Integer nivo);
	List<MNnkateg> getMNnkategListBySifraSklopaAndNivoActive(String sifraSklopa, Integer nivo);
	List<MNnkateg> getMNnkategListBySifraSklopaListAndNivo(List<String> sifraSklopaList, Integer nivo);
    MNnkateg getCategoryFromServiceAndKatTimekat(String serviceCode, String sifraCateg, String dateFilter);
	MNnkateg getCategoryBySifraSklopaAndSifraAndNivo(String sifraSklopa, String sifra, Integer nivo);
	Long countMNkategBySifraSklopaAndVrstaWithDateRangeFilled(String sifraSklopa,String vrsta);
	String getPriceTypeLink(String serviceCode,String sifraCategory,String value);
	/**
	 * Paired with getPriceTypeLink, this reports as a boolean whether a link exists for the same
	 * three arguments.
	 */
	boolean hasPriceTypeLink(String serviceCode,String sifraCategory,String value);
	String getPriceType(PriceSelectData data);
	/**
	 * Both getPriceType overloads return a String: one reads its inputs from a PriceSelectData,
	 * the other takes vrsta, sifra and round directly.
	 */
	String getPriceType(String vrsta, String sifra, String round);
	String getKatLink(String serviceCode,String sifraCategory,String value);
	List<MNnkateg> getAllChainedCategoriesByKatLink(String serviceCode,String sifraCategory, String date);
	String selectCategory (CategorySelectData data);
	/**
	 * The set kind is given as the nested VrstaSklopaType, together with a BigDecimal norm and the
	 * current category code.
	 */
	String selectCategoryForBerthFullPrice(Nnprivez privez,MNnvrstesklopov.VrstaSklopaType berthFullPrice,String category,BigDecimal norm);
	Long getMNnkategFilterResultsCount(MarinaProxy marinaProxy, MNnkateg filter);
	/**
	 * Same count-then-page pattern as getMNnkategFilterResultsCount, with sort keys taken in
	 * LinkedHashMap insertion order.
	 */
	List<MNnkateg> getMNnkategFilterResultList(MarinaProxy marinaProxy, int firstResult, int maxResults, MNnkateg filter, LinkedHashMap<String, Boolean> order);
	MNnsklopi getFirstSklopiByKategorija(Long idKat);
	List<MNnsklopi> getSklopiByKategorija(Long idKat);
	/**
	 * Returns name/value pairs for one set code and, unlike the lookups above, takes a
	 * MarinaProxy.
	 */
	List<NameValueData> getRangeValuesForSifraSklopa(MarinaProxy marinaProxy, String sifraSklopa);
}
