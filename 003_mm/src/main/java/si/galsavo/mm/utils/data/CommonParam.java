/*
 * Carries ids, flags, URL parameters and loaded entities in one object passed between operations.
 * It is created only through the nested Builder, which fills one instance. Entities without a
 * Builder setter must be set afterwards through the public setters. getObjectFromClass returns one
 * held entity picked by the requested class, and getUrlParameterValue reads the URL parameter map,
 * tolerating a null map.
 */
package si.galsavo.mm.utils.data;

import java.util.Map;
import java.util.Objects;

import si.galsavo.common.enums.URLParam;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Waitlist;

/**
 * Final, and its constructor is private, so instances come only from Builder.
 */
public final class CommonParam {

	//id
	private String id;
	//ids
	private Long idWebCall;
	private Long idKupca;
	private Long idPlovila;
	private Long idPogodbe;
	private Long idDn;
	private Long idStoritve;
	private Long idRezervac;
	private Long idWaitlist;
	private Long idNajave;
	private Long idDelavci;
	private Long idContactEnquiry;
	private Long idAssistance;
	private Long idPregledi;
	//fields
	private String nuser;
	private String referenceNumber;
	private String label;
	//booleans
	private boolean save;
	private boolean rebuildReport;
	private boolean sendNotifications;
	//others
	private boolean responsive;
	/**
	 * May stay null; getUrlParameterValue returns null in that case instead of throwing.
	 */
	private Map<String, String> urlParameters;
	private Kupci kupci;
	private Plovila plovila;
	private Nnprivez nnprivez;
	private Rezervac rezervac;
	/**
	 * najave, waitlist, contract, workOrder, service and racuniKupcev have no Builder setter and
	 * are only filled through the setters below.
	 */
	private Najave najave;
	private Waitlist waitlist;
	private MPogodbe contract;
	private MDeNa workOrder;
	private MStoritve service;
	private RacuniKupcev racuniKupcev;
	
	/**
	 * Creates a single CommonParam in its constructor, and each setter writes straight into it and
	 * returns the Builder for chaining.
	 */
	public static class Builder {
		private CommonParam param;

		public Builder() {
			this.param = new CommonParam();
		}

		public Builder setId(String id) {
			this.param.setId(id);
			return this;
		}
		
		public Builder setIdWebCall(Long idWebCall) {
			this.param.setIdWebCall(idWebCall);
			return this;
		}
		
		public Builder setIdKupca(Long idKupca) {
			this.param.setIdKupca(idKupca);
			return this;
		}
		
		public Builder setIdPlovila(Long idPlovila) {
			this.param.setIdPlovila(idPlovila);
			return this;
		}
		
		public Builder setIdPogodbe(Long idPogodbe) {
			this.param.setIdPogodbe(idPogodbe);
			return this;
		}
		
		public Builder setIdDn(Long idDn) {
			this.param.setIdDn(idDn);
			return this;
		}
		
		public Builder setIdStoritve(Long idStoritve) {
			this.param.setIdStoritve(idStoritve);
			return this;
		}
		
		public Builder setIdRezervac(Long idRezervac) {
			this.param.setIdRezervac(idRezervac);
			return this;
		}
		
		public Builder setIdWaitlist(Long idWaitlist) {
			this.param.setIdWaitlist(idWaitlist);
			return this;
		}
		
		public Builder setIdNajave(Long idNajave) {
			this.param.setIdNajave(idNajave);
			return this;
		}
		
		public Builder setIdDelavci(Long idDelavci) {
			this.param.setIdDelavci(idDelavci);
			return this;
		}
		
		public Builder setIdContactEnquiry(Long idContactEnquiry) {
			this.param.setIdContactEnquiry(idContactEnquiry);
			return this;
		}
		
		public Builder setIdAssistance(Long idAssistance) {
			this.param.setIdAssistance(idAssistance);
			return this;
		}
		
		public Builder setIdPregledi(Long idPregledi) {
			this.param.setIdPregledi(idPregledi);
			return this;
		}
		
		public Builder setNuser(String nuser) {
			this.param.setNuser(nuser);
			return this;
		}
		
		public Builder setReferenceNumber(String referenceNumber) {
			this.param.setReferenceNumber(referenceNumber);
			return this;
		}
		
		public Builder setLabel(String label) {
			this.param.setLabel(label);
			return this;
		}
		
		public Builder setSave(boolean save) {
			this.param.setSave(save);
			return this;
		}
		
		public Builder setRebuildReport(boolean rebuildReport) {
			this.param.setRebuildReport(rebuildReport);
			return this;
		}
		
		public Builder setSendNotifications(boolean sendNotifications) {
			this.param.setSendNotifications(sendNotifications);
			return this;
		} 
		
		public Builder setResponsive(boolean responsive) {
			this.param.setResponsive(responsive);
			return this;
		}
		
		public Builder setUrlParameters(Map<String, String> urlParameters) {
			this.param.setUrlParameters(urlParameters);
			return this;
		}
		
		public Builder setKupci(Kupci kupci) {
			this.param.setKupci(kupci);
			return this;
		}
		
		public Builder setPlovila(Plovila plovila) {
			this.param.setPlovila(plovila);
			return this;
		}
		
		public Builder setNnprivez(Nnprivez nnprivez) {
			this.param.setNnprivez(nnprivez);
			return this;
		}
		
		public Builder setRezervac(Rezervac rezervac) {
			this.param.setRezervac(rezervac);
			return this;
		}

		/**
		 * Returns the same instance, not a copy. Calling build twice gives one shared object, and
		 * setter calls made after build still change it.
		 */
		public CommonParam build() {
			return this.param;
		}
	}
	
	private CommonParam() {}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getIdWebCall() {
		return idWebCall;
	}

	public void setIdWebCall(Long idWebCall) {
		this.idWebCall = idWebCall;
	}

	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}

	public Long getIdWaitlist() {
		return idWaitlist;
	}

	public void setIdWaitlist(Long idWaitlist) {
		this.idWaitlist = idWaitlist;
	}

	public Long getIdNajave() {
		return idNajave;
	}

	public void setIdNajave(Long idNajave) {
		this.idNajave = idNajave;
	}

	public Long getIdDelavci() {
		return idDelavci;
	}

	public void setIdDelavci(Long idDelavci) {
		this.idDelavci = idDelavci;
	}

	public Long getIdContactEnquiry() {
		return idContactEnquiry;
	}

	public void setIdContactEnquiry(Long idContactEnquiry) {
		this.idContactEnquiry = idContactEnquiry;
	}

	public Long getIdAssistance() {
		return idAssistance;
	}

	public void setIdAssistance(Long idAssistance) {
		this.idAssistance = idAssistance;
	}

	public Long getIdPregledi() {
		return idPregledi;
	}

	public void setIdPregledi(Long idPregledi) {
		this.idPregledi = idPregledi;
	}

	public String getNuser() {
		return nuser;
	}

	public void setNuser(String nuser) {
		this.nuser = nuser;
	}
	
	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isSave() {
		return save;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

	public boolean isRebuildReport() {
		return rebuildReport;
	}

	public void setRebuildReport(boolean rebuildReport) {
		this.rebuildReport = rebuildReport;
	}

	public boolean isSendNotifications() {
		return sendNotifications;
	}

	public void setSendNotifications(boolean sendNotifications) {
		this.sendNotifications = sendNotifications;
	}	

	public boolean isResponsive() {
		return responsive;
	}

	public void setResponsive(boolean responsive) {
		this.responsive = responsive;
	}

	public Map<String, String> getUrlParameters() {
		return urlParameters;
	}

	public void setUrlParameters(Map<String, String> urlParameters) {
		this.urlParameters = urlParameters;
	}

	public Kupci getKupci() {
		return kupci;
	}

	public void setKupci(Kupci kupci) {
		this.kupci = kupci;
	}

	public Plovila getPlovila() {
		return plovila;
	}

	public void setPlovila(Plovila plovila) {
		this.plovila = plovila;
	}
	
	public Nnprivez getNnprivez() {
		return nnprivez;
	}

	public void setNnprivez(Nnprivez nnprivez) {
		this.nnprivez = nnprivez;
	}

	public Rezervac getRezervac() {
		return rezervac;
	}

	public void setRezervac(Rezervac rezervac) {
		this.rezervac = rezervac;
	}

	public Najave getNajave() {
		return najave;
	}

	public void setNajave(Najave najave) {
		this.najave = najave;
	}

	public Waitlist getWaitlist() {
		return waitlist;
	}

	public void setWaitlist(Waitlist waitlist) {
		this.waitlist = waitlist;
	}

	public MPogodbe getContract() {
		return contract;
	}

	public void setContract(MPogodbe contract) {
		this.contract = contract;
	}

	public MDeNa getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(MDeNa workOrder) {
		this.workOrder = workOrder;
	}

	public MStoritve getService() {
		return service;
	}

	public void setService(MStoritve service) {
		this.service = service;
	}

	public RacuniKupcev getRacuniKupcev() {
		return racuniKupcev;
	}

	public void setRacuniKupcev(RacuniKupcev racuniKupcev) {
		this.racuniKupcev = racuniKupcev;
	}
	
	/**
	 * Looks up by the parameter's name. A null map and a missing key both give null.
	 */
	public String getUrlParameterValue(URLParam urlParam) {
		if(Objects.isNull(urlParameters)) {
			return null;
		}
		return urlParameters.get(urlParam.getName());
	}
	
	/**
	 * isAssignableFrom is true when the listed class equals cls or is a subtype of it, so the
	 * first branch that matches wins. Example: getObjectFromClass(Object.class) matches
	 * RacuniKupcev first and returns racuniKupcev. A class matching no branch gives null, and a
	 * null cls throws.
	 */
	public Object getObjectFromClass(Class<?> cls) {
		if(cls.isAssignableFrom(RacuniKupcev.class)) {
			return racuniKupcev;
		} else if(cls.isAssignableFrom(Waitlist.class)) {
			return waitlist;
		} else if(cls.isAssignableFrom(Najave.class)) {
			return najave;
		} else if(cls.isAssignableFrom(Rezervac.class)) {
			return rezervac;
		} else if(cls.isAssignableFrom(MPogodbe.class)) {
			return contract;
		} else if(cls.isAssignableFrom(MDeNa.class)) {
			return workOrder;
		} else if(cls.isAssignableFrom(MStoritve.class)) {
			return service;
		} else if(cls.isAssignableFrom(Enquiry.class)) {
			// There is no own Enquiry field; it comes from the held customer, or null when kupci
			// is not set.
			return Objects.nonNull(kupci) ? kupci.getEnquiry() : null;
		} else if(cls.isAssignableFrom(Plovila.class)) {
			return plovila;
		} else if(cls.isAssignableFrom(Kupci.class)) {
			return kupci;
		}
		return null;
	}
}
