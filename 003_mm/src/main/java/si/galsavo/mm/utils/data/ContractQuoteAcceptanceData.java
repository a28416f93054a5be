/*
 * Carries the acceptance of a contract quote: the contract id, initials, a web page template id, a
 * generated and a free comment, the sample ids left unselected, the service template ids, and the
 * owner, owner contact and boat entities. It declares only getters, so every field keeps whatever
 * it was given outside these methods, null by default.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Plovila;

public class ContractQuoteAcceptanceData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idPogodbe;
	private String initials;
	private Long idWebPageTemplate;
	private String generatedComment;
	private String comment;
	/**
	 * Both lists hold ids, not entities. unselectedSampleIds names the samples that were not
	 * chosen, the reverse of a selection.
	 */
	private List<Long> unselectedSampleIds;
	private List<Long> serviceTemplateIds;
	private Kupci owner;
	private Kupci ownerContact;
	private Plovila boat;

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public String getInitials() {
		return initials;
	}

	public Long getIdWebPageTemplate() {
		return idWebPageTemplate;
	}

	public String getGeneratedComment() {
		return generatedComment;
	}

	public String getComment() {
		return comment;
	}

	public List<Long> getUnselectedSampleIds() {
		return unselectedSampleIds;
	}

	public List<Long> getServiceTemplateIds() {
		return serviceTemplateIds;
	}

	public Kupci getOwner() {
		return owner;
	}

	public Kupci getOwnerContact() {
		return ownerContact;
	}

	public Plovila getBoat() {
		return boat;
	}
}
