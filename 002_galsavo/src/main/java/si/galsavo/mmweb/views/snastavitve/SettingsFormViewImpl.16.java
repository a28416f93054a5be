package si.galsavo.mmweb.views.snastavitve;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

// Settings form view. Builds the grid layouts for the payment provider, access control and
// URL shortener settings, and implements the window-level message and validation methods.
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	/**
	 * Bound to SettingsData. isInputValid reads it, so it must be assigned before validation is
	 * requested.
	 */
	private BeanFieldGroup<SettingsData> settingsForm;
	/**
	 * Every create method calls this, so it must be set before any of them runs. The strings
	 * passed to it are SettingsData property IDs.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;
	/**
	 * These are kept as fields rather than locals. They are null until
	 * createContentForSurveillanceSettings or createContentForUrlShortenerSettings builds them,
	 * and a rebuild replaces them.
	 */
	private GridLayout integritiContentGrid;
	private GridLayout hikvisionContentGrid;
	private GridLayout bitlyContentGrid;

	private GridLayout createFreewayContentLayout() {
		// Arguments are columns then rows, so this is 4 x 7, and rows 0 to 6 are all filled.
		// Placing a component at explicit coordinates outside the grid throws, so adding a row
		// below means raising the 7 first.
		GridLayout freewayContentGrid = new GridLayout(4, 7);
		freewayContentGrid.setSpacing(true);

		Component freewayStoreIdField = settingsFieldCreator.createComponentByPropertyID("freewayStoreId");
		Component freewayTerminalIdField = settingsFieldCreator.createComponentByPropertyID("freewayTerminalId");
		Component freewayHppTransactionTimeoutInMinutesField = settingsFieldCreator
				.createComponentByPropertyID("freewayHppTransactionTimeoutInMinutes");
		freewayHppTransactionTimeoutInMinutesField.setWidth(260, Sizeable.Unit.POINTS);
		Component freewayWsdlUrlField = settingsFieldCreator.createComponentByPropertyID("freewayWsdlUrl");
		Component freewayHppWsdlUrlField = settingsFieldCreator.createComponentByPropertyID("freewayHppWsdlUrl");
		Component freewayFccXmlServerAddressField = settingsFieldCreator.createComponentByPropertyID("freewayFccXmlServerAddress");
		Component freewaySendLevel2AndLevel3DataField = settingsFieldCreator.createComponentByPropertyID("freewaySendLevel2AndLevel3Data");
		Component freewayAvsCheckField = settingsFieldCreator.createComponentByPropertyID("freewayAvsCheck");
		Component freewayAllowInternationalAddressesField = settingsFieldCreator.createComponentByPropertyID("freewayAllowInternationalAddresses");
		Component freewayUpdateOwnerAddressDataField = settingsFieldCreator.createComponentByPropertyID("freewayUpdateOwnerAddressData");

		int row = 0;
		freewayContentGrid.addComponent(freewayStoreIdField, 0, row);
		freewayContentGrid.addComponent(freewayTerminalIdField, 1, row);
		// Span coordinates are inclusive, so the timeout field covers columns 2 and 3 of row 0.
		freewayContentGrid.addComponent(freewayHppTransactionTimeoutInMinutesField, 2, row, 3, row);
		row++;
		freewayContentGrid.addComponent(freewayWsdlUrlField, 0, row, 3, row);
		row++;
		freewayContentGrid.addComponent(freewayHppWsdlUrlField, 0, row, 3, row);
		row++;
		freewayContentGrid.addComponent(freewayFccXmlServerAddressField, 0, row, 3, row);
		row++;
		// The flags of the last three rows all sit in column 2, so they stack under one another.
		// Column 3 stays empty on those rows.
		freewayContentGrid.addComponent(freewaySendLevel2AndLevel3DataField, 0, row, 1, row);
		freewayContentGrid.addComponent(freewayAvsCheckField, 2, row);
		row++;
		freewayContentGrid.addComponent(freewayAllowInternationalAddressesField, 2, row);
		row++;
		freewayContentGrid.addComponent(freewayUpdateOwnerAddressDataField, 2, row);
		return freewayContentGrid;
	}

	private GridLayout createVistaMoneyContentLayout() {
		GridLayout vistaMoneyContentGrid = new GridLayout(3, 5);
		vistaMoneyContentGrid.setSpacing(true);

		Component vistaMoneyTerminalIdField = settingsFieldCreator.createComponentByPropertyID("vistaMoneyTerminalId");
		Component vistaMoneyTerminalPasswordField = settingsFieldCreator
				.createComponentByPropertyID("vistaMoneyTerminalPassword");
		Component vistaMoneyDirectApiUrlField = settingsFieldCreator.createComponentByPropertyID("vistaMoneyDirectApiUrl");
		// The three URL and path fields share 390 points and span all three columns, while the
		// terminal ID and password stay in column 0.
		vistaMoneyDirectApiUrlField.setWidth(390, Sizeable.Unit.POINTS);
		Component vistaMoneyPaylinkUrlField = settingsFieldCreator.createComponentByPropertyID("vistaMoneyPaylinkUrl");
		vistaMoneyPaylinkUrlField.setWidth(390, Sizeable.Unit.POINTS);
		Component vistaMoneyPublicKeyFilePathField = settingsFieldCreator.createComponentByPropertyID("vistaMoneyPublicKeyFilePath");
		vistaMoneyPublicKeyFilePathField.setWidth(390, Sizeable.Unit.POINTS);

		int row = 0;
		vistaMoneyContentGrid.addComponent(vistaMoneyTerminalIdField, 0, row);
		row++;
		vistaMoneyContentGrid.addComponent(vistaMoneyTerminalPasswordField, 0, row);
		row++;
		vistaMoneyContentGrid.addComponent(vistaMoneyDirectApiUrlField, 0, row, 2, row);
		row++;
		vistaMoneyContentGrid.addComponent(vistaMoneyPaylinkUrlField, 0, row, 2, row);
		row++;
		vistaMoneyContentGrid.addComponent(vistaMoneyPublicKeyFilePathField, 0, row, 2, row);
		return vistaMoneyContentGrid;
	}

	private GridLayout createRcbContentLayout() {
		GridLayout rcbContentGrid = new GridLayout(2, 2);
		rcbContentGrid.setSpacing(true);

		Component rcbMerchantIdField = settingsFieldCreator.createComponentByPropertyID("rcbMerchantId");
		Component rcbMerchantPasswordField = settingsFieldCreator.createComponentByPropertyID("rcbMerchantPassword");
		Component rcbDirectApiUrlField = settingsFieldCreator.createComponentByPropertyID("rcbDirectApiUrl");
		// At 265 points the URL spans both columns, below the merchant ID and password.
		rcbDirectApiUrlField.setWidth(265, Sizeable.Unit.POINTS);

		int row = 0;
		rcbContentGrid.addComponent(rcbMerchantIdField, 0, row);
		rcbContentGrid.addComponent(rcbMerchantPasswordField, 1, row);
		row++;
		rcbContentGrid.addComponent(rcbDirectApiUrlField, 0, row, 1, row);
		return rcbContentGrid;
	}

	private GridLayout createApcopayContentLayout() {
		GridLayout apcopayContentGrid = new GridLayout(3, 3);
		apcopayContentGrid.setSpacing(true);

		Component apcopayProfileIdField = settingsFieldCreator.createComponentByPropertyID("apcopayProfileId");
		Component apcopayMerchantIdField = settingsFieldCreator.createComponentByPropertyID("apcopayMerchantId");
		Component apcopayMerchantPasswordField = settingsFieldCreator.createComponentByPropertyID("apcopayMerchantPassword");
		Component apcopayBuildTokenUrlField = settingsFieldCreator.createComponentByPropertyID("apcopayBuildTokenUrl");
		// A 100% width fills the merged cells of the span. These URL fields take whatever width
		// the three fields of row 0 give the grid, because only fixed-width content decides it.
		apcopayBuildTokenUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component apcopayActionUrlField = settingsFieldCreator.createComponentByPropertyID("apcopayActionUrl");
		apcopayActionUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		int row = 0;
		apcopayContentGrid.addComponent(apcopayProfileIdField, 0, row);
		apcopayContentGrid.addComponent(apcopayMerchantIdField, 1, row);
		apcopayContentGrid.addComponent(apcopayMerchantPasswordField, 2, row);
		row++;
		apcopayContentGrid.addComponent(apcopayBuildTokenUrlField, 0, row, 2, row);
		row++;
		apcopayContentGrid.addComponent(apcopayActionUrlField, 0, row, 2, row);
		return apcopayContentGrid;
	}

	private GridLayout createVivaWalletContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 4);
		contentGrid.setSpacing(true);

		Component paymentSourceCodeField = settingsFieldCreator.createComponentByPropertyID("vivaWalletPaymentSourceCode");
		Component clientIdField = settingsFieldCreator.createComponentByPropertyID("vivaWalletClientId");
		Component clientSecretField = settingsFieldCreator.createComponentByPropertyID("vivaWalletClientSecret");
		Component authServerUrl = settingsFieldCreator.createComponentByPropertyID("vivaWalletAuthServerUrl");
		// All three URL fields are at 100%, so the grid width comes from the three fields in row
		// 0.
		authServerUrl.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component apiUrl = settingsFieldCreator.createComponentByPropertyID("vivaWalletApiUrl");
		apiUrl.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component paymentUrl = settingsFieldCreator.createComponentByPropertyID("vivaWalletPaymentUrl");
		// The suffix is appended to the caption the field creator assigned, so this must run after
		// the field is created and only once. Running it again would append a second " - " part.
		paymentUrl.setCaption(paymentUrl.getCaption() + " - " + getProxy().getTranslation("URL"));
		paymentUrl.setWidth(100, Sizeable.Unit.PERCENTAGE);
		int row = 0;
		contentGrid.addComponent(paymentSourceCodeField, 0, row);
		contentGrid.addComponent(clientIdField, 1, row);
		contentGrid.addComponent(clientSecretField, 2, row);
		row++;
		contentGrid.addComponent(authServerUrl, 0, row, 2, row);
		row++;
		contentGrid.addComponent(apiUrl, 0, row, 2, row);
		row++;
		contentGrid.addComponent(paymentUrl, 0, row, 2, row);
		return contentGrid;
	}

	private GridLayout createNetworkInternationalContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 3);
		contentGrid.setSpacing(true);

		Component niApiKeyField = settingsFieldCreator.createComponentByPropertyID("networkInternationalApiKey");
		niApiKeyField.setWidth(400, Sizeable.Unit.POINTS);
		Component niOutletReferenceField = settingsFieldCreator.createComponentByPropertyID("networkInternationalOutletReference");
		// These two follow the 400-point width of the API key row above, since 100% fills the
		// spanned cells.
		niOutletReferenceField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		Component niApiUrlField = settingsFieldCreator.createComponentByPropertyID("networkInternationalApiUrl");
		niApiUrlField.setWidth(100, Sizeable.Unit.PERCENTAGE);

		int row = 0;
		contentGrid.addComponent(niApiKeyField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(niOutletReferenceField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(niApiUrlField, 0, row, 2, row);
		return contentGrid;
	}

	private GridLayout createNexiContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 5);
		contentGrid.setSpacing(true);

		Component webEcrApiUserField = settingsFieldCreator.createComponentByPropertyID("webEcrApiUser");
		// Each prefix is built from the caption the creator assigned. The four WebECR fields get
		// it, and the two Nexi fields keep their own captions.
		webEcrApiUserField.setCaption("WebECR " + webEcrApiUserField.getCaption());
		Component webEcrApiPassField = settingsFieldCreator.createComponentByPropertyID("webEcrApiPass");
		webEcrApiPassField.setCaption("WebECR " + webEcrApiPassField.getCaption());
		Component webEcrOldApiUrlField = settingsFieldCreator.createComponentByPropertyID("webEcrOldApiUrl");
		// OLD_A_1ST and NEW_A_1ST are translation keys that tell the two WebECR URL captions
		// apart.
		webEcrOldApiUrlField.setCaption("WebECR " + webEcrOldApiUrlField.getCaption() + " - " + getProxy().getTranslation("OLD_A_1ST"));
		webEcrOldApiUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component webEcrNewApiUrlField = settingsFieldCreator.createComponentByPropertyID("webEcrNewApiUrl");
		webEcrNewApiUrlField.setCaption("WebECR " + webEcrNewApiUrlField.getCaption() + " - " + getProxy().getTranslation("NEW_A_1ST"));
		webEcrNewApiUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component nexiApiUrlField = settingsFieldCreator.createComponentByPropertyID("nexiApiUrl");
		nexiApiUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component nexiApiKeyField = settingsFieldCreator.createComponentByPropertyID("nexiApiKey");
		// Fills the spanned width, which the 400-point URL fields above set.
		nexiApiKeyField.setWidth(100, Sizeable.Unit.PERCENTAGE);

		int row = 0;
		contentGrid.addComponent(webEcrApiUserField, 0, row);
		contentGrid.addComponent(webEcrApiPassField, 1, row);
		row++;
		contentGrid.addComponent(webEcrOldApiUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(webEcrNewApiUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(nexiApiUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(nexiApiKeyField, 0, row, 2, row);
		return contentGrid;
	}

	private GridLayout createSquareContentLayout() {
		GridLayout contentGrid = new GridLayout(3, 3);
		contentGrid.setSpacing(true);

		Component squareApiUrlField = settingsFieldCreator.createComponentByPropertyID("squareApiUrl");
		squareApiUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component squareBuildTokenUrlField = settingsFieldCreator.createComponentByPropertyID("squareBuildTokenUrl");
		squareBuildTokenUrlField.setWidth(400, Sizeable.Unit.POINTS);
		Component squareAccessTokenField = settingsFieldCreator.createComponentByPropertyID("squareAccessToken");
		// The access token fills the width set by the two 400-point URL rows.
		squareAccessTokenField.setWidth(100, Sizeable.Unit.PERCENTAGE);

		int row = 0;
		contentGrid.addComponent(squareApiUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(squareBuildTokenUrlField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(squareAccessTokenField, 0, row, 2, row);
		return contentGrid;
	}

	private GridLayout createStripeContentLayout() {
		// Three rows are reserved but only rows 0 and 1 are used, so the last row stays empty.
		GridLayout contentGrid = new GridLayout(3, 3);
		contentGrid.setSpacing(true);

		Component stripeApiKeyField = settingsFieldCreator.createComponentByPropertyID("stripeApiKey");
		stripeApiKeyField.setWidth(400, Sizeable.Unit.POINTS);
		Component stripeSignatureSecretField = settingsFieldCreator.createComponentByPropertyID("stripeSignatureSecret");
		stripeSignatureSecretField.setWidth(400, Sizeable.Unit.POINTS);

		int row = 0;
		contentGrid.addComponent(stripeApiKeyField, 0, row, 2, row);
		row++;
		contentGrid.addComponent(stripeSignatureSecretField, 0, row, 2, row);
		return contentGrid;
	}

	private VerticalLayout createContentForSurveillanceSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		GridLayout gridLayout = new GridLayout(2, 3);
		gridLayout.setSpacing(true);
		Component accessControlSystemField = settingsFieldCreator.createComponentByPropertyID("accessControlSystem");
		// These assignments overwrite the fields, so a second call leaves no reference here to the
		// earlier grids.
		integritiContentGrid = createIntegritiContentLayout();
		hikvisionContentGrid = createHikvisionContentLayout();

		int row = 0;
		gridLayout.addComponent(accessControlSystemField, 0, row);
		row++;
		// Both provider grids are always added beneath the selector, each spanning both columns.
		gridLayout.addComponent(integritiContentGrid, 0, row, 1, row);
		row++;
		gridLayout.addComponent(hikvisionContentGrid, 0, row, 1, row);

		content.addComponent(gridLayout);
		// Centres the grid inside the full-size layout with margins.
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}

	private GridLayout createHikvisionContentLayout() {
		// One column by 13 rows, exactly one row per field. A fourteenth field needs the row count
		// raised before it is placed.
		GridLayout contentLayout = new GridLayout(1, 13);
		contentLayout.setSpacing(true);

		Component deleteDelayField = settingsFieldCreator.createComponentByPropertyID("hikvisionDeleteDelay");
		Component uploadDelayField = settingsFieldCreator.createComponentByPropertyID("hikvisionPhotoUploadDelay");
		Component maxPhotoSizeField = settingsFieldCreator.createComponentByPropertyID("hikvisionMaxImageSizeKb");
		Component minPhotoSizeField = settingsFieldCreator.createComponentByPropertyID("hikvisionMinImageSizeKb");
		Component minPhotoWidthHeightField = settingsFieldCreator.createComponentByPropertyID("hikvisionMinPhotoWidthHeight");
		Component scaleDownStepPercentField = settingsFieldCreator.createComponentByPropertyID("hikvisionPhotoScaleDownStepPercent");
		Component immediateUserSyncField = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraImmediateUserSync");
		Component refreshLogAsyncField = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraAccessLogRefreshAsync");
		Component refreshAllLogAsyncField = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraAccessLogRefreshAllAsync");
		Component enableTlsField = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraEnableTls");
		Component noHttpConnectionReuse = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraNoHttpConnectionReuse");
		Component syncCameraLogByDt = settingsFieldCreator.createComponentByPropertyID("hikvisionCameraSyncLogByDt");
		Component maxSearchResults = settingsFieldCreator.createComponentByPropertyID("hikvisionMaxSearchResults");

		int row = 0;
		contentLayout.addComponent(deleteDelayField, 0, row);
		row++;
		contentLayout.addComponent(uploadDelayField, 0, row);
		row++;
		contentLayout.addComponent(maxPhotoSizeField, 0, row);
		row++;
		contentLayout.addComponent(minPhotoSizeField, 0, row);
		row++;
		contentLayout.addComponent(minPhotoWidthHeightField, 0, row);
		row++;
		contentLayout.addComponent(scaleDownStepPercentField, 0, row);
		row++;
		// Display order comes from the row index, not from creation order. The search result limit
		// is created last but shows seventh, between the numeric settings and the flags.
		contentLayout.addComponent(maxSearchResults, 0, row);
		row++;
		contentLayout.addComponent(immediateUserSyncField, 0, row);
		row++;
		contentLayout.addComponent(refreshLogAsyncField, 0, row);
		row++;
		contentLayout.addComponent(refreshAllLogAsyncField, 0, row);
		row++;
		contentLayout.addComponent(noHttpConnectionReuse, 0, row);
		row++;
		contentLayout.addComponent(enableTlsField, 0, row);
		row++;
		contentLayout.addComponent(syncCameraLogByDt, 0, row);
		return contentLayout;
	}

	private GridLayout createIntegritiContentLayout() {
		GridLayout contentLayout = new GridLayout(2, 3);
		contentLayout.setSpacing(true);

		Component accessControlFilePath = settingsFieldCreator.createComponentByPropertyID("accessControlFilePath");
		// Both address fields are 260 points wide and span both columns. The username and password
		// share row 2.
		accessControlFilePath.setWidth(260, Sizeable.Unit.POINTS);
		Component integritiApplicationServerUrlAddressField = settingsFieldCreator.createComponentByPropertyID("integritiApplicationServerUrlAddress");
		integritiApplicationServerUrlAddressField.setWidth(260, Sizeable.Unit.POINTS);
		Component integritiApiUsernameField = settingsFieldCreator.createComponentByPropertyID("integritiApiUsername");
		Component integritiApiPasswordField = settingsFieldCreator.createComponentByPropertyID("integritiApiPassword");

		int row = 0;
		// The file path is laid out in the Integriti grid even though its property has no
		// integriti prefix.
		contentLayout.addComponent(accessControlFilePath, 0, row, 1, row);
		row++;
		contentLayout.addComponent(integritiApplicationServerUrlAddressField, 0, row, 1, row);
		row++;
		contentLayout.addComponent(integritiApiUsernameField, 0, row);
		contentLayout.addComponent(integritiApiPasswordField, 1, row);
		return contentLayout;
	}

	private VerticalLayout createContentForUrlShortenerSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);

		// Three rows are reserved but only two are filled, by the selector and the Bitly grid.
		GridLayout gridLayout = new GridLayout(2, 3);
		gridLayout.setSpacing(true);
		Component urlShortener = settingsFieldCreator.createComponentByPropertyID("urlShortener");
		bitlyContentGrid = createBitlyContentLayout();

		int row = 0;
		gridLayout.addComponent(urlShortener, 0, row);
		row++;
		gridLayout.addComponent(bitlyContentGrid, 0, row, 1, row);

		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}

	private GridLayout createBitlyContentLayout() {
		GridLayout contentLayout = new GridLayout(2, 3);
		contentLayout.setSpacing(true);

		Component bitlyApiUrlField = settingsFieldCreator.createComponentByPropertyID("bitlyApiUrl");
		// The URL and token fields are 260 points wide and span both columns. The group GUID takes
		// only column 0 of the last row.
		bitlyApiUrlField.setWidth(260, Sizeable.Unit.POINTS);
		Component bitlyAccessTokenField = settingsFieldCreator.createComponentByPropertyID("bitlyAccessToken");
		bitlyAccessTokenField.setWidth(260, Sizeable.Unit.POINTS);
		Component bitlyGroupGuidField = settingsFieldCreator.createComponentByPropertyID("bitlyGroupGuid");

		int row = 0;
		contentLayout.addComponent(bitlyApiUrlField, 0, row, 1, row);
		row++;
		contentLayout.addComponent(bitlyAccessTokenField, 0, row, 1, row);
		row++;
		contentLayout.addComponent(bitlyGroupGuidField, 0, row);
		return contentLayout;
	}

	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showNotification(String notification) {
		// Unlike the other messages, this goes straight to a Vaadin tray notification rather than
		// through the window manager, so the presenter event bus is not involved.
		Notification.show(notification, Notification.Type.TRAY_NOTIFICATION);
	}

	@Override
	public void showError(String error) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), error);
	}

	@Override
	public void showQuestion(String senderId, String question) {
		getProxy().getWindowManager().showQuestion(getPresenterEventBus(), senderId, question);
	}

	@Override
	public void closeWindow() {
		close();
	}

	@Override
	public boolean isInputValid() {
		// Runs the validators of every bound field without committing values to the bean. If
		// settingsForm is still null, this ends in a NullPointerException.
		return settingsForm.isValid();
	}

}
