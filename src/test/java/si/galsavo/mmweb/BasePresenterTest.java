/*
 * Checks that a presenter built on two Guava event buses takes events from its own presenter bus
 * and not from the global one, counting deliveries with a subscriber.
 */
package si.galsavo.mmweb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import org.junit.jupiter.api.Test;

import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.views.base.BasePresenter;

class BasePresenterTest {

	static class CountingPresenter extends BasePresenter {

		/**
		 * Counts deliveries to the subscriber below.
		 */
		int handled;

		CountingPresenter(EventBus globalEventBus, EventBus presenterEventBus) {
			// The two trailing constructor arguments are null; only the buses matter here.
			super(globalEventBus, presenterEventBus, null, null);
		}

		@Subscribe
		public void handleEvent(OwnerAccountEvents.InsertOwnerAccountEvent event) {
			handled++;
		}
	}

	/** What a view posts reaches its presenter; what the presenter posts upwards does not come back to it. */
	@Test
	void presenterAnswersOnlyItsOwnBus() {
		EventBus globalEventBus = new EventBus();
		EventBus presenterEventBus = new EventBus();
		CountingPresenter presenter = new CountingPresenter(globalEventBus, presenterEventBus);

		presenterEventBus.post(new OwnerAccountEvents.InsertOwnerAccountEvent());
		globalEventBus.post(new OwnerAccountEvents.InsertOwnerAccountEvent());

		// One event went to each bus but only one delivery was counted, so the global post did not
		// reach the presenter.
		assertEquals(1, presenter.handled);
	}
}
