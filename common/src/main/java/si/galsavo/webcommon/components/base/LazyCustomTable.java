package si.galsavo.webcommon.components.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import si.galsavo.webcommon.utils.base.TableProxyData;

/**
 * A generic table that shows its rows a page at a time, with the page navigation below it. The rows
 * come from the data source its presenter sets, so paging and sorting run in the database: a click
 * on a column header sorts by it, a second click reverses the order.
 */
public class LazyCustomTable<T> extends VerticalLayout {

	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_PAGE_LENGTH = 20;

	public interface CountReader extends Serializable {
		Long getCount();
	}

	/** One page of the rows in the given order; -1 for both first and count asks for all rows. */
	public interface PageReader<T> extends Serializable {
		List<T> getPage(int first, int count, LinkedHashMap<String, Boolean> sortStates);
	}

	private final CustomTable<T> customTable;
	private final PageNavigationComponent pageNavigationComponent = new PageNavigationComponent();
	private final LinkedHashMap<String, Boolean> sortStates = new LinkedHashMap<>();
	private CountReader countReader;
	private PageReader<T> pageReader;
	private List<T> lastResultList = new ArrayList<>();
	private int currentPage;
	private int pageCount = 1;

	public LazyCustomTable(EventBus eventBus, TableProxyData proxyData, Class<T> beanClass, String idPropertyId, String tablePropertySetId) {
		customTable = new CustomTable<>(eventBus, proxyData, beanClass, idPropertyId,
				Objects.isNull(tablePropertySetId) ? CustomTable.DEFAULT_SET_ID : tablePropertySetId);
		customTable.setSortEnabled(false);
		customTable.setPageLength(DEFAULT_PAGE_LENGTH);
		customTable.setWidth(100, Unit.PERCENTAGE);
		// Only the bean's own columns sort; a generated column, such as a check box, has no value to sort by.
		customTable.addHeaderClickListener(event -> {
			if (!customTable.getContainerPropertyIds().contains(event.getPropertyId())) {
				return;
			}
			String propertyId = String.valueOf(event.getPropertyId());
			Boolean ascending = sortStates.get(propertyId);
			sortStates.clear();
			sortStates.put(propertyId, Objects.isNull(ascending) || !ascending);
			goToFirstPageAndSearch();
		});
		setSpacing(true);
		setWidth(100, Unit.PERCENTAGE);
		addComponents(customTable, pageNavigationComponent);
	}

	public void setDataSource(CountReader countReader, PageReader<T> pageReader) {
		this.countReader = countReader;
		this.pageReader = pageReader;
	}

	public void goToFirstPageAndSearch() {
		currentPage = 0;
		search();
	}

	/** Reads the current page again; a page past the end, after rows went away, moves to the last one. */
	public void search() {
		if (Objects.isNull(pageReader)) {
			return;
		}
		long count = Objects.requireNonNullElse(countReader.getCount(), 0L);
		int pageLength = customTable.getPageLength() > 0 ? customTable.getPageLength() : DEFAULT_PAGE_LENGTH;
		pageCount = (int) Math.max(1, (count + pageLength - 1) / pageLength);
		currentPage = Math.max(0, Math.min(currentPage, pageCount - 1));
		lastResultList = count == 0 ? new ArrayList<>() : new ArrayList<>(pageReader.getPage(currentPage * pageLength, pageLength, sortStates));
		customTable.getTcHelper().updateData(lastResultList);
		pageNavigationComponent.refresh(count);
	}

	/** The rows of the page on show. */
	public List<T> getLastResultList() {
		return lastResultList;
	}

	/** Every row the filter finds, in the table's order. */
	public List<T> getAllResultList() {
		return Objects.isNull(pageReader) ? new ArrayList<>() : pageReader.getPage(-1, -1, sortStates);
	}

	public CustomTable<T> getCustomTable() {
		return customTable;
	}

	public PageNavigationComponent getPageNavigationComponent() {
		return pageNavigationComponent;
	}

	/** The buttons that move between the pages, with room on the left for the screen's own buttons. */
	public class PageNavigationComponent extends HorizontalLayout {

		private static final long serialVersionUID = 1L;

		private final HorizontalLayout beforeNavigation = new HorizontalLayout();
		private final Button firstButton = new Button("|<", event -> goToPage(0));
		private final Button previousButton = new Button("<", event -> goToPage(currentPage - 1));
		private final Label pageLabel = new Label();
		private final Button nextButton = new Button(">", event -> goToPage(currentPage + 1));
		private final Button lastButton = new Button(">|", event -> goToPage(pageCount - 1));

		PageNavigationComponent() {
			beforeNavigation.setSpacing(true);
			HorizontalLayout navigation = new HorizontalLayout(firstButton, previousButton, pageLabel, nextButton, lastButton);
			navigation.setSpacing(true);
			navigation.setComponentAlignment(pageLabel, Alignment.MIDDLE_CENTER);
			addComponents(beforeNavigation, navigation);
			setComponentAlignment(navigation, Alignment.MIDDLE_RIGHT);
			setWidth(100, Unit.PERCENTAGE);
		}

		public void addComponentBeforeNavigation(Component component) {
			beforeNavigation.addComponent(component);
		}

		private void goToPage(int page) {
			currentPage = page;
			search();
		}

		private void refresh(long count) {
			pageLabel.setValue((currentPage + 1) + " / " + pageCount + " (" + count + ")");
			firstButton.setEnabled(currentPage > 0);
			previousButton.setEnabled(currentPage > 0);
			nextButton.setEnabled(currentPage < pageCount - 1);
			lastButton.setEnabled(currentPage < pageCount - 1);
		}
	}
}
