package si.galsavo.mmweb.events.main;

/** The events of the warehouse screens, posted on the presenters' event buses. */
public class WarehouseEvents {

	private WarehouseEvents() {}

	public static class ShowDepartmentMaterialGroupViewEvent {
	}

	public static class ShowMeasurementUnitsViewEvent {
	}

	public static class ShowWarehouseArticleManagerViewEvent {
	}

	public static class ShowWarehouseManagerViewEvent {
	}

	public static class ShowWarehouseMaterialCategoryManagerViewEvent {
	}

	public static class ShowWarehouseMaterialGroupManagerViewEvent {
	}
}
