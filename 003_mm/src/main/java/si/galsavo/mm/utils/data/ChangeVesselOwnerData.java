package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class ChangeVesselOwnerData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idPlovila;
	private Long idLastnikaNew;
	private LocalDateTime changeDate;
	private String attachmentOptionCode;
	private String attachmentOption;
	private String currentContractOptionCode;
	private String futureContractOptionCode;
	private String currentContractOption;
	private LocalDate contractDate;
	private String futureContractOption;
	private String serviceOptionCode;
	private String serviceOption;

	public Long getIdPlovila() {
		return idPlovila;
	}

	public Long getIdLastnikaNew() {
		return idLastnikaNew;
	}

	public LocalDateTime getChangeDate() {
		return changeDate;
	}

	public String getAttachmentOptionCode() {
		return attachmentOptionCode;
	}

	public String getAttachmentOption() {
		return attachmentOption;
	}

	public String getCurrentContractOptionCode() {
		return currentContractOptionCode;
	}

	public String getFutureContractOptionCode() {
		return futureContractOptionCode;
	}

	public String getCurrentContractOption() {
		return currentContractOption;
	}

	public LocalDate getContractDate() {
		return contractDate;
	}

	public String getFutureContractOption() {
		return futureContractOption;
	}

	public String getServiceOptionCode() {
		return serviceOptionCode;
	}

	public String getServiceOption() {
		return serviceOption;
	}
}
