/*
 * Keeps owners' enquiries. The enquiry subjects and terms are stored as comma-separated codes and
 * handed out as sets, with their descriptions joined for display.
 */
package si.galsavo.mm.ejb.enquiry;

import java.util.LinkedHashSet;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class EnquiryEJB implements EnquiryEJBLocal {

	/**
	 * Stored codes are joined with a bare comma, while the display strings use a comma and a
	 * space.
	 */
	private static final String SEPARATOR = ",";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public Enquiry getEnquiryAndDependentDataByIdKupca(Long idKupca) {
		// The newest enquiry for this idKupca gets its code sets and display strings filled from
		// the stored columns.
		Enquiry enquiry = getEnquiryByIdKupca(idKupca);
		if (Objects.nonNull(enquiry)) {
			// A null column is read as an empty string first; LinkedHashSet keeps the stored order
			// and drops repeated codes.
			enquiry.setEnquirySubjects(new LinkedHashSet<>(StringUtils.getListWithTrimmedStringsFromCSVString(StringUtils.emptyIfNull(enquiry.getEnquirySubject()))));
			enquiry.setEnquiryTerms(new LinkedHashSet<>(StringUtils.getListWithTrimmedStringsFromCSVString(StringUtils.emptyIfNull(enquiry.getEnquiryTerm()))));
			enquiry.setEnquirySubjectString(String.join(", ", enquiry.getEnquirySubjects()));
			enquiry.setEnquiryTermString(String.join(", ", enquiry.getEnquiryTerms()));
		}
		return enquiry;
	}

	@Override
	public Enquiry getEnquiryByIdKupca(Long idKupca) {
		// A null id returns null without a query.
		if (Objects.isNull(idKupca)) {
			return null;
		}
		// Newest id first, so of several enquiries for one idKupca only the latest comes back.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT E FROM Enquiry E WHERE E.idKupca = :idKupca ORDER BY E.idEnquiry DESC", Enquiry.class)
				.setParameter("idKupca", idKupca));
	}

	/**
	 * Sets chosen on a form replace the stored codes; a new enquiry with nothing filled in is not
	 * saved.
	 */
	@Override
	public void insertOrUpdateEnquiry(MarinaProxy marinaProxy, Enquiry enquiry) {
		// A null set leaves the stored codes untouched, while an empty set clears the column to
		// null.
		if (Objects.nonNull(enquiry.getEnquirySubjects())) {
			enquiry.setEnquirySubject(Utils.isNullOrEmpty(enquiry.getEnquirySubjects()) ? null : String.join(SEPARATOR, enquiry.getEnquirySubjects()));
		}
		if (Objects.nonNull(enquiry.getEnquiryTerms())) {
			enquiry.setEnquiryTerm(Utils.isNullOrEmpty(enquiry.getEnquiryTerms()) ? null : String.join(SEPARATOR, enquiry.getEnquiryTerms()));
		}
		// An enquiry with an id is always updated, even when all its values are blank.
		if (Objects.nonNull(enquiry.getIdEnquiry())) {
			utilsEJB.updateEntity(marinaProxy, enquiry);
		} else if (!enquiry.areAllValuesBlank()) {
			utilsEJB.insertEntity(marinaProxy, enquiry);
		}
	}
}
