package si.galsavo.mmweb.events.main;

/** The events of the asset screens, posted on the presenters' event buses. */
public class AssetEvents {

	private AssetEvents() {}

	public static class ShowAssetCategoryManagerViewEvent {
	}

	public static class ShowAssetTypeManagerViewEvent {
	}
}
