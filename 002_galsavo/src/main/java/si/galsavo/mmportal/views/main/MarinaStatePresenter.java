package si.galsavo.mmportal.views.main;

import com.google.common.eventbus.EventBus;
import com.google.common.html.HtmlEscapers;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mm.utils.data.MarinaStateFilterBindData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;

/**
 * The marina's state map of the portal: the marina drawing that the settings screen uploads, each
 * occupied berth (the drawing's element of the berth's number) filled with its vessel's colour,
 * and the occupied berths listed below. The link's command names a pier, and its hash an owner
 * whose boats alone are shown; without them the regular piers show every boat.
 */
public class MarinaStatePresenter extends BasePresenter {

	public MarinaStatePresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, PortalPageView view, String command,
			String hash) {
		super(globalEventBus, presenterEventBus, proxy, view);
		view.setViewCaption(getProxy().getTranslation("MARINA_STATE"));
		FileByteData svg = getEjbProxy().getUpload().getUploadedFileDataBySifra(UploadDataSifra.MARINA_SVG_PC);
		if (Objects.isNull(svg) || Objects.isNull(svg.getFileData())) {
			view.showWarning(getProxy().getTranslation("NO_RESULTS"));
			return;
		}
		List<VRezervac> reservations = getEjbProxy().getRezervac().getAllReservationsForMarinaState(getFilterData(hash), getPierFilterData(command));
		String style = reservations.stream().map(rezervac -> "[id=\"" + StringUtils.emptyIfNull(rezervac.getRdNPriveza()).replaceAll("[\"\\\\]", "")
				+ "\"]{fill:rgb(" + String.join(",", getEjbProxy().getRezervacSvg().getColorForVRezervac(rezervac)) + ") !important}")
				.collect(Collectors.joining("", "<style>", "</style>"));
		view.addHtmlContent(style + new String(svg.getFileData(), StandardCharsets.UTF_8));
		view.addSectionCaption(getProxy().getTranslation("BERTH_NP"));
		view.addHtmlContent(reservations.stream().map(rezervac -> HtmlEscapers.htmlEscaper().escape(StringUtils.emptyIfNull(rezervac.getRdNPriveza())
				+ ": " + StringUtils.emptyIfNull(rezervac.getPlovilo()))).collect(Collectors.joining("<br/>")));
	}

	private MarinaStateFilterBindData getFilterData(String hash) {
		MarinaStateFilterBindData filterData = new MarinaStateFilterBindData();
		filterData.setShowOnlyPresentBoats(getEjbProxy().getSettings().getMarinaStateShowOnlyPresentBoats(false));
		Date today = getEjbProxy().getUtils().getCurrentDBDateWithoutTime();
		filterData.setDateFrom(today);
		filterData.setDateTo(today);
		Kupci owner = StringUtils.isBlank(hash) ? null : getEjbProxy().getKupci().getByIdHash(hash);
		filterData.setIdLastnika(Objects.isNull(owner) ? null : owner.getId());
		return filterData;
	}

	private Nnpomol getPierFilterData(String command) {
		Nnpomol nnpomolFilterData = new Nnpomol();
		nnpomolFilterData.setSifra(StringUtils.isBlank(command) ? null : command.trim());
		return nnpomolFilterData;
	}
}
