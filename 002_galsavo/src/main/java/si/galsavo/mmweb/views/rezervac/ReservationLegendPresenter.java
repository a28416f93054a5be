/*
 * Builds the colour legend for the reservation screens and fills a ReservationLegendView with up
 * to three sections: reservation colours, berth colours and financial text labels. A
 * ReservationLegendParam, made through its Builder, chooses which sections appear and their
 * captions. The constructor runs everything once: it sets the view caption, then adds each enabled
 * section in the order reservation, berth, financial. Most colours come from marina settings as
 * RGB string arrays. A null setting means that entry is left out. Every coloured entry goes
 * through one helper, which picks white or black text when no text colour is given.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.BerthDimension;
import si.galsavo.mm.entities.ContractType;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.enums.Config;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.enums.CommonStyleType;

public class ReservationLegendPresenter extends BasePresenter{
	
	/**
	 * Names the legend section that each label or coloured field is placed in. The view receives
	 * it with every entry.
	 */
	public enum LegendSectionType {
		RESERVATION,
		FINANCIAL,
		BERTH;
	}	

	/**
	 * This is the same view handed to the superclass, kept here with its concrete type so the
	 * legend-specific add methods can be called.
	 */
	private ReservationLegendView view;
	
	/**
	 * Options object for the constructor. It holds a show flag and a caption for each section. All
	 * flags default to false, so a section appears only if its flag is set.
	 */
	public static final class ReservationLegendParam {
		
		private boolean showReservationData;
		private boolean showFinancialData;
		private boolean showBerthData;
		private String reservationDataCaption;
		private String financialDataCaption;
		private String berthDataCaption;
		
		public static class Builder {
			
			private ReservationLegendParam param;
			
			public Builder() {
				param = new ReservationLegendParam();
			}
			
			public Builder setShowReservationData(boolean showReservationData) {
				param.setShowReservationData(showReservationData);
				return this;
			}
			
			public Builder setShowFinancialData(boolean showFinancialData) {
				param.setShowFinancialData(showFinancialData);
				return this;
			}
			
			public Builder setShowBerthData(boolean showBerthData) {
				param.setShowBerthData(showBerthData);
				return this;
			}
			
			public Builder setReservationDataCaption(String reservationDataCaption) {
				param.setReservationDataCaption(reservationDataCaption);
				return this;
			}
			
			public Builder setFinancialDataCaption(String financialDataCaption) {
				param.setFinancialDataCaption(financialDataCaption);
				return this;
			}
			
			public Builder setBerthDataCaption(String berthDataCaption) {
				param.setBerthDataCaption(berthDataCaption);
				return this;
			}
			
			/**
			 * Returns the same instance the setters wrote to, not a copy. Calling a setter on this
			 * builder after build() therefore also changes the object already returned.
			 */
			public ReservationLegendParam build(){
				return param;
			}
		}
		
		/**
		 * The private constructor makes the Builder the only way to create this class from outside
		 * it.
		 */
		private ReservationLegendParam(){}

		public boolean isShowReservationData() {
			return showReservationData;
		}

		public void setShowReservationData(boolean showReservationData) {
			this.showReservationData = showReservationData;
		}

		public boolean isShowFinancialData() {
			return showFinancialData;
		}

		public void setShowFinancialData(boolean showFinancialData) {
			this.showFinancialData = showFinancialData;
		}

		public boolean isShowBerthData() {
			return showBerthData;
		}

		public void setShowBerthData(boolean showBerthData) {
			this.showBerthData = showBerthData;
		}

		public String getReservationDataCaption() {
			return reservationDataCaption;
		}

		public void setReservationDataCaption(String reservationDataCaption) {
			this.reservationDataCaption = reservationDataCaption;
		}

		public String getFinancialDataCaption() {
			return financialDataCaption;
		}

		public void setFinancialDataCaption(String financialDataCaption) {
			this.financialDataCaption = financialDataCaption;
		}

		public String getBerthDataCaption() {
			return berthDataCaption;
		}

		public void setBerthDataCaption(String berthDataCaption) {
			this.berthDataCaption = berthDataCaption;
		}		
	}
	
	/**
	 * The view field must be set before init runs, because every add method writes to it.
	 */
	public ReservationLegendPresenter(EventBus eventBus, EventBus viewEventBus, ProxyData proxy, ReservationLegendView view, ReservationLegendParam param) {
		super(eventBus, viewEventBus, proxy, view);
		this.view = view;
		this.view.setViewCaption(getProxy().getTranslation("LEGEND_NS"));
		init(param);
	}
		
	/**
	 * Sections are added in the order reservation, berth, financial, which differs from the enum's
	 * declaration order. A section whose flag is false is never queried from settings at all.
	 */
	private void init(ReservationLegendParam param) {
		if(param.isShowReservationData()) {
			addReservationData(param);
		}
		
		if(param.isShowBerthData()) {
			addBerthData(param);
		}
		
		if(param.isShowFinancialData()) {
			addFinancialData(param);
		}
	}
	
	/**
	 * Lists reservation colours. Entries backed by a setting are added only when that setting
	 * returns non-null. Entries backed by Config constants are always added. Active contract types
	 * that have a colour come last.
	 */
	private void addReservationData(ReservationLegendParam param){
		// A null caption becomes an empty string before it reaches the view.
		view.addContentForReservationData(StringUtils.emptyIfNull(param.getReservationDataCaption()));
		//CONTRACT_NOT_IN_MARINA_RESERVATION_COLOR
		String[] contractNotInMarinaReservationColorRgb = 
				getEjbProxy().getSettings().
						getMarinaMarinaStringArraySetting(null, SNastavitveNaziv.CONTRACT_NOT_IN_MARINA_RESERVATION_COLOR, false);
		if(Objects.nonNull(contractNotInMarinaReservationColorRgb)){
			addCustomField(LegendSectionType.RESERVATION, getProxy().getTranslation("CONTRACT_NOT_IN_MARINA"), contractNotInMarinaReservationColorRgb);
		}
		
		//CONTRACT_RESERVATION_COLOR
		String[] contractReservationColorRgb = 
				getEjbProxy().getSettings().
						getMarinaMarinaStringArraySetting(null, SNastavitveNaziv.CONTRACT_RESERVATION_COLOR, false);
		if(Objects.nonNull(contractReservationColorRgb)){
			addCustomField(LegendSectionType.RESERVATION, getProxy().getTranslation("CONTRACT_IN_MARINA"), contractReservationColorRgb);
		}
		
		//CONTRACT_RESERVATION_NOT_ON_CONTRACT_BERTH_COLOR
		String[] contractReservationNonOnContractBerthColorRgb = 
				getEjbProxy().getSettings().
						getMarinaMarinaStringArraySetting(null, SNastavitveNaziv.CONTRACT_RESERVATION_NOT_ON_CONTRACT_BERTH_COLOR, false);
		if(Objects.nonNull(contractReservationNonOnContractBerthColorRgb)){
			addCustomField(LegendSectionType.RESERVATION, getProxy().getTranslation("CONTRACT_NOT_ON_CONTRACTS_BERTH"), contractReservationNonOnContractBerthColorRgb);
		}
		
		//CONTRACT_RESERVATION_NOT_ON_CONTRACT_BERTH_COLOR_FOR_DIFFERENT_LOCATION
		if(getEjbProxy().getSettings().isMarinaLocationsModule(false)){
			// Appears only when the marina locations module is enabled. It also passes white as an
			// explicit text colour, so the automatic black-or-white choice is skipped.
			addCustomField(LegendSectionType.RESERVATION, getProxy().getTranslation("CONTRACT_NOT_ON_CONTRACTS_BERTH_DIFFRENT_LOCATION"), Config.BACKGROUND_COLOR_GREEN5, Const.COLOR_WHITE);
		}
		
		//TRANSIT_RESERVATION_COLOR
		addCustomField(LegendSectionType.RESERVATION, getProxy().getTranslation("TRANSIT_IN_MARINA"), Config.BACKGROUND_COLOR_YELLOW_2);
		
		//UNCONFIRMED_RESERVATION_COLOR
		addCustomField(LegendSectionType.RESERVATION, new StringBuilder().append(getProxy().getTranslation("RESERVATION_NS")).append(" - ").append(getProxy().getTranslation("UNCONFIRMED_A_1SF")).toString(), Config.BACKGROUND_COLOR_CYAN);
		
		//CONFIRMED_RESERVATION_COLOR
		addCustomField(LegendSectionType.RESERVATION, new StringBuilder().append(getProxy().getTranslation("RESERVATION_NS")).append(" - ").append(getProxy().getTranslation("CONFIRMED_A_1SF")).toString(), Config.BACKGROUND_COLOR_LIGHT_ORANGE);
		
		//COLOR_CHECKIN_RESERVATION
		addCustomField(LegendSectionType.RESERVATION, new StringBuilder().append(getProxy().getTranslation("RESERVATION_NS")).append(" - ").append(getProxy().getTranslation("CHECKIN_NS")).toString(), Config.COLOR_CHECKIN_RESERVATION);
		
		//COLOR_CHECKOUT_RESERVATION
		addCustomField(LegendSectionType.RESERVATION, new StringBuilder().append(getProxy().getTranslation("RESERVATION_NS")).append(" - ").append(getProxy().getTranslation("CHECKOUT_NS")).toString(), Config.COLOR_CHECKOUT_RESERVATION, Const.COLOR_WHITE);
		
		//BACKGROUND_COLOR_RED
		addCustomField(LegendSectionType.RESERVATION, getProxy().getTranslation("ALARM_NS"), Config.BACKGROUND_COLOR_RED);
		
		//DAILY_EXIT_RETURN_COLOR
		addCustomField(LegendSectionType.RESERVATION, getProxy().getTranslation("DAILY_EXIT_RETURN"), Config.DAILY_EXIT_RETURN_COLOR);
		
		//VESSEL_LIVEABOARD_BACKGROUND_COLOR
		String[] vesselLiveaboardBackgroundColorRgb = getEjbProxy().getSettings().getVesselLiveaboardColor(false);
		if(Objects.nonNull(vesselLiveaboardBackgroundColorRgb)) {
			//VESSEL_LIVEABOARD_TEXT_COLOR
			String[] vesselLiveaboardTextColorRgb = 
					getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.VESSEL_LIVEABOARD_TEXT_COLOR, false);
			
			addCustomField(LegendSectionType.RESERVATION, getProxy().getTranslation("LIVEABOARD_NS"), vesselLiveaboardBackgroundColorRgb, vesselLiveaboardTextColorRgb);
		}
		//BOAT_AND_BERTH_OWNER_COLOR
		String[] boatAndBerthOwnerColorRgb = getEjbProxy().getSettings().
				getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.BOAT_AND_BERTH_OWNER_COLOR, false);
		if(Objects.nonNull(boatAndBerthOwnerColorRgb)){
			addCustomField(LegendSectionType.RESERVATION, getProxy().getTranslation("BOAT_AND_BERTH_OWNER"), boatAndBerthOwnerColorRgb);
		}
		//CONTRACT_TYPE_COLOR
		List<ContractType> contractTypes = getEjbProxy().getSifranti().getAllActiveEntriesOrdered(ContractType.class, "active", "description")
				.stream().filter(ct -> StringUtils.isNotBlank(ct.getColor())).collect(Collectors.toList());
		for(ContractType contractType : contractTypes){
			addCustomField(LegendSectionType.RESERVATION, contractType.getDescription(), Utils.getStringArrayFromColorCSVString(contractType.getColor()));
		}
	}
	
	/**
	 * Adds only plain text labels, each styled with a foreground colour and no background.
	 */
	private void addFinancialData(ReservationLegendParam param) {
		view.addContentForFinancialData(StringUtils.emptyIfNull(param.getFinancialDataCaption()));
		view.addLabel(LegendSectionType.FINANCIAL, getLabelTranslationForOwnerAlarmSituation(), CommonStyleType.FOREGROUND_COLOR_RED);
		view.addLabel(LegendSectionType.FINANCIAL, getProxy().getTranslation("OPEN_WORK_ORDERS_AND_SERVICES"), CommonStyleType.FOREGROUND_COLOR_BLUEVIOLET);
	}
	
	/**
	 * Picks the wording for the red financial label from the owner-alarm setting. If the situation
	 * reports overdue invoices the label reads as overdue invoices; in every other case it reads
	 * as negative balance.
	 */
	private String getLabelTranslationForOwnerAlarmSituation() {
		Kupci.OwnerAlarmSituation alarmSituation = Kupci.OwnerAlarmSituation.fromCode(
				getEjbProxy().getSettings().getMarinaMarinaStringSetting(SNastavitveNaziv.OWNER_ALARM_SITUATION_FOR_COLORING, false));
		if(alarmSituation.isOverdueInvoices()){
			return getProxy().getTranslation("OVERDUE_INVOICES");
		}else{
			return getProxy().getTranslation("NEGATIVE_BALANCE");
		}
	}
	
	/**
	 * Berth dimension entries come first and only when the proxy reports marina master. The fixed
	 * berth-state colours follow, each skipped when its setting is null.
	 */
	private void addBerthData(ReservationLegendParam param){
		view.addContentForBerthData(StringUtils.emptyIfNull(param.getBerthDataCaption()));
		if(getProxy().isMarinaMaster()){
			List<BerthDimension> berthDimensions = getEjbProxy().getBerthDimension().getAllActiveBerthDimensionsForLegend();
			for(BerthDimension berthDimension : berthDimensions){
				// A dimension is shown only if both its description and its colour are non-blank.
				if(!StringUtils.isBlank(berthDimension.getDescription()) && !StringUtils.isBlank(berthDimension.getColor())){
					// This calls the view directly with a null text colour and a hex string
					// converted from the CSV colour. It bypasses this class's helper, so no black
					// or white text colour is chosen for it.
					view.addCustomField(LegendSectionType.BERTH, berthDimension.getDescription(), null, Utils.getHexStringFromColorCSVString(berthDimension.getColor()));
				}
			}
		}
		
		//TRANSIT_BACKGROUND_COLOR
		String[] berthTransitColorRgb = getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.BERTH_TRANSIT_COLOR, false);
		if(Objects.nonNull(berthTransitColorRgb)) {
			addCustomField(LegendSectionType.BERTH, getProxy().getTranslation("TRANSIT_NS"), berthTransitColorRgb);
		}
		
		//CONTRACT_BACKGROUND_COLOR
		String[] berthContractColorRgb = getEjbProxy().getSettings().getBerthContractColor(false);
		if(Objects.nonNull(berthContractColorRgb)) {
			addCustomField(LegendSectionType.BERTH, getProxy().getTranslation("CONTRACT_NS"), berthContractColorRgb);
		}
		
		//SUBLEASE_BACKGROUND_COLOR
		String[] berthSubleaseColorRgb = getEjbProxy().getSettings().getSubleaseBerthColor(false);
		if(Objects.nonNull(berthSubleaseColorRgb)) {
			addCustomField(LegendSectionType.BERTH, getProxy().getTranslation("SUBLEASE_NS"), berthSubleaseColorRgb);
		}
		
		//OWNER_BACKGROUND_COLOR
		String[] berthOwnerColorRgb = getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.BERTH_MAIN_OWNER_COLOR, false);
		if(Objects.nonNull(berthOwnerColorRgb)) {
			addCustomField(LegendSectionType.BERTH, getProxy().getTranslation("BERTH_OWNER"), berthOwnerColorRgb);
		}
		
		//OWNER_OCCUPIED_BACKGROUND_COLOR
		String[] ownerOccupiedColorRgb = getEjbProxy().getSettings().getBerthOwnerColor(false);
		if(Objects.nonNull(ownerOccupiedColorRgb)) {
			addCustomField(LegendSectionType.BERTH, getProxy().getTranslation("OWNER_OCCUPIED"), ownerOccupiedColorRgb);
		}
		
		//PRIVATE_RENTAL_BACKGROUND_COLOR
		String[] berthPrivateRentalBackgroundColorRgb = getEjbProxy().getSettings().getBerthPrivateRentalColor(false);
		if(Objects.nonNull(berthPrivateRentalBackgroundColorRgb)) {
			//PRIVATE_RENTAL_TEXT_COLOR
			String[] berthPrivateRentalTextColorRgb = 
					getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.BERTH_PRIVATE_RENTAL_TEXT_COLOR, false);
			
			addCustomField(LegendSectionType.BERTH, getProxy().getTranslation("PRIVATE_RENTAL"), berthPrivateRentalBackgroundColorRgb, berthPrivateRentalTextColorRgb);
		}
		
		//RENTAL_POOL_BACKGROUND_COLOR
		String[] berthRentalPoolColorRgb = getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(SNastavitveNaziv.BERTH_RENTAL_POOL_COLOR);
		if(Objects.nonNull(berthRentalPoolColorRgb)) {
			//RENTAL_POOL_TEXT_COLOR
			String[] berthRentalPoolTextColorRgb = 
					getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(SNastavitveNaziv.BERTH_RENTAL_POOL_TEXT_COLOR);
			
			addCustomField(LegendSectionType.BERTH, getProxy().getTranslation("RENTAL_POOL"), berthRentalPoolColorRgb, berthRentalPoolTextColorRgb);
		}
		
		//MAINTENANCE_BACKGROUND_COLOR
		String[] berthMaintenanceColorRgb = getEjbProxy().getSettings().getBerthMaintenanceColor(false);
		if(Objects.nonNull(berthMaintenanceColorRgb)) {
			addCustomField(LegendSectionType.BERTH, getProxy().getTranslation("MAINTENANCE_NS"), berthMaintenanceColorRgb);
		}
		
		//STORAGE_BACKGROUND_COLOR
		String[] berthStorageBackgroundColorRgb = getEjbProxy().getSettings().getBerthStorageColor(false);
		if(Objects.nonNull(berthStorageBackgroundColorRgb)) {
			//STORAGE_TEXT_COLOR
			String[] berthStorageTextColorRgb = 
					getEjbProxy().getSettings().getMarinaMarinaStringArraySetting(getMarinaProxy(), SNastavitveNaziv.BERTH_STORAGE_TEXT_COLOR, false);
			
			addCustomField(LegendSectionType.BERTH, getProxy().getTranslation("STORAGE_NS"), berthStorageBackgroundColorRgb, berthStorageTextColorRgb);
		}
	}
	
	
	/**
	 * Shorthand for an entry without an explicit text colour, so the helper below picks black or
	 * white.
	 */
	private void addCustomField(LegendSectionType section, String value, String[] backgroundColor) {
		addCustomField(section, value, backgroundColor, null);
	}
	
	/**
	 * Converts the colour arrays to hex strings for the view. When a text colour is given, both
	 * arrays are converted as they are. When it is null, the text is white on a black background
	 * and black on anything else. For example, {"0","0","0"} gets "#FFFFFF" and {"0","0","255"}
	 * gets "#000000".
	 */
	private void addCustomField(LegendSectionType section, String value, String[] backgroundColor, String[] foregroundColor) {
		if (Objects.nonNull(foregroundColor)) {
			view.addCustomField(section, value, Utils.getHexStringFromColorStringArray(foregroundColor),
					Utils.getHexStringFromColorStringArray(backgroundColor));
		} else {
			// white text on black background, black text otherwise
			String foregroundColorHex = isBlackColor(backgroundColor) ? "#FFFFFF" : "#000000"; 
			view.addCustomField(section, value, foregroundColorHex, Utils.getHexStringFromColorStringArray(backgroundColor));
		}
		
	}
	
	/**
	 * Reads indexes 0 to 2, so the array must be non-null with at least three elements. Only an
	 * exact "0" in all three components, compared through areTrimmedStrEql, counts as black. A
	 * dark but non-zero colour such as {"0","0","1"} gets black text.
	 */
	private boolean isBlackColor(String[] color) {
		if (StringUtils.areTrimmedStrEql(color[0], "0")
				&& StringUtils.areTrimmedStrEql(color[1], "0")
				&& StringUtils.areTrimmedStrEql(color[2], "0")) {
			return true;
		}
		return false;
	}
	
}
